/*
 * Wraps each response in CustomHttpServletResponseWrapper through a small filter placed in front
 * of a MockMvc controller. It then checks two things: the headers the controller sets still reach
 * the real response, and the wrapper prints one line per header or content call to standard
 * output, prefixed with the request's lookup path.
 */
package co.melnoria.components.web.filter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * The extension captures System.out and hands it to the test as the CapturedOutput parameter.
 */
@ExtendWith(OutputCaptureExtension.class)
class CustomHttpServletResponseWrapperTest {

    @Controller
    static class HeaderController {
        /**
         * Uses each kind of header call once, so every log format the wrapper produces appears in
         * the output.
         */
        @GetMapping("/shop/items")
        void items(HttpServletResponse response) {
            response.setHeader("X-Set", "a");
            response.addIntHeader("X-Int", 2);
            response.setDateHeader("X-Date", 0L);
            response.setContentType("text/plain");
            response.setContentLength(0);
        }
    }

    @Test
    void logsEachHeaderWithTheLookupPathAndPassesItOn(CapturedOutput output) throws Exception {
        // The cast is needed because a Filter receives a plain ServletResponse, and the wrapper
        // takes an HttpServletResponse.
        Filter wrapping = (request, response, chain) -> chain.doFilter(request,
                new CustomHttpServletResponseWrapper((HttpServletResponse) response));

        MockMvcBuilders.standaloneSetup(new HeaderController()).addFilter(wrapping).build()
                .perform(get("/shop/items"))
                .andExpect(header().string("X-Set", "a"))
                .andExpect(header().longValue("X-Int", 2))
                .andExpect(header().string("Content-Type", "text/plain"));

        // Lines read as path, operation, then name=value. The date header is logged as raw
        // milliseconds, and content type and length carry no operation word.
        assertThat(output.getOut()).contains("/shop/items set X-Set=a", "/shop/items addInt X-Int=2",
                "/shop/items setDate X-Date=0", "/shop/items contentType=text/plain",
                "/shop/items contentLength=0");
    }
}
