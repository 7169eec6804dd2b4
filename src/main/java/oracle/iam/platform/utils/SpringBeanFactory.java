/*
 * Lazily builds one ClassPathXmlApplicationContext from oim-async-context.xml and looks beans up
 * in it. getBean is synchronized on the class, so the first caller builds the context while other
 * callers wait.
 */
package oracle.iam.platform.utils;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The platform's one Spring application context, created from the wiring on the classpath when a
 * bean is first asked for.
 */
public final class SpringBeanFactory {
	private static final String WIRING = "oim-async-context.xml";
	private static ClassPathXmlApplicationContext context;

	private SpringBeanFactory() {
	}

	/**
	 * The context is published before it is refreshed, so beans that it is creating can ask it for
	 * other beans.
	 */
	public static synchronized Object getBean(String name) {
		if (context == null) {
			context = new ClassPathXmlApplicationContext(new String[] { WIRING }, false);
			context.refresh();
		}
		return context.getBean(name);
	}
}
