package oracle.iam.platform.async;

import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import oracle.iam.platform.async.impl.MessageFormatter;

/**
 * Represents an Asynchronous Task that Failed. FailedTasks can be retried by the Async Platform. The Task is the
 * class with a logic that will actually run asynchronously.
 * 
 */
public class FailedTask {
	/**
	 * Null until setId is called. equals and hashCode depend on it, and hashCode unboxes it, so
	 * assign it before hashing.
	 */
	private Long id;// Unique Identifier of the FailedTask.
	private Exception exception; // Source of the exception.
	private ManagedAsyncTask task; // Remember the Task that caused the Exception for Retries later on.

	/** I18N messages associated with the Exception. **/
	private I18NMessage causeMsg;
	private I18NMessage actionMsg;

	private Date executionTime;
	private String contextVal;
	// Used for Fast Access.
	private String taskName;
	private String taskInstanceID;
	private String taskCategory;

	private int retryCount;

	private String stacktrace;

	public FailedTask() {

	}
	
	/**
	 * Copies name, instance ID, category and context from the task, so they stay readable as plain
	 * fields. task and executionTime must be non-null. The Date is copied, so later changes to the
	 * caller's Date do not reach this object.
	 */
	public FailedTask(ManagedAsyncTask task, Exception exception, Date executionTime, String stacktrace) {
		super();
		this.task = task;
		this.taskName = task.getClass().getName();
		this.taskInstanceID = task.getInstanceID();
		this.taskCategory =task.getCategory();
		this.executionTime = new Date(executionTime.getTime());
		this.contextVal = task.getContextVal();
		setStacktrace(stacktrace);
		// Must run for the cause and action messages to be derived from the exception.
		setException(exception);
	}

	/**
	 * Gets Task name.
	 * 
	 * @return Task Name.
	 */
	public String getTaskName() {
		return taskName;
	}

	/**
	 * Gets cause.
	 */
	public String getCause() {
		return MessageFormatter.getMessage(causeMsg);
	}

	/**
	 * Gets cause in given Locale.
	 * 
	 * @param locale The locale in which the Cause message is needed.
	 */
	public String getCause(final Locale locale) {
		return MessageFormatter.getMessage(causeMsg, locale);
	}

	/**
	 * Gets Action to be taken.
	 * 
	 * @return Action to be taken
	 */
	public String getAction() {
		return MessageFormatter.getMessage(actionMsg);
	}

	/**
	 * Gets Action as a String.
	 * 
	 * @param locale The locale in which the Action message is needed.
	 */
	public String getAction(final Locale locale) {
		return MessageFormatter.getMessage(actionMsg, locale);
	}

	/**
	 * Gets Task
	 */
	public ManagedAsyncTask getTask() {
		return task;
	}

	/**
	 * Reads through the task rather than the cached taskInstanceID field, so the task must be set.
	 */
	public String getInstanceID() {
		return task.getInstanceID();
	}

	public String getCategory() {
		return task.getCategory();
	}


	/**
	 * Gets last execution time.
	 */
	public Date getLastExecutionTime() {
		return new Date(executionTime.getTime());
	}

	
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("FAILED TASK ID:").append(id)
			.append(",").append("TASK_NAME:").append(taskName)
			.append(",").append("TASK_INSTANCE_ID:").append(taskInstanceID)
			.append(",").append("TASK_CATEGORY:").append(taskCategory)
			.append(",").append("EXECUTION TIME:").append(executionTime);
		return sb.toString();
	}
	
	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal when the ids are equal, including when both are null; no other field counts.
		if (!(obj instanceof FailedTask))
			return false;
		 
		return Objects.equals(((FailedTask) obj).getId(), id);
		
		
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Folds the 64-bit id into an int, e.g. id 5 gives 37*17+5 = 634.
		result = 37 * result + (int) (id ^ (id >>> 32));
		return result;
	}

	/**
	 * Increment the Retry count. The Task which when retried, fails, will made to retry again later.
	 */
	public void incrementRetryCount() {
		// Compared against the configured maximum in AsyncServiceImpl.getAllFailedTasksforRetry.
		retryCount++;
	}

	public void setException(final Exception exception) {
		this.exception = exception;
		// Only TaskExecutionException carries I18N cause and action. Any other exception, or null,
		// and a TaskExecutionException built without messages, gets the default messages.
		if (exception instanceof TaskExecutionException) {
			final TaskExecutionException e = (TaskExecutionException) exception;
			this.causeMsg = e.getReason() != null ? e.getReason() : I18NMessage.DEFAULT_CAUSE_MSG;
			this.actionMsg = e.getAction() != null ? e.getAction() : I18NMessage.DEFAULT_ACTION_MSG;
		} else {
			this.causeMsg = I18NMessage.DEFAULT_CAUSE_MSG;
			this.actionMsg = I18NMessage.DEFAULT_ACTION_MSG;
		}
	}

	public void setStacktrace(String stacktrace) {
		this.stacktrace = stacktrace;
	}

	public void setExecutionTime(Date executionTime) {
		this.executionTime = new Date(executionTime.getTime());
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * @return the exception
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * @return the stacktrace
	 */
	public String getStacktrace() {
		return stacktrace;
	}

	public Date getExecutionTime() {
		return new Date(executionTime.getTime());
	}
	
 
	 
	public String getContextVal() {
		return contextVal;
	}

}
