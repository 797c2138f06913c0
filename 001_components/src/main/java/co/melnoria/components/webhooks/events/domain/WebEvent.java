package co.melnoria.components.webhooks.events.domain;

/**
 * Base of the events sent through web hooks. The timestamp is in epoch milliseconds.
 */
public abstract class WebEvent {
	
	protected long timestamp;
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public WebEvent() {
		super();
	}
}
