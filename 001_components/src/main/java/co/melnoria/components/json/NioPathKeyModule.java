/*
 * Jackson module that registers NioPathKeyDeserializer, so maps keyed by Path can be read.
 */
package co.melnoria.components.json;

import com.fasterxml.jackson.databind.module.SimpleModule;

import java.nio.file.Path;

public class NioPathKeyModule extends SimpleModule {

  public NioPathKeyModule() {
    addKeyDeserializer(Path.class, new NioPathKeyDeserializer());
  }

}
