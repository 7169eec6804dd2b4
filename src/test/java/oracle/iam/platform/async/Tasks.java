/*
 * Provides the task types the tests run and a wiring of the thread-pool path built without Spring.
 * The tasks share two static collections: FIXED decides whether a Fails task throws or succeeds,
 * and RAN records each success with the context the task saw. Neither is cleared here, so instance
 * ids must be unique across tests. To make a task succeed on its next run, a test adds the task's
 * id to FIXED. await and assertStrictDateBounds are helpers the tests share.
 */
package oracle.iam.platform.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.ejb.MessageDrivenContext;

import oracle.iam.platform.Platform;
import oracle.iam.platform.async.impl.AsyncServiceImpl;
import oracle.iam.platform.async.impl.DefaultErrorHandler;
import oracle.iam.platform.async.impl.FailedTasksRepository;
import oracle.iam.platform.async.impl.RetryExecutor;
import oracle.iam.platform.async.impl.TaskExecutor;
import oracle.iam.platform.async.impl.ThreadExecutionService;
import oracle.iam.platform.async.messaging.ClasspathConfigLoader;
import oracle.iam.platform.async.messaging.jaxb.AsyncConfig;
import oracle.iam.platform.context.ContextManager;

/** The tasks of the tests, and the thread-pool wiring of the platform's beans. */
public class Tasks {
	/** Locale of the test bundle whose texts take the tasks' arguments. */
	public static final Locale TEST_LOCALE = new Locale("zz");
	/** Instance ids whose tasks now succeed. */
	public static final Set<String> FIXED = ConcurrentHashMap.newKeySet();
	/** Instance id of each task that ran without failing, with the context it saw. */
	public static final Map<String, Object> RAN = new ConcurrentHashMap<String, Object>();

	public static class Fails extends ManagedAsyncTask {
		final String instanceID;
		final String category;

		public Fails(String instanceID, String category) {
			this.instanceID = instanceID;
			this.category = category;
		}

		@Override
		public void execute() throws TaskExecutionException {
			if (!FIXED.contains(instanceID)) {
				// An unfixed task fails with TEST-0001 on its instance id as the cause and
				// TEST-0002 on its category as the action.
				throw new TaskExecutionException(new I18NMessage("TEST-0001", instanceID), new I18NMessage("TEST-0002", category));
			}
			Map<String, String> context = ContextManager.getContext();
			// ConcurrentHashMap refuses null values, so a missing context is recorded as an empty
			// string.
			RAN.put(instanceID, context == null ? "" : context);
		}

		@Override
		public String getInstanceID() {
			return instanceID;
		}

		@Override
		public String getCategory() {
			return category;
		}
	}

	public static class Succeeds extends Fails {
		public Succeeds(String instanceID) {
			super(instanceID, "ok");
			// Adding the id in the constructor makes the task succeed whenever it runs in this
			// JVM.
			FIXED.add(instanceID);
		}
	}

	public static class OptsOut extends Fails {
		public OptsOut(String instanceID) {
			super(instanceID, "optout");
		}

		@Override
		public boolean isErrorHandlingRequired() {
			return false;
		}
	}

	public static class ThrowsPlain extends Fails {
		final Exception exception;

		public ThrowsPlain(String instanceID, Exception exception) {
			super(instanceID, "plain");
			this.exception = exception;
		}

		@Override
		public void execute() throws TaskExecutionException {
			// Throws the given exception as it is. Any other exception must be unchecked, and with
			// null the throw itself raises NullPointerException.
			if (exception instanceof TaskExecutionException) {
				throw (TaskExecutionException) exception;
			}
			throw (RuntimeException) exception;
		}
	}

	public static class Unmanaged extends AsyncTask {
		@Override
		public void execute() throws TaskExecutionException {
			// Overrides no instance id or category, and fails with a TaskExecutionException built
			// with no messages.
			throw new TaskExecutionException();
		}
	}

	public static class ContextAware extends Fails implements MDBContextAware {
		MessageDrivenContext context;

		public ContextAware(String instanceID) {
			super(instanceID, "mdb");
		}

		@Override
		public void setMessageDrivenContext(MessageDrivenContext mdbCtx) {
			// Keeps whatever context it is given, so a test can check its type after the task is
			// stored and read back.
			context = mdbCtx;
		}

		@Override
		public MessageDrivenContext getMessageDrivenContext() {
			return context;
		}
	}

	/** The beans of the thread-pool path, joined as a caller joins them with their setters. */
	public static class Wiring {
		public final AsyncServiceImpl service = new AsyncServiceImpl();
		public final TaskExecutor executor = new TaskExecutor();
		public final FailedTasksRepository repository;
		public final AsyncConfig config;

		public Wiring(FailedTasksRepository repository) throws Exception {
			this.repository = repository;
			DefaultErrorHandler errorHandler = new DefaultErrorHandler();
			errorHandler.setFailedTasksRepository(repository);
			// The executor and the retry executor share Platform's one transaction manager. The
			// error handler, retry executor and service all share the one repository passed in.
			executor.setTxManager(Platform.getOIMTransactionManager());
			executor.setErrorHandler(errorHandler);
			ThreadExecutionService pool = new ThreadExecutionService();
			pool.setTaskExecutor(executor);
			RetryExecutor retryExecutor = new RetryExecutor();
			retryExecutor.setFailedTasksRepository(repository);
			retryExecutor.setTxManager(Platform.getOIMTransactionManager());
			service.setExecutionService(pool);
			service.setFailedTasksRepository(repository);
			service.setRetryExecutor(retryExecutor);
			// Reads the shipped async-messaging.xml, the same config that the classpath loader
			// test checks.
			config = new ClasspathConfigLoader().getAsyncConfig();
			service.setAsyncConfig(config);
		}

		/** Runs the task as the pool does, on this thread, and gives the failed task it left. */
		public FailedTask fail(Fails task) {
			// Runs synchronously on the calling thread, so the failure row exists when this
			// returns. get(0) takes the first task whose instance id contains the given one,
			// ignoring case, so ids used here must not be substrings of each other.
			executor.execute(task);
			return service.getFailedTasks(filterByInstance(task.instanceID)).get(0);
		}
	}

	public static TaskFilter filterByInstance(String instanceID) {
		TaskFilter filter = new TaskFilter();
		filter.setInstanceID(instanceID);
		return filter;
	}

	/** The second task ran after the first: a filter between their times finds neither. */
	public static void assertStrictDateBounds(AsyncService service, FailedTask first, FailedTask second) {
		TaskFilter filter = new TaskFilter();
		filter.setExecutedAfter(first.getExecutionTime());
		filter.setExecutedBefore(second.getExecutionTime());
		assertTrue(service.getFailedTasks(filter).isEmpty());
		// Adding 1 ms moves the upper bound just past the second time. For example, times 1000 and
		// 1005 with bounds (1000, 1006) find only the second task, because the lower bound still
		// excludes the first.
		filter.setExecutedBefore(new Date(second.getExecutionTime().getTime() + 1));
		assertEquals(List.of(second), service.getFailedTasks(filter));
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Checks the condition before the deadline, then every 20 ms for up to 20 seconds, and
		// fails with AssertionError when the time runs out.
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
		}
	}
}
