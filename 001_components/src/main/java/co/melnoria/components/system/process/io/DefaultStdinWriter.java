/*
 * Concrete writer that keeps the inherited write, flush and close behaviour unchanged.
 */
package co.melnoria.components.system.process.io;

public class DefaultStdinWriter extends AbstractStdinWriter {

}
