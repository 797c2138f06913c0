/*
 * Stdin that serializes a given object to JSON bytes each time the buffer is requested. It uses
 * the default ObjectMapper or one that is supplied.
 */
package co.melnoria.components.system.process.io.json;

import co.melnoria.components.system.process.io.Stdin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonStdin implements Stdin {

    private final ObjectMapper mapper;
    private Object input;

    public JsonStdin(Object input) {
        this.input = input;
        this.mapper = ObjectMapperUtils.defaultMapper();
    }

    public JsonStdin(ObjectMapper mapper, Object input) {
        this.mapper = mapper;
        this.input = input;
    }

    public static Stdin forObject(Object data) {
        return new JsonStdin(data);
    }

    public static Stdin forObject(ObjectMapper mapper, Object data) {
        return new JsonStdin(mapper, data);
    }

    @Override
    public byte[] getBuffer() {
        try {
            // The object is serialized on every call rather than cached, so later changes to it
            // show up. Serialization failures surface unchecked as JsonWrapperException.
            return mapper.writeValueAsBytes(input);
        } catch (JsonProcessingException e) {
            throw new JsonWrapperException(e);
        }
    }

}
