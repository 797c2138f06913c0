/*
 * Assembles a base URL from the configured scheme, host, port, context and path, then appends
 * endpoint strings verbatim.
 */
package co.melnoria.components.remote.api;

public abstract class AbstractRestTemplateConfig implements RestTemplateConfig {
 @Override
 public String getUrl() {
  final StringBuilder builder = new StringBuilder();
  builder.append(getScheme().name().toLowerCase()).append(":").append("//");
  builder.append(getHost());
  if (getPort() != (Scheme.HTTP.equals(getScheme()) ? 80 : 443)) {
   builder.append(":").append(getPort());
  }
  if (getContext() != null) {
   builder.append("/").append(getContext());
   if (getPath() != null) {
    builder.append("/").append(getPath());
   }
  }
  return builder.toString();
 }
 @Override
 public String endpointURL(String endpoint) {
  return getUrl().concat(endpoint);
 }
}
