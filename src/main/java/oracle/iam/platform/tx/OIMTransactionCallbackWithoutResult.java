/*
 * Adapts Spring's TransactionCallbackWithoutResult so that subclasses may throw checked
 * exceptions: the final doInTransactionWithoutResult wraps anything thrown in the unchecked
 * OIMTransactionException.
 */
package oracle.iam.platform.tx;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

/**
 * A transaction callback whose work may throw anything; what it throws rolls the transaction back
 * and leaves {@link OIMTransactionManager#execute} as an {@link OIMTransactionException}.
 */
public abstract class OIMTransactionCallbackWithoutResult extends TransactionCallbackWithoutResult {

	public abstract void processWithoutResult(TransactionStatus txStatus) throws Throwable;

	@Override
	protected final void doInTransactionWithoutResult(TransactionStatus txStatus) {
		try {
			processWithoutResult(txStatus);
		} catch (Throwable t) {
			// Errors and unchecked exceptions are wrapped too, so callers catch one type and find
			// the original through getCause().
			throw new OIMTransactionException(t);
		}
	}
}
