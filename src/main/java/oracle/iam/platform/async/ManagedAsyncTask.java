package oracle.iam.platform.async;

/**
 * Base class for all the Tasks that are Asynchronously executed by the Async Execution Engine.
 */
public abstract class ManagedAsyncTask extends AsyncTask {
	/**
	 * Identifier of the instance of the Task. This when combined with the className is a unique identifier of the Task.
	 * 
	 * @return Instance ID
	 */
	public abstract String getInstanceID();

	/**
	 * Identifier of the Kind of the Task. Several tasks can have the same category; the instanceID is used to
	 * identify the Task at a finer grained level.
	 * 
	 * @return Category of the Tasks.
	 */
	public abstract String getCategory();

	/**
	 * Indicates whether Error Handling is required when the execution of the Task encounters exceptions.
	 * 
	 * @return <code>true</code> if Error Handling is required for this Task type.<br />
	 *         <code>false</code> otherwise.<br />
	 */
	public boolean isErrorHandlingRequired() {
		// Tasks opt in by default; subclasses override this to return false.
		return true;// Default case for all Tasks.
	}
	
	 
}
