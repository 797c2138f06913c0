/*
 * Base Stdout that keeps a captured error and splits the decoded output into lines. Storing and
 * writing the buffer are left to subclasses.
 */
package co.melnoria.components.system.process.io;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class AbstractStdout implements Stdout {

    protected Throwable error;

    @Override
    public Throwable getError() {
        return error;
    }

    @Override
    public void setError(Throwable error) {
        this.error = error;
    }

    @Override
    public List<String> getLines() {
        return toLines(getString());
    }

    @Override
    public List<String> getLines(Charset charset) {
        return toLines(getString(charset));
    }

    /**
     * BufferedReader.lines splits on \n, \r or \r\n, so "a\nb\n" gives [a, b] with no trailing
     * empty entry. A null string yields an empty list that cannot be changed.
     */
    protected List<String> toLines(String buffer) {
        return Optional.ofNullable(buffer)
                .map(StringReader::new)
                .map(BufferedReader::new)
                .map(BufferedReader::lines)
                .map(lines -> lines.collect(Collectors.toList()))
                .orElse(Collections.emptyList());
    }

}
