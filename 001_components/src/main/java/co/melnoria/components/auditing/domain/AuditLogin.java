/*
 * Records a login audit on top of AbstractAudit's fields: client and principal, a set of lookup
 * location strings, device and proxy details, and a snapshot of the local host, CPU, memory, swap
 * and file system. All fields are reference types, so each may be null, and toString lists only
 * those that are set. Plain getters and setters carry values in and out with no checks or
 * conversions.
 */
package co.melnoria.components.auditing.domain;

/**
 * Extends AbstractAudit, yet its toString prints only the fields declared in this class.
 */
public class AuditLogin extends AbstractAudit {

    /**
     * Kept as a plain string; nothing here checks or normalizes its content.
     */
    private String  client;
    
    private String  principalName;
    
    /**
     * The seven lookup fields are independent strings; any subset may be set, and location is one
     * string rather than separate coordinates.
     */
    private String  lookupCity;

    private String  lookupRegion;

    private String  lookupCountry;

    private String  lookupLocation;

    private String  lookupOrganization;

    private String  lookupPostalCode;

    private String  lookupTimezone;
    
    /**
     * Device OS and browser names are stored apart from osName below, so the two OS fields can
     * hold different values.
     */
    private String  deviceOsName;

    private String  deviceBrowserName;

    private String  proxyHost;

    /**
     * Boxed Integer, so an unset port is null rather than 0; the setter stores any value without a
     * range check.
     */
    private Integer proxyPort;

    /**
     * Only the proxy user name is kept here; toString prints it whenever it is set.
     */
    private String  proxyUsername;
    
    // System information
    
    private String  localIp;
    
    private String  hostName;
    
    private String  domainName;
    
    /**
     * userName is separate from principalName above; the code neither ties nor compares the two.
     */
    private String  userName;
    
    private String  osName;
    
    // CPU
    
    private String  cpu;
    
    /**
     * cpuIdentifier and cpuSerial are separate strings beside the cpu description; none is derived
     * from another.
     */
    private String  cpuIdentifier;
    
    private String  cpuSerial;

    /**
     * Counts are boxed Integer; no rule here makes cpuLogical at least cpuPhysical, so values stay
     * as supplied.
     */
    private Integer cpuPhysical;

    private Integer cpuLogical;
    
    /**
     * Temperature and voltage are boxed Double with no unit fixed by this class; null means the
     * value was never set.
     */
    private Double  cpuTemp;

    private Double  cpuVoltage;

    // Memory
    
    private Long    memTotal;
    
    /**
     * Used memory is not stored; it can be derived as memTotal minus memAvailable once both are
     * checked for null, so 16000 and 6000 give 10000 in the same unit.
     */
    private Long    memAvailable; 

    // Swap
    
    private Long    swapTotal;
    
    /**
     * Swap is stored the other way round, as total and used, so free swap is swapTotal minus
     * swapUsed; for 4000 and 1000 that is 3000.
     */
    private Long    swapUsed;

    // File system
    
    private String  fileSystem;
    
    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getPrincipalName() {
        return principalName;
    }

    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }

    public String getLookupCity() {
        return lookupCity;
    }

    public void setLookupCity(String lookupCity) {
        this.lookupCity = lookupCity;
    }

    public String getLookupRegion() {
        return lookupRegion;
    }

    public void setLookupRegion(String lookupRegion) {
        this.lookupRegion = lookupRegion;
    }

    public String getLookupCountry() {
        return lookupCountry;
    }

    public void setLookupCountry(String lookupCountry) {
        this.lookupCountry = lookupCountry;
    }

    public String getLookupLocation() {
        return lookupLocation;
    }

    public void setLookupLocation(String lookupLocation) {
        this.lookupLocation = lookupLocation;
    }

    public String getLookupOrganization() {
        return lookupOrganization;
    }

    public void setLookupOrganization(String lookupOrganization) {
        this.lookupOrganization = lookupOrganization;
    }

    public String getLookupPostalCode() {
        return lookupPostalCode;
    }

    public void setLookupPostalCode(String lookupPostalCode) {
        this.lookupPostalCode = lookupPostalCode;
    }

    public String getLookupTimezone() {
        return lookupTimezone;
    }

    public void setLookupTimezone(String lookupTimezone) {
        this.lookupTimezone = lookupTimezone;
    }

    public String getDeviceOsName() {
        return deviceOsName;
    }

    public void setDeviceOsName(String deviceOsName) {
        this.deviceOsName = deviceOsName;
    }

    public String getDeviceBrowserName() {
        return deviceBrowserName;
    }

    public void setDeviceBrowserName(String deviceBrowserName) {
        this.deviceBrowserName = deviceBrowserName;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    /**
     * Returns null when no port was set; unboxing that into an int throws NullPointerException.
     */
    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    /**
     * localIp is a plain string; no address format is checked.
     */
    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    /**
     * hostName and domainName are stored independently; nothing joins them into one qualified
     * name.
     */
    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getCpuIdentifier() {
        return cpuIdentifier;
    }

    public void setCpuIdentifier(String cpuIdentifier) {
        this.cpuIdentifier = cpuIdentifier;
    }

    /**
     * cpuSerial, like every field here, is returned exactly as set, null included.
     */
    public String getCpuSerial() {
        return cpuSerial;
    }

    public void setCpuSerial(String cpuSerial) {
        this.cpuSerial = cpuSerial;
    }

    public Integer getCpuPhysical() {
        return cpuPhysical;
    }

    public void setCpuPhysical(Integer cpuPhysical) {
        this.cpuPhysical = cpuPhysical;
    }

    public Integer getCpuLogical() {
        return cpuLogical;
    }

    public void setCpuLogical(Integer cpuLogical) {
        this.cpuLogical = cpuLogical;
    }

    /**
     * Returns null when no temperature was set, so a comparison against a threshold has to test
     * for null before unboxing.
     */
    public Double getCpuTemp() {
        return cpuTemp;
    }

    public void setCpuTemp(Double cpuTemp) {
        this.cpuTemp = cpuTemp;
    }

    public Double getCpuVoltage() {
        return cpuVoltage;
    }

    public void setCpuVoltage(Double cpuVoltage) {
        this.cpuVoltage = cpuVoltage;
    }

    public Long getMemTotal() {
        return memTotal;
    }

    public void setMemTotal(Long memTotal) {
        this.memTotal = memTotal;
    }

    public Long getMemAvailable() {
        return memAvailable;
    }

    public void setMemAvailable(Long memAvailable) {
        this.memAvailable = memAvailable;
    }

    public Long getSwapTotal() {
        return swapTotal;
    }

    public void setSwapTotal(Long swapTotal) {
        this.swapTotal = swapTotal;
    }

    public Long getSwapUsed() {
        return swapUsed;
    }

    public void setSwapUsed(Long swapUsed) {
        this.swapUsed = swapUsed;
    }

    public String getFileSystem() {
        return fileSystem;
    }

    /**
     * The whole file-system description is one string; this class neither splits nor parses it.
     */
    public void setFileSystem(String fileSystem) {
        this.fileSystem = fileSystem;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, each non-null one as "name=value, " except
        // fileSystem, which adds no separator. With only client "web" and fileSystem "vol1" set,
        // the result is "AuditLogin [client=web, fileSystem=vol1]". Values go through string
        // concatenation, so a cpuTemp of 45.5 shows as cpuTemp=45.5.
        return "AuditLogin ["
                + (client != null ? "client=" + client + ", " : "")
                + (principalName != null ? "principalName=" + principalName
                        + ", " : "")
                + (lookupCity != null ? "lookupCity=" + lookupCity + ", " : "")
                + (lookupRegion != null ? "lookupRegion=" + lookupRegion + ", "
                        : "")
                + (lookupCountry != null ? "lookupCountry=" + lookupCountry
                        + ", " : "")
                + (lookupLocation != null ? "lookupLocation=" + lookupLocation
                        + ", " : "")
                + (lookupOrganization != null ? "lookupOrganization="
                        + lookupOrganization + ", " : "")
                + (lookupPostalCode != null ? "lookupPostalCode="
                        + lookupPostalCode + ", " : "")
                + (lookupTimezone != null ? "lookupTimezone=" + lookupTimezone
                        + ", " : "")
                + (deviceOsName != null ? "deviceOsName=" + deviceOsName + ", "
                        : "")
                + (deviceBrowserName != null ? "deviceBrowserName="
                        + deviceBrowserName + ", " : "")
                + (proxyHost != null ? "proxyHost=" + proxyHost + ", " : "")
                + (proxyPort != null ? "proxyPort=" + proxyPort + ", " : "")
                + (proxyUsername != null ? "proxyUsername=" + proxyUsername
                        + ", " : "")
                + (localIp != null ? "localIp=" + localIp + ", " : "")
                + (hostName != null ? "hostName=" + hostName + ", " : "")
                + (domainName != null ? "domainName=" + domainName + ", " : "")
                + (userName != null ? "userName=" + userName + ", " : "")
                + (osName != null ? "osName=" + osName + ", " : "")
                + (cpu != null ? "cpu=" + cpu + ", " : "")
                + (cpuIdentifier != null ? "cpuIdentifier=" + cpuIdentifier
                        + ", " : "")
                + (cpuSerial != null ? "cpuSerial=" + cpuSerial + ", " : "")
                + (cpuPhysical != null ? "cpuPhysical=" + cpuPhysical + ", "
                        : "")
                + (cpuLogical != null ? "cpuLogical=" + cpuLogical + ", " : "")
                + (cpuTemp != null ? "cpuTemp=" + cpuTemp + ", " : "")
                + (cpuVoltage != null ? "cpuVoltage=" + cpuVoltage + ", " : "")
                + (memTotal != null ? "memTotal=" + memTotal + ", " : "")
                + (memAvailable != null ? "memAvailable=" + memAvailable + ", "
                        : "")
                + (swapTotal != null ? "swapTotal=" + swapTotal + ", " : "")
                + (swapUsed != null ? "swapUsed=" + swapUsed + ", " : "")
                + (fileSystem != null ? "fileSystem=" + fileSystem : "") + "]";
    }

}
