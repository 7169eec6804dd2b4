/*
 * Unchecked, so it can leave a Spring transaction callback, which cannot declare checked
 * exceptions.
 */
package oracle.iam.platform.tx;

/**
 * Carries out of {@link OIMTransactionManager#execute} whatever the transaction callback threw, as
 * its cause.
 */
public class OIMTransactionException extends RuntimeException {

	public OIMTransactionException(Throwable cause) {
		super(cause);
	}
}
