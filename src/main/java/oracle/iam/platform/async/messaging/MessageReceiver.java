/*
 * Receives JMS messages carrying serialized AsyncTask objects and runs each one through the
 * injected TaskExecutor. Tasks that implement MDBContextAware are first given the message-driven
 * context, so both setters must have run before messages arrive.
 */
package oracle.iam.platform.async.messaging;

import java.util.logging.Level;

import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import oracle.iam.platform.async.AsyncException;
import oracle.iam.platform.async.AsyncLogger;
import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.async.MDBContextAware;
import oracle.iam.platform.async.impl.TaskExecutor;
import oracle.iam.platform.async.resources.LRB;

public class MessageReceiver extends MessageEndpoint implements MessageListener{
	private TaskExecutor taskExecutor;
	private MessageDrivenContext mdbContext;

	public void onMessage(Message message) {
		ObjectMessage objMessage = null;
		AsyncTask task = null;
		// Only ObjectMessage is handled; any other message type fails this cast with
		// ClassCastException before the try block.
		objMessage = (ObjectMessage)message;
		try {
			// Deserializing the payload can raise JMSException, which is logged and turned into
			// AsyncException below.
			task = (AsyncTask) objMessage.getObject();

			if(isMDBContextAware(task)){
				MDBContextAware mdbAwareTask = (MDBContextAware) task;
				mdbAwareTask.setMessageDrivenContext(mdbContext);
			}

			// Exceptions thrown while the task runs are not caught here and propagate unchanged.
			taskExecutor.execute(task);
		} catch (JMSException e) {
			AsyncLogger.LOGGER.log(Level.WARNING, "IAM-0050005");
			AsyncLogger.LOGGER.log(Level.WARNING, "Exception for above message i.e IAM-0050005",e);
			// Not returning normally, so the host does not acknowledge the message and the task is not lost.
			throw new AsyncException(LRB.DEFAULT.getString("IAM-0050005"), e);
		}
	}


    /**
     * Checks the runtime class, which for a non-null task gives the same answer as an instanceof
     * test.
     */
    private boolean isMDBContextAware(AsyncTask task){
        return MDBContextAware.class.isAssignableFrom(task.getClass());
    }

	/**
	 * @param mdbContext the mdbContext to set
	 */
	public void setMdbContext(MessageDrivenContext mdbContext) {
		this.mdbContext = mdbContext;
	}

	/**
	 * @param taskExecutor the taskExecutor to set
	 */
	public void setTaskExecutor(TaskExecutor taskExecutor) {
		this.taskExecutor = taskExecutor;
	}
}
