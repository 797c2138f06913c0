/*
 * Wraps a servlet response so that each header, content-type and content-length setter is first
 * passed on to the wrapped response and then printed to standard output with the current request's
 * lookup path and the value. currentPath takes the request from Spring's RequestContextHolder, so
 * these setters expect a servlet request bound to the calling thread. The path is resolved again
 * on every call rather than stored.
 */
package co.melnoria.components.web.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.util.UrlPathHelper;

public class CustomHttpServletResponseWrapper extends HttpServletResponseWrapper {
    /**
     * Each wrapper has its own helper, used only to turn the current request into its lookup path.
     */
    private UrlPathHelper urlPathHelper = new UrlPathHelper();


    @Override
    public void addDateHeader(String name, long date) {
        // Delegating before printing means each printed line follows a call already passed to the
        // wrapped response.
        super.addDateHeader(name, date);
        System.out.println(currentPath() + " addDate " + name + "=" + date);
    }

    @Override
    public void addIntHeader(String name, int value) {
        super.addIntHeader(name, value);
        System.out.println(currentPath() + " addInt " + name + "=" + value);
    }

    @Override
    public void setContentLength(int len) {
        super.setContentLength(len);
        System.out.println(currentPath() + " contentLength=" + len);
    }

    @Override
    public void setContentType(String type) {
        super.setContentType(type);
        System.out.println(currentPath() + " contentType=" + type);
    }

    @Override
    public void addHeader(String name, String value) {
        super.addHeader(name, value);
        System.out.println(currentPath() + " add " + name + "=" + value);
    }

    @Override
    public void setDateHeader(String name, long date) {
        super.setDateHeader(name, date);
        System.out.println(currentPath() + " setDate " + name + "=" + date);
    }

    @Override
    public void setHeader(String name, String value) {
        super.setHeader(name, value);
        System.out.println(currentPath() + " set " + name + "=" + value);
    }

    @Override
    public void setIntHeader(String name, int value) {
        super.setIntHeader(name, value);
        System.out.println(currentPath() + " setInt " + name + "=" + value);
    }

    protected String currentPath() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // The cast expects the thread-bound attributes to be servlet request attributes.
        HttpServletRequest request = ((ServletRequestAttributes)attributes).getRequest();
        return urlPathHelper.getLookupPathForRequest(request);
    }

    /**
     * Constructs a response adaptor wrapping the given response.
     *
     * @param response The response to be wrapped
     *
     * @throws IllegalArgumentException if the response is null
     */
    public CustomHttpServletResponseWrapper(HttpServletResponse response) {
        super(response);
    }

}
