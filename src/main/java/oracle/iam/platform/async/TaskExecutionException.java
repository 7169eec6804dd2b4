package oracle.iam.platform.async;

/**
 * Thrown when the execution of the task fails.
 * 
 */
public class TaskExecutionException extends java.lang.Exception {

	private I18NMessage reason;
	private I18NMessage action;

	public TaskExecutionException(final Throwable cause) {
		super(cause);
	}

	/**
	 * Only this constructor sets reason and action. The others leave both null, and FailedTask
	 * then stores the default messages.
	 */
	public TaskExecutionException(I18NMessage cause, I18NMessage action) {
		reason = cause;
		this.action = action;
	}

	public TaskExecutionException() {

	}

	public I18NMessage getReason() {
		return reason;
	}

	public I18NMessage getAction() {
		return action;
	}

}
