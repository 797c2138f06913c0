/*
 * ResponseEntityError turns an error into a file download. stackTraceToFile sends the root cause's
 * stack trace as error.txt, and toFile sends a given text under a given filename. The second test
 * checks that Content-Length counts encoded bytes, not characters.
 */
package co.melnoria.components.web.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;

import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;

class ResponseEntityErrorTest {

    @Controller
    static class ErrorController {
        @GetMapping("/trace")
        ResponseEntity<?> trace() {
            // The outer exception wraps an IOException, and the expected body starts with that
            // IOException.
            return ResponseEntityError.stackTraceToFile(new IllegalStateException("outer", new IOException("disk full")));
        }

        @GetMapping("/text")
        ResponseEntity<?> text() {
            return ResponseEntityError.toFile("Fehler: Größe €", "fehler.txt");
        }
    }

    private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new ErrorController()).build();

    @Test
    void sendsTheRootCauseStackTraceAsDownload() throws Exception {
        // The filename has no quotes and no space after the semicolon.
        mvc.perform(get("/trace"))
                .andExpect(header().string("Content-Disposition", "attachment;filename=error.txt"))
                .andExpect(content().string(startsWith("java.io.IOException: disk full")));
    }

    @Test
    void contentLengthCountsTheBytesSent() throws Exception {
        MockHttpServletResponse response = mvc.perform(get("/text")).andReturn().getResponse();

        // The text has 15 characters. In UTF-8, ö and ß take two bytes each and € takes three, so
        // 15 + 1 + 1 + 2 = 19 bytes.
        assertThat(response.getContentLength()).isEqualTo(response.getContentAsByteArray().length).isEqualTo(19);
        // The string read back matches only if the response declares the charset the bytes were
        // written in.
        assertThat(response.getContentAsString()).isEqualTo("Fehler: Größe €");
        assertThat(response.getHeader("Content-Disposition")).isEqualTo("attachment;filename=fehler.txt");
    }
}
