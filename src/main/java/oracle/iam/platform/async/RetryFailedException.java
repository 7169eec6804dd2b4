/*
 * Wraps the cause of a failed retry and keeps its full stack trace as text.
 */
package oracle.iam.platform.async;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Thrown when the Retry of a FailedTask fails.
 * 
 */
public class RetryFailedException extends java.lang.Exception {
	private String errorTrace;

	public RetryFailedException(final Throwable cause) {
		super(cause);
		// Renders the cause's stack trace into a string at construction; a null cause throws
		// NullPointerException.
		final StringWriter writer = new StringWriter();
		cause.printStackTrace(new PrintWriter(writer));
		this.errorTrace = writer.toString();
	}

	public String getErrorTrace() {
		return errorTrace;
	}
}
