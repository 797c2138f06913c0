package co.melnoria.components.security.sso;

import co.melnoria.components.env.EnvironmentConfiguration;
import co.melnoria.components.web.util.BasicAuthUtil;
import co.melnoria.components.web.util.PropertyUtil;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.jasypt.encryption.pbe.PooledPBEStringEncryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * Helper class to generate tokens so sso authentications can be performed.
 * 
 * 
 * The logic behind this is the following: Application A and Application B uses common authentication (i.e. uses the same DB or same LDAP). 
 * App A allows App B to access one of its rest services if the authorization user (basic) has enough privileges.
 * 
 * App B must interact with App A's privileged rest service, so it generates an encoded token 
 * using SSOTokenProvider with the same "secret" passphrase. 
 * 
 * Then App B makes a request to App A's path and service with an extra request parameter whose name is "token.name" (i.e. "token" - configurable) 
 * and value is the token previously created.
 * 
 * App A interprets this token using an authentication filter that must extend {@link SSOTokenAuthenticationFilter}.
 * 
 * @see SSOTokenAuthenticationFilter
 */

public class SSOTokenProvider implements InitializingBean {

    protected Logger logger = LoggerFactory.getLogger(SSOTokenProvider.class);

    @Autowired
    private ObjectMapper mapper;

    @Autowired
    private EnvironmentConfiguration environmentConfiguration;
    
    public static final String SPRING_TOKEN_KEY = "token";
    /**
     * The token parameter
     */
    private String tokenParameter = SSOTokenProvider.SPRING_TOKEN_KEY;
    /**
     * The default expiration period for tokens.
     */
    private static final long DEFAULT_EXPIRATION_MILLIS = 60000;
    /**
     * The expiration period for tokens.
     */
    private long expirationMillis;
    /**
     * The path of the authentication service for the token
     */
    private String ssopath;

    /**
     * The encryptor to encrypt and decrypt the tokens
     */
    private PooledPBEStringEncryptor encryptor;

    public SSOTokenProvider(final String ssopath) {
        expirationMillis = DEFAULT_EXPIRATION_MILLIS;
        Assert.notNull(ssopath, "ssopath cannot be null");
        this.ssopath = ssopath;
    }

    /**
     * Reads a sso token using the configured token parameter. If no token is resolved from the request or the token
     * cannot be decoded then an empty Optional is returned.
     *
     * @param request
     * 
     * @return A resolved token, or empty if request has no token or an invalid token
     */
    public Optional<SSOToken> readToken(HttpServletRequest request) {
        SSOToken ssoToken = null;
        Optional<String> ssoTokenRequest = obtainToken(request);
        if (ssoTokenRequest.isPresent()) {
            try {
                ssoToken = decode(ssoTokenRequest.get());
            } catch(Throwable e){
                logger.info("Authentication failed: invalid token "+ ssoTokenRequest);
                return Optional.empty();
            }
        }
        return Optional.ofNullable(ssoToken);
    }

    /**
     * Writes a sso token using the information of the request (context path and basic auth credentials). If the token
     * parameter does not request a token or no credentials are found on the request then null is returned.
     *
     * @param request
     * @return The encoded token ready to be used with the sso mechanism
     */
    public String writeToken(HttpServletRequest request) {
        final boolean generateToken = PropertyUtil.parseBoolean(request.getParameter(tokenParameter));
        if (generateToken) {
            String[] tokens = BasicAuthUtil.extractFromRequest(request);
            if (tokens != null) {
                return writeToken(request, tokens[0], tokens[1]);
            }
        }
        return null;
    }

    public String writeToken(HttpServletRequest request, String username, String password) {
        return writeToken(request, username, password, null);
    }

    public String writeToken(HttpServletRequest request, String username, String password, Map<String, String> requestParams) {
        return writeToken(username, password, request.getContextPath(), requestParams);
    }

    public String writeToken(String username, String password) {
        return writeToken(username, password, null, null);
    }

    public String writeToken(String username, String password, Map<String, String> requestParams) {
        return writeToken(username, password, null, requestParams);
    }

    public String writeToken(String username, String password, String path, Map<String, String> requestParams) {
        String token = null;
        try {
            token = writeEncodedToken(encode(new SSOToken(username, password, computeTokenExpiration())), path, requestParams);
        } catch (IOException x) {
            logger.error("Error while generating SSO token for {}", username, x);
        }
        return token;
    }

    public String writeEncodedToken(HttpServletRequest request, String encodedToken) {
        return writeEncodedToken(encodedToken, request.getContextPath(), null);
    }

    public String writeEncodedToken(String encodedToken) {
        return writeEncodedToken(encodedToken, null, null);
    }

    public String writeEncodedToken(String encodedToken, String path, Map<String, String> requestParams) {
        StringBuilder builder = new StringBuilder();
        builder.append(Optional.ofNullable(path).orElse(""));
        builder.append(ssopath).append("?");
        builder.append(tokenParameter(encodedToken));

        if (requestParams != null) {
            for (String key : requestParams.keySet()) {
                String value = requestParams.get(key);
                builder.append("&");
                builder.append(key).append("=");
                builder.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
        }

        return builder.toString();
    }

    //
    // encoder services
    //
    public boolean canProvide(HttpServletRequest request) {
        return obtainToken(request).isPresent();
    }

    public String writePartialToken(String username, String password) {
        String token = null;
        try {
            token = encryptor.encrypt(username.concat(":").concat(password));
        } catch (Exception x) {
            logger.error("Error while generating SSO token for {}", username, x);
        }
        return token;
    }
    
    public String writeEncodedPartialToken(String opaqueToken) {
        return writeEncodedPartialToken(opaqueToken, null, null);
    }

    public String writeEncodedPartialToken(HttpServletRequest request, String opaqueToken) {
        return writeEncodedPartialToken(opaqueToken, request.getContextPath(), null);
    }

    public String writeEncodedPartialToken(String opaqueToken, String path, Map<String, String> requestParams) {
        String[] parts = readPartialToken(opaqueToken);
        if (parts != null){
            return writeToken(parts[0], parts[1], path, requestParams);
        }
        return "";
    }        

    /**
     * Reads a token created by {@link #writePartialToken(java.lang.String, java.lang.String) }
     * @param opaqueToken 
     * @return array with 2 components: index 0 is username, index 1 is password; or null if bad token
     */
    public String[] readPartialToken(String opaqueToken) {
        String[] tokens = null;
        try {
            final String token = encryptor.decrypt(opaqueToken);
            int delim = token.indexOf(":");
            if (delim >= 0) {
                tokens = new String[]{token.substring(0, delim), token.substring(delim + 1)};
            }
        } catch (Exception x) {
            logger.error("Error while reading partial SSO token {}", opaqueToken, x);
        }
        return tokens;
    }

    //
    // helpers
    //
    protected SSOToken decode(String opaqueToken) throws IOException {
        return mapper.readValue(encryptor.decrypt(opaqueToken), SSOToken.class);
    }
    
    public String encode(String username, String password) {
        return encode(username, password, computeTokenExpiration());
    }
    
    public String encode(String username, String password, long tokenExpiration) {
        try {
            return encode(new SSOToken(username, password, tokenExpiration));
        }catch(IOException e) {
            return null;
        }
    }
    
    public String encode(SSOToken token) throws IOException {
        // percent encoding
        return encryptor.encrypt(mapper.writeValueAsString(token)).replace("+", "%2B");
    }    

    /**
     * Composes the encoded token using the {@link #tokenParameter}.
     *
     * @param encodedToken
     * @return The token as a name and value pair
     */
    protected String tokenParameter(String encodedToken) {
        return tokenParameter.concat("=").concat(encodedToken);
    }

    /**
     * Obtains the encoded token directly from the {@link #tokenParameter} parameter name.
     *
     * @param request
     * @return The token, or empty if not found
     */
    protected Optional<String> obtainToken(HttpServletRequest request) {
        return Optional.ofNullable(request.getParameter(tokenParameter));
    }
    
    protected long computeTokenExpiration(){
        return Instant.now().plusMillis(expirationMillis).toEpochMilli();
    }

    public void setTokenParameter(String tokenParameter) {
        Assert.hasText(tokenParameter, "Token parameter name must not be empty or null");
        this.tokenParameter = tokenParameter;
    }

    public void setExpirationMillis(long expirationMillis) {
        Assert.isTrue(expirationMillis >= 5000, "Token expiration millis must be equal or greater than 5000");
        this.expirationMillis = expirationMillis;
    }

    public void setSsopath(String ssopath) {
        this.ssopath = ssopath;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        encryptor = new PooledPBEStringEncryptor();
        encryptor.setPoolSize(4);
        // There is no built-in passphrase: a class name anyone can read would let anyone read and forge tokens.
        String secret = environmentConfiguration.getString("viinplan.sso.secret", null);
        Assert.hasText(secret, "Property viinplan.sso.secret must be set");
        encryptor.setPassword(secret);
        setExpirationMillis(environmentConfiguration.getLong("viinplan.sso.token_expiration", DEFAULT_EXPIRATION_MILLIS));
    }
}
