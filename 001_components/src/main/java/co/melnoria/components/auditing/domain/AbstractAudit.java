package co.melnoria.components.auditing.domain;

import java.util.Date;

/**
 * Base of every audit record: who (account), when (timestamp) and from where (ip). The fields are
 * protected so subclasses can print them in their own toString.
 */
public abstract class AbstractAudit {

    protected String    accountId;

    protected Date      timestamp;

    protected String    ip;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

}
