/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: queries over the XML
 * documents of a store folder. Only the members the async platform calls.
 */
package oracle.mds.query;

/** An XML element name: namespace and local name. */
public class QueryItem {
	final String namespace;
	final String localName;

	public QueryItem(String namespace, String localName) {
		this.namespace = namespace;
		this.localName = localName;
	}
}
