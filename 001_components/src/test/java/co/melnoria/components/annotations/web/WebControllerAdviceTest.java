/*
 * Checks that an advice marked @WebControllerAdvice handles exceptions only from controllers
 * marked @WebController. Two standalone controllers throw the same IllegalStateException, and the
 * advice turns it into a 409 whose body echoes the message. The test expects that response from
 * the annotated controller. For the plain @Controller it expects the exception to escape MockMvc
 * as a cause.
 */
package co.melnoria.components.annotations.web;

import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.context.request.RequestContextHolder;

class WebControllerAdviceTest {

    /**
     * The page method always throws, so any response the test sees for /page must come from the
     * advice.
     */
    @WebController
    static class PageController {
        @GetMapping("/page")
        void page() {
            throw new IllegalStateException("page");
        }
    }

    @Controller
    static class PlainController {
        @GetMapping("/plain")
        void plain() {
            throw new IllegalStateException("plain");
        }
    }

    /**
     * The body repeats the exception message, so the test can tell which controller's error was
     * handled.
     */
    @WebControllerAdvice
    static class PageAdvice {
        @ExceptionHandler
        ResponseEntity<String> handle(IllegalStateException e) {
            return ResponseEntity.status(409).body("handled " + e.getMessage());
        }
    }

    @Test
    void handlesExceptionsOfWebControllersOnly() throws Exception {
        MockMvc mvc = MockMvcBuilders.standaloneSetup(new PageController(), new PlainController())
                .setControllerAdvice(new PageAdvice()).build();

        mvc.perform(get("/page")).andExpect(status().isConflict()).andExpect(content().string("handled page"));
        // An unhandled controller exception comes out of perform wrapped, which is why the cause
        // is checked rather than the thrown type.
        assertThatThrownBy(() -> mvc.perform(get("/plain"))).hasCauseInstanceOf(IllegalStateException.class);
        // Removes the request attributes MockMvc leaves bound to this thread, so later tests on
        // the same thread don't inherit them.
        RequestContextHolder.resetRequestAttributes();
    }
}
