/*
 * Spring service that gathers host details through OSHI once at startup and uses them to fill
 * login audit and client identifier records. afterPropertiesSet runs the setup steps in order.
 * First it takes the top-level OSHI handles, then the sensors, memory and file system reached from
 * them. Next it builds a host key from the CPU ID, MAC addresses and host name, and last it sizes
 * thread limits by total memory. The getters and addSystemInfo methods depend on fields set there.
 */
package co.melnoria.components.system.service;

import co.melnoria.components.auditing.domain.AuditLogin;
import co.melnoria.components.client.session.domain.ClientIdentifier;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.GlobalMemory;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.NetworkIF;
import oshi.hardware.Sensors;
import oshi.software.os.FileSystem;
import oshi.software.os.NetworkParams;
import oshi.software.os.OSFileStore;
import oshi.software.os.OperatingSystem;
import oshi.util.FormatUtil;

@Service
public class SystemInfoService implements InitializingBean {

	/**
	 * Per-task thread limits. Only analyzer is recomputed at startup; the others keep these field
	 * defaults.
	 */
	public static class MaxNumberOfThreads {
		private int e57pvz = 7;
		private int recap = 10;
		private int analyzer = 1;
		private int storage = 10;

		public int getE57pvz() {
			return e57pvz;
		}

		public int getRecap() {
			return recap;
		}

		public int getAnalyzer() {
			return analyzer;
		}

		public int getStorage() {
			return storage;
		}
	}

	/**
	 * Host fingerprint whose hash is fixed at construction from the three fields.
	 */
	public static class SystemKey {
		public final String cpuID;
		public final Set<String> macs;
		public final String hostname;
		public final long systemHash;

		private SystemKey(String cpuID, Set<String> macs, String hostname) {
			this.cpuID = cpuID;
			this.macs = macs;
			this.hostname = hostname;
			this.systemHash = makeSystemHash();
		}

		/**
		 * Long.toHexString treats the value as unsigned, so a negative hash prints as 16 hex
		 * digits.
		 */
		public String getSystemHexHash() {
			return Long.toHexString(systemHash);
		}

		/**
		 * Starts from cpuID's hash or 0, multiplies by 31 and adds the MAC set hash or 0, then
		 * multiplies by 31 and adds the host name hash, all in long. hostname must not be null.
		 * Example: null cpuID, an empty MAC set (hash 0) and hostname "a" (hash 97) give 97, which
		 * is hex "61".
		 */
		private long makeSystemHash() {
			long result = cpuID != null ? cpuID.hashCode() : 0;
			result = 31 * result + (macs != null ? macs.hashCode() : 0);
			result = 31 * result + hostname.hashCode();
			return result;
		}
	}

	/**
	 * Single OSHI entry point that every lookup uses.
	 */
	private SystemInfo system = new SystemInfo();

	private OperatingSystem os;
	private NetworkParams networkParams;
	private HardwareAbstractionLayer hardware;
	private CentralProcessor processor;
	private FileSystem fileSystem;
	private GlobalMemory memory;
	private Sensors sensors;
	private SystemKey systemKey;
	private MaxNumberOfThreads maxNumberOfThreads;

	public OperatingSystem getOs() {
		return os;
	}

	public NetworkParams getNetworkParams() {
		return networkParams;
	}

	public HardwareAbstractionLayer getHardware() {
		return hardware;
	}

	public CentralProcessor getProcessor() {
		return processor;
	}

	public FileSystem getFileSystem() {
		return fileSystem;
	}

	public GlobalMemory getMemory() {
		return memory;
	}

	public Sensors getSensors() {
		return sensors;
	}

	public SystemKey getSystemKey() {
		return systemKey;
	}

	public MaxNumberOfThreads getMaxNumberOfThreads() {
		return maxNumberOfThreads;
	}

	/**
	 * Only valid after afterPropertiesSet. The user name comes from the JVM's user.name property.
	 */
	public ClientIdentifier addSystemInfo(ClientIdentifier identifier) {
		identifier.setCpu(processor.toString());
		identifier.setCpuIdentifier(processor.getProcessorIdentifier().getIdentifier());
		identifier.setCpuSerial(processor.getProcessorIdentifier().getProcessorID());
		identifier.setDomainName(networkParams.getDomainName());
		identifier.setHostName(networkParams.getHostName());
		identifier.setLocalIp(findIpAddressFromNetworkInterfaces(hardware.getNetworkIFs()));
		identifier.setOsName(os.toString());
		identifier.setUserName(System.getProperty("user.name"));
		return identifier;
	}

	/**
	 * Records more than the ClientIdentifier variant: core counts, sensor readings, a file store
	 * summary, and memory and swap sizes.
	 */
	public AuditLogin addSystemInfo(AuditLogin auditLogin) {
		auditLogin.setOsName(os.toString());
		auditLogin.setCpu(processor.toString());
		auditLogin.setCpuIdentifier(processor.getProcessorIdentifier().getIdentifier());
		auditLogin.setCpuLogical(processor.getLogicalProcessorCount());
		auditLogin.setCpuPhysical(processor.getPhysicalProcessorCount());
		auditLogin.setCpuSerial(processor.getProcessorIdentifier().getProcessorID());
		auditLogin.setCpuTemp(sensors.getCpuTemperature());
		auditLogin.setCpuVoltage(sensors.getCpuVoltage());
		auditLogin.setFileSystem(buildFileSystemInfo());
		auditLogin.setHostName(networkParams.getHostName());
		auditLogin.setDomainName(networkParams.getDomainName());
		auditLogin.setLocalIp(findIpAddressFromNetworkInterfaces(hardware.getNetworkIFs()));
		auditLogin.setMemAvailable(memory.getAvailable());
		auditLogin.setMemTotal(memory.getTotal());
		auditLogin.setSwapTotal(memory.getVirtualMemory().getSwapTotal());
		auditLogin.setSwapUsed(memory.getVirtualMemory().getSwapUsed());
		auditLogin.setUserName(System.getProperty("user.name"));
		return auditLogin;
	}

	/**
	 * Produces one line per file store, skipping squashfs, joined with newlines; each line starts
	 * with a space. An empty description is shown as "file system".
	 */
	public String buildFileSystemInfo() {
		List<OSFileStore> fileStores = fileSystem.getFileStores();

		return fileStores.stream().filter(fs -> !fs.getType().equals("squashfs"))
				.map(fs -> {
					long usable = fs.getUsableSpace();
                    long total = fs.getTotalSpace();

					// Free percentage is usable divided by total, times 100, in double: 25 GB
					// usable of 100 GB prints 25.0%. A store with a zero total prints NaN or
					// Infinity instead of failing.
					return String.format(
							" %s (%s) [%s] %s of %s free (%.1f%%) is %s and is mounted at %s",
							fs.getName(), fs.getDescription().isEmpty() ? "file system" : fs.getDescription(), fs.getType(),
							FormatUtil.formatBytes(usable), FormatUtil.formatBytes(total),
							100d * usable / total, fs.getVolume(), fs.getMount());
				}).collect(Collectors.joining("\n"));
	}


	/**
	 * First level: handles taken directly from SystemInfo. The later steps read hardware, os and
	 * networkParams, which are set here.
	 */
	private void initializeInterfaces() {
		os = system.getOperatingSystem();
		networkParams = os.getNetworkParams();
		hardware = system.getHardware();
		processor = hardware.getProcessor();
	}

	/**
	 * Must run after initializeInterfaces, because it reads hardware and os.
	 */
	private void initializeInterfacesSecondLevel() {
		sensors = hardware.getSensors();
		memory = hardware.getMemory();
		fileSystem = os.getFileSystem();
	}

	/**
	 * MAC addresses go into a HashSet, so duplicates collapse and their order does not change the
	 * set hash. The set is made read-only before it is stored in the key.
	 */
	private void initializeSystemKey() {
		String cpuID = processor.getProcessorIdentifier().getProcessorID();
		Set<String> macsTm = new HashSet<>();
		for (final NetworkIF netIF : hardware.getNetworkIFs()) {
			macsTm.add(netIF.getMacaddr());
		}
		Set<String> macs = Collections.unmodifiableSet(macsTm);
		String hostname = networkParams.getHostName();
		this.systemKey = new SystemKey(cpuID, macs, hostname);
	}

	/**
	 * Keeps interfaces with at least one IPv4 address and non-negative byte counters, then sorts
	 * them by received plus sent bytes, largest first. It returns the first address of the top
	 * interface, or null when none qualifies. For example, an interface with 2000 bytes wins over
	 * one with 500. Ties keep list order because sorted is stable on ordered streams.
	 */
	private String findIpAddressFromNetworkInterfaces(List<NetworkIF> networkIFs) {
		return networkIFs.stream()
				.filter(n -> n.getIPv4addr().length > 0 && (n.getBytesRecv() >= 0 && n.getBytesSent() >= 0))
				.sorted((a, b) -> {
					long bbytes = b.getBytesRecv() + b.getBytesSent();
					long abytes = a.getBytesRecv() + a.getBytesSent();
					if (abytes > bbytes) {
						return -1;
					} else if (abytes == bbytes) {
						return 0;
					} else {
						return 1;
					}
				}).map(n -> n.getIPv4addr()[0])
				.findFirst().orElse(null);
	}

	/**
	 * Only analyzer is overwritten; e57pvz, recap and storage keep their defaults.
	 */
	private void computeMaxNumberOfThreads() {
		maxNumberOfThreads = new MaxNumberOfThreads();
		maxNumberOfThreads.analyzer = computeAnalyzerMaxNumberOfThreads();
	}

	private int computeAnalyzerMaxNumberOfThreads() {
		// Total memory in whole GiB, with the fraction truncated. Bands: up to 12 gives 2, 13 to
		// 17 gives 4, 18 to 33 gives 16, and above that 32. For example, 17179869184 bytes is 16
		// GiB, which returns 4.
		int memory = (int)(getMemory().getTotal() / 1024 / 1024 / 1024);
		if (memory <= 12) {
			return 2;
		} else if (memory <= 17) {
			return 4;
		} else if (memory <= 33) {
			return 16;
		} else {
			return 32;
		}
	}

	/**
	 * Spring calls this once the bean is constructed. The order matters because each step reads
	 * fields that the previous step set.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		initializeInterfaces();
		initializeInterfacesSecondLevel();
		initializeSystemKey();
		computeMaxNumberOfThreads();
	}


}
