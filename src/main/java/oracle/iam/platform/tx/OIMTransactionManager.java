/*
 * Adds no behaviour to Spring's TransactionTemplate. It gives the platform one type, built by
 * Platform.getOIMTransactionManager on a DataSourceTransactionManager, for executors to hold.
 */
package oracle.iam.platform.tx;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The platform's transaction template: runs {@link OIMTransactionCallbackWithoutResult}s in a
 * transaction of the given PlatformTransactionManager.
 */
public class OIMTransactionManager extends TransactionTemplate {

	public OIMTransactionManager(PlatformTransactionManager transactionManager) {
		super(transactionManager);
	}
}
