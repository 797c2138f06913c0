/*
 * Measures one labelled interval at a time with System.nanoTime. start records the label and start
 * instant, and stop turns them into elapsed and clears both instants so the timer can be reused.
 * start leaves the previous elapsed in place until the next stop.
 */
package co.melnoria.components.auditing.domain;

import java.util.Objects;

public abstract class AuditTimingAdapter extends AbstractAudit {
	
	protected String label;			
	protected Long   startTime;
	protected Long   endTime;
	protected Long   elapsed;
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public Long getElapsed() {
		return elapsed;
	}
	public void setElapsed(Long elapsed) {
		this.elapsed = elapsed;
	}

	public void start () {
		start(null);
	}
	
	public void start (String label) {
		this.label     = label;
		this.startTime = System.nanoTime();
		this.endTime   = null;
	}
	
	// Elapsed time is in nanoseconds; null when stop() is called without a prior start()
	public void stop () {
		this.endTime = System.nanoTime();
		if (Objects.nonNull(this.startTime)) {
			// Example: start at nanoTime 1000 and stop at 4500 gives elapsed 3500. A second stop
			// without a new start then resets elapsed.
			this.elapsed   = this.endTime - this.startTime;
			this.endTime   = null; 
			this.startTime = null;
		} else {
			this.elapsed   = null;
			this.endTime   = null; 
		}
	}
}
