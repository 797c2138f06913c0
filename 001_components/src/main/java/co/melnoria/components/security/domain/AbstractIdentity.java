/*
 * Serializable base for an identity that holds account, company and credential data, plus a list
 * of authority strings and a MaskMessage. Beyond getters and setters, it answers expiry checks for
 * the account, the credentials and the company. Each of these treats a missing date as not expired
 * and has an overload that takes the comparison time. Role checks scan the authority list with
 * exact string matches. toString prints the fields that are set but shows password and
 * companySecret as asterisks.
 */
package co.melnoria.components.security.domain;

import co.melnoria.components.time.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class AbstractIdentity implements Serializable {

    private String username;
    private String password;

    private String accountId;
    private String profileId;

    private Date accountExpiration;
    private Date credentialsExpiration;

    private String companyId;
    private String companyName;
    private String companySecret;

    private String companyLogoMimeType;
    private byte[] companyLogoRaw;
    private Date companyExpiration;

    private boolean auditingActive;
    private Date lastAuthTimestamp;

    /**
     * A level and message pair. hasMessage looks only at message, so an instance with a level but
     * no message counts as empty.
     */
    public static class MaskMessage implements Serializable {
        private String level;
        private String message;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean hasMessage() {
            return message != null;
        }

        public MaskMessage() {
        }

        public MaskMessage(String level, String message) {
            this.level = level;
            this.message = message;
        }

        public static MaskMessage of(String level, String message) {
            return new MaskMessage(level, message);
        }

        @Override
        public String toString() {
            // Null fields are omitted: level "WARN" with no message prints "MaskMessage
            // [level=WARN, ]".
            return "MaskMessage [" + (level != null ? "level=" + level + ", " : "") + (message != null ? "message=" + message : "") + "]";
        }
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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public Date getAccountExpiration() {
        return accountExpiration;
    }

    public void setAccountExpiration(Date accountExpiration) {
        this.accountExpiration = accountExpiration;
    }

    public Date getCredentialsExpiration() {
        return credentialsExpiration;
    }

    public void setCredentialsExpiration(Date credentialsExpiration) {
        this.credentialsExpiration = credentialsExpiration;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanySecret() {
        return companySecret;
    }

    public void setCompanySecret(String companySecret) {
        this.companySecret = companySecret;
    }

    public String getCompanyLogoMimeType() {
        return companyLogoMimeType;
    }

    public void setCompanyLogoMimeType(String companyLogoMimeType) {
        this.companyLogoMimeType = companyLogoMimeType;
    }

    public byte[] getCompanyLogoRaw() {
        return companyLogoRaw;
    }

    public void setCompanyLogoRaw(byte[] companyLogoRaw) {
        this.companyLogoRaw = companyLogoRaw;
    }

    public Date getCompanyExpiration() {
        return companyExpiration;
    }

    public void setCompanyExpiration(Date companyExpiration) {
        this.companyExpiration = companyExpiration;
    }

    public boolean isAuditingActive() {
        return auditingActive;
    }

    public void setAuditingActive(boolean auditingActive) {
        this.auditingActive = auditingActive;
    }

    public Date getLastAuthTimestamp() {
        return lastAuthTimestamp;
    }

    public void setLastAuthTimestamp(Date lastAuthTimestamp) {
        this.lastAuthTimestamp = lastAuthTimestamp;
    }

    public MaskMessage getMaskMessage() {
        return maskMessage;
    }

    public void setMaskMessage(MaskMessage maskMessage) {
        this.maskMessage = maskMessage;
    }

    /**
     * The field starts as an empty MaskMessage, so this returns false until a message is set.
     * Setting the field to null also gives false.
     */
    public boolean hasMaskMessage() {
        return maskMessage != null && maskMessage.hasMessage();
    }

    /**
     * A logo counts only when a MIME type is set and the byte array is non-null and non-empty.
     */
    public boolean hasLogo() {
        return companyLogoMimeType != null && companyLogoRaw != null && companyLogoRaw.length > 0;
    }

    /**
     * Compares against the Date returned by TimeUtils.now().
     */
    public boolean isAccountExpired() {
        return isAccountExpired(TimeUtils.now());
    }

    /**
     * The comparison is strictly before: an expiration equal to the given date is not yet expired,
     * and a null expiration is never expired.
     */
    public boolean isAccountExpired(Date date) {
        return hasAccountExpiration() && accountExpiration.before(date);
    }

    public boolean hasAccountExpiration() {
        return accountExpiration != null;
    }

    public boolean isCredentialsExpired() {
        return isCredentialsExpired(TimeUtils.now());
    }

    /**
     * Same rule as the account check: a null date means no expiry, and a date equal to the
     * argument is not expired.
     */
    public boolean isCredentialsExpired(Date date) {
        return hasCredentialsExpiration() && credentialsExpiration.before(date);
    }

    public boolean hasCredentialsExpiration() {
        return credentialsExpiration != null;
    }

    public boolean isCompanyExpired() {
        return isCompanyExpired(TimeUtils.now());
    }

    /**
     * Same null and strict-before rule as the account and credentials checks.
     */
    public boolean isCompanyExpired(Date date) {
        return hasCompanyExpiration() && companyExpiration.before(date);
    }

    public boolean hasCompanyExpiration() {
        return companyExpiration != null;
    }

    /**
     * True when either of the two lock role strings is present in authorities.
     */
    public boolean isExpiredLock() {
        return hasRole("ROLE_EXPIRATION_LOCKED_ADMIN") || hasRole("ROLE_EXPIRATION_LOCKED");
    }

    public boolean isNotExpiredLock() {
        return !isExpiredLock();
    }

    public List<String> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<String> authorities) {
        this.authorities = authorities;
    }

    /**
     * Creates the list on the first add if none was set. Duplicates are kept.
     */
    public void addAuthority(String authority) {
        if (authorities == null) {
            authorities = new ArrayList<>();
        }
        authorities.add(authority);
    }

    /**
     * Uses an exact, case-sensitive match. Returns false when authorities is null or empty.
     */
    public boolean hasRole(String role) {
        if (authorities != null && !authorities.isEmpty()) {
            for (String authority : authorities) {
                if (authority.equals(role)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any one of the given roles is in authorities: with authorities [A,
     * B], hasRoles(A, C) is true. Null or empty roles, or no authorities, gives false.
     */
    public boolean hasRoles(String... roles) {
        if (roles != null && roles.length > 0 && authorities != null && !authorities.isEmpty()) {
            List<String> roleList = Arrays.asList(roles);

            for (String role : roleList) {
                if (authorities.contains(role)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Requires every given role: with authorities [A, B], hasAnyRoles(A, C) is false and
     * hasAnyRoles(A, B) is true. Null or empty roles, or no authorities, gives false.
     */
    public boolean hasAnyRoles(String... roles) {
        if (roles != null && roles.length > 0 && authorities != null && !authorities.isEmpty()) {
            List<String> roleList = Arrays.asList(roles);

            for (String role : roleList) {
                if (!authorities.contains(role)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Field initializers run before any constructor body wherever they are declared, so
     * maskMessage is non-null on a new instance. authorities stays null until it is set or the
     * first authority is added.
     */
    private MaskMessage maskMessage = new MaskMessage();
    private List<String> authorities;

    @Override
    public String toString() {
        // Prints "****" instead of the value for a non-null password or companySecret, skips other
        // null fields, and prints auditingActive unconditionally. companyLogoRaw is printed as its
        // full byte list through Arrays.toString.
        return "Identity [" + (username != null ? "username=" + username + ", " : "") + (password != null ? "password=****, " : "")
                + (accountId != null ? "accountId=" + accountId + ", " : "") + (profileId != null ? "profileId=" + profileId + ", " : "") + (accountExpiration != null ? "accountExpiration=" + accountExpiration + ", " : "")
                + (credentialsExpiration != null ? "credentialsExpiration=" + credentialsExpiration + ", " : "") + (companyId != null ? "companyId=" + companyId + ", " : "")
                + (companyName != null ? "companyName=" + companyName + ", " : "") + (companySecret != null ? "companySecret=****, " : "")
                + (companyLogoMimeType != null ? "companyLogoMimeType=" + companyLogoMimeType + ", " : "")
                + (companyLogoRaw != null ? "companyLogoRaw=" + Arrays.toString(companyLogoRaw) + ", " : "") + (companyExpiration != null ? "companyExpiration=" + companyExpiration + ", " : "") + "auditingActive="
                + auditingActive + ", " + (lastAuthTimestamp != null ? "lastAuthTimestamp=" + lastAuthTimestamp + ", " : "") + (maskMessage != null ? "maskMessage=" + maskMessage + ", " : "")
                + (authorities != null ? "authorities=" + authorities : "") + "]";
    }
}
