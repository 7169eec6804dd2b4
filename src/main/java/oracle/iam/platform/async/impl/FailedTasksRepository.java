/*
 * Storage contract for failed tasks, met in memory by DefaultFailedTasksRepository and in the
 * database by FailedTasksDBRepository; looking up an unknown id throws NoSuchFailedTaskException.
 */
package oracle.iam.platform.async.impl;

import java.util.List;

import oracle.iam.platform.async.FailedTask;
import oracle.iam.platform.async.NoSuchFailedTaskException;
import oracle.iam.platform.async.TaskFilter;

/**
 * A repository of Failedtask objects
 *
 */
public interface FailedTasksRepository {
	void add(FailedTask failedTask);
	List<FailedTask> findAll();
	List<FailedTask> find(TaskFilter filter);
	FailedTask find(long failedTaskID) throws NoSuchFailedTaskException;
	void remove(long failedTaskID);
	void purge();
	void update(FailedTask failedTask);
}
