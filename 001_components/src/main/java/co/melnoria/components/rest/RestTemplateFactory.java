/*
 * Builds a RestTemplate backed by a pooled Apache HttpClient from a RestTemplateConfig. The
 * injected ObjectMapper is used both for JSON conversion and inside RestTemplateErrorHandler. Each
 * pooledRestTemplate call creates its own connection pool and client, so templates built by
 * separate calls share no connections.
 */
package co.melnoria.components.rest;

import co.melnoria.components.ssl.HttpClientSSLUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RestTemplateFactory {

    private ObjectMapper objectMapper;

    public RestTemplateFactory(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    public RestTemplate pooledRestTemplate(RestTemplateConfig config) {
        PoolingHttpClientConnectionManager connectionManager = null;

        // With sslTrustAll set, the pool is built on the socket factory registry from
        // HttpClientSSLUtils instead of the default registry.
        if (config.isSslTrustAll()) {
            connectionManager = new PoolingHttpClientConnectionManager(HttpClientSSLUtils.sslTrustAllRegistry());
        } else {
            connectionManager = new PoolingHttpClientConnectionManager();
        }

        // The total caps all routes together, and the per-route limit caps each target. With the
        // defaults, that means up to 5 connections to one host and 50 overall.
        connectionManager.setMaxTotal(config.getMaxTotalConnections());
        connectionManager.setDefaultMaxPerRoute(config.getMaxConnectionsPerHost());

        // Set as the client's default for each request: the time allowed to lease a pooled
        // connection, the time to open the TCP connection, and the longest wait between data
        // packets.
        RequestConfig requestConfig = RequestConfig
                .custom()
                .setConnectionRequestTimeout(config.getConnectionRequestTimeout())
                .setConnectTimeout(config.getConnectTimeout())
                .setSocketTimeout(config.getSocketTimeout())
                .build();

        HttpClientBuilder httpClientBuilder = HttpClientBuilder
                .create()
                .setDefaultRequestConfig(requestConfig)
                .setConnectionManager(connectionManager);

        if (config.isSslTrustAll()) {
            httpClientBuilder.setSSLSocketFactory(HttpClientSSLUtils.sslTrustAllConnectionFactory());
        }

        HttpClient httpClient = httpClientBuilder.build();

        MappingJackson2HttpMessageConverter jackson2HttpMessageConverter = new MappingJackson2HttpMessageConverter();
        jackson2HttpMessageConverter.setObjectMapper(objectMapper);

        RestTemplate restTemplate = new RestTemplate();
        restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory(httpClient));
        // Replaces RestTemplate's default converter list with just these two, so only String and
        // Jackson JSON bodies are converted, and StringHttpMessageConverter is consulted first.
        restTemplate.setMessageConverters(Arrays.asList(new StringHttpMessageConverter(), jackson2HttpMessageConverter));
        restTemplate.setErrorHandler(new RestTemplateErrorHandler(objectMapper));

        return restTemplate;
    }
}
