/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: a store over a folder
 * whose documents are the XML files under it. Only the members the async platform calls.
 */
package oracle.mds.core;

import org.w3c.dom.Document;

/** A document read from the store. */
public class MetadataObject {
	private final Document document;

	MetadataObject(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}
}
