/*
 * Checks that NioPathKeyModule lets Jackson read JSON object keys as java.nio Path map keys, taken
 * from a plain relative path or from a file URI.
 */
package co.melnoria.components.json;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

class NioPathKeyModuleTest {

  private final ObjectMapper mapper = new ObjectMapper().registerModule(new NioPathKeyModule());
  /**
   * The anonymous subclass carries the Map<Path, Integer> type to readValue.
   */
  private final TypeReference<Map<Path, Integer>> type = new TypeReference<Map<Path, Integer>>() {
  };

  @Test
  void readsAMapKeyedByPaths() throws Exception {
    Path absolute = Path.of("data").toAbsolutePath();
    // data/in becomes the relative path data/in, while the absolute path's file URI turns back
    // into that same absolute path.
    Map<Path, Integer> map = mapper.readValue("{\"data/in\": 1, \"" + absolute.toUri() + "\": 2}", type);
    assertThat(map).containsOnly(Map.entry(Path.of("data", "in"), 1), Map.entry(absolute, 2));
  }

  @Test
  void aKeyThatIsNoUriFails() {
    // The key a b:c is not accepted, and the failure reaches the caller as JsonMappingException.
    assertThatThrownBy(() -> mapper.readValue("{\"a b:c\": 1}", type)).isInstanceOf(JsonMappingException.class);
  }

}
