/*
 * HttpServletRequestHelper reads parameters from the request bound to the current thread,
 * returning Optionals. The controller reports the first value of q and how many values q has. The
 * last assertion runs on a pool thread with no request bound.
 */
package co.melnoria.components.web.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;

class HttpServletRequestHelperTest {

    @Controller
    static class ParamController {
        @GetMapping("/params")
        @ResponseBody
        String params() {
            return HttpServletRequestHelper.getParameter("q").orElse("none") + " "
                    + HttpServletRequestHelper.getParameterValues("q").map(v -> v.length).orElse(0);
        }
    }

    @Test
    void readsTheCurrentRequestOnlyWhileOneIsBound() throws Exception {
        MockMvc mvc = MockMvcBuilders.standaloneSetup(new ParamController()).build();

        // With q given twice, getParameter returns the first value and getParameterValues returns
        // both.
        mvc.perform(get("/params?q=a&q=b")).andExpect(content().string("a 2"));
        // An absent parameter yields empty Optionals, shown as the fallbacks none and 0.
        mvc.perform(get("/params")).andExpect(content().string("none 0"));
        // With no bound request, the helper returns empty instead of throwing.
        assertThat(CompletableFuture.supplyAsync(() -> HttpServletRequestHelper.getParameter("q")).get()).isEmpty();
    }
}
