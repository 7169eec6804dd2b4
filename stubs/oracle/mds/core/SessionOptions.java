/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: a store over a folder
 * whose documents are the XML files under it. Only the members the async platform calls.
 */
package oracle.mds.core;

/** The options a session is created with. */
public class SessionOptions {
	private final IsolationLevel isolationLevel;

	public SessionOptions(IsolationLevel isolationLevel, Object customizationConfig, Object locale) {
		this.isolationLevel = isolationLevel;
	}
}
