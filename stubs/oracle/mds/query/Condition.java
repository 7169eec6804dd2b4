/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: queries over the XML
 * documents of a store folder. Only the members the async platform calls.
 */
package oracle.mds.query;

import java.io.File;

/** What a document of the store must be to be found by a query. */
public abstract class Condition {

	/**
	 * @param name the document's name in the store, e.g. /file/async-messaging.xml
	 * @param file the document's file
	 */
	abstract boolean matches(String name, File file);

	/** Matches the documents that both conditions match. */
	public Condition and(final Condition other) {
		final Condition self = this;
		return new Condition() {
			@Override
			boolean matches(String name, File file) {
				return self.matches(name, file) && other.matches(name, file);
			}
		};
	}
}
