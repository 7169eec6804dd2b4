/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: queries over the XML
 * documents of a store folder. Only the members the async platform calls.
 */
package oracle.mds.query;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/** Matches a document by the namespace and name of its root element. */
public class ElementCondition extends Condition {
	private final QueryItem element;

	ElementCondition(QueryItem element) {
		this.element = element;
	}

	@Override
	boolean matches(String name, File file) {
		try (InputStream in = new FileInputStream(file)) {
			XMLStreamReader reader = XMLInputFactory.newFactory().createXMLStreamReader(in);
			reader.nextTag();
			return element.namespace.equals(reader.getNamespaceURI()) && element.localName.equals(reader.getLocalName());
		} catch (Exception e) {
			// Not an XML document.
			return false;
		}
	}
}
