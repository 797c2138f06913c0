/*
 * Scans classpath packages with Spring's candidate-component scanner and registers the classes it
 * finds in the MyBatis configuration behind a SqlSessionFactoryBean, either as type aliases or as
 * type handlers. Each scan turns off Spring's default filters, adds one include filter and the
 * shared exclude filter, then resolves each candidate's class name to a Class and registers it.
 * Registration goes through factory.getObject(), so the factory bean must be able to produce its
 * SqlSessionFactory before these methods run. A null factory, or null or empty package arguments,
 * make the scanning methods do nothing.
 */
package co.melnoria.components.jdbc.ibatis.spring;

import java.io.IOException;
import java.util.Set;

import org.apache.ibatis.type.MappedTypes;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.core.type.filter.TypeFilter;
import org.springframework.util.ClassUtils;

public class ConfigurationScanner {

  /**
   * Accepts every class the scanner reads, so registerTypeAliases picks up every non-excluded
   * class in a package, not only annotated ones.
   */
  protected final TypeFilter includeAllFilter = new TypeFilter() {
    @Override
    public boolean match(MetadataReader metadataReader, MetadataReaderFactory metadataReaderFactory) throws IOException {
      return true;
    }
    
  };
  
  protected final TypeFilter includeTypeHandlerFilter = new AnnotationTypeFilter(MappedTypes.class);
  // skips package-info and nested classes
  protected final TypeFilter excludeFilter = new TypeFilter() {
    public boolean match(MetadataReader metadataReader, MetadataReaderFactory metadataReaderFactory) throws IOException {
      // Both checks read class metadata from the class file, so a class can be excluded without
      // being loaded.
      String className = metadataReader.getClassMetadata().getClassName();
      return className.endsWith("package-info") || metadataReader.getClassMetadata().getEnclosingClassName() != null;
    }
  };

  public void registerTypeAliases(SqlSessionFactoryBean factory, String... packages) throws Exception {
    if (factory != null && packages != null && packages.length > 0) {
      // Passing false disables the default @Component filters, so only the filters added next
      // decide what is a candidate; a new provider per call keeps filters from piling up.
      ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(false);
      provider.addIncludeFilter(includeAllFilter); 
      provider.addExcludeFilter(excludeFilter);
      for (String pack : packages) {
        Set<BeanDefinition> beans = provider.findCandidateComponents(pack);
        for (BeanDefinition bd : beans) {
          // With a null class loader, Spring's default class loader is used; a class that cannot
          // be loaded raises IllegalArgumentException and stops the remaining registrations.
          Class<?> beanClass = ClassUtils.resolveClassName(bd.getBeanClassName(), (ClassLoader)null);
          factory.getObject().getConfiguration().getTypeAliasRegistry().registerAlias(beanClass);
        }
      }
    }
  }

  /**
   * Delegates with a null alias, so the alias is derived from the class itself.
   */
  public void registerTypeAlias(SqlSessionFactoryBean factory, Class<?> type) throws Exception {
    registerTypeAlias(factory, type, null);
  }

  /**
   * A non-null alias is registered as given; otherwise MyBatis derives it from the class. A null
   * type is ignored.
   */
  public void registerTypeAlias(SqlSessionFactoryBean factory, Class<?> type, String alias) throws Exception {
    if (factory != null && type != null) {
      if (alias != null) {
        factory.getObject().getConfiguration().getTypeAliasRegistry().registerAlias(alias, type);
      } else {
        factory.getObject().getConfiguration().getTypeAliasRegistry().registerAlias(type);
      }
    }
  }

  public void registerTypeHandlers(SqlSessionFactoryBean factory, String... packages) throws Exception {
    if (factory != null && packages != null && packages.length > 0) {
      ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(false);
      provider.addIncludeFilter(includeTypeHandlerFilter); 
      provider.addExcludeFilter(excludeFilter);
      for (String pack : packages) {
        Set<BeanDefinition> beans = provider.findCandidateComponents(pack);
        for (BeanDefinition bd : beans) {
          Class<?> beanClass = ClassUtils.resolveClassName(bd.getBeanClassName(), (ClassLoader)null);
          factory.getObject().getConfiguration().getTypeHandlerRegistry().register(beanClass);
        }
      }
    }
  }

}
