/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: queries over the XML
 * documents of a store folder. Only the members the async platform calls.
 */
package oracle.mds.query;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.mds.core.MDSInstance;

/** Finds the XML documents of a store that match a condition. */
public class DocumentQuery {
	private final MDSInstance instance;
	private final Condition condition;

	DocumentQuery(MDSInstance instance, Condition condition) {
		this.instance = instance;
		this.condition = condition;
	}

	/** The matching documents, by name; past the last one, next() gives null. */
	public Iterator<DocumentResult> execute() {
		final List<DocumentResult> results = new ArrayList<DocumentResult>();
		collect(instance.getStore(), "", results);
		return new Iterator<DocumentResult>() {
			private int next;

			@Override
			public boolean hasNext() {
				return next < results.size();
			}

			@Override
			public DocumentResult next() {
				return hasNext() ? results.get(next++) : null;
			}
		};
	}

	private void collect(File folder, String folderName, List<DocumentResult> results) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			String name = folderName + "/" + file.getName();
			if (file.isDirectory()) {
				collect(file, name, results);
			} else if (file.getName().endsWith(".xml") && condition.matches(name, file)) {
				results.add(new DocumentResult(name));
			}
		}
	}
}
