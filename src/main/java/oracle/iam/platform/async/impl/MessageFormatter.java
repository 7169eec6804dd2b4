/*
 * Turns an I18N message into text by looking up its key in the async resource bundle for a locale,
 * the JVM default when none is given, and filling the pattern's placeholders with the message
 * arguments.
 */
package oracle.iam.platform.async.impl;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.iam.platform.async.I18NMessage;

/**
 * Formats the async I18N messages.
 */
public class MessageFormatter {
    private static final String ASYNC_RESOURCE_BUNDLE = "oracle.iam.platform.async.resources.async-messages";

    public static String getMessage(I18NMessage message) {
        return getMessage(message, getLocale());
    }

	public static String getMessage(I18NMessage message, Locale locale) {
		ResourceBundle asyncResourceBundle = ResourceBundle.getBundle(ASYNC_RESOURCE_BUNDLE, locale);

		// getString throws MissingResourceException for an absent key; pattern "Task {0} failed"
		// with argument "X" gives "Task X failed".
		String rawMessage = asyncResourceBundle.getString(message.getMsgKey());
		return MessageFormat.format(rawMessage, message.getMsgArgs());
	}
    
    private static Locale getLocale() {
    	return Locale.getDefault();
    }    
}
