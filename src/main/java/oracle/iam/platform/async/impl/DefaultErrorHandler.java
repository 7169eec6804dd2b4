package oracle.iam.platform.async.impl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.logging.Level;

import javax.ejb.MessageDrivenContext;

import oracle.iam.platform.async.AsyncLogger;
import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.async.FailedTask;
import oracle.iam.platform.async.MDBContextAware;
import oracle.iam.platform.async.ManagedAsyncTask;

/**
 * Default Implementation for {@link oracle.iam.platform.async.impl.ErrorHandler}.
 * 
 * 
 */
public class DefaultErrorHandler implements ErrorHandler {
    FailedTasksRepository failedTasksRepository;

    public void setFailedTasksRepository(FailedTasksRepository failedTasksRepository) {
        this.failedTasksRepository = failedTasksRepository;
    }

    /**
     * Replaces the message driven context of MDB context aware tasks with a serializable one and saves the task as a
     * {@link FailedTask} together with the stack trace of the exception.
     */
    @Override
    public void handle(AsyncTask task, Exception exception) {

        // Must precede add, since the stored task keeps whatever context it holds at that moment.
        // The replacement is built from the container's context.
        if (isMDBContextAware(task)) {

            final MDBContextAware mdbAwareTask = (MDBContextAware) task;
            final MessageDrivenContext mdbCtx = mdbAwareTask.getMessageDrivenContext();
            mdbAwareTask.setMessageDrivenContext(new OIMMessageDrivenContext(mdbCtx));
            AsyncLogger.LOGGER.log(Level.FINE, "task's context is replaced with a serialized context !!!");
        }

        // Handled tasks must be ManagedAsyncTask subclasses; other AsyncTasks fail the cast. The
        // current time is recorded as the execution time.
        failedTasksRepository.add(new FailedTask((ManagedAsyncTask) task, exception, new Date(),
                fetchExceptionAsString(exception)));
    }

    private boolean isMDBContextAware(final AsyncTask task) {
        return MDBContextAware.class.isAssignableFrom(task.getClass());
    }

    /**
     * @param e
     * @return string value of stack trace for the input exception
     */
    public String fetchExceptionAsString(Exception e) {
        // Stays null if printing the trace fails. Errors while closing are ignored, so this method
        // never throws for those.
        String stacktrace = null;
        StringWriter strW = null;
        PrintWriter pw = null;

        try {
            strW = new StringWriter();
            pw = new PrintWriter(strW);
            e.printStackTrace(pw);
            stacktrace = strW.toString();
        } catch (Exception ex) {

        } finally {
            try {
                if (strW != null) {
                    strW.close();
                }
                if (pw != null) {
                    pw.close();
                }
            } catch (Exception exc) {
            }
        }

        return stacktrace;
    }
}
