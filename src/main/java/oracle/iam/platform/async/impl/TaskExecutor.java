/*
 * Runs one async task after restoring its saved execution context, timing the run with a DMS phase
 * event named after the task's class. Managed tasks run inside a transaction that is marked
 * rollback-only when they throw, and go to the error handler when they ask for error handling;
 * other tasks run without a transaction and their failures are only logged. Exceptions thrown by
 * the task itself are caught in both paths.
 */
package oracle.iam.platform.async.impl;

import java.util.logging.Level;

import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;
import oracle.iam.platform.async.AsyncLogger;
import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.async.ManagedAsyncTask;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionManager;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Executes tasks.
 *
 */
public class TaskExecutor {
	private ErrorHandler errorHandler;
	private OIMTransactionManager txManager;

	public void execute(AsyncTask task) {
		//Reload the execution context of the task
		ContextUtil.reloadExecutionContext(task.getContextVal());
	
		Noun oimJMSRoot = null;
		PhaseEvent oimJMSEvent = null;
		long jmsToken = 0;
		boolean isDMSStarted = false;
		try {
			//Start the instrumentation
			oimJMSRoot = Noun.create("/" + task.getClass().getName().replace(".", "/"), "OIM_JMS");
			oimJMSEvent = PhaseEvent.create(oimJMSRoot, "processTime", "Time taken to process JMS message");
			oimJMSEvent.deriveMetric(511);
			jmsToken = oimJMSEvent.start();
			isDMSStarted = true;				
		}
		catch (Exception e) {
		}
		
		if(isManagedTask(task)) {
			executeManagedTask((ManagedAsyncTask)task);
		} else {
			executeUnmanagedTask(task);
		}
		
		//Stop the instrumentation
		if(isDMSStarted && oimJMSEvent != null) {
			try {
				oimJMSEvent.stop(jmsToken);
			}
			catch (Exception e) {
				oimJMSEvent.abort(jmsToken);
			}
		}
	}

	private boolean isManagedTask(AsyncTask task) {
		return task instanceof ManagedAsyncTask;
	}

	private void executeUnmanagedTask(AsyncTask task) {
		try {
			task.execute();
		} catch (Exception e) {
			AsyncLogger.LOGGER.log(Level.WARNING, "IAM-0050000", new Object[]{task.getClass().getName()});
			AsyncLogger.LOGGER.log(Level.WARNING, "Exception for above message i.e IAM-0050000", e);				
		}
	}

	private void executeManagedTask(final ManagedAsyncTask task) {
		AsyncLogger.LOGGER.log(Level.FINE, "Going to execute managed task." + getDetailsString(task));

		// REQUIRED joins a transaction already open on this thread or starts a new one, so a
		// caller's transaction also becomes rollback-only when the task fails.
		txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		txManager.execute(new OIMTransactionCallbackWithoutResult() {
			public void processWithoutResult(TransactionStatus txStatus) throws Throwable {
				try {
					task.execute();
				} catch (Exception e) {
					// Marking rollback-only instead of rethrowing undoes the task's transactional
					// work while the callback finishes normally, so the exception does not reach
					// execute's caller.
					txStatus.setRollbackOnly();
					
					AsyncLogger.LOGGER.log(Level.WARNING, "IAM-0050001", new Object[]{task.getClass().getName(), task.getInstanceID(), task.getCategory()});
					AsyncLogger.LOGGER.log(Level.WARNING, "Exception for above message i.e IAM-0050001", e);
					if(task.isErrorHandlingRequired()) {
						AsyncLogger.LOGGER.log(Level.FINE, "Error handling is required for the ManagedAsyncTask : "+ task);
						errorHandler.handle(task, e);
					} else {
						AsyncLogger.LOGGER.log(Level.FINE, "Error handling is NOT required for the ManagedAsyncTask : "+task+"\tso this is NOT added to failed tasks and NOT handled by the errorHandler");
					}
				}
			}
		});
	}

	/**
	 * Also used by RetryExecutor to identify a managed task in log lines.
	 */
	static String getDetailsString(ManagedAsyncTask task) {
		return "TaskName:" + task.getClass().getName() + ",InstanceID:" + task.getInstanceID() + ",Category:" + task.getCategory();
	}

	/*Dependency injection setters*/
	public void setTxManager(OIMTransactionManager txManager) { this.txManager = txManager; }
	
	public void setErrorHandler(ErrorHandler errorHandler) { this.errorHandler = errorHandler; }
}
