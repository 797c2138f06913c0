/*
 * Reads an application key from an incoming request, and adds one to a header map for outgoing
 * requests.
 */
package co.melnoria.components.security.uak;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.MultiValueMap;

/**
 * Uak service.
 */
public interface UAKProvider {

    Optional<String> readAppKey(final HttpServletRequest request);

    void writeAppKey(final MultiValueMap<String, String> headers, String appKey);
}
