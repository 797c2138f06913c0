package co.melnoria.components.remote.domain;

import org.springframework.util.StringUtils;

/**
 * User name and password of a basic authentication. RemoteService stores the password encrypted
 * and decrypts it when reading.
 */
public class RemoteBasicAuth {

    protected String username;

    protected String password;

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

    /**
     * True only when both the user name and the password hold text.
     */
    public boolean hasCredential() {
        return StringUtils.hasText(username) && StringUtils.hasText(password);
    }
}
