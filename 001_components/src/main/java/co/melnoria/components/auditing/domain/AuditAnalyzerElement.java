/*
 * Records one element of an audit task on top of the element fields inherited from
 * AbstractAuditTaskElement: an action and its info text, three Boolean checks, exclusion ids held
 * in one string, and eight elapsed-time readings. Every field is a boxed or reference type, so
 * null stands for a value never set, and toString skips such fields. Getters and setters only move
 * values in and out; nothing here derives one field from another.
 */
package co.melnoria.components.auditing.domain;

/**
 * From its parent, toString reads projectId, taskId, bucketHash, bucketElementHash, mimeType,
 * size, state, startTime, endTime, error, accountId, timestamp and ip.
 */
public class AuditAnalyzerElement extends AbstractAuditTaskElement {

    /**
     * Both strings are free text; nothing here limits or checks their values.
     */
    private String          action;
    
    private String          actionInfo;
    
    /**
     * A boxed Boolean has three states, true, false and null when never set; toString prints only
     * the first two.
     */
    private Boolean         checksumMatches;
    
    /**
     * The same three-state rule as checksumMatches holds for both path-exists flags.
     */
    private Boolean         thumblerPathExists;
    
    private Boolean         zoomifyTilesPathExists;    
    
    /**
     * Held as a single String; the code does no splitting or parsing of the ids.
     */
    private String          exclusionIds;
    
    /**
     * Each elapsed value is a boxed Long and may be null; no unit is fixed here, only what the
     * caller stores.
     */
    private Long            checksumElapsed;
    
    private Long            panoTo2x1Elapsed;
    
    private Long            equi2CubicElapsed;
    
    private Long            cubeTileElapsed;
    
    private Long            cube2EquiElapsed;
    
    private Long            pdf2ImageElapsed;    
    
    private Long            zoomifyTilesElapsed;    
    
    private Long            thumblerElapsed;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(String actionInfo) {
        this.actionInfo = actionInfo;
    }

    /**
     * Returns the boxed value as stored; assigning it to a primitive boolean throws
     * NullPointerException when it was never set.
     */
    public Boolean getChecksumMatches() {
        return checksumMatches;
    }

    public void setChecksumMatches(Boolean checksumMatches) {
        this.checksumMatches = checksumMatches;
    }

    public Boolean getThumblerPathExists() {
        return thumblerPathExists;
    }

    public void setThumblerPathExists(Boolean thumblerPathExists) {
        this.thumblerPathExists = thumblerPathExists;
    }

    public Boolean getZoomifyTilesPathExists() {
        return zoomifyTilesPathExists;
    }

    public void setZoomifyTilesPathExists(Boolean zoomifyTilesPathExists) {
        this.zoomifyTilesPathExists = zoomifyTilesPathExists;
    }

    public String getExclusionIds() {
        return exclusionIds;
    }

    public void setExclusionIds(String exclusionIds) {
        this.exclusionIds = exclusionIds;
    }

    /**
     * Like the other elapsed getters, this returns null when unset, so adding readings together
     * needs a null check before unboxing.
     */
    public Long getChecksumElapsed() {
        return checksumElapsed;
    }

    public void setChecksumElapsed(Long checksumElapsed) {
        this.checksumElapsed = checksumElapsed;
    }

    public Long getPanoTo2x1Elapsed() {
        return panoTo2x1Elapsed;
    }

    public void setPanoTo2x1Elapsed(Long panoTo2x1Elapsed) {
        this.panoTo2x1Elapsed = panoTo2x1Elapsed;
    }

    public Long getEqui2CubicElapsed() {
        return equi2CubicElapsed;
    }

    public void setEqui2CubicElapsed(Long equi2CubicElapsed) {
        this.equi2CubicElapsed = equi2CubicElapsed;
    }

    public Long getCubeTileElapsed() {
        return cubeTileElapsed;
    }

    public void setCubeTileElapsed(Long cubeTileElapsed) {
        this.cubeTileElapsed = cubeTileElapsed;
    }

    public Long getCube2EquiElapsed() {
        return cube2EquiElapsed;
    }

    public void setCube2EquiElapsed(Long cube2EquiElapsed) {
        this.cube2EquiElapsed = cube2EquiElapsed;
    }

    public Long getPdf2ImageElapsed() {
        return pdf2ImageElapsed;
    }

    public void setPdf2ImageElapsed(Long pdf2ImageElapsed) {
        this.pdf2ImageElapsed = pdf2ImageElapsed;
    }

    public Long getZoomifyTilesElapsed() {
        return zoomifyTilesElapsed;
    }

    public void setZoomifyTilesElapsed(Long zoomifyTilesElapsed) {
        this.zoomifyTilesElapsed = zoomifyTilesElapsed;
    }

    public Long getThumblerElapsed() {
        return thumblerElapsed;
    }

    /**
     * Each setter stores its argument as given, null included, with no range check, so zero or
     * negative durations pass through unchanged.
     */
    public void setThumblerElapsed(Long thumblerElapsed) {
        this.thumblerElapsed = thumblerElapsed;
    }

    @Override
    public String toString() {
        // Own fields print first in declaration order, then the inherited ones from projectId to
        // ip; each non-null field adds "name=value, " and ip alone adds no separator. With action
        // "scan" and ip "h1" set, the result is "AuditAnalyzerElement [action=scan, ip=h1]". The
        // inherited part prints state where AuditAnalyzer prints taskState.
        return "AuditAnalyzerElement ["
                + (action != null ? "action=" + action + ", " : "")
                + (actionInfo != null ? "actionInfo=" + actionInfo + ", " : "")
                + (checksumMatches != null ? "checksumMatches="
                        + checksumMatches + ", " : "")
                + (thumblerPathExists != null ? "thumblerPathExists="
                        + thumblerPathExists + ", " : "")
                + (zoomifyTilesPathExists != null ? "zoomifyTilesPathExists="
                        + zoomifyTilesPathExists + ", " : "")
                + (exclusionIds != null ? "exclusionIds=" + exclusionIds + ", "
                        : "")
                + (checksumElapsed != null ? "checksumElapsed="
                        + checksumElapsed + ", " : "")
                + (panoTo2x1Elapsed != null ? "panoTo2x1Elapsed="
                        + panoTo2x1Elapsed + ", " : "")
                + (equi2CubicElapsed != null ? "equi2CubicElapsed="
                        + equi2CubicElapsed + ", " : "")
                + (cubeTileElapsed != null ? "cubeTileElapsed="
                        + cubeTileElapsed + ", " : "")
                + (cube2EquiElapsed != null ? "cube2EquiElapsed="
                        + cube2EquiElapsed + ", " : "")
                + (pdf2ImageElapsed != null ? "pdf2ImageElapsed="
                        + pdf2ImageElapsed + ", " : "")
                + (zoomifyTilesElapsed != null ? "zoomifyTilesElapsed="
                        + zoomifyTilesElapsed + ", " : "")
                + (thumblerElapsed != null ? "thumblerElapsed=" + thumblerElapsed
                        + ", " : "")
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
