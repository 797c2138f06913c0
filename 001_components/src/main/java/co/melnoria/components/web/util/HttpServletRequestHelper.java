/*
 * Looks up the servlet request bound to the current thread through Spring's RequestContextHolder
 * and exposes it, and its parameters, as Optionals that are empty when no servlet request is
 * bound.
 */
package co.melnoria.components.web.util;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Utility class to provide static access to the current
 * HttpServletRequest object even if we're not invoked directly from a servlet
 * environment.
 */
public class HttpServletRequestHelper {

    public static Optional<HttpServletRequest> getHttpServletRequest() {

        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();

        // Outside a request the attributes are null or of a non-servlet kind, and instanceof fails
        // for both, giving empty.
        if (requestAttributes instanceof ServletRequestAttributes) {

            return Optional.ofNullable(ServletRequestAttributes.class.cast(requestAttributes).getRequest());
        }

        return Optional.empty();
    }

    public static Optional<String> getParameter(final String name) {

        // map turns a missing parameter (null from getParameter) into an empty Optional, the same
        // result as having no request.
        return getHttpServletRequest().map(r -> r.getParameter(name));
    }

    public static Optional<String[]> getParameterValues(final String name) {

        return getHttpServletRequest().map(r -> r.getParameterValues(name));
    }

    private HttpServletRequestHelper() {

    }
}
