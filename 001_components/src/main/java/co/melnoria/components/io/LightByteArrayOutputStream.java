package co.melnoria.components.io;

import java.io.ByteArrayOutputStream;

/**
 * ByteArrayOutputStream with low memory-footprint: toByteArray returns the internal buffer, not a copy.
 */
public class LightByteArrayOutputStream extends ByteArrayOutputStream {
	@Override
	public synchronized byte[] toByteArray() {
		// Callers must read only the first size() bytes. Later writes can overwrite or replace
		// this array.
		return this.buf;
	}
}
