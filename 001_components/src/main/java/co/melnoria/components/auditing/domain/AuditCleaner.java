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
}
