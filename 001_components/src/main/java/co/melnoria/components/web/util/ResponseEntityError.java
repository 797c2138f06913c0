/*
 * Builds 200 OK responses that deliver text, such as an error's stack trace, as a downloadable
 * plain-text attachment named error.txt unless another filename is given.
 */
package co.melnoria.components.web.util;

import co.melnoria.components.errors.ThrowableUtils;

import java.nio.charset.StandardCharsets;

import org.springframework.http.ResponseEntity;

public class ResponseEntityError {

    static final String DEFAULT_ERROR_FILENAME = "error.txt";

    public static ResponseEntity<?> stackTraceToFile(Throwable error) {
        return stackTraceToFile(error, DEFAULT_ERROR_FILENAME);
    }

    public static ResponseEntity<?> stackTraceToFile(Throwable error, String filename) {
        return toFile(ThrowableUtils.causeStackTrace2String(error), filename);
    }

    public static ResponseEntity<?> toFile(String content) {
        return toFile(content, DEFAULT_ERROR_FILENAME);
    }

    public static ResponseEntity<?> toFile(String content, String filename) {
        // Length counts UTF-8 bytes, matching the declared charset, so non-ASCII text is measured
        // correctly; the filename is appended unquoted.
        return ResponseEntity.ok()
                .contentLength(content.getBytes(StandardCharsets.UTF_8).length)
                .header("Content-Disposition", "attachment;filename=".concat(filename))
                .header("Content-Type", "text/plain;charset=UTF-8")
                .body(content);
    }

    private ResponseEntityError() {
    }
}
