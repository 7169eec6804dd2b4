package oracle.iam.platform.async;

import java.util.List;

/**
 * API Class that consumers of the Async Platform need to interact with.
 * 
 */
public interface AsyncService {
    /**
     * Consumers must submit the {@link AsyncTask} that they want to get executed Asynchronously using this method.
     * 
     * @param aTask The task to be executed asynchronously.
     */
    void submit(final AsyncTask aTask);

    /**
     * Finds and returns all the {@link FailedTask}s.
     */
    List<FailedTask> getAllFailedTasks();

    /**
     * Misc API that is used by tests and internal operations that need to find failed tasks that are retriable.<br>
     * Returns the list of failed task that can be retried.
     */
    List<FailedTask> getAllFailedTasksforRetry();

    /**
     * Used to retry all retriable tasks.
     */
    void retryFailedTasks();

    /**
     * Used to retry and make next attempt to execute a FailedTask.
     * 
     * @param id The id of the {@link FailedTask} that is to be retried.
     * @throws RetryFailedException Thrown when the retry failed.
     */
    void retry(long id)
            throws RetryFailedException;

    /**
     * Failed Async tasks can be be purged. The {@link FailedTask} will be removed from persistence.
     */
    void purge();

    /**
     * This is similar to {@link #retry(long)}. However, it has similarity to {@link #submit(AsyncTask)} in that the
     * task is being submitted again instead of operating on the existing Failed Task row.
     */
    void resubmitAll();

    /**
     * Try finding a specific FailedTask and return null if there is no such FailedTask.
     * 
     * @param taskId The id of the FailedTask
     * @return <code>null</code> if there is no FailedTask with the given id.
     */
    FailedTask findFailedTask(long taskId);
    
     
    /**
     * Returns the FailedTasks matching the given TaskFilter. Unlike getAllFailedTasksforRetry,
     * retry counts play no part here. The implementation passes the filter unchanged to the
     * repository lookup.
     */
    List<FailedTask>getFailedTasks(TaskFilter filter);
}
