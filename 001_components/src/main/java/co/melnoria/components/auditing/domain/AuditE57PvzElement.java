package co.melnoria.components.auditing.domain;

/**
 * Audit record for one scan of an element handled within an E57Pvz task. scanIndex is part of the
 * key the updates match on, so each scan of the same bucket element is its own row.
 */
public class AuditE57PvzElement extends AbstractAuditTaskElement {

    private Integer         scanIndex;

    private String          scanName;

    private Long            pointCount;

    private String          outputType;

    public Integer getScanIndex() {
        return scanIndex;
    }

    public void setScanIndex(Integer scanIndex) {
        this.scanIndex = scanIndex;
    }

    public String getScanName() {
        return scanName;
    }

    public void setScanName(String scanName) {
        this.scanName = scanName;
    }

    public Long getPointCount() {
        return pointCount;
    }

    public void setPointCount(Long pointCount) {
        this.pointCount = pointCount;
    }

    public String getOutputType() {
        return outputType;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    @Override
    public String toString() {
        return "AuditE57PvzElement ["
                + (scanIndex != null ? "scanIndex=" + scanIndex + ", " : "")
                + (scanName != null ? "scanName=" + scanName + ", " : "")
                + (pointCount != null ? "pointCount=" + pointCount + ", " : "")
                + (outputType != null ? "outputType=" + outputType + ", " : "")
                + (projectId != null ? "projectId=" + projectId + ", " : "")
                + (taskId != null ? "taskId=" + taskId + ", " : "")
                + (bucketHash != null ? "bucketHash=" + bucketHash + ", " : "")
                + (bucketElementHash != null ? "bucketElementHash="
                        + bucketElementHash + ", " : "")
                + (mimeType != null ? "mimeType=" + mimeType + ", " : "")
                + (size != null ? "size=" + size + ", " : "")
                + (state != null ? "state=" + state + ", " : "")
                + (startTime != null ? "startTime=" + startTime + ", " : "")
                + (endTime != null ? "endTime=" + endTime + ", " : "")
                + (error != null ? "error=" + error + ", " : "")
                + (accountId != null ? "accountId=" + accountId + ", " : "")
                + (timestamp != null ? "timestamp=" + timestamp + ", " : "")
                + (ip != null ? "ip=" + ip : "") + "]";
    }

}
