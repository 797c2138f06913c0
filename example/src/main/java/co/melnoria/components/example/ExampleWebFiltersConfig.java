package co.melnoria.components.example;

import co.melnoria.components.gzip.web.filter.GzipFilter;
import co.melnoria.components.i18n.web.filter.LanguageAdapterFilter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The servlet filters of the library that the host registers: gzip for the paths under /gzip, and
 * the request language for every request but those of the API.
 */
@Configuration
public class ExampleWebFiltersConfig {

	@Bean
	public FilterRegistrationBean<GzipFilter> gzipFilter() {
		GzipFilter filter = new GzipFilter();
		filter.setGzipResources("/gzip/**");
		FilterRegistrationBean<GzipFilter> registration = new FilterRegistrationBean<>(filter);
		registration.addUrlPatterns("/gzip/*");
		return registration;
	}

	/**
	 * A filter bean: Spring Boot registers it for every request.
	 */
	@Bean
	public LanguageAdapterFilter languageAdapterFilter() {
		LanguageAdapterFilter filter = new LanguageAdapterFilter();
		filter.setIgnoreResources("/api/**");
		return filter;
	}

}
