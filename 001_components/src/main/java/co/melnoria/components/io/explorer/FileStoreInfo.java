/*
 * Snapshot of one file store's name, type, space figures and read-only flag, built by
 * FileEntryFactory for root entries.
 */
package co.melnoria.components.io.explorer;

public class FileStoreInfo {

	private String name;
	private String type;
	private Long totalSpace;
	private Long unallocatedSpace;
	private Long usableSpace;
	private boolean readonly;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Long getTotal() {
		return totalSpace;
	}

	/**
	 * Derived as total minus unallocated; for example, 500 total and 120 unallocated give 380. It
	 * is null if either value is missing.
	 */
	public Long getUsed() {
		if (totalSpace != null && unallocatedSpace != null) {
			return totalSpace - unallocatedSpace;
		}
		return null;
	}

	/**
	 * Reports the usable space as given by the file store.
	 */
	public Long getAvailable() {
		return usableSpace;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public FileStoreInfo(String name, String type, Long totalSpace, Long unallocatedSpace, Long usableSpace, boolean readonly) {
		this.name = name;
		this.type = type;
		this.totalSpace = totalSpace;
		this.unallocatedSpace = unallocatedSpace;
		this.usableSpace = usableSpace;
		this.readonly = readonly;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("--- ").append(name);
		builder.append(" --- ").append(type);
		builder.append(" Total space: ").append(totalSpace);
		// Prints the usable space under the label "Available".
		builder.append(" Available space: ").append(getAvailable());
		builder.append(" Is read only? ").append(readonly);
		return builder.toString();
	}
}
