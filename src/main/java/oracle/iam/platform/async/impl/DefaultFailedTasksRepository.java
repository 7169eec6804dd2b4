/*
 * Keeps failed tasks in an in-memory list guarded by this object's monitor, numbering each added
 * task from a counter so the first gets id 1. Filter lookups copy the list under the lock and then
 * narrow the copy outside it, while lookups, removals and updates by id work on the live list
 * under that same lock. An update re-appends a task by id, so after adding tasks 1 and 2, updating
 * task 1 gives the order 2, 1.
 */
package oracle.iam.platform.async.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import oracle.iam.platform.async.FailedTask;
import oracle.iam.platform.async.NoSuchFailedTaskException;
import oracle.iam.platform.async.TaskFilter;

public class DefaultFailedTasksRepository implements FailedTasksRepository {
	/**
	 * Last id handed out; it only grows inside add's lock and neither remove nor purge resets it,
	 * so ids are not reused.
	 */
	private Long key = 0L;
	private List<FailedTask> allFailedTasks = new ArrayList<FailedTask>();

	@Override
	public void add(FailedTask failedTask) {
		synchronized(this) {
			// The id and the append share the lock, so tasks failing at once are all kept.
			failedTask.setId(++key);
			allFailedTasks.add(failedTask);
		}
	}

	@Override
	public synchronized List<FailedTask> findAll() {
		// A copy taken under the lock, so callers can go through it while other tasks fail.
		return new ArrayList<FailedTask>(allFailedTasks);
	}

	@Override
	public List<FailedTask> find(TaskFilter filter) {
		// Filters the copy that findAll takes under the lock; with every filter field null this
		// returns that copy of the whole list.
		List<FailedTask> results = findAll();

		// Each filter returns its input unchanged when its criterion is null and otherwise a new
		// list, so set criteria combine as an AND and insertion order is kept.
		results = filterByName(results, filter.getName());
		results = filterByInstanceID(results, filter.getInstanceID());
		results = filterByCategory(results, filter.getCategory());
		results = filterByExecAfter(results, filter.getExecutedAfter());
		results = filterByExecBefore(results, filter.getExecutedBefore());

		return results;
	}

	/**
	 * Strictly before: a task whose last execution time equals the bound is dropped; the after
	 * filter is strict the same way.
	 */
	private List<FailedTask> filterByExecBefore(List<FailedTask> failedTasks, Date executedBefore) {
		if(executedBefore == null) { return failedTasks; }
		List<FailedTask> filteredTasks = new ArrayList<FailedTask>();
		for (FailedTask failedTask : failedTasks) {
			if(failedTask.getLastExecutionTime().before(executedBefore)) { filteredTasks.add(failedTask); }
		}
		return filteredTasks;
	}

	private List<FailedTask> filterByExecAfter(List<FailedTask> failedTasks, Date executedAfter) {
		if(executedAfter == null) { return failedTasks; }
		List<FailedTask> filteredTasks = new ArrayList<FailedTask>();
		for (FailedTask failedTask : failedTasks) {
			if(failedTask.getLastExecutionTime().after(executedAfter)) { filteredTasks.add(failedTask); }
		}
		return filteredTasks;
	}

	/**
	 * Matching uses equals, so it is exact and case-sensitive.
	 */
	private List<FailedTask> filterByCategory(List<FailedTask> failedTasks, String category) {
		if(category == null) { return failedTasks; }
		List<FailedTask> filteredTasks = new ArrayList<FailedTask>();
		for (FailedTask failedTask : failedTasks) {
			if(failedTask.getCategory().equals(category)) { filteredTasks.add(failedTask); }
		}
		return filteredTasks;
	}

	private List<FailedTask> filterByInstanceID(List<FailedTask> failedTasks, String instanceID) {
		if(instanceID == null) { return failedTasks; }
		List<FailedTask> filteredTasks = new ArrayList<FailedTask>();
		for (FailedTask failedTask : failedTasks) {
			if(failedTask.getInstanceID().equals(instanceID)) { filteredTasks.add(failedTask); }
		}
		return filteredTasks;
	}

	private List<FailedTask> filterByName(List<FailedTask> failedTasks, String name) {
		if(name == null) { return failedTasks; }
		List<FailedTask> filteredTasks = new ArrayList<FailedTask>();
		for (FailedTask failedTask : failedTasks) {
			if(failedTask.getTaskName().equals(name)) { filteredTasks.add(failedTask); }
		}
		return filteredTasks;
	}

	@Override
	public synchronized FailedTask find(long failedTaskID) {
		for (FailedTask failedTask : allFailedTasks) {
			// Returns the first task with this id; an unknown id throws instead of returning null.
			if(failedTask.getId() == failedTaskID) { return failedTask; }
		}

		throw new NoSuchFailedTaskException(failedTaskID);
	}

	@Override
	public synchronized void remove(long failedTaskID) {
		Iterator<FailedTask> iter = allFailedTasks.iterator();
		while(iter.hasNext()) {
			FailedTask failedTask = iter.next();
			// Removes every entry with this id and does nothing when none matches.
			if(failedTask.getId() == failedTaskID) {
				iter.remove();
			}
		}
	}

	@Override
	public synchronized void purge() {
		allFailedTasks.clear();
	}

	@Override
	public synchronized void update(FailedTask failedTask) {
		// The monitor is reentrant, so the remove and the append happen as one step; if no task
		// had this id, the task is simply appended with its current id.
		remove(failedTask.getId());
		allFailedTasks.add(failedTask);
	}

}
