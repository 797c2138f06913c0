/*
 * Authenticates API requests whose key, as passed to authenticate by the UAKAuthenticationFilter
 * base class, equals the configured app key. A match yields a token for the fixed principal app
 * with role ROLE_APP; anything else yields an empty result.
 */
package co.melnoria.components.example;

import co.melnoria.components.security.uak.UAKAuthenticationFilter;
import co.melnoria.components.security.uak.UAKProvider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Optional;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;

/**
 * Lets in the API requests that carry the app key of the example's settings.
 */
public class ExampleUAKAuthenticationFilter extends UAKAuthenticationFilter {

	public static final String APP_PRINCIPAL = "app";

	private final String appKey;

	public ExampleUAKAuthenticationFilter(UAKProvider uakProvider, String appKey) {
		super(uakProvider);
		this.appKey = appKey;
	}

	@Override
	protected Optional<Authentication> authenticate(String appKey) {
		// With no configured key every key is refused; MessageDigest.isEqual compares the UTF-8
		// bytes without returning at the first difference.
		if (this.appKey == null || !MessageDigest.isEqual(this.appKey.getBytes(StandardCharsets.UTF_8),
				appKey.getBytes(StandardCharsets.UTF_8))) {
			return Optional.empty();
		}
		// The credentials are null, so the key itself is not kept on the authenticated token.
		return Optional.of(new UsernamePasswordAuthenticationToken(APP_PRINCIPAL, null,
				AuthorityUtils.createAuthorityList("ROLE_APP")));
	}

}
