/*
 * Serializable set of optional criteria passed to failed-task queries: name, instance id, category
 * and an execution time window. Any field left unset stays null.
 */
package oracle.iam.platform.async;

import java.io.Serializable;
import java.util.Date;

public class TaskFilter implements Serializable{

	private String name, instanceID, category;
	private Date executedAfter, executedBefore;
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}
	public String getInstanceID() {
		return instanceID;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCategory() {
		return category;
	}
	/**
	 * Stores a copy of the date, so later changes to the caller's Date object do not alter the
	 * filter; a null argument throws NullPointerException.
	 */
	public void setExecutedAfter(Date beginTime) {
		this.executedAfter = new Date(beginTime.getTime());
	}
	public Date getExecutedAfter() {
		return executedAfter;
	}
	public void setExecutedBefore(Date executedBefore) {
		this.executedBefore = new Date(executedBefore.getTime());
	}
	public Date getExecutedBefore() {
		return executedBefore;
	} 	  
}
