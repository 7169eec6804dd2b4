/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: a store over a folder
 * whose documents are the XML files under it. Only the members the async platform calls.
 */
package oracle.mds.core;

/** Refers to a document of the store by its name, e.g. /file/async-messaging.xml. */
public class MOReference {
	private final String name;

	public MOReference(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
