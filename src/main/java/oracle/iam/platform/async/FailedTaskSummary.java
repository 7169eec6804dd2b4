/*
 * Carries a failed task's id, instance id, task name, category and last execution time as a
 * serializable value, with the time also held as a separate string. Identity rests on id alone:
 * equals compares only the ids and hashCode hashes only the id, so two summaries with the same id
 * match whatever their other fields hold.
 */
package oracle.iam.platform.async;

import java.io.Serializable;
import java.util.Date;

public class FailedTaskSummary implements Serializable {
	
	private long id;
	private String instanceID, taskName, category;
	private Date lastExecutionTime;
	/**
	 * Kept apart from lastExecutionTime; nothing here derives one from the other.
	 */
	private String strLastExecutionTime; 
	
	public FailedTaskSummary(long id){
		this.id=id;
	}

	public FailedTaskSummary() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Returns a copy so callers cannot change the stored time; if no time has been set this throws
	 * NullPointerException.
	 */
	public Date getLastExecutionTime() {
		return new Date(this.lastExecutionTime.getTime());
	}

	/**
	 * Stores a copy of the given date; a null argument throws NullPointerException.
	 */
	public void setLastExecutionTime(Date lastExecutionTime) {
		this.lastExecutionTime = new Date(lastExecutionTime.getTime());
	}

	

	public String getStrLastExecutionTime() {
		return strLastExecutionTime;
	}

	public void setStrLastExecutionTime(String strLastExecutionTime) {
		this.strLastExecutionTime = strLastExecutionTime;
	}

	
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("FAILED TASK ID:").append(id)
			.append(",").append("TASK_NAME:").append(taskName)
			.append(",").append("TASK_INSTANCE_ID:").append(instanceID)
			.append(",").append("TASK_CATEGORY:").append(category)
			.append(",").append("EXECUTION TIME:").append(lastExecutionTime);
		return sb.toString();
	}	
	
	public boolean equals(Object obj){
		if(!(obj instanceof FailedTaskSummary)) return false;
		FailedTaskSummary that=(FailedTaskSummary)obj;
		return that.getId()==id;
	}

	/**
	 * Hashes the id that equals compares, so equal summaries hash alike.
	 */
	public int hashCode(){
		return Long.hashCode(id);
	}
	

}
