package co.melnoria.components.auditing.domain;

import java.util.Date;

/**
 * Base of the audit records of a whole task. The row is inserted with the start fields, and
 * taskState, endTime and error are written by the matching update when the task ends.
 */
public abstract class AbstractAuditTask extends AbstractAudit {

    protected String    projectId;

    protected String    taskId;

    protected String    taskState;

    protected Date      startTime;

    protected Date      endTime;

    protected String    error;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
