/*
 * Turns JSON object keys into java.nio.file.Path values for Jackson: a key without a colon is read
 * as a file system path, any other key is parsed as a URI and resolved through its scheme's file
 * system provider.
 */
package co.melnoria.components.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.KeyDeserializer;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class NioPathKeyDeserializer extends KeyDeserializer {

  @Override
  public Object deserializeKey(String key, DeserializationContext ctxt) throws IOException, JsonProcessingException {
    // keys without a scheme separator are plain file system paths
    if (key.indexOf(':') < 0) {
      return Paths.get(key);
    }
    try {
      URI uri = new URI(key);
      // A scheme with no installed provider throws FileSystemNotFoundException, which is not
      // caught here.
      return Paths.get(uri);
    } catch (URISyntaxException e) {
      // Syntax errors go to Jackson's problem handling, which by default raises an exception
      // naming Path and the key.
      return ctxt.handleInstantiationProblem(Path.class, key, e);
    }
  }

}
