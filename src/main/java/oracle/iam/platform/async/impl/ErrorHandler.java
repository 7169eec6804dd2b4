/*
 * Contract for reacting to a managed task that threw; TaskExecutor calls it with the task and its
 * exception.
 */
package oracle.iam.platform.async.impl;

import oracle.iam.platform.async.AsyncTask;

public interface ErrorHandler {

	void handle(AsyncTask managedTask, Exception exception);
}
