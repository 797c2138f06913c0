package co.melnoria.components.system.process.io;

import java.io.ByteArrayOutputStream;

/**
 * Collects the process output in memory.
 */
public class DefaultStdout extends AbstractStdout {

    protected final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * A copy of every byte written so far; an empty array before any write, never null.
     */
    @Override
    public byte[] getBuffer() {
        return buffer.toByteArray();
    }

    /**
     * Appends length bytes of buffer, starting at offset, after those already written.
     */
    @Override
    public void write(byte[] buffer, int offset, int length) {
        this.buffer.write(buffer, offset, length);
    }

}
