/*
 * Contract for accepting an async task to run; ThreadExecutionService runs it on a pool.
 */
package oracle.iam.platform.async.impl;

import oracle.iam.platform.async.AsyncTask;

public interface ExecutionService {
	void submit(AsyncTask task);
}
