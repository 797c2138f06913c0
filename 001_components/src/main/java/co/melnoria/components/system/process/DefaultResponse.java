/*
 * Response whose stdout is the DefaultStdout produced by DefaultStdoutReader.
 */
package co.melnoria.components.system.process;

import co.melnoria.components.system.process.io.DefaultStdout;

public class DefaultResponse extends AbstractResponse<DefaultStdout> {}
