/*
 * Runs the thread-pool wiring of Tasks.Wiring with failed tasks kept in the database by
 * FailedTasksDBRepository. It checks saving, finding, filtering, retrying, resubmitting and
 * purging. Each test purges the table first. FIXED is shared by every test, so each test uses its
 * own instance ids.
 */
package oracle.iam.platform.async;

import static oracle.iam.platform.async.Tasks.FIXED;
import static oracle.iam.platform.async.Tasks.TEST_LOCALE;
import static oracle.iam.platform.async.Tasks.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import oracle.iam.platform.async.Tasks.Fails;
import oracle.iam.platform.async.impl.FailedTasksDBRepository;
import oracle.iam.platform.async.impl.OIMMessageDrivenContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 4-9 with the failed tasks in the database. */
class DatabaseJobsTest {
	private Tasks.Wiring wiring;
	private AsyncService service;

	@BeforeEach
	void wire() throws Exception {
		wiring = new Tasks.Wiring(new FailedTasksDBRepository());
		service = wiring.service;
		service.purge();
	}

	@Test
	void failingManagedTaskIsSavedInTheDatabaseThoughItsTransactionRollsBack() throws Exception {
		service.submit(new Fails("db-pool", "Cat-DB"));
		// submit hands the task to the pool, so the test polls until the failure row appears.
		await(() -> service.getAllFailedTasks().size() == 1);

		FailedTask failed = service.getAllFailedTasks().get(0);
		assertInstanceOf(Fails.class, failed.getTask());
		// A task that fails on its first run is stored with retry count 0. Its cause and action
		// are the TEST-0001 and TEST-0002 messages rendered in TEST_LOCALE.
		assertEquals("db-pool Cat-DB 0", failed.getInstanceID() + " " + failed.getCategory() + " " + failed.getRetryCount());
		assertTrue(failed.getStacktrace().startsWith(TaskExecutionException.class.getName()));
		assertEquals("Instance db-pool failed", failed.getCause(TEST_LOCALE));
		assertEquals("Repair category Cat-DB", failed.getAction(TEST_LOCALE));

		FailedTask mdbAware = wiring.fail(new Tasks.ContextAware("db-mdb"));
		// The task read back holds the serializable OIMMessageDrivenContext it was given when it
		// ran.
		assertInstanceOf(OIMMessageDrivenContext.class, ((Tasks.ContextAware) mdbAware.getTask()).getMessageDrivenContext());
	}

	@Test
	void filterMatchesSubstringsIgnoringCaseWithinStrictDateBounds() throws Exception {
		FailedTask first = wiring.fail(new Fails("db-find-1", "Cat-A"));
		// Keeps the two execution times apart so that the strict date bounds can separate them.
		Thread.sleep(5);
		FailedTask second = wiring.fail(new Fails("db-find-2", "Cat-B"));

		assertEquals("db-find-2", service.findFailedTask(second.getId()).getInstanceID());
		// The table has no row with the next id yet, so the lookup throws instead of returning
		// null.
		assertThrows(NoSuchFailedTaskException.class, () -> service.findFailedTask(second.getId() + 1));

		TaskFilter filter = new TaskFilter();
		// Matching is by substring, ignoring case. tasks$FAILS is found in the class name of
		// Fails, and DB-FIND in both instance ids; t-a, added next, is found in Cat-A only.
		filter.setName("tasks$FAILS");
		filter.setInstanceID("DB-FIND");
		assertEquals(List.of(first, second), service.getFailedTasks(filter));
		filter.setCategory("t-a");
		assertEquals(List.of(first), service.getFailedTasks(filter));

		Tasks.assertStrictDateBounds(service, first, second);
	}

	@Test
	void retryUpdatesTheRowOfATaskThatFailsAgainAndDeletesItOnSuccess() throws Exception {
		FailedTask failed = wiring.fail(new Fails("db-retry", "c"));

		// A retry that fails again throws RetryFailedException and updates the same row: the retry
		// count goes from 0 to 1, with the new exception and a later execution time.
		assertThrows(RetryFailedException.class, () -> service.retry(failed.getId()));
		FailedTask again = service.findFailedTask(failed.getId());
		assertEquals(1, again.getRetryCount());
		assertInstanceOf(TaskExecutionException.class, again.getException());
		assertTrue(again.getExecutionTime().after(failed.getExecutionTime()));

		FIXED.add("db-retry");
		// Once db-retry is in FIXED, the retry succeeds and its row is deleted.
		service.retryFailedTasks();
		assertTrue(service.getAllFailedTasks().isEmpty());
	}

	@Test
	void resubmitAllReplacesTheRowsAndPurgeEmptiesTheTable() throws Exception {
		FailedTask failing = wiring.fail(new Fails("db-again", "c"));
		service.resubmitAll();
		// The resubmitted task fails again and is stored as a new row with a new id, and the old
		// row is gone.
		await(() -> service.getAllFailedTasks().size() == 1 && !service.getAllFailedTasks().get(0).getId().equals(failing.getId()));
		assertThrows(NoSuchFailedTaskException.class, () -> service.findFailedTask(failing.getId()));

		service.purge();
		assertTrue(service.getAllFailedTasks().isEmpty());
	}
}
