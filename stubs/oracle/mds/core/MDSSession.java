/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: a store over a folder
 * whose documents are the XML files under it. Only the members the async platform calls.
 */
package oracle.mds.core;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads the store's documents. */
public class MDSSession {
	private final MDSInstance instance;

	MDSSession(MDSInstance instance) {
		this.instance = instance;
	}

	/** The referenced document, read now; MetadataNotFoundException when it is gone. */
	public MetadataObject getMetadataObject(MOReference reference) throws MetadataNotFoundException {
		File file = new File(instance.getStore(), reference.getName());
		if (!file.isFile()) {
			throw new MetadataNotFoundException(reference.getName());
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			return new MetadataObject(factory.newDocumentBuilder().parse(file));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + reference.getName(), e);
		}
	}
}
