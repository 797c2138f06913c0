/*
 * Checks that toByteArray returns the stream's own buffer rather than a copy, so the array can be
 * longer than size() and only its first size() bytes hold data.
 */
package co.melnoria.components.io;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class LightByteArrayOutputStreamTest {

	@Test
	void givesItsOwnBufferUncopied() throws IOException {
		LightByteArrayOutputStream out = new LightByteArrayOutputStream();
		out.write(new byte[] { 1, 2, 3 });
		assertThat(out.toByteArray()).isSameAs(out.toByteArray()).hasSizeGreaterThan(out.size()).startsWith(1, 2, 3);
	}
}
