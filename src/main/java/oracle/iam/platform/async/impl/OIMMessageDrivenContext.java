/*
 * Lets a task that keeps its MessageDrivenContext go through Java serialization, as when a failed
 * task is stored in Platform's serialized TASK column. Each interface method forwards to the
 * wrapped context through getListenerContext, the one place that checks for it.
 */
package oracle.iam.platform.async.impl;

import java.io.Serializable;
import java.security.Identity;
import java.security.Principal;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.MessageDrivenContext;
import javax.ejb.TimerService;
import javax.transaction.UserTransaction;

/**
 * A serializable stand-in for the listener's message driven context, so that a task holding it can
 * be saved. It answers through the listener's context while it has one; it has none when the
 * listener gave none, or once it has been serialized, and then each call throws
 * IllegalStateException.
 */
@SuppressWarnings("deprecation")
public class OIMMessageDrivenContext implements MessageDrivenContext, Serializable {
	/**
	 * Transient, so serialization never writes the listener's context. A copy read back from a
	 * stream has null here, because default deserialization leaves transient fields at their
	 * default value, final ones included.
	 */
	private final transient MessageDrivenContext listenerContext;

	public OIMMessageDrivenContext(MessageDrivenContext listenerContext) {
		this.listenerContext = listenerContext;
	}

	private MessageDrivenContext getListenerContext() {
		// Null both when the constructor got null and after deserialization; callers then get
		// IllegalStateException rather than NullPointerException.
		if (listenerContext == null) {
			throw new IllegalStateException("The listener's message driven context is not available");
		}
		return listenerContext;
	}

	@Override
	public EJBHome getEJBHome() {
		return getListenerContext().getEJBHome();
	}

	@Override
	public EJBLocalHome getEJBLocalHome() {
		return getListenerContext().getEJBLocalHome();
	}

	@Override
	public Properties getEnvironment() {
		return getListenerContext().getEnvironment();
	}

	/**
	 * java.security.Identity is deprecated, which is what the class-level SuppressWarnings covers
	 * here and in isCallerInRole(Identity).
	 */
	@Override
	public Identity getCallerIdentity() {
		return getListenerContext().getCallerIdentity();
	}

	@Override
	public Principal getCallerPrincipal() {
		return getListenerContext().getCallerPrincipal();
	}

	@Override
	public boolean isCallerInRole(Identity role) {
		return getListenerContext().isCallerInRole(role);
	}

	@Override
	public boolean isCallerInRole(String roleName) {
		return getListenerContext().isCallerInRole(roleName);
	}

	@Override
	public UserTransaction getUserTransaction() {
		return getListenerContext().getUserTransaction();
	}

	@Override
	public void setRollbackOnly() {
		getListenerContext().setRollbackOnly();
	}

	@Override
	public boolean getRollbackOnly() {
		return getListenerContext().getRollbackOnly();
	}

	@Override
	public TimerService getTimerService() {
		return getListenerContext().getTimerService();
	}

	@Override
	public Object lookup(String name) {
		return getListenerContext().lookup(name);
	}

	@Override
	public Map<String, Object> getContextData() {
		return getListenerContext().getContextData();
	}
}
