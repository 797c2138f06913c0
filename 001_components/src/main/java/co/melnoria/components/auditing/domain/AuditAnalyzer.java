/*
 * Holds the options of an analyzer audit task: four boolean flags added to the task fields
 * inherited from AbstractAuditTask, read and written through getters and setters and summed up by
 * toString.
 */
package co.melnoria.components.auditing.domain;

public class AuditAnalyzer extends AbstractAuditTask {
  
    /**
     * The four options are primitives, so each reads false until its setter is called, and none
     * can be absent the way the inherited object fields can.
     */
    private boolean         deleteMissing;
    
    private boolean         cleanPluginFolder;
    
    private boolean         complete;
    
    private boolean         scanModule;

    public boolean isDeleteMissing() {
        return deleteMissing;
    }

    public void setDeleteMissing(boolean deleteMissing) {
        this.deleteMissing = deleteMissing;
    }

    public boolean isCleanPluginFolder() {
        return cleanPluginFolder;
    }

    public void setCleanPluginFolder(boolean cleanPluginFolder) {
        this.cleanPluginFolder = cleanPluginFolder;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isScanModule() {
        return scanModule;
    }

    public void setScanModule(boolean scanModule) {
        this.scanModule = scanModule;
    }

    @Override
    public String toString() {
        // Inherited fields print only when non-null, each followed by ", ", and the four flags
        // always print last; with only taskId 7 set the result is "AuditAnalyzer [taskId=7,
        // deleteMissing=false, cleanPluginFolder=false, complete=false, scanModule=false]".
        return "AuditAnalyzer ["
                + (projectId != null ? "projectId=" + projectId + ", " : "")
                + (taskId != null ? "taskId=" + taskId + ", " : "")
                + (taskState != null ? "taskState=" + taskState + ", " : "")
                + (startTime != null ? "startTime=" + startTime + ", " : "")
                + (endTime != null ? "endTime=" + endTime + ", " : "")
                + (error != null ? "error=" + error + ", " : "")
                + (accountId != null ? "accountId=" + accountId + ", " : "")
                + (timestamp != null ? "timestamp=" + timestamp + ", " : "")
                + (ip != null ? "ip=" + ip + ", " : "") + "deleteMissing="
                + deleteMissing + ", cleanPluginFolder=" + cleanPluginFolder
                + ", complete=" + complete + ", scanModule=" + scanModule + "]";
    }   

}
