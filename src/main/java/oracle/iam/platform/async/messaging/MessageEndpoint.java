/*
 * Shared base for the JMS sender and receiver, holding the Spring JmsTemplate injected through the
 * setter.
 */
package oracle.iam.platform.async.messaging;

import org.springframework.jms.core.JmsTemplate;

public abstract class MessageEndpoint {
	protected JmsTemplate jmsTemplate;
	/**
	 * @param jmsTemplate the jmsTemplate to set
	 */
	public void setJmsTemplate(JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}
}
