package co.melnoria.components.security.sso;

/**
 * The credentials carried by an sso token. It is written to JSON and read back by
 * SSOTokenProvider, so it keeps a no-argument constructor and setters.
 */
public class SSOToken {

    private String username;
    private String password;
    /**
     * Absolute expiration time in epoch milliseconds, as computed by SSOTokenProvider.
     */
    private long expiration;

    public SSOToken() {
    }

    public SSOToken(String username, String password, long expiration) {
        this.username = username;
        this.password = password;
        this.expiration = expiration;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    /**
     * True until the expiration time is reached. Not named as a getter, so it is not written to
     * JSON.
     */
    public boolean notExpired() {
        return System.currentTimeMillis() < expiration;
    }
}
