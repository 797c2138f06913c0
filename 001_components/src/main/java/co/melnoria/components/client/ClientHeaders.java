/*
 * Holds the header names that carry a workspace id and a workspace version.
 */
package co.melnoria.components.client;

public interface ClientHeaders {

    String HEADER_WORKSPACE_ID = "workspace-id";

    String HEADER_WORKSPACE_VERSION = "workspace-version";
}
