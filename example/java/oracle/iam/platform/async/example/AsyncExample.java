/*
 * Runs three tasks through the async service from the Spring wiring, then takes the failed tasks
 * through retry, retry-all, resubmit and purge, printing what is left after each step. ShipOrder
 * fails with localized cause and action messages while carrierDown is set, except for order-1.
 * ReserveStock always fails with an unchecked exception. Tasks run on other threads, so main polls
 * the service with waitFor, and the two static flags carry signals between main and the tasks.
 */
package oracle.iam.platform.async.example;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import oracle.iam.platform.async.AsyncService;
import oracle.iam.platform.async.FailedTask;
import oracle.iam.platform.async.I18NMessage;
import oracle.iam.platform.async.ManagedAsyncTask;
import oracle.iam.platform.async.TaskExecutionException;
import oracle.iam.platform.utils.SpringBeanFactory;

/**
 * Submits a few tasks to the async service of the production wiring (JMS and the database), then
 * works on the failed ones.
 */
public class AsyncExample {
	/**
	 * Static, so they are not part of a serialized task, and volatile, so main's write is seen by
	 * the thread running a task and that task's write of shipped is seen by main's polling.
	 */
	static volatile boolean carrierDown = true;
	static volatile boolean shipped;

	public static class ShipOrder extends ManagedAsyncTask {
		private final String order;

		public ShipOrder(String order) {
			this.order = order;
		}

		@Override
		public void execute() throws TaskExecutionException {
			if (carrierDown && !order.equals("order-1")) {
				throw new TaskExecutionException(new I18NMessage("EXAMPLE-0001", order), new I18NMessage("EXAMPLE-0002", order));
			}
			shipped = true;
		}

		@Override
		public String getInstanceID() {
			return order;
		}

		@Override
		public String getCategory() {
			return "shipping";
		}
	}

	public static class ReserveStock extends ManagedAsyncTask {
		@Override
		public void execute() {
			throw new IllegalStateException("stock service unavailable");
		}

		@Override
		public String getInstanceID() {
			return "sku-9";
		}

		@Override
		public String getCategory() {
			return "stock";
		}
	}

	public static void main(String[] args) throws Exception {
		AsyncService service = (AsyncService) SpringBeanFactory.getBean("asyncService");
		// Empties failed tasks left by earlier runs so the counts below start from zero.
		service.purge();
		service.submit(new ShipOrder("order-1"));
		service.submit(new ShipOrder("order-2"));
		service.submit(new ReserveStock());
		// order-1 ships and the other two fail, so this waits for shipped and exactly two failed
		// tasks.
		waitFor(() -> shipped && service.getAllFailedTasks().size() == 2);

		FailedTask order2 = null;
		for (FailedTask failed : service.getAllFailedTasks()) {
			System.out.println("Failed task " + failed.getId() + ": " + failed.getTaskName() + " " + failed.getInstanceID());
			System.out.println("  cause:  " + failed.getCause(Locale.ENGLISH));
			System.out.println("  action: " + failed.getAction(Locale.ENGLISH));
			if (failed.getInstanceID().equals("order-2")) {
				order2 = failed;
			}
		}

		carrierDown = false;
		// With carrierDown cleared order-2 now succeeds, leaving only sku-9 among the failed
		// tasks.
		service.retry(order2.getId());
		System.out.println("After retrying order-2: " + service.getAllFailedTasks().size() + " failed task(s)");

		service.retryFailedTasks();
		FailedTask stock = service.getAllFailedTasks().get(0);
		System.out.println("After retrying all: " + service.getAllFailedTasks().size() + " failed task(s), "
				+ stock.getInstanceID() + " retried " + stock.getRetryCount() + " time(s)");

		// resubmitAll sends sku-9 through the queue again; it fails again and is stored under a
		// new id, so the wait ends when the single failed task's id differs from stock's.
		service.resubmitAll();
		waitFor(() -> service.getAllFailedTasks().size() == 1 && !service.getAllFailedTasks().get(0).getId().equals(stock.getId()));
		System.out.println("After resubmitting all: " + service.getAllFailedTasks().size() + " failed task(s), now "
				+ service.getAllFailedTasks().get(0).getId());

		service.purge();
		System.out.println("After purging: " + service.getAllFailedTasks().size() + " failed task(s)");
		System.exit(0);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 300 times 100 ms, about 30 seconds, and returns quietly whether or not the
		// condition came true.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}
}
