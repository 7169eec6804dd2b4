/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: queries over the XML
 * documents of a store folder. Only the members the async platform calls.
 */
package oracle.mds.query;

/** Creates the conditions of document queries. */
public final class ConditionFactory {

	private ConditionFactory() {
	}

	public static ElementCondition createElementCondition(QueryItem element) {
		return new ElementCondition(element);
	}

	/**
	 * @param folder the folder in the store, e.g. /file
	 * @param searchSubfolders whether documents in the folders below it match too
	 */
	public static NameCondition createNameCondition(String folder, String documentName, boolean searchSubfolders) {
		return new NameCondition(folder, documentName, searchSubfolders);
	}
}
