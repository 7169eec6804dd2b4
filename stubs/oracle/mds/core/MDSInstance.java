/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: a store over a folder
 * whose documents are the XML files under it. Only the members the async platform calls.
 */
package oracle.mds.core;

import java.io.File;

/** A metadata store over a folder: a document's name is its path under the folder, e.g. /file/a.xml. */
public class MDSInstance {
	private final File store;

	public MDSInstance(File store) {
		this.store = store;
	}

	/** The folder the documents are read from. */
	public File getStore() {
		return store;
	}

	public MDSSession createSession(SessionOptions options, Object sessionCallback) {
		return new MDSSession(this);
	}
}
