/*
 * Spring MVC interceptor that, after a handler has run, copies registered values into request
 * attributes so later processing of the request can read them. Three registries feed postHandle:
 * fixed objects, a bean plus a property name read reflectively on every request, and suppliers
 * called on every request. The expose methods fill these HashMaps, so registration is meant to
 * happen before requests are handled.
 */
package co.melnoria.components.web.interceptor;

import co.melnoria.components.structure.Tuple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class BeansExposureInterceptor extends HandlerInterceptorAdapter {

    private Map<String, Object> beans = new HashMap<>();
    private Map<String, Tuple<Object, String>> dynamicBeans = new HashMap<>();
    private Map<String, Supplier<?>> dynamicBeanSuppliers = new HashMap<>();


    public void exposeBean(String name, Object bean) {
        // Registering the same name again replaces the earlier entry in this map.
        beans.put(name, bean);
    }

    public void exposeDynamicBean(String name, Object bean, String property) {
        Tuple<Object, String> tuple = new Tuple<>(bean, property);
        dynamicBeans.put(name, tuple);
    }

    public void exposeDynamicBean(String name, Supplier<?> supplier) {
        dynamicBeanSuppliers.put(name, supplier);
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
                           ModelAndView modelAndView)
            throws Exception {
        for (Map.Entry<String, Object> bean : beans.entrySet()) {
            request.setAttribute(bean.getKey(), bean.getValue());
        }

        for (Map.Entry<String, Tuple<Object, String>> bean : dynamicBeans.entrySet()) {
            // Spring's bean wrapper reads the named property at postHandle time, so each request
            // sees that property's current value.
            request.setAttribute(bean.getKey(), PropertyAccessorFactory.forBeanPropertyAccess(bean.getValue().getKey()).getPropertyValue(bean.getValue().getValue()));
        }

        // Suppliers are applied last, so a name registered in several maps ends up with the
        // supplier's value.
        for (Map.Entry<String, Supplier<?>> bean : dynamicBeanSuppliers.entrySet()) {
            request.setAttribute(bean.getKey(), bean.getValue().get());
        }
    }
}
