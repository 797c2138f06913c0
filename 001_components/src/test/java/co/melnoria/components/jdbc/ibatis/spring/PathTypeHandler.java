package co.melnoria.components.jdbc.ibatis.spring;

import java.nio.file.Path;

import org.apache.ibatis.type.MappedTypes;
import org.apache.ibatis.type.StringTypeHandler;

/**
 * a type handler for ConfigurationScannerTest to find in this package
 */
@MappedTypes(Path.class)
public class PathTypeHandler extends StringTypeHandler {
}
