/*
 * Stand-in for the metadata store (MDS) library, not served by any registry: a store over a folder
 * whose documents are the XML files under it. Only the members the async platform calls.
 */
package oracle.mds.core;

/** How a session sees changes made by others; this store only reads committed files. */
public enum IsolationLevel {
	READ_COMMITTED
}
