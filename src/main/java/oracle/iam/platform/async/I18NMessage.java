package oracle.iam.platform.async;

import java.io.Serializable;

/**
 * Internationalization Message. Contains the Message as String and the list of Arguments associated with it. Both the
 * values can be used to get Localized Strings.
 * 
 */
public class I18NMessage implements Serializable {
	/**
	 * FailedTask falls back to these for exceptions that carry no I18N cause and action.
	 */
	public static final I18NMessage DEFAULT_CAUSE_MSG = new I18NMessage("ASYNC-0001");
	public static final I18NMessage DEFAULT_ACTION_MSG = new I18NMessage("ASYNC-0002");
	private String msgKey;
	/**
	 * Holds the varargs array as passed; getMsgArgs hands out a copy.
	 */
	private Object[] msgArgs;

	public String getMsgKey() {
		return msgKey;
	}

	public Object[] getMsgArgs() {
		return msgArgs.clone();
	}

	/**
	 * Allows instantiating an I18NMessage
	 * 
	 * @param msgKey Message ID.
	 * @param msgArgs Variable arguments.
	 */
	public I18NMessage(final String msgKey, final Object... msgArgs) {
		this.msgKey = msgKey;
		this.msgArgs = msgArgs;
	}
}
