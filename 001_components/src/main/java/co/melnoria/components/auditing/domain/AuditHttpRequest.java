/*
 * Declares getter and setter pairs for an HTTP request's method, URI, query and headers, each held
 * as one String, for audit types to implement.
 */
package co.melnoria.components.auditing.domain;

public interface AuditHttpRequest {

    public String getHttpMethod();

    public void setHttpMethod(String httpMethod);

    public String getHttpUri();

    public void setHttpUri(String httpUri);

    public String getHttpQuery();

    public void setHttpQuery(String httpQuery);
    
    public String getHttpHeaders();

    public void setHttpHeaders(String httpHeaders);

}
