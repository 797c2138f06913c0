package co.melnoria.components.web.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the credentials of HTTP Basic authentication from a request.
 */
public class BasicAuthUtil {

    private static final String AUTHORIZATION_HEADER = "Authorization";

    private static final String BASIC_PREFIX = "Basic ";

    /**
     * The scheme name is matched in any case and the credentials are decoded as UTF-8. Only the
     * first colon separates the username from the password, so the password may contain colons.
     *
     * @return {username, password}, or null when the header is missing, is not Basic, is not valid
     * Base64 or has no colon
     */
    public static String[] extractFromRequest(HttpServletRequest request) {
        String header = request.getHeader(AUTHORIZATION_HEADER);
        if (header == null) {
            return null;
        }
        header = header.trim();
        if (!header.regionMatches(true, 0, BASIC_PREFIX, 0, BASIC_PREFIX.length())) {
            return null;
        }

        String credentials;
        try {
            byte[] decoded = Base64.getDecoder().decode(header.substring(BASIC_PREFIX.length()).trim());
            credentials = new String(decoded, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }

        int delim = credentials.indexOf(':');
        if (delim < 0) {
            return null;
        }
        return new String[] {credentials.substring(0, delim), credentials.substring(delim + 1)};
    }

    private BasicAuthUtil() {

    }
}
