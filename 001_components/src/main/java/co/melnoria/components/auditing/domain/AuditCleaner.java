package co.melnoria.components.auditing.domain;

/**
 * Audit task record of a cleaning run. totalElements is known when the task starts, while
 * totalErrors and errors are only filled when it ends.
 */
public class AuditCleaner extends AbstractAuditTask {

    private boolean         deleteRestrict;

    private Integer         totalElements;

    private Integer         totalErrors;

    /**
     * The collected error texts of the run, as one String.
     */
    private String          errors;

    public boolean isDeleteRestrict() {
        return deleteRestrict;
    }

    public void setDeleteRestrict(boolean deleteRestrict) {
        this.deleteRestrict = deleteRestrict;
    }

    public Integer getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(Integer totalElements) {
        this.totalElements = totalElements;
    }

    public Integer getTotalErrors() {
        return totalErrors;
    }

    public void setTotalErrors(Integer totalErrors) {
        this.totalErrors = totalErrors;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    @Override
    public String toString() {
        return "AuditCleaner [deleteRestrict=" + deleteRestrict + ", "
                + (totalElements != null ? "totalElements=" + totalElements + ", " : "")
                + (totalErrors != null ? "totalErrors=" + totalErrors + ", " : "")
                + (errors != null ? "errors=" + errors + ", " : "")
                + (projectId != null ? "projectId=" + projectId + ", " : "")
                + (taskId != null ? "taskId=" + taskId + ", " : "")
                + (taskState != null ? "taskState=" + taskState + ", " : "")
                + (startTime != null ? "startTime=" + startTime + ", " : "")
                + (endTime != null ? "endTime=" + endTime + ", " : "")
                + (error != null ? "error=" + error + ", " : "")
                + (accountId != null ? "accountId=" + accountId + ", " : "")
                + (timestamp != null ? "timestamp=" + timestamp + ", " : "")
                + (ip != null ? "ip=" + ip : "") + "]";
    }

}
