/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: queries over the XML
 * documents of a store folder. Only the members the async platform calls.
 */
package oracle.mds.query;

import java.io.File;

/** Matches a document by its folder in the store and its file name. */
public class NameCondition extends Condition {
	private final String folder;
	private final String documentName;
	private final boolean searchSubfolders;

	NameCondition(String folder, String documentName, boolean searchSubfolders) {
		this.folder = folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
		this.documentName = documentName;
		this.searchSubfolders = searchSubfolders;
	}

	@Override
	boolean matches(String name, File file) {
		String parent = name.substring(0, name.lastIndexOf('/'));
		return file.getName().equals(documentName)
				&& (parent.equals(folder) || searchSubfolders && parent.startsWith(folder + "/"));
	}
}
