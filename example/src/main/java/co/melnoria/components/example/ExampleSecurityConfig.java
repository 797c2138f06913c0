package co.melnoria.components.example;

import co.melnoria.components.security.sso.SSOTokenAuthenticationFilter;
import co.melnoria.components.security.sso.SSOTokenProvider;
import co.melnoria.components.security.uak.UAKAuthenticationEntryPoint;
import co.melnoria.components.webhooks.events.UAKWebEventsProvider;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

/**
 * Spring Security of the host. Two chains; any other path is left open:
 * <ul>
 * <li>/api/**: the app key in the X-WebEvents-Auth header, no session; a missing or wrong key
 * gets the 403 JSON of the UAK entry point.</li>
 * <li>/auth/sso, /ajax/sso, /account/**: the user of the settings (Basic credentials), the SSO
 * token login at /auth/sso and the token URL at POST ajax/sso.</li>
 * </ul>
 */
@Configuration
public class ExampleSecurityConfig {

	public static final String SSO_PATH = "/auth/sso";

	@Bean
	public UAKWebEventsProvider uakWebEventsProvider() {
		return new UAKWebEventsProvider();
	}

	@Bean
	public UAKAuthenticationEntryPoint uakAuthenticationEntryPoint() {
		return new UAKAuthenticationEntryPoint();
	}

	@Bean
	public ExampleUAKAuthenticationFilter uakAuthenticationFilter(UAKWebEventsProvider uakWebEventsProvider,
			@Value("${example.app-key:#{null}}") String appKey) {
		return new ExampleUAKAuthenticationFilter(uakWebEventsProvider, appKey);
	}

	/**
	 * The filter is a bean (its entry point is injected): keep Spring Boot from also registering it
	 * for every request, outside the security chain.
	 */
	@Bean
	public FilterRegistrationBean<ExampleUAKAuthenticationFilter> uakAuthenticationFilterRegistration(
			ExampleUAKAuthenticationFilter filter) {
		FilterRegistrationBean<ExampleUAKAuthenticationFilter> registration = new FilterRegistrationBean<>(filter);
		registration.setEnabled(false);
		return registration;
	}

	/**
	 * Reads its secret and token expiration from the settings, through EnvironmentConfiguration.
	 */
	@Bean
	public SSOTokenProvider ssoTokenProvider() {
		return new SSOTokenProvider(SSO_PATH);
	}

	@Bean
	public UserDetailsService userDetailsService(@Value("${example.sso.username}") String username,
			@Value("${example.sso.password}") String password) {
		return new InMemoryUserDetailsManager(User.withUsername(username)
				.password(PasswordEncoderFactories.createDelegatingPasswordEncoder().encode(password)).roles("USER")
				.build());
	}

	@Bean
	@Order(1)
	public SecurityFilterChain apiSecurityFilterChain(HttpSecurity http, ExampleUAKAuthenticationFilter uakFilter,
			UAKAuthenticationEntryPoint entryPoint) throws Exception {
		http.antMatcher("/api/**")
				.csrf(csrf -> csrf.disable())
				.sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
				.exceptionHandling(exceptions -> exceptions.authenticationEntryPoint(entryPoint))
				.authorizeHttpRequests(authorize -> authorize.anyRequest().authenticated())
				.addFilterBefore(uakFilter, BasicAuthenticationFilter.class);
		return http.build();
	}

	@Bean
	@Order(2)
	public SecurityFilterChain ssoSecurityFilterChain(HttpSecurity http, SSOTokenProvider ssoTokenProvider,
			AuthenticationConfiguration authenticationConfiguration) throws Exception {
		SSOTokenAuthenticationFilter ssoFilter = new SSOTokenAuthenticationFilter();
		ssoFilter.setSSOTokenProvider(ssoTokenProvider);
		ssoFilter.setAuthenticationManager(authenticationConfiguration.getAuthenticationManager());
		http.requestMatchers(matchers -> matchers.antMatchers(SSO_PATH, "/ajax/sso", "/account/**"))
				.csrf(csrf -> csrf.ignoringAntMatchers("/ajax/sso"))
				.authorizeHttpRequests(authorize -> authorize.anyRequest().authenticated())
				.httpBasic(Customizer.withDefaults())
				.addFilterBefore(ssoFilter, UsernamePasswordAuthenticationFilter.class);
		return http.build();
	}

}
