/*
 * Stand-in for the DMS instrumentation library's Noun (not served by any registry): a named node
 * of the metrics tree, with only the members the async platform calls.
 */
package oracle.dms.instrument;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Noun {
	private static final Map<String, Noun> NOUNS = new ConcurrentHashMap<String, Noun>();

	private final String name;
	private final String type;
	final Map<String, PhaseEvent> events = new ConcurrentHashMap<String, PhaseEvent>();

	private Noun(String name, String type) {
		this.name = name;
		this.type = type;
	}

	/** The noun of this path, created with the given type on first use. */
	public static Noun create(String name, String type) {
		return NOUNS.computeIfAbsent(name, n -> new Noun(n, type));
	}
}
