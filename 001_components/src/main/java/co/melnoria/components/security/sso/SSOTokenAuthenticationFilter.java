package co.melnoria.components.security.sso;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationSuccessHandler;
import org.springframework.util.Assert;

/**
 * Filter to decrypt an sso token from an incoming AS. If the sso token is valid, it will get the username and password so it 
 * can be used as authentication object.
 * 
 * If the authentication fails, it will thrown an AuthenticationException 
 */
public class SSOTokenAuthenticationFilter extends AbstractAuthenticationProcessingFilter {
    
    /**
     * The provider used to process the sso tokens
     */
    private SSOTokenProvider ssoTokenProvider;
    
    /**
     * Default path processed by the sso authentication filter
     */
    private static final String DEFAULT_AUTH_PATH = "/auth/sso";

    /**
     * The param to resolve the success target
     */
    private static final String DEFAULT_TARGET_PARAMETER = "target";
    
    public void setSSOTokenProvider(SSOTokenProvider ssoTokenProvider) {
        this.ssoTokenProvider = ssoTokenProvider;
    }
    
    public SSOTokenAuthenticationFilter() {
        super(DEFAULT_AUTH_PATH);
        SimpleUrlAuthenticationSuccessHandler successHandler = new SimpleUrlAuthenticationSuccessHandler() {
            @Override
            protected String determineTargetUrl(HttpServletRequest request, HttpServletResponse response) {
                String targetUrl = super.determineTargetUrl(request, response);
                if (targetUrl == null || isLocalTarget(request, targetUrl)) {
                    return targetUrl;
                }
                return getDefaultTargetUrl();
            }
        };
        successHandler.setTargetUrlParameter(SSOTokenAuthenticationFilter.DEFAULT_TARGET_PARAMETER);
        super.setAuthenticationSuccessHandler(successHandler);
    }
    
    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException, IOException, ServletException {
        final SSOToken ssoToken = readToken(request);
        UsernamePasswordAuthenticationToken authRequest = new UsernamePasswordAuthenticationToken(ssoToken.getUsername(),
                ssoToken.getPassword());
        return this.getAuthenticationManager().authenticate(authRequest);
    }
    
    /**
     * Reads the sso token from the request and checks that it has not expired.
     * 
     * @param request
     * @return the valid token; a BadCredentialsException is thrown otherwise
     */
    protected SSOToken readToken(final HttpServletRequest request){
        return ssoTokenProvider.readToken(request)
                .filter(token -> token.notExpired())
                .orElseThrow(() -> new BadCredentialsException(this.messages.getMessage("AbstractUserDetailsAuthenticationProvider.badCredentials", "Bad credentials")));
    }
    
    private static boolean isLocalTarget(final HttpServletRequest request, final String url) {
        if (url.indexOf('\\') >= 0) {
            return false;
        }
        try {
            URI uri = new URI(url);
            if (uri.getScheme() == null && uri.getRawAuthority() == null) {
                return true;
            }
            return uri.getHost() != null && uri.getHost().equalsIgnoreCase(request.getServerName());
        } catch (URISyntaxException e) {
            return false;
        }
    }

    @Override
    public void afterPropertiesSet() {
        super.afterPropertiesSet();
        Assert.notNull(ssoTokenProvider, "ssoTokenProvider cannot be null");
    }

}
