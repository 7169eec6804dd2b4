/*
 * ExecutionService that does no work locally: submit hands each task to the TaskRouter, which must
 * be set before the first submit.
 */
package oracle.iam.platform.async.messaging;

import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.async.impl.ExecutionService;

public class MessagingExecutionService implements ExecutionService{

	TaskRouter taskRouter;

	@Override
	public void submit(AsyncTask task) {
		taskRouter.route(task);
	}

	/**
	 * @param taskRouter the taskRouter to set
	 */
	public void setTaskRouter(TaskRouter taskRouter) {
		this.taskRouter = taskRouter;
	}
}
