/*
 * Carries the outcome of one storage audit task as nullable fields on top of the inherited task
 * data, with a toString for logs. It has no locking or logic: each setter replaces the value, and
 * null means not set.
 */
package co.melnoria.components.auditing.domain;

public class AuditStorageElement extends AbstractAuditTaskElement {

	/**
	 * Boolean wrappers rather than boolean, so a flag can stay unset and be left out of toString
	 * instead of reading as false.
	 */
	private Boolean storageClean;
	private Boolean skipped;
	private Boolean cacheIncluded;
	/**
	 * The numeric fields are wrappers for the same reason, so zero bytes transferred stays
	 * distinct from no value recorded.
	 */
	private Long 	bytesTransferred;
	private Integer bytesPerSecond;
	private Short transferRate;

	public Boolean getStorageClean() {
		return storageClean;
	}
	public void setStorageClean(Boolean storageClean) {
		this.storageClean = storageClean;
	}
	public Boolean getSkipped() {
		return skipped;
	}
	public void setSkipped(Boolean skipped) {
		this.skipped = skipped;
	}
	public Boolean getCacheIncluded() {
		return cacheIncluded;
	}
	public void setCacheIncluded(Boolean cacheIncluded) {
		this.cacheIncluded = cacheIncluded;
	}
	public Long getBytesTransferred() {
		return bytesTransferred;
	}
	public void setBytesTransferred(Long bytesTransferred) {
		this.bytesTransferred = bytesTransferred;
	}
	public Integer getBytesPerSecond() {
		return bytesPerSecond;
	}
	public void setBytesPerSecond(Integer bytesPerSecond) {
		this.bytesPerSecond = bytesPerSecond;
	}
	public Short getTransferRate() {
		return transferRate;
	}
	public void setTransferRate(Short transferRate) {
		this.transferRate = transferRate;
	}

	
	/**
	 * Prints only non-null fields, own fields before inherited ones, with ", " after each except
	 * ip. With only skipped=true and bytesTransferred=2048 set, the output is AuditStorageElement
	 * [skipped=true, bytesTransferred=2048, ].
	 */
	@Override
	public String toString() {
		return "AuditStorageElement ["
				+ (storageClean != null ? "storageClean=" + storageClean + ", " : "")
				+ (skipped != null ? "skipped=" + skipped + ", " : "")
				+ (cacheIncluded != null ? "cacheIncluded=" + cacheIncluded + ", " : "")
				+ (bytesTransferred != null ? "bytesTransferred=" + bytesTransferred + ", " : "")
				+ (bytesPerSecond != null ? "bytesPerSecond=" + bytesPerSecond + ", " : "")
				+ (transferRate != null ? "transferRate=" + transferRate + ", " : "")
				+ (projectId != null ? "projectId=" + projectId + ", " : "")
				+ (taskId != null ? "taskId=" + taskId + ", " : "")
				+ (bucketHash != null ? "bucketHash=" + bucketHash + ", " : "")
				+ (bucketElementHash != null ? "bucketElementHash=" + bucketElementHash + ", " : "")
				+ (mimeType != null ? "mimeType=" + mimeType + ", " : "")
				+ (size != null ? "size=" + size + ", " : "")
				+ (state != null ? "state=" + state + ", " : "")
				+ (startTime != null ? "startTime=" + startTime + ", " : "")
				+ (endTime != null ? "endTime=" + endTime + ", " : "") + (error != null ? "error=" + error + ", " : "")
				+ (accountId != null ? "accountId=" + accountId + ", " : "")
				+ (timestamp != null ? "timestamp=" + timestamp + ", " : "") + (ip != null ? "ip=" + ip : "") + "]";
	}
	
}
