/*
 * Starts the Spring Boot application that hosts the library. Component scanning covers every
 * package under co.melnoria.components, and MyBatis mappers are registered from the packages of
 * the five listed repository interfaces. @Async methods run on an executor, and the class declares
 * the PasswordManager and EnvironmentConfiguration beans that the scanned components are injected
 * with.
 */
package co.melnoria.components.example;

import co.melnoria.components.auditing.repository.AuditingRepository;
import co.melnoria.components.client.session.repository.ClientRepository;
import co.melnoria.components.email.server.repository.EmailServerRespository;
import co.melnoria.components.encryption.PasswordManager;
import co.melnoria.components.encryption.SecurePasswordManager;
import co.melnoria.components.env.EnvironmentConfiguration;
import co.melnoria.components.env.HierarchicalEnvironmentConfiguration;
import co.melnoria.components.i18n.repository.I18nRepository;
import co.melnoria.components.remote.repository.RemoteRepository;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * The host of the library: scans its components, registers its mappers over the H2 database that
 * application.properties initialises from the shipped schema, and gives it the beans it asks its
 * caller for.
 */
@SpringBootApplication(scanBasePackages = "co.melnoria.components")
@MapperScan(basePackageClasses = { AuditingRepository.class, ClientRepository.class, EmailServerRespository.class,
		RemoteRepository.class, I18nRepository.class })
@EnableAsync
public class ExampleApplication {

	public static void main(String[] args) {
		// Builds and refreshes the context from this class, so the scan and mapper settings above
		// take effect; command-line arguments become a property source.
		SpringApplication.run(ExampleApplication.class, args);
	}

	@Bean
	public PasswordManager passwordManager() {
		return new SecurePasswordManager();
	}

	@Bean
	public EnvironmentConfiguration environmentConfiguration(Environment environment) {
		// Wraps the application's Environment, so the library's settings come from the same
		// property sources as the rest of the context.
		return new HierarchicalEnvironmentConfiguration(environment);
	}

}
