/*
 * Holds the audit row of one downloaded project as a plain bean: private fields, each with a
 * getter and setter, alongside the account, timestamp and ip inherited from AbstractAudit.
 */
package co.melnoria.components.auditing.domain;

import java.util.Date;

/**
 * Audit record of one project downloaded within a download-all task. It extends AbstractAudit
 * rather than AbstractAuditTask: it carries a state instead of a taskState, and one task holds a
 * row per project, matched on taskId and projectId together.
 */
public class AuditDownloadAllProject extends AbstractAudit {

    private String          projectId;

    /**
     * A primitive boolean, so a row where it was never set reads as false, not null.
     */
    private boolean         onlyAssign;

    private String          taskId;

    private String          state;

    /**
     * Kept apart from the inherited timestamp. As with any object field, endTime stays null until
     * its setter is called.
     */
    private Date            startTime;

    private Date            endTime;

    private String          error;

    /**
     * projectFolder and projectName are plain Strings set on their own; nothing here derives
     * either from the other or from projectId.
     */
    private String          projectFolder;

    private String          projectName;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public boolean isOnlyAssign() {
        return onlyAssign;
    }

    public void setOnlyAssign(boolean onlyAssign) {
        this.onlyAssign = onlyAssign;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getProjectFolder() {
        return projectFolder;
    }

    public void setProjectFolder(String projectFolder) {
        this.projectFolder = projectFolder;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
