/*
 * Holds one shared Logger from SuperLogger and a debug flag fixed at false.
 */
package oracle.iam.platform.async;

import java.util.logging.Logger;

import oracle.iam.platform.utils.logging.SuperLogger;

public class AsyncLogger {
    public static final Logger LOGGER = SuperLogger.getLogger();
    public static final boolean DEBUG = false;
}
