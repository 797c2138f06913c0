package co.melnoria.components.system.process.io.json;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperUtils {

    /**
     * A new mapper with Jackson's default settings on every call, so a caller that changes its
     * mapper does not affect the others.
     */
    public static ObjectMapper defaultMapper() {
        return new ObjectMapper();
    }

}
