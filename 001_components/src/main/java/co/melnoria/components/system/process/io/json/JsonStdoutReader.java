/*
 * Stdout reader that collects output into JsonStdout instances, all sharing the reader's
 * ObjectMapper.
 */
package co.melnoria.components.system.process.io.json;

import co.melnoria.components.system.process.io.DefaultStdoutReader;
import co.melnoria.components.system.process.io.Stdout;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonStdoutReader extends DefaultStdoutReader {

    protected final ObjectMapper mapper;

    public JsonStdoutReader() {
        this.mapper = ObjectMapperUtils.defaultMapper();
    }

    public JsonStdoutReader(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    protected Stdout provideStdout() {
        // Each read gets a new JsonStdout, and JsonCommandExecutor later casts the result to that
        // type.
        return new JsonStdout(mapper);
    }

}
