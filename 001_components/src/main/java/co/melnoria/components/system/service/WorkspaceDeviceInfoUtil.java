/*
 * Fills an AuditLogin with the client device's OS and browser, parsed from the request's user
 * agent, and with an IP address from RemoteIpUtil.
 */
package co.melnoria.components.system.service;

import co.melnoria.components.auditing.domain.AuditLogin;
import co.melnoria.components.web.util.RemoteIpUtil;
import co.melnoria.components.web.util.UserAgentParser;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

public class WorkspaceDeviceInfoUtil {

    public static AuditLogin addDeviceInfo(AuditLogin auditLogin, HttpServletRequest servletRequest) {
        // With a null request the device fields are left untouched, but the IP is still set.
        if (Objects.nonNull(servletRequest)) {
            UserAgentParser.UAInfo uaInfo = UserAgentParser.getInfo(servletRequest);
            auditLogin.setDeviceOsName(uaInfo.getOsName());
            auditLogin.setDeviceBrowserName(uaInfo.getBrowserName());
        }

        auditLogin.setLocalIp(RemoteIpUtil.getIpAddress());

        return auditLogin;
    }

}
