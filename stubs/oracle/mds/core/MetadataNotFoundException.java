/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: a store over a folder
 * whose documents are the XML files under it. Only the members the async platform calls.
 */
package oracle.mds.core;

/** The referenced document is not in the store. */
public class MetadataNotFoundException extends Exception {

	public MetadataNotFoundException(String name) {
		super("No document " + name + " in the metadata store");
	}
}
