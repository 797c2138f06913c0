/*
 * Times a labelled span on AuditMvc: start, wait at least 5 ms, stop, then check the label and
 * elapsed time, and check that a second stop leaves no elapsed value.
 */
package co.melnoria.components.auditing.domain;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.time.TimeUtils;

import org.junit.jupiter.api.Test;

class AuditTimingAdapterTest {

	@Test
	void measuresFromStartToStopOnce() {
		AuditMvc audit = new AuditMvc();
		audit.start("save");
		TimeUtils.threadWait(5);
		audit.stop();
		assertThat(audit.getLabel()).isEqualTo("save");
		// Elapsed is in nanoseconds, so 5 ms is 5,000,000.
		assertThat(audit.getElapsed()).isGreaterThanOrEqualTo(5_000_000L);
		audit.stop();
		assertThat(audit.getElapsed()).isNull();
	}

}
