/*
 * Stand-in for the DMS instrumentation library's PhaseEvent (not served by any registry): a timer
 * under a Noun that counts the phases it timed and adds up their time, with only the members the
 * async platform calls.
 */
package oracle.dms.instrument;

import java.util.concurrent.atomic.AtomicLong;

public class PhaseEvent {
	private final String name;
	private final String description;
	private volatile int metrics;
	private final AtomicLong count = new AtomicLong();
	private final AtomicLong totalNanos = new AtomicLong();

	private PhaseEvent(String name, String description) {
		this.name = name;
		this.description = description;
	}

	/** The event of this name under the noun, created on first use. */
	public static PhaseEvent create(Noun parent, String name, String description) {
		return parent.events.computeIfAbsent(name, n -> new PhaseEvent(n, description));
	}

	/** Sets the mask of the metrics derived from the timed phases. */
	public void deriveMetric(int metrics) {
		this.metrics = metrics;
	}

	/** Starts timing a phase; the token returned ends it. */
	public long start() {
		return System.nanoTime();
	}

	/** Ends the phase started with this token: counts it and adds its time. */
	public void stop(long token) {
		count.incrementAndGet();
		totalNanos.addAndGet(System.nanoTime() - token);
	}

	/** Ends the phase started with this token without counting it. */
	public void abort(long token) {
	}
}
