/*
 * Captured process output that can be parsed as JSON into a requested type, using its own
 * ObjectMapper.
 */
package co.melnoria.components.system.process.io.json;

import co.melnoria.components.system.process.io.DefaultStdout;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonStdout extends DefaultStdout {

    protected final ObjectMapper mapper;

    public JsonStdout() {
        this.mapper = ObjectMapperUtils.defaultMapper();
    }

    public JsonStdout(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public <T> T getObject(Class<T> type) {
        try {
            // Parses the whole buffer decoded as UTF-8. Parse errors are rethrown as
            // JsonWrapperException.
            return mapper.readValue(getString(), type);
        } catch (IOException e) {
            throw new JsonWrapperException(e);
        }
    }

}
