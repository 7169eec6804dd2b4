/*
 * Sends an AsyncTask as a JMS ObjectMessage. The destination name is resolved through the injected
 * JndiTemplate, then the shared JmsTemplate runs a producer callback that sends the task with the
 * caller's priority.
 */
package oracle.iam.platform.async.messaging;

import java.util.logging.Level;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.naming.NamingException;

import oracle.iam.platform.async.AsyncException;
import oracle.iam.platform.async.AsyncLogger;
import oracle.iam.platform.async.AsyncTask;

import org.springframework.jms.core.ProducerCallback;
import org.springframework.jndi.JndiTemplate;

public class MessageSenderImpl extends MessageEndpoint implements MessageSender{

	private JndiTemplate jndiTemplate;


    /**
     * Queue destination name and tasks are passed and tasks are converted to object message and sent
     * to given queue
     * @see oracle.iam.platform.async.messaging.MessageSender#send(oracle.iam.platform.async.AsyncTask, java.lang.String, int)
     */
	@Override
	public void send(final AsyncTask task, String destination, final int priority) {
		// The task must be non-null, since its class name is read for this log line.
		AsyncLogger.LOGGER.log(Level.FINE, "Submitting Task, TaskName" +task.getClass().getName() + " to "+destination);
		Destination dest;
		try {

		    // The destination is a JNDI name, such as one TaskRouter picks from the configuration.
		    // A failed lookup becomes AsyncException with the NamingException as its cause.
		    dest = (Destination)jndiTemplate.lookup(destination);
			// A JMSException thrown inside the callback is converted by JmsTemplate into Spring's
			// unchecked JmsException, not AsyncException.
			jmsTemplate.execute(dest,
					new ProducerCallback<Object>() {
						public Object doInJms(Session session, MessageProducer producer) throws JMSException {
							ObjectMessage message = session.createObjectMessage();
							message.setObject(task);
							// Given to send: the producer overwrites a priority set on the message.
							producer.send(message, producer.getDeliveryMode(), priority, producer.getTimeToLive());
							return null;
						}
					}
			      );
		} catch (NamingException e) {
			throw new AsyncException("Queue:not found",e);
		}
	}

	public void setJndiTemplate(JndiTemplate jndiTemplate) {
		this.jndiTemplate = jndiTemplate;
	}


}
