/*
 * Extends the failed-task summary with the error trace plus cause and action text, all kept as
 * plain strings that the code building it sets.
 */
package oracle.iam.platform.async;

public class FailedTaskDetails extends FailedTaskSummary{

	private String errorTrace;
	private String cause;
	private String action;

	public FailedTaskDetails(long id) {
		super(id);
	}

	public FailedTaskDetails() {
		super();
	}

	public String getErrorTrace() {
		return errorTrace;
	}

	public void setErrorTrace(String errorTrace) {
		this.errorTrace = errorTrace;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCause() {
		return cause;
	}

	public String getAction() {
		return action;
	}

 
}
