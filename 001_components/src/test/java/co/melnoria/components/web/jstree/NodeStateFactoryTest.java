/*
 * Checks that the NodeState builder marks only the flags called, opened and selected here, leaving
 * disabled and undetermined false in the JSON. The JSON is compared as parsed trees so field order
 * does not matter.
 */
package co.melnoria.components.web.jstree;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

class NodeStateFactoryTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void buildsTheStateJstreeReads() throws Exception {
        NodeState state = NodeStateFactory.builder().opened().selected().build();

        assertThat(mapper.readTree(mapper.writeValueAsString(state))).isEqualTo(
                mapper.readTree("{\"opened\":true,\"disabled\":false,\"selected\":true,\"undetermined\":false}"));
    }
}
