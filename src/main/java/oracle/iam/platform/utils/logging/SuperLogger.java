/*
 * Finds the calling class's package by a stack walk and returns the java.util.logging logger of
 * that name with the package's bundle attached. For example, package a.b gets logger a.b with
 * bundle a.b.resources.LRB.
 */
package oracle.iam.platform.utils.logging;

import java.util.logging.Logger;

/**
 * Loggers whose message keys resolve through the log message bundle of the calling package.
 */
public final class SuperLogger {
	private static final String BUNDLE = ".resources.LRB";

	private SuperLogger() {
	}

	/**
	 * The logger named after the caller's package, with that package's resources.LRB bundle; the
	 * loggers below it resolve their keys through it too.
	 */
	public static Logger getLogger() {
		String callerPackage = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass()
				.getPackageName();
		Logger logger = Logger.getLogger(callerPackage);
		// Set on every call; java.util.logging rejects only a different bundle name, and the name
		// here is always derived from the logger's own name.
		logger.setResourceBundle(LoggingResourceBundle.getBundle(callerPackage + BUNDLE));
		return logger;
	}
}
