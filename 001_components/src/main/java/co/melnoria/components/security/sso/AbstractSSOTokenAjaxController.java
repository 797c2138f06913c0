/*
 * Base for controllers that answer a POST to ajax/sso with a single sign-on link. A subclass
 * supplies the caller's credentials and, if it wants, extra query parameters. These are merged
 * with the requested success target and passed to SSOTokenProvider, which returns a URL holding
 * the encrypted token. The URL is sent back as a JSON string.
 */
package co.melnoria.components.security.sso;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * To be used as a basis for other controllers to generate SSO tokens.
 * 
 * Of course, to have SSO working, you must have a {@link SSOTokenAuthenticationFilter} concrete
 * class to process the token.
 * 
 * @see SSOTokenAuthenticationFilter
 */
@RequestMapping("ajax/sso")
public abstract class AbstractSSOTokenAjaxController {

    @Autowired
    private SSOTokenProvider ssoTokenProvider;
    @Autowired
    private ObjectMapper mapper;

    /**
     * Subclasses return the credentials to embed in the token; an empty result makes provide
     * return null and no token is written.
     */
    protected abstract Optional<Auth> resolveAuthentication(final HttpServletRequest servletRequest);

    /**
     * The default adds no extra parameters; a null result is allowed and skipped in provide.
     */
    protected Map<String, String> resolveAdditionalParameters(final HttpServletRequest servletRequest) {
        return null;
    }

    @ResponseBody
    @PostMapping
    public ResponseEntity<String> generate(HttpServletRequest servletRequest, @RequestBody TokenRequest tokenRequest) throws JsonProcessingException {
        // Jackson serializes the String result as a quoted JSON string, and a null result from
        // provide becomes the body null.
        return ResponseEntity.ok(mapper.writeValueAsString(provide(servletRequest, tokenRequest)));
    }

    protected String provide(HttpServletRequest servletRequest, TokenRequest tokenRequest) {
        Optional<Auth> authOpt = resolveAuthentication(servletRequest);
        return authOpt.map(auth -> {
            Map<String, String> params = new HashMap<>();
            // A non-null success value is sent as "target", the parameter
            // SSOTokenAuthenticationFilter's success handler reads as its redirect target.
            if (Objects.nonNull(tokenRequest.getSuccess())) {
                params.put("target", tokenRequest.success);
            }
            Map<String, String> additional = resolveAdditionalParameters(servletRequest);
            if (Objects.nonNull(additional)) {
                // Added after "target", so an additional "target" entry replaces the success
                // value.
                params.putAll(additional);
            }
            // The path is prepended to the provider's ssopath; for example, path "/app" with
            // ssopath "/auth/sso" gives "/app/auth/sso?token=...&target=...". A null path adds no
            // prefix, and parameter order follows the HashMap.
            return ssoTokenProvider.writeToken(auth.username, auth.password, tokenRequest.path, params);
        }).orElse(null);
    }

    /**
     * Bound from the JSON request body through its setters.
     */
    protected static class TokenRequest {

        String path;
        String success;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getSuccess() {
            return success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }
    }
    
    /**
     * Holds the credentials a subclass resolves; created through of.
     */
    protected static class Auth {

        String username;
        String password;

        Auth(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public static Auth of(String username, String password) {
            return new Auth(username, password);
        }
    }
}
