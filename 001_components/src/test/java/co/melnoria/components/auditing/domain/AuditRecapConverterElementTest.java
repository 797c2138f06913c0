/*
 * Drives an AuditRecapConverterElement through a build's start, file start, progress sync, file
 * end and clean. It checks that auditBuild() returns a snapshot holding the values of the moment
 * it was taken.
 */
package co.melnoria.components.auditing.domain;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.auditing.domain.AuditRecapConverterElement.AuditBuild;

import org.junit.jupiter.api.Test;

class AuditRecapConverterElementTest {

	@Test
	void snapshotsTheBuildProgress() {
		AuditRecapConverterElement element = new AuditRecapConverterElement();
		element.auditBuildStart(200, "scene");
		element.auditBuildFileStart("part1");
		element.auditBuildSync(50, 10, (short) 25);
		// Taken before auditBuildFileEnd, so it still says file copy while a snapshot taken after
		// the file end says it does not.
		AuditBuild snapshot = element.auditBuild();
		element.auditBuildFileEnd();
		assertThat(snapshot.isActive()).isTrue();
		assertThat(snapshot.isFileCopy()).isTrue();
		assertThat(snapshot.getTotalBytes()).isEqualTo(200L);
		assertThat(snapshot.getBytesCopied()).isEqualTo(50L);
		assertThat(snapshot.getBytesPerSecond()).isEqualTo(10);
		assertThat(snapshot.getCopyRate()).isEqualTo((short) 25);
		assertThat(element.auditBuild().isFileCopy()).isFalse();
		// Cleaning ends the build, so a new snapshot is no longer active.
		element.auditBuildClean();
		assertThat(element.auditBuild().isActive()).isFalse();
	}

}
