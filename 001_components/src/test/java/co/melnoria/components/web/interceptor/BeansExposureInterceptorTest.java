/*
 * Registers values with BeansExposureInterceptor and checks that they appear as request attributes
 * after a MockMvc request. A plain bean is exposed as given. A dynamic bean is a named property of
 * an object, read after the handler has run, so the counter shows the handler's own increment. A
 * supplier is called for its value.
 */
package co.melnoria.components.web.interceptor;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import org.junit.jupiter.api.Test;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;

class BeansExposureInterceptorTest {

    /**
     * Public with a getter, so the interceptor can read the hits property by name.
     */
    public static class Counter {
        int hits;

        public int getHits() {
            return hits;
        }
    }

    @Controller
    static class CountingController {
        Counter counter = new Counter();

        @GetMapping("/page")
        String page() {
            counter.hits++;
            return "catalog";
        }
    }

    /**
     * JUnit builds a new test instance per test, so the controller, counter and registrations
     * start fresh each time.
     */
    private final CountingController controller = new CountingController();
    private final BeansExposureInterceptor interceptor = new BeansExposureInterceptor();
    private final MockMvc mvc = MockMvcBuilders.standaloneSetup(controller).addInterceptors(interceptor).build();

    @Test
    void exposesBeanAndPropertyReadAfterTheHandler() throws Exception {
        interceptor.exposeBean("app", "shop");
        // Exposes the counter's hits property under the name hits; the expected 1 shows it is read
        // after page() has incremented it.
        interceptor.exposeDynamicBean("hits", controller.counter, "hits");

        mvc.perform(get("/page"))
                .andExpect(request().attribute("app", "shop"))
                .andExpect(request().attribute("hits", 1));
    }

    @Test
    void supplierWinsOverPropertyWhichWinsOverBean() throws Exception {
        // When one name is registered as both bean and property, the property value wins. Adding a
        // supplier as well makes the supplier's value win over both.
        interceptor.exposeBean("a", "bean");
        interceptor.exposeDynamicBean("a", controller.counter, "hits");
        interceptor.exposeBean("b", "bean");
        interceptor.exposeDynamicBean("b", controller.counter, "hits");
        interceptor.exposeDynamicBean("b", () -> "supplied");

        mvc.perform(get("/page"))
                .andExpect(request().attribute("a", 1))
                .andExpect(request().attribute("b", "supplied"));
    }
}
