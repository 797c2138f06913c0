package co.melnoria.components.web.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * IP address of the machine this code runs on.
 */
public class RemoteIpUtil {

    /**
     * The address the local host name resolves to. When that is a loopback address (as it often is
     * on Linux), the first IPv4 address of an active, non-loopback network interface is preferred;
     * if there is none the loopback address is returned.
     *
     * @return the textual IP address, or null when neither the host name nor the interfaces can be
     * read
     */
    public static String getIpAddress() {
        InetAddress localHost = null;
        try {
            localHost = InetAddress.getLocalHost();
            if (!localHost.isLoopbackAddress()) {
                return localHost.getHostAddress();
            }
        } catch (UnknownHostException e) {
            // fall back to the network interfaces
        }

        String interfaceAddress = findInterfaceAddress();
        if (interfaceAddress != null) {
            return interfaceAddress;
        }
        return localHost != null ? localHost.getHostAddress() : null;
    }

    private static String findInterfaceAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback() || networkInterface.isVirtual()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no interface could be read
        }
        return null;
    }

    private RemoteIpUtil() {

    }
}
