/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: queries over the XML
 * documents of a store folder. Only the members the async platform calls.
 */
package oracle.mds.query;

import oracle.mds.core.MDSInstance;

/** Creates queries on a store. */
public final class QueryFactory {

	private QueryFactory() {
	}

	public static DocumentQuery createDocumentQuery(MDSInstance instance, Condition condition) {
		return new DocumentQuery(instance, condition);
	}
}
