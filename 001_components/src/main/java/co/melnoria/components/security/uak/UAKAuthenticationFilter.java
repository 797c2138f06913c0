package co.melnoria.components.security.uak;

import java.io.IOException;
import java.util.Optional;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * The client authentication filter.
 */
public abstract class UAKAuthenticationFilter extends OncePerRequestFilter {

    @Autowired
    protected UAKAuthenticationEntryPoint entryPoint;
    protected UAKProvider uakProvider;

    public UAKAuthenticationFilter(final UAKProvider uakProvider) {
        this.uakProvider = uakProvider;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // access to API requires UAK. Here we must verify UAK's presence and validity

        // first, check UAK presence
        Optional<String> token = uakProvider.readAppKey(request);
        if (!token.isPresent()) {
            // no token at all
            entryPoint.commence(request, response, null);
            return;
        }

        try {
            Optional<Authentication> authentication = authenticate(token.get());
            if (!authentication.isPresent()) {
                // token not verified
                entryPoint.commence(request, response, null);
                return;
            }

            SecurityContextHolder.getContext().setAuthentication(authentication.get());
            /* pass to the next filter (maybe the final target api endpoint) */
            filterChain.doFilter(request, response);
        } finally {
            resetSecurityContext();
        }
    }

    protected abstract Optional<Authentication> authenticate(String appKey);

    protected void resetSecurityContext() {
        SecurityContextHolder.getContext().setAuthentication(null);
    }
}
