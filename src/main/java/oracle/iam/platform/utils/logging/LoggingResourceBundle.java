/*
 * Finds a message bundle from a class name. getDefault takes the name of the class that calls it,
 * and getBundle is shared with SuperLogger.
 */
package oracle.iam.platform.utils.logging;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.iam.platform.utils.SuperResourceBundle;

/**
 * Base of a package's log message bundle class: the texts are in the properties file named like
 * the class.
 */
public class LoggingResourceBundle {

	/** The bundle named by the class that calls this method. */
	protected static SuperResourceBundle getDefault() {
		// RETAIN_CLASS_REFERENCE is required for getCallerClass. For example, a call from class
		// a.resources.LRB reads a/resources/LRB.properties.
		return new SuperResourceBundle(getBundle(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
				.getCallerClass().getName()));
	}

	/**
	 * Reads only properties files: the bundle class of the same name is not a ResourceBundle.
	 */
	static ResourceBundle getBundle(String name) {
		// Searches LoggingResourceBundle's class loader for the default locale, falling back
		// through the candidate locales to the base properties file.
		return ResourceBundle.getBundle(name, Locale.getDefault(), LoggingResourceBundle.class.getClassLoader(),
				ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}
}
