/*
 * Holds the descriptive fields of one converter audit task, plus a live progress record of a build
 * or copy that other threads can poll. Writers move the record through auditBuildStart, repeated
 * auditBuildSync calls, optional auditBuildFileStart/auditBuildFileEnd pairs, and auditBuildClean.
 * Readers call auditBuild() and get a copy taken under the read lock. Since every progress method
 * goes through one ReentrantReadWriteLock, a reader never sees a single call's update half
 * applied.
 */
package co.melnoria.components.auditing.domain;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AuditRecapConverterElement extends AbstractAuditTaskElement {

	private String sceneId;
	private String sceneName;

	private String idCache;
	private String groupMapIdCache;
	private String defaultMapIdCache;
	private String action;


	public String getSceneId() {
		return sceneId;
	}
	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}
	public String getSceneName() {
		return sceneName;
	}
	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}
	public String getIdCache() {
		return idCache;
	}
	public void setIdCache(String idCache) {
		this.idCache = idCache;
	}
	public String getGroupMapIdCache() {
		return groupMapIdCache;
	}
	public void setGroupMapIdCache(String groupMapIdCache) {
		this.groupMapIdCache = groupMapIdCache;
	}
	public String getDefaultMapIdCache() {
		return defaultMapIdCache;
	}
	public void setDefaultMapIdCache(String defaultMapIdCache) {
		this.defaultMapIdCache = defaultMapIdCache;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}

	// Progress snapshot of a build/copy operation, guarded by the enclosing element's lock
	public static class AuditBuild {
		/**
		 * The enclosing element writes these fields directly while it holds its write lock; only
		 * the getters are public.
		 */
		String target;
		String file;
		Long   totalBytes;
		Long   bytesCopied;
		Integer bytesPerSecond;
		Short  copyRate;

		public String getTarget() {
			return target;
		}
		public String getFile() {
			return file;
		}
		public Long getTotalBytes() {
			return totalBytes;
		}
		public Long getBytesCopied() {
			return bytesCopied;
		}
		public Integer getBytesPerSecond() {
			return bytesPerSecond;
		}
		public Short getCopyRate() {
			return copyRate;
		}
		/**
		 * Active means target is non-null, which auditBuildStart sets and clean clears.
		 */
		public boolean isActive( ) {
			return this.target != null;
		}
		public boolean isFileCopy() {
			return this.file != null;
		}
		public void clean () {
			this.target 	   = null;
			this.file 	  	   = null;
			this.totalBytes    = null;
			this.bytesCopied   = null;
			this.bytesPerSecond= null;
			this.copyRate 	   = null;
		}
		/**
		 * Overrides Object.clone without calling super.clone, so no Cloneable marker or
		 * CloneNotSupportedException is involved. Copying field by field gives an independent
		 * snapshot because String and the numeric wrappers are immutable.
		 */
		@Override
		public AuditBuild clone () {
			AuditBuild clone 	= new AuditBuild(); 
			clone.target    	= this.target;
			clone.file  		= this.file;
			clone.totalBytes 	= this.totalBytes;
			clone.bytesCopied	= this.bytesCopied;
			clone.bytesPerSecond= this.bytesPerSecond;
			clone.copyRate 		= this.copyRate;
			return clone;
		}
	}
	
	/**
	 * One lock per element guards auditBuild, and the read and write views are taken once so every
	 * method locks the same pair.
	 */
	private ReadWriteLock lock = new ReentrantReadWriteLock();
    private Lock readLock      = lock.readLock();
    private Lock writeLock     = lock.writeLock();

    private AuditBuild auditBuild = new AuditBuild();
    
    /**
     * Returns a copy rather than the shared instance, so callers can read several getters
     * consistently while writers keep updating.
     */
    public AuditBuild auditBuild() { 
        try {
            readLock.lock(); 
            return this.auditBuild.clone();
        } finally {
            readLock.unlock();
        }    	
    }    

    public void auditBuildClean() { 
        try {
            writeLock.lock(); 
            this.auditBuild.clean();
        } finally {
            writeLock.unlock();
        }    	
    }    

    /**
     * Sets only target and totalBytes. bytesCopied, the rates and file from an earlier run stay
     * until auditBuildClean, so call clean before starting a new build.
     */
    public void auditBuildStart(long totalBytes, String target) { 
        try {
            writeLock.lock(); 
            this.auditBuild.target = target;
            this.auditBuild.totalBytes= totalBytes;
        } finally {
            writeLock.unlock();
        }    	
    }    
    
    public void auditBuildSync(long bytesCopied, long bytesPerSecond, short copyRate) { 
        try {
            writeLock.lock(); 
            this.auditBuild.bytesCopied= bytesCopied;
            // The rate parameter is a long but the snapshot field is an Integer, so it is narrowed
            // by a cast; copyRate is stored as given.
            this.auditBuild.bytesPerSecond= (int) bytesPerSecond;
            this.auditBuild.copyRate = copyRate;
        } finally {
            writeLock.unlock();
        }    	
    }

    /**
     * file is independent of target, so isFileCopy can be true without auditBuildStart.
     * auditBuildFileEnd clears only this field and leaves the byte counters as they are.
     */
    public void auditBuildFileStart(String file) { 
        try {
            writeLock.lock(); 
            this.auditBuild.file= file;
        } finally {
            writeLock.unlock();
        }    	
    }

    public void auditBuildFileEnd() { 
        try {
            writeLock.lock(); 
            this.auditBuild.file= null;
        } finally {
            writeLock.unlock();
        }    	
    }
		
	@Override
	public String toString() {
		// Lists only non-null fields, own fields first and then the inherited audit fields, each
		// followed by ", " except ip. With only sceneId "s1" set, the result is
		// AuditRecapConverterElement [sceneId=s1, ]. The progress snapshot is not included.
		return "AuditRecapConverterElement [" + (sceneId != null ? "sceneId=" + sceneId + ", " : "")
				+ (sceneName != null ? "sceneName=" + sceneName + ", " : "")
				+ (idCache != null ? "idCache=" + idCache + ", " : "")
				+ (groupMapIdCache != null ? "groupMapIdCache=" + groupMapIdCache + ", " : "")
				+ (defaultMapIdCache != null ? "defaultMapIdCache=" + defaultMapIdCache + ", " : "")
				+ (action != null ? "action=" + action + ", " : "")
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
