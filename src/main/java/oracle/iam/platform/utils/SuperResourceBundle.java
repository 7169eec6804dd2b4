/*
 * Wraps a ResourceBundle and looks texts up by key; a missing key throws MissingResourceException,
 * as ResourceBundle.getString does.
 */
package oracle.iam.platform.utils;

import java.util.ResourceBundle;

/**
 * Message texts by key, from a properties bundle.
 */
public class SuperResourceBundle {
	private final ResourceBundle bundle;

	public SuperResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public String getString(String key) {
		return bundle.getString(key);
	}
}
