package oracle.iam.platform.async;

/**
 * Thrown when a FailedTask is not found for a given valid id.
 * 
 */
public class NoSuchFailedTaskException extends RuntimeException {
    /**
     * Unchecked, so code that looks up failed tasks need not declare it.
     */
    public NoSuchFailedTaskException(final long failedTaskID) {
        super("There is no Failed Task with ID:" + failedTaskID);
    }
}
