/*
 * EJB message-driven form of MessageReceiver. The constructor fetches the taskExecutor Spring
 * bean, so the Spring context must exist when the container creates the bean. The context the
 * container supplies is stored for tasks.
 */
package oracle.iam.platform.async.messaging;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;

import oracle.iam.platform.async.impl.TaskExecutor;
import oracle.iam.platform.utils.SpringBeanFactory;

public class MessageReceiverMDB extends MessageReceiver implements MessageDrivenBean {

	private static final String TASK_EXECUTOR_BEAN = "taskExecutor" ;

	public MessageReceiverMDB() {
		setTaskExecutor(((TaskExecutor) SpringBeanFactory.getBean(TASK_EXECUTOR_BEAN)));
	}

	public void ejbRemove() throws EJBException {

	}

	public void setMessageDrivenContext(MessageDrivenContext mdbCtx) throws EJBException {
		setMdbContext(mdbCtx);
	}
}
