/*
 * Supplies the bytes that are written to a process's standard input.
 */
package co.melnoria.components.system.process.io;

public interface Stdin {

    byte[] getBuffer();

}
