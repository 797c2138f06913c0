/*
 * Checks that ConfigurationScanner registers type aliases for the classes of one package and type
 * handlers found in another on a MyBatis SqlSessionFactoryBean. Both are read back from the
 * Configuration the bean builds.
 */
package co.melnoria.components.jdbc.ibatis.spring;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.jdbc.statement.BulkStatement;

import java.nio.file.Path;

import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;

class ConfigurationScannerTest {

  @Test
  void registersAliasesAndTypeHandlersOfAPackage() throws Exception {
    SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
    // The factory bean needs a data source set before getObject can build it.
    factory.setDataSource(new SimpleDriverDataSource());
    ConfigurationScanner scanner = new ConfigurationScanner();
    scanner.registerTypeAliases(factory, "co.melnoria.components.jdbc.statement");
    scanner.registerTypeHandlers(factory, getClass().getPackageName());
    Configuration configuration = factory.getObject().getConfiguration();
    // Aliases resolve whatever their case, so bulkStatement finds BulkStatement.
    assertThat(configuration.getTypeAliasRegistry().resolveAlias("bulkStatement")).isEqualTo(BulkStatement.class);
    // the nested BulkContext is skipped
    assertThat(configuration.getTypeAliasRegistry().getTypeAliases()).doesNotContainKey("bulkcontext");
    // PathTypeHandler is found in this test package and registered for Path through its
    // MappedTypes annotation.
    assertThat(configuration.getTypeHandlerRegistry().getTypeHandler(Path.class)).isInstanceOf(PathTypeHandler.class);
  }

}
