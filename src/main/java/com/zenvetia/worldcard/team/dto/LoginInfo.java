/*
 * Assembles a login response in two steps. The constructor fixes the server id, token, account and
 * the two timestamps, then serverStatus and isNeedChangePassword are filled in through their
 * setters once they are known. Everything else is read-only after construction.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.auth.TokenInfo;

import org.joda.time.DateTime;

/**
 * What a successful login returns: the server id, the new token, the account, the server and
 * database creation times, the server's subscription status and whether the user must change the
 * password first.
 */
public class LoginInfo {

    private String serverId;
    private TokenInfo token;
    private AccountInfo accountInfo;
    private DateTime serverTime;
    private DateTime databaseCreateTime;
    /**
     * Stays null until setServerStatus is called, so a LoginInfo read before then carries no
     * status.
     */
    private ServerStatus serverStatus;
    /**
     * Defaults to false, so a login that never calls the setter reports no forced password change.
     */
    private boolean isNeedChangePassword;

    public LoginInfo(String serverId, TokenInfo token, AccountInfo accountInfo, DateTime serverTime, DateTime databaseCreateTime) {
        this.serverId = serverId;
        this.token = token;
        this.accountInfo = accountInfo;
        this.serverTime = serverTime;
        this.databaseCreateTime = databaseCreateTime;
    }

    public String getServerId() {
        return serverId;
    }

    public TokenInfo getToken() {
        return token;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public DateTime getServerTime() {
        return serverTime;
    }

    public DateTime getDatabaseCreateTime() {
        return databaseCreateTime;
    }

    public ServerStatus getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(ServerStatus serverStatus) {
        this.serverStatus = serverStatus;
    }

    public boolean getIsNeedChangePassword() {
        return isNeedChangePassword;
    }

    public void setIsNeedChangePassword(boolean isNeedChangePassword) {
        this.isNeedChangePassword = isNeedChangePassword;
    }

    @Override
    public String toString() {
        // Builds the text from the toString of TokenInfo, AccountInfo and ServerStatus, so its
        // content depends on how those classes print themselves.
        return "LoginInfo [serverId=" + serverId + ", token=" + token + ", accountInfo=" + accountInfo + ", serverTime=" + serverTime
                + ", databaseCreateTime=" + databaseCreateTime + ", serverStatus=" + serverStatus + ", isNeedChangePassword=" + isNeedChangePassword + "]";
    }
}
