package co.melnoria.components.web.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Names the operating system and the browser of a request from its User-Agent header. Only the
 * common systems and browsers are recognised, without versions; anything else is named "Unknown".
 */
public class UserAgentParser {

    private static final String UNKNOWN = "Unknown";

    private static final String USER_AGENT_HEADER = "User-Agent";

    public static class UAInfo {

        private final String osName;

        private final String browserName;

        UAInfo(String osName, String browserName) {
            this.osName = osName;
            this.browserName = browserName;
        }

        public String getOsName() {
            return osName;
        }

        public String getBrowserName() {
            return browserName;
        }
    }

    /**
     * A missing or empty header gives "Unknown" for both names.
     */
    public static UAInfo getInfo(HttpServletRequest request) {
        String userAgent = request.getHeader(USER_AGENT_HEADER);
        if (userAgent == null || userAgent.trim().isEmpty()) {
            return new UAInfo(UNKNOWN, UNKNOWN);
        }
        return new UAInfo(parseOsName(userAgent), parseBrowserName(userAgent));
    }

    /**
     * The order matters: iOS agents also say "like Mac OS X" and Android agents also say "Linux".
     */
    private static String parseOsName(String userAgent) {
        if (userAgent.contains("Windows")) {
            return "Windows";
        }
        if (userAgent.contains("iPhone") || userAgent.contains("iPad") || userAgent.contains("iPod")) {
            return "iOS";
        }
        if (userAgent.contains("Android")) {
            return "Android";
        }
        if (userAgent.contains("Mac OS X") || userAgent.contains("Macintosh")) {
            return "macOS";
        }
        if (userAgent.contains("Linux")) {
            return "Linux";
        }
        return UNKNOWN;
    }

    /**
     * The order matters: Edge and Opera agents also say "Chrome", and Chrome agents also say
     * "Safari".
     */
    private static String parseBrowserName(String userAgent) {
        if (userAgent.contains("Edg/") || userAgent.contains("Edge/") || userAgent.contains("EdgA/")
                || userAgent.contains("EdgiOS/")) {
            return "Edge";
        }
        if (userAgent.contains("OPR/") || userAgent.contains("Opera")) {
            return "Opera";
        }
        if (userAgent.contains("MSIE ") || userAgent.contains("Trident/")) {
            return "Internet Explorer";
        }
        if (userAgent.contains("Firefox/") || userAgent.contains("FxiOS/")) {
            return "Firefox";
        }
        if (userAgent.contains("Chrome/") || userAgent.contains("CriOS/") || userAgent.contains("Chromium/")) {
            return "Chrome";
        }
        if (userAgent.contains("Safari/")) {
            return "Safari";
        }
        return UNKNOWN;
    }

    private UserAgentParser() {

    }
}
