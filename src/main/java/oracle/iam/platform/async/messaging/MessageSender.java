/*
 * Contract for delivering an AsyncTask to a named destination with a priority.
 */
package oracle.iam.platform.async.messaging;

import oracle.iam.platform.async.AsyncTask;

public interface MessageSender {

	public abstract void send(AsyncTask task, String destination, int priority);

}
