/*
 * Stores one call as Strings only: the handler's class, method and arguments, the request's
 * method, URI, query and headers, and an error text, each through a plain getter and setter.
 */
package co.melnoria.components.auditing.domain;

/**
 * Audit record of one MVC call: the timing (label, elapsed) comes from AuditTimingAdapter, the
 * request fields from AuditHttpRequest, and the handler being called is described here.
 */
public class AuditMvc extends AuditTimingAdapter implements AuditHttpRequest {

	private String projectId;
	private String className;
	private String methodName;
	/**
	 * The arguments are held as one String, so they must be rendered to text before setMethodArgs
	 * is called.
	 */
	private String methodArgs;

	private String httpMethod;
	private String httpUri;
	private String httpQuery;
	private String httpHeaders;

	private String error;

	/**
	 * projectId has no interface behind it, unlike the http fields, so code holding only an
	 * AuditHttpRequest cannot reach it.
	 */
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	public String getMethodArgs() {
		return methodArgs;
	}
	public void setMethodArgs(String methodArgs) {
		this.methodArgs = methodArgs;
	}
	@Override
	public String getHttpMethod() {
		return httpMethod;
	}
	@Override
	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}
	@Override
	public String getHttpUri() {
		return httpUri;
	}
	@Override
	public void setHttpUri(String httpUri) {
		this.httpUri = httpUri;
	}
	@Override
	public String getHttpQuery() {
		return httpQuery;
	}
	@Override
	public void setHttpQuery(String httpQuery) {
		this.httpQuery = httpQuery;
	}
	@Override
	public String getHttpHeaders() {
		return httpHeaders;
	}
	@Override
	public void setHttpHeaders(String httpHeaders) {
		this.httpHeaders = httpHeaders;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
}
