/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: queries over the XML
 * documents of a store folder. Only the members the async platform calls.
 */
package oracle.mds.query;

import oracle.mds.core.MDSReference;
import oracle.mds.core.MOName;
import oracle.mds.core.MOReference;

/** A document found by a query. */
public class DocumentResult {
	private final MOName name;

	DocumentResult(String documentName) {
		this.name = new MOName(new MDSReference(new MOReference(documentName)));
	}

	public MOName getMOName() {
		return name;
	}
}
