/*
 * System change event that adds a type and a map payload to the inherited timestamp, created
 * directly or through a fluent builder.
 */
package co.melnoria.components.webhooks.events.domain;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

public class SystemWebEvent extends WebEvent {
	public static enum Type {PARAMETERS_CHANGE};
	
	protected Type type;
	protected Map<String, Object> payload;
	
	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Map<String, Object> getPayload() {
		return payload;
	}

	public void setPayload(Map<String, Object> payload) {
		this.payload = payload;
	}

	public SystemWebEvent() {
		super();
	}

	public SystemWebEvent(long timestamp, Type type, Map<String, Object> payload) {
		super();
		this.timestamp = timestamp;
		this.type = type;
		this.payload = payload;
	}
	
	public static Builder builder(){
		return new Builder();
	}
	
	public static class Builder {
		/**
		 * The timestamp is taken in epoch milliseconds when the builder is created, not when build
		 * runs, so a reused builder gives every event the same time.
		 */
		private long timestamp = Instant.now().toEpochMilli();
		private Type type;
		private Map<String, Object> payload;
		
		public Builder type(Type type) {
			this.type = type;
			return this;
		}
		
		/**
		 * The payload stays null until the first addPayload. Built events share this map instance
		 * with the builder, so later additions also appear in events already built.
		 */
		public Builder addPayload(String key, Object value) {
			if (this.payload == null) {
				this.payload = new HashMap<>();
			}
			this.payload.put(key, value);
			return this;
		}
		
		public SystemWebEvent build() {
			return new SystemWebEvent(timestamp, type, payload);
		}
	}

	@Override
	public String toString() {
		return "SystemWebEvent [timestamp=" + timestamp + ", " + (type != null ? "type=" + type + ", " : "")
				+ (payload != null ? "payload=" + payload : "") + "]";
	}
}
