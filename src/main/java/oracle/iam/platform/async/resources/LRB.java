/*
 * Logging resource bundle whose DEFAULT is obtained once from getDefault() at class
 * initialization.
 */
package oracle.iam.platform.async.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB extends LoggingResourceBundle
{
  public static final SuperResourceBundle DEFAULT = getDefault();

}
