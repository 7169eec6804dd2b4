/*
 * Implements the async service by delegating to three injected collaborators: submit stamps the
 * task with the caller's serialized context and hands it to the execution service, retry goes to
 * the retry executor, and lookups and purge go to the failed-task repository. Retry eligibility is
 * decided here by comparing each failed task's retry count with a limit taken from the async
 * configuration. Each collaborator and the config must be set before the methods that use them are
 * called, because none of them is checked for null.
 */
package oracle.iam.platform.async.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.async.AsyncLogger;
import oracle.iam.platform.async.AsyncService;
import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.async.FailedTask;
import oracle.iam.platform.async.RetryFailedException;
import oracle.iam.platform.async.TaskFilter;
import oracle.iam.platform.async.messaging.jaxb.AsyncConfig;
import oracle.iam.platform.async.messaging.jaxb.DefaultConfig;
import oracle.iam.platform.async.messaging.jaxb.TaskConfig;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionManager;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class AsyncServiceImpl implements AsyncService {
    static final long CONTEXT_NOT_PRESENT_VALUE = Long.MIN_VALUE;

    FailedTasksRepository failedTasksRepository;
    ExecutionService executionService;
    RetryExecutor retryExecutor;
    private AsyncConfig asyncConfig;

    /**
     * The context value of the currently executing task is saved and passed on to the submitted task.
     */
    @Override
    public void submit(AsyncTask aTask) {
        // An empty string comes back when no context is present, so the task then carries no
        // context.
        String contextVal = ContextUtil.saveExecutionContext();
        aTask.setContextVal(contextVal);
        executionService.submit(aTask);
    }

    @Override
    public List<FailedTask> getAllFailedTasks() {
        return failedTasksRepository.findAll();
    }

    @Override
    public List<FailedTask> getAllFailedTasksforRetry() {
        List<FailedTask> failedTasks = failedTasksRepository.findAll();
        List<FailedTask> failedTasksToRetry = new ArrayList<FailedTask>();
        for (FailedTask failedTask : failedTasks) {
            // A task qualifies only while its retry count is strictly below the limit; with a
            // limit of 3, counts 0 to 2 qualify and 3 does not. The limit is looked up again for
            // each task.
            if (failedTask.getRetryCount() < getMaxRetries(failedTask)) {
                failedTasksToRetry.add(failedTask);
            }
        }
        return failedTasksToRetry;
    }

    /**
     * Starts from the default limit. A TaskConfig whose class equals the task's class name and
     * that sets maxRetries overrides it, and if several match, the last one wins.
     */
    private int getMaxRetries(FailedTask task) {
        DefaultConfig defaultConfig = asyncConfig.getDefaultConfig();
        int maxRetries = defaultConfig.getMaxRetries();
        List<TaskConfig> config = asyncConfig.getTaskConfig();
        for (TaskConfig taskConfig : config) {
            // Example: with a default of 5 and one matching config set to 2, the limit is 2; a
            // matching config whose maxRetries is null leaves it at 5. A config with a null class
            // throws NullPointerException here.
            if (taskConfig.getClazz().equals(task.getTaskName()) && taskConfig.getMaxRetries() != null) {
                maxRetries = taskConfig.getMaxRetries();
            }
        }
        return maxRetries;

    }

    public void setFailedTasksRepository(FailedTasksRepository failedTasksRepository) {
        this.failedTasksRepository = failedTasksRepository;
    }

    /**
     * Not part of the interface; it runs the same repository query as getFailedTasks.
     */
    public List<FailedTask> findFailedTasks(TaskFilter filter) {
        return failedTasksRepository.find(filter);
    }

    @Override
    public void retryFailedTasks() {
        AsyncLogger.LOGGER.log(Level.FINE, "Retrying all Failed Async Tasks");
        // Only tasks under their retry limit are retried, one at a time. A RetryFailedException is
        // logged and the loop goes on to the next task, while any other exception from retry stops
        // the loop.
        List<FailedTask> allfailedTasks = getAllFailedTasksforRetry();
        if (allfailedTasks.isEmpty()) {
            AsyncLogger.LOGGER.log(Level.FINE, "There are no Failed Tasks to Retry");
            return;
        }
        for (FailedTask failedtask : allfailedTasks) {
            try {
                // This value is unboxed when passed to retry(long), so a task without an id throws
                // NullPointerException.
                Long failedtaskid = failedtask.getId();
                AsyncLogger.LOGGER.log(Level.FINE, "Retrying Failed task with ID." + failedtaskid);
                retry(failedtaskid);
            } catch (RetryFailedException e) {
                AsyncLogger.LOGGER.log(Level.WARNING, "Retry failed for Async Task", e);
            }
        }
        AsyncLogger.LOGGER.log(Level.FINE, "Retried all Failed Async Tasks");
    }

    @Override
    public void retry(long failedTaskID) throws RetryFailedException {
        retryExecutor.retry(failedTaskID);
    }

    @Override
    public void purge() {
        failedTasksRepository.purge();
    }

    @Override
    public void resubmitAll() {
        AsyncLogger.LOGGER.log(Level.FINE, "Resubmitting all Failed Async Tasks");
        List<FailedTask> allfailedTasks = getAllFailedTasksforRetry();// only those failedtasks which havent exceeded
        // max retries count should be retried

        if (allfailedTasks.isEmpty()) {
            AsyncLogger.LOGGER.log(Level.FINE, "There are no Failed Tasks to Resubmit");
            return;
        }

        for (FailedTask failedtask : allfailedTasks) {
            resubmitFailedTask(failedtask);
        }
        AsyncLogger.LOGGER.log(Level.FINE, "Resubmitted all Failed Async Tasks");
    }

    public void resubmitFailedTask(final FailedTask failedtask) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
        txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        // Runs the submit and the removal of the failed-task row inside one transaction callback.
        // If either throws an Exception, it is logged and the transaction is marked rollback-only
        // instead of being rethrown, so resubmitAll moves on to the next task.
        txManager.execute(new OIMTransactionCallbackWithoutResult() {
            @Override
            public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
                final AsyncTask asyncTask = failedtask.getTask();
                final Long failedtaskid = failedtask.getId();
                try {
                    AsyncLogger.LOGGER.log(Level.FINE, "Resubmitting Failed task: " + asyncTask);
                    // submit stamps the task with the current context again, replacing the one it
                    // carried when it failed.
                    submit(asyncTask);
                    // Removal comes after submit, so a submit that throws leaves the row in place
                    // for a later attempt.
                    failedTasksRepository.remove(failedtaskid);
                } catch (Exception e) {
                    txStatus.setRollbackOnly();
                    AsyncLogger.LOGGER.log(Level.WARNING, "IAMASYNC-00011", new Object[] { asyncTask.getClass().getName(),
                            failedtask.getInstanceID(), failedtask.getCategory() });
                    AsyncLogger.LOGGER.log(Level.WARNING, "Exception for above message i.e IAMASYNC-00011", e);
                }
            }
        });
    }

    public void setExecutionService(ExecutionService queueExecutionService) {
        this.executionService = queueExecutionService;
    }

    public void setRetryExecutor(RetryExecutor retryExecutor) {
        this.retryExecutor = retryExecutor;
    }

    @Override
    public FailedTask findFailedTask(long taskId) {
        return failedTasksRepository.find(taskId);
    }

    @Override
    public List<FailedTask> getFailedTasks(TaskFilter filter) {
        return failedTasksRepository.find(filter);
    }

    public void setAsyncConfig(AsyncConfig asyncConfig) {
        this.asyncConfig = asyncConfig;
    }

}
