/*
 * Checks the asynchronous service's failed-task handling with tasks run on a thread pool and
 * failures kept in the in-memory repository. A fresh wiring before each test supplies the service,
 * its executor, its task config and a fail helper that stores a failed row directly. Tests that go
 * through submit or resubmitAll must poll with await, because the failure or the run happens on a
 * pool thread. The retry tests first create failures, then change retry counts, config or FIXED,
 * and only then call the service. The last test drives the repository itself from many threads.
 */
package oracle.iam.platform.async;

import static oracle.iam.platform.async.Tasks.FIXED;
import static oracle.iam.platform.async.Tasks.RAN;
import static oracle.iam.platform.async.Tasks.TEST_LOCALE;
import static oracle.iam.platform.async.Tasks.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import oracle.iam.platform.async.Tasks.Fails;
import oracle.iam.platform.async.impl.DefaultFailedTasksRepository;
import oracle.iam.platform.async.messaging.jaxb.TaskConfig;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 3-9 on the thread pool with the in-memory repository. */
class ThreadPoolJobsTest {
	private Tasks.Wiring wiring;
	private AsyncService service;

	@BeforeEach
	void wire() throws Exception {
		// Each test gets a new repository, so failure ids start over; the lookup of id 1 after the
		// first submit relies on this.
		wiring = new Tasks.Wiring(new DefaultFailedTasksRepository());
		service = wiring.service;
	}

	@Test
	void failingManagedTaskSubmittedToThePoolIsSavedWithItsTraceAndMessages() throws Exception {
		service.submit(new Fails("pool-1", "cat-1"));
		// submit returns before the task runs, so the test polls until the pool thread has saved
		// the failure.
		await(() -> service.getAllFailedTasks().size() == 1);

		FailedTask failed = service.findFailedTask(1);
		assertEquals(Fails.class.getName(), failed.getTaskName());
		assertEquals("pool-1", failed.getInstanceID());
		assertEquals("cat-1", failed.getCategory());
		assertTrue(failed.getStacktrace().contains(TaskExecutionException.class.getName()));
		// Cause and action are resolved for TEST_LOCALE and must carry the instance id and
		// category of the failing task.
		assertEquals("Instance pool-1 failed", failed.getCause(TEST_LOCALE));
		assertEquals("Repair category cat-1", failed.getAction(TEST_LOCALE));
	}

	@Test
	void onlyFailedManagedTasksThatNeedErrorHandlingAreSavedAndOthersGetDefaultMessages() {
		// No await follows these calls, so the checks rely on execute having finished each task
		// before it returns.
		wiring.executor.execute(new Tasks.Succeeds("ok-1"));
		wiring.executor.execute(new Tasks.OptsOut("optout-1"));
		wiring.executor.execute(new Tasks.Unmanaged());
		// A success, a task that opts out and an unmanaged task must all leave no failed row.
		assertTrue(service.getAllFailedTasks().isEmpty());
		assertTrue(RAN.containsKey("ok-1"));

		// A plain exception, and a TaskExecutionException built only from a cause, both fall back
		// to the default cause and action texts.
		FailedTask plain = wiring.fail(new Tasks.ThrowsPlain("plain-1", new IllegalStateException("boom")));
		FailedTask bare = wiring.fail(new Tasks.ThrowsPlain("bare-1", new TaskExecutionException(new RuntimeException())));
		for (FailedTask failed : new FailedTask[] { plain, bare }) {
			assertEquals("The asynchronous task failed while it was running.", failed.getCause());
			assertEquals("Look at the stack trace of the failed task, remove the cause and retry the task.",
					failed.getAction(TEST_LOCALE));
		}
	}

	@Test
	void contextOfTheSubmittingThreadIsSeenOnThePoolThread() throws Exception {
		// The escaped ampersand must arrive unescaped as t&1 in the map that the task records on
		// the pool thread.
		ContextManager.loadWrappedContext(
				"<context><value name=\"user\">alice</value><value name=\"tenant\">t&amp;1</value></context>");
		service.submit(new Tasks.Succeeds("ctx-1"));
		await(() -> RAN.containsKey("ctx-1"));
		assertEquals(Map.of("user", "alice", "tenant", "t&1"), RAN.get("ctx-1"));
	}

	@Test
	void failedTasksAreFoundByIdAndFilter() throws Exception {
		FailedTask first = wiring.fail(new Fails("find-1", "cat-a"));
		// The pause gives the two failures different execution times, which the strict date-bound
		// check at the end depends on.
		Thread.sleep(5);
		FailedTask second = wiring.fail(new Fails("find-2", "cat-b"));

		assertEquals("find-2", service.findFailedTask(second.getId()).getInstanceID());
		// A summary and a details object with the same id must be equal and hash alike, so the set
		// keeps one of them.
		assertEquals(1, new HashSet<>(List.of(new FailedTaskSummary(second.getId()), new FailedTaskDetails(second.getId()))).size());
		assertThrows(NoSuchFailedTaskException.class, () -> service.findFailedTask(99));

		TaskFilter filter = new TaskFilter();
		filter.setName(Fails.class.getName());
		filter.setCategory("cat-a");
		assertEquals(List.of(first), service.getFailedTasks(filter));
		// Category matching is case-sensitive, so CAT-A finds nothing.
		filter.setCategory("CAT-A");
		assertTrue(service.getFailedTasks(filter).isEmpty());

		Tasks.assertStrictDateBounds(service, first, second);
	}

	@Test
	void tasksUnderTheirRetryLimitAreRetriable() {
		FailedTask atDefault = wiring.fail(new Fails("limit-1", "c"));
		FailedTask underDefault = wiring.fail(new Fails("limit-2", "c"));
		FailedTask overridden = wiring.fail(new Tasks.ThrowsPlain("limit-3", new IllegalStateException()));
		// With the default limit, count 5 is not retriable and count 4 is. The ThrowsPlain class
		// gets a limit of 1, so its count of 1 is excluded. Only limit-2 remains.
		atDefault.setRetryCount(5);
		underDefault.setRetryCount(4);
		overridden.setRetryCount(1);
		// The config list is changed after the failures are stored, so the service must read the
		// limits when it is queried.
		List<TaskConfig> taskConfigs = wiring.config.getTaskConfig();
		TaskConfig withoutLimit = new TaskConfig();
		withoutLimit.setClazz(Fails.class.getName());
		// A config entry for Fails that sets no maxRetries must keep the default limit.
		taskConfigs.add(withoutLimit);
		TaskConfig limit = new TaskConfig();
		limit.setClazz(overridden.getTaskName());
		limit.setMaxRetries(1);
		taskConfigs.add(limit);

		assertEquals(List.of(underDefault), service.getAllFailedTasksforRetry());
	}

	@Test
	void retryRemovesATaskThatSucceedsAndCountsOneThatFailsAgain() throws Exception {
		FailedTask failed = wiring.fail(new Fails("retry-1", "c"));
		Date firstRun = failed.getExecutionTime();
		// The pause lets the retry's new execution time be strictly after the first one.
		Thread.sleep(5);

		// The retry runs at once, and its exception's cause must be the one stored on the row,
		// whose count goes from 0 to 1.
		RetryFailedException e = assertThrows(RetryFailedException.class, () -> service.retry(failed.getId()));
		FailedTask again = service.findFailedTask(failed.getId());
		assertEquals(1, again.getRetryCount());
		assertEquals(e.getCause(), again.getException());
		assertTrue(again.getExecutionTime().after(firstRun));

		FIXED.add("retry-1");
		service.retry(failed.getId());
		assertTrue(service.getAllFailedTasks().isEmpty());
		// The successful retry removed the row, so a further retry of that id finds nothing.
		assertThrows(NoSuchFailedTaskException.class, () -> service.retry(failed.getId()));
	}

	@Test
	void retryFailedTasksRetriesOnlyThoseUnderTheirLimit() {
		wiring.fail(new Fails("all-1", "c"));
		FailedTask failing = wiring.fail(new Fails("all-2", "c"));
		FailedTask exhausted = wiring.fail(new Fails("all-3", "c"));
		// A count of 5 is at the limit, so all-3 is skipped even though FIXED holds it, and it
		// never shows up in RAN.
		exhausted.setRetryCount(5);
		FIXED.add("all-1");
		FIXED.add("all-3");

		service.retryFailedTasks();
		// all-1 succeeds and its row goes away. all-2 fails again and stays with a count of 1.
		assertEquals(Set.of(failing, exhausted), new HashSet<>(service.getAllFailedTasks()));
		assertEquals(1, service.findFailedTask(failing.getId()).getRetryCount());
		assertTrue(RAN.containsKey("all-1") && !RAN.containsKey("all-3"));
	}

	@Test
	void resubmitAllSubmitsTasksUnderTheirLimitAgainAndRemovesTheirRows() throws Exception {
		FailedTask fixed = wiring.fail(new Fails("again-1", "c"));
		FailedTask failing = wiring.fail(new Fails("again-2", "c"));
		FailedTask exhausted = wiring.fail(new Fails("again-3", "c"));
		exhausted.setRetryCount(5);
		FIXED.add("again-1");

		service.resubmitAll();
		// resubmitAll runs the tasks on the pool, so the test waits until again-1 has run and two
		// rows are left.
		await(() -> RAN.containsKey("again-1") && service.getAllFailedTasks().size() == 2);
		List<Long> ids = new ArrayList<>();
		service.getAllFailedTasks().forEach(task -> ids.add(task.getId()));
		// The ids were 1, 2 and 3. Rows 1 and 2 are removed and resubmitted, and again-2's new
		// failure is saved as id 4, which is 2 + 2. Row 3 stays, so the listing reads [3, 4].
		assertEquals(List.of(exhausted.getId(), failing.getId() + 2), ids);
		assertThrows(NoSuchFailedTaskException.class, () -> service.findFailedTask(fixed.getId()));
	}

	@Test
	void purgeRemovesAllFailedTasks() {
		wiring.fail(new Fails("purge-1", "c"));
		wiring.fail(new Fails("purge-2", "c"));
		service.purge();
		assertTrue(service.getAllFailedTasks().isEmpty());
	}

	@Test
	void concurrentFailuresRetriesAndListingsAreAllKept() throws Exception {
		Fails task = new Fails("many", "c");
		// Each of the 20 rounds starts with one stored row, then sends 2000 adds, 2000 updates of
		// that row and 2000 full listings to 5 threads.
		for (int round = 0; round < 20; round++) {
			DefaultFailedTasksRepository repository = new DefaultFailedTasksRepository();
			FailedTask retried = new FailedTask(task, new Exception(), new Date(), "");
			repository.add(retried);
			ExecutorService threads = Executors.newFixedThreadPool(5);
			List<Future<?>> runs = new ArrayList<>();
			for (int i = 0; i < 2000; i++) {
				runs.add(threads.submit(() -> repository.add(new FailedTask(task, new Exception(), new Date(), ""))));
				runs.add(threads.submit(() -> repository.update(retried)));
				runs.add(threads.submit(() -> repository.findAll().forEach(FailedTask::getId)));
			}
			threads.shutdown();
			assertTrue(threads.awaitTermination(20, TimeUnit.SECONDS));
			// get rethrows any exception a run raised, such as one thrown while a listing iterated
			// during concurrent adds.
			for (Future<?> run : runs) {
				run.get();
			}
			// 1 initial row + 2000 adds = 2001; updating the existing row must never add or drop
			// rows.
			assertEquals(2001, repository.findAll().size());
		}
	}
}
