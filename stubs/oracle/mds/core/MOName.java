/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: a store over a folder
 * whose documents are the XML files under it. Only the members the async platform calls.
 */
package oracle.mds.core;

/** The name of a document found in the store. */
public class MOName {
	private final MDSReference reference;

	public MOName(MDSReference reference) {
		this.reference = reference;
	}

	public MDSReference getMDSReference() {
		return reference;
	}
}
