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
}
