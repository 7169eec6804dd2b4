package oracle.iam.platform.async.impl;

import java.util.Date;
import java.util.logging.Level;

import oracle.iam.platform.async.AsyncLogger;
import oracle.iam.platform.async.FailedTask;
import oracle.iam.platform.async.ManagedAsyncTask;
import oracle.iam.platform.async.RetryFailedException;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionException;
import oracle.iam.platform.tx.OIMTransactionManager;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Executes FailedTask and removes it if it succeeds
 * 
 */
public class RetryExecutor {
	
	private FailedTasksRepository failedTasksRepository;
	private OIMTransactionManager txManager;	
		
	/**
	 * Executes Async task represented by FailedTask object with given FailedTaskID
	 * in a transaction. If runs successfully FailedTask gets removed. 
	 * In case of failure retry count is incremented 
	 * 
	 * @param failedTaskID 
	 */	
	public void retry(final long failedTaskID) throws RetryFailedException {
		// Throws NoSuchFailedTaskException before any context reload if the id is unknown.
		final FailedTask failedTask = failedTasksRepository.find(failedTaskID);
		final ManagedAsyncTask task = failedTask.getTask();
		
		//Reload the execution context of the failed task
		ContextUtil.reloadExecutionContext(failedTask.getContextVal());		
		
		AsyncLogger.LOGGER.log(Level.FINE, "Attempting retry of FailedTask with ID:"+failedTaskID+"," + TaskExecutor.getDetailsString(task));
		
		// Sets propagation on the shared manager before execute, so it joins any surrounding
		// transaction.
		txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		try {
			txManager.execute(new OIMTransactionCallbackWithoutResult() {
				@Override
				public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
					try {
						task.execute();
						// Removal runs in the same transaction as the task, so it only lands if
						// the task succeeds.
						failedTasksRepository.remove(failedTaskID);
					} catch (Exception e) {
						// Marks rollback so the task's partial work is discarded.
						txStatus.setRollbackOnly();
						
						AsyncLogger.LOGGER.log(Level.WARNING, "IAM-0050004", new Object[]{failedTaskID, task.getClass().getCanonicalName(), task.getInstanceID(), task.getCategory()});
						AsyncLogger.LOGGER.log(Level.WARNING, "Exception for above message i.e IAM-0050004", e);
						
						// Thrown out of the callback so the transaction manager wraps it in an
						// OIMTransactionException.
						throw new RetryFailedException(e);
					}
				}
			});
		}
		catch(OIMTransactionException e) {
			Throwable exception = e.getCause();
			// Unwraps the retry failure so callers get RetryFailedException; other transaction
			// errors propagate unchanged.
			if(null != exception && exception instanceof RetryFailedException) {
				// Records the new exception, time and an incremented retry count once the task's
				// transaction has rolled back, so the record is kept.
				updateWithRetryInfo(failedTask, (Exception) exception.getCause(), new Date());
				throw (RetryFailedException)exception;
			}
			else {
				throw e;
			}
		} 
	}
	

	private void updateWithRetryInfo(FailedTask failedTask, Exception e, Date date) {
		failedTask.setException(e);
		failedTask.setExecutionTime(date);
		failedTask.incrementRetryCount();
		failedTasksRepository.update(failedTask);
	}	
	
	/*Dependency injection setters*/
	public void setFailedTasksRepository(FailedTasksRepository failedTasksRepository) {
		this.failedTasksRepository = failedTasksRepository;
	}

	public void setTxManager(OIMTransactionManager txManager) {
		this.txManager = txManager;
	}
}
