/*
 * Reads and writes an application key carried in the X-WebEvents-Auth HTTP header, for incoming
 * requests and outgoing header maps.
 */
package co.melnoria.components.webhooks.events;

import co.melnoria.components.security.uak.UAKProvider;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.util.MultiValueMap;

public class UAKWebEventsProvider implements UAKProvider {
	public static String UAK_EVENTS_KEY = "X-WebEvents-Auth";
	
	@Override
	public Optional<String> readAppKey(HttpServletRequest request) {
		return Optional.ofNullable(request.getHeader(UAK_EVENTS_KEY));
	}

	/**
	 * Builds a fresh HttpHeaders holding only the key. writeAppKey uses add, so calling it again
	 * appends a second value instead of replacing the first.
	 */
	public HttpHeaders httpHeadersWith(String appKey) {
		final HttpHeaders httpHeaders = new HttpHeaders();
		writeAppKey(httpHeaders, appKey);
		return httpHeaders;
	}

	@Override
	public void writeAppKey(MultiValueMap<String, String> headers, String appKey) {
		if (headers != null) {
			headers.add(UAK_EVENTS_KEY, appKey);
		}
	}

}
