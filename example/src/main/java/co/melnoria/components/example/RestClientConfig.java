package co.melnoria.components.example;

import co.melnoria.components.remote.api.RemoteRestTemplateFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The REST client of the remote systems, declared as a bean so that it gets the application's
 * ObjectMapper and builds its converters and error handler when the context starts.
 */
@Configuration
public class RestClientConfig {

	@Bean
	public RemoteRestTemplateFactory remoteRestTemplateFactory() {
		return new RemoteRestTemplateFactory();
	}

}
