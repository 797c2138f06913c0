/*
 * Checks that SystemInfoService fills client identifiers and audit logins with data about the
 * running machine, and the values it derives: a file system description, a hashed system key and
 * thread limits scaled by total memory. WorkspaceDeviceInfoUtil names the browser and OS from a
 * request's User-Agent and sets the local IP. Because real values depend on the host, most
 * assertions compare results with each other, with System properties or with a recomputation.
 */
package co.melnoria.components.system.service;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.auditing.domain.AuditLogin;
import co.melnoria.components.client.session.domain.ClientIdentifier;
import co.melnoria.components.example.ExampleApplication;
import co.melnoria.components.web.util.RemoteIpUtil;

import java.util.Objects;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;

@SpringBootTest(classes = ExampleApplication.class)
class SystemInfoServiceTest {

	@Autowired
	SystemInfoService service;

	@Test
	void fillsIdentifierAndLoginFromThisMachine() {
		ClientIdentifier identifier = service.addSystemInfo(new ClientIdentifier());
		AuditLogin login = service.addSystemInfo(new AuditLogin());

		// Both objects get the same host name and CPU from the same machine data.
		assertThat(identifier.getHostName()).isNotBlank().isEqualTo(login.getHostName());
		assertThat(identifier.getUserName()).isEqualTo(System.getProperty("user.name"));
		assertThat(identifier.getCpu()).isNotBlank().isEqualTo(login.getCpu());
		assertThat(identifier.getOsName()).isNotBlank();
		assertThat(login.getCpuLogical()).isPositive();
		assertThat(login.getMemTotal()).isGreaterThanOrEqualTo(login.getMemAvailable()).isPositive();
		// The login's file system text equals a fresh buildFileSystemInfo result.
		assertThat(login.getFileSystem()).isEqualTo(service.buildFileSystemInfo());
	}

	@Test
	void describesFileSystemsKeyAndThreadLimits() {
		// Every line is indented, names a mount point under "/", and squashfs file systems are
		// left out.
		assertThat(service.buildFileSystemInfo().split("\n"))
				.allMatch(line -> line.startsWith(" ") && line.contains(" is mounted at /") && !line.contains("[squashfs]"));

		SystemInfoService.SystemKey key = service.getSystemKey();
		assertThat(key.hostname).isEqualTo(service.getNetworkParams().getHostName());
		// Recomputes the key hash in long arithmetic; Objects.hashCode gives 0 when cpuID is null.
		long hash = 31 * (31L * Objects.hashCode(key.cpuID) + key.macs.hashCode()) + key.hostname.hashCode();
		// The hash as unsigned hex: 255 gives "ff", and a negative hash gives 16 hex digits.
		assertThat(key.getSystemHexHash()).isEqualTo(Long.toHexString(hash));

		SystemInfoService.MaxNumberOfThreads threads = service.getMaxNumberOfThreads();
		// Shifting by 30 gives whole GiB, rounded down: 16 GiB gives 4 analyzer threads, while
		// 12.9 GiB counts as 12 and gives 2.
		long gib = service.getMemory().getTotal() >> 30;
		assertThat(threads.getAnalyzer()).isEqualTo(gib <= 12 ? 2 : gib <= 17 ? 4 : gib <= 33 ? 16 : 32);
		// The other three limits do not depend on memory.
		assertThat(new int[] { threads.getE57pvz(), threads.getRecap(), threads.getStorage() }).containsExactly(7, 10, 10);
	}

	@Test
	void namesBrowserAndOsFromTheUserAgent() {
		assertDevice("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36",
				"Windows", "Chrome");
		assertDevice("Mozilla/5.0 (X11; Linux x86_64; rv:121.0) Gecko/20100101 Firefox/121.0", "Linux", "Firefox");
		assertDevice("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Safari/605.1.15",
				"macOS", "Safari");
		// An unrecognised agent and a missing header both give "Unknown" for OS and browser.
		assertDevice("curl/8.4.0", "Unknown", "Unknown");
		assertDevice(null, "Unknown", "Unknown");

		AuditLogin login = new AuditLogin();
		login.setLocalIp("old");
		// With a null request no device names are set, yet the old local IP is still replaced with
		// the current address.
		WorkspaceDeviceInfoUtil.addDeviceInfo(login, null);
		assertThat(login.getDeviceOsName()).isNull();
		assertThat(login.getLocalIp()).isEqualTo(RemoteIpUtil.getIpAddress()).isNotNull();
	}

	private static void assertDevice(String userAgent, String os, String browser) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		if (userAgent != null) {
			request.addHeader("User-Agent", userAgent);
		}
		AuditLogin login = WorkspaceDeviceInfoUtil.addDeviceInfo(new AuditLogin(), request);
		assertThat(login.getDeviceOsName()).isEqualTo(os);
		assertThat(login.getDeviceBrowserName()).isEqualTo(browser);
		assertThat(login.getLocalIp()).isEqualTo(RemoteIpUtil.getIpAddress());
	}
}
