/*
 * Contract for async configuration sources; JAXB_PACKAGE is the JAXB context path the loaders
 * unmarshal with.
 */
package oracle.iam.platform.async.messaging;

import oracle.iam.platform.async.AsyncException;
import oracle.iam.platform.async.messaging.jaxb.AsyncConfig;

public interface ConfigLoader {

	public static final String JAXB_PACKAGE = "oracle.iam.platform.async.messaging.jaxb";
	public AsyncConfig getAsyncConfig() throws AsyncException;
}
