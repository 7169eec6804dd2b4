/*
 * Unchecked, so platform code can raise it through callers that have no throws clause, keeping the
 * underlying failure as the cause.
 */
package oracle.iam.platform.async;

/**
 * Unchecked failure of the async platform, such as a configuration that cannot be loaded or a
 * queue that cannot be found.
 */
public class AsyncException extends RuntimeException {

	public AsyncException(String message, Throwable cause) {
		super(message, cause);
	}
}
