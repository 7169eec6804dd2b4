package oracle.iam.platform.async;

import java.io.Serializable;

/**
 * Contains Task specific Logic. The task, when executed can fail and will be saved for retrying execution later.
 * Implementors should be clear about what parts of the execute method contain the transaction boundary.
 * 
 */
public abstract class AsyncTask implements Serializable {

	/**
	 * Starts equal to ContextUtil.CONTEXT_NOT_PRESENT_VALUE, so for a task never given a context,
	 * reloadExecutionContext loads nothing.
	 */
	private String contextVal = "";

	/**
	 * Actual Task code which will be executed by the Execution Engine.
	 * @throws TaskExecutionException 
	 */
	public abstract void execute()  throws TaskExecutionException ;

	/**
	 * Task setter method for Context
	 * @param contextVal the wrapped execution context
	 */
	public final void setContextVal(String contextVal) {
		// Final, so subclasses cannot alter how the context captured at submit time is stored.
		this.contextVal = contextVal;
	}
	/**
	 * Task getter method for Context
	 */
	public String getContextVal() {
		return contextVal;
	}
	

}
