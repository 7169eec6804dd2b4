/*
 * Turns the current execution context into a string that travels with a task, and loads it back
 * later. An empty string stands for no context.
 */
package oracle.iam.platform.async.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import oracle.iam.platform.context.ContextManager;

public class ContextUtil {
    public static final String CONTEXT_NOT_PRESENT_VALUE = "";
    private static Logger logger = Logger.getLogger(ContextUtil.class.getName());

    static String saveExecutionContext() {
        if (ContextManager.getContext() == null) {
            return CONTEXT_NOT_PRESENT_VALUE;
        }
        String contextVal = "";
        // If wrapping fails, the error is logged and the empty string is returned, which
        // reloadExecutionContext then treats as no context.
        try {
            contextVal = ContextManager.wrapContext();
        } catch (ParserConfigurationException e) {
            logger.log(Level.SEVERE, "IAM-0050012", e);
            e.printStackTrace();
        }
        return contextVal;
    }

    static void reloadExecutionContext(String contextVal) {
        if (!CONTEXT_NOT_PRESENT_VALUE.equals(contextVal)) {
            ContextManager.loadWrappedContext(contextVal);
        }
    }
}
