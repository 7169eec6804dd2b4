/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: a store over a folder
 * whose documents are the XML files under it. Only the members the async platform calls.
 */
package oracle.mds.core;

/** The store's reference to a document. */
public class MDSReference {
	private final MOReference reference;

	public MDSReference(MOReference reference) {
		this.reference = reference;
	}

	public MOReference getMOReference() {
		return reference;
	}
}
