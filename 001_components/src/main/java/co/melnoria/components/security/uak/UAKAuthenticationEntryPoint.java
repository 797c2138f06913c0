/*
 * Answers a rejected request with HTTP 403 and a JSON body. It sets the status and content type
 * first, then writes a serialized ResponseBase holding the status, the code 12 and a message
 * straight to the output stream. UAKAuthenticationFilter calls it with a null exception.
 */
package co.melnoria.components.security.uak;

import co.melnoria.components.errors.ThrowableUtils;
import co.melnoria.components.rest.ResponseBase;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

/**
 * Entry point that answers rejected requests with a JSON 403 response.
 */
public class UAKAuthenticationEntryPoint implements AuthenticationEntryPoint {

    @Autowired
    protected ObjectMapper objectMapper;

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException, ServletException {
        response.setStatus(HttpStatus.FORBIDDEN.value());
        response.setContentType("application/json");

        String message = HttpStatus.FORBIDDEN.getReasonPhrase();
        // With a null exception the message stays the reason phrase "Forbidden"; otherwise it
        // comes from the exception's cause chain.
        if (exception != null) {
            message = ThrowableUtils.resolveCauseMessage(exception);
        }

        ResponseBase responseBase = ResponseBase.of(HttpStatus.FORBIDDEN.value(), 12, message);
        byte[] body = objectMapper.writeValueAsBytes(responseBase);
        // Writes the raw bytes to the stream, so the status and content type must already be set.
        response.getOutputStream().write(body);
    }
}
