package co.melnoria.components.auditing.domain;

import java.util.Date;

/**
 * Base of the audit records of one element handled within a task. An element is identified by
 * taskId, bucketHash and bucketElementHash together, which is what the updates match on.
 */
public abstract class AbstractAuditTaskElement extends AbstractAudit {

    protected String    projectId;

    protected String    taskId;

    protected String    bucketHash;

    protected String    bucketElementHash;

    protected String    mimeType;

    /**
     * Long rather than long, so a size that was never reported stays null.
     */
    protected Long      size;

    protected String    state;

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

    public String getBucketHash() {
        return bucketHash;
    }

    public void setBucketHash(String bucketHash) {
        this.bucketHash = bucketHash;
    }

    public String getBucketElementHash() {
        return bucketElementHash;
    }

    public void setBucketElementHash(String bucketElementHash) {
        this.bucketElementHash = bucketElementHash;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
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

}
