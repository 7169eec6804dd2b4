/*
 * Lets a task carry and return a message-driven bean context.
 */
package oracle.iam.platform.async;

import javax.ejb.MessageDrivenContext;

public interface MDBContextAware {

	void setMessageDrivenContext(MessageDrivenContext mdbCtx);
	MessageDrivenContext getMessageDrivenContext(); 
}
