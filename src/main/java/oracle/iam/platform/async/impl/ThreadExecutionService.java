/*
 * Hands each submitted task to a TaskExecutor on a shared pool thread, so submit returns at once.
 */
package oracle.iam.platform.async.impl;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import oracle.iam.platform.async.AsyncTask;

public class ThreadExecutionService implements ExecutionService {
	private static final int NTHREADS = 5;
	/**
	 * Static, so every instance shares these five threads.
	 */
	private static final ScheduledThreadPoolExecutor EXECUTOR_POOL = new ScheduledThreadPoolExecutor(NTHREADS);
	private TaskExecutor taskExecutor;

	@Override
	public void submit(AsyncTask task) {
		final AsyncTask taskRef = task;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The executor field is read when the task runs, so it must be set before then.
				taskExecutor.execute(taskRef);
			}
		};
		
		EXECUTOR_POOL.execute(runnable);
	}
	
	// Dependency Injection setter	
	public void setTaskExecutor(TaskExecutor taskExecutor) { this.taskExecutor = taskExecutor; }
}
