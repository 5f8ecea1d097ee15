/*
 * Mutable bean filled field by field through its setters. Every field takes any value, null
 * included, except lockedIssue, which the field default and its setter keep non-null.
 * ConvertToforDS copies five fields into the smaller AccountInfoForDS. equals and hashCode look at
 * guid alone, and toString prints only a subset of the fields.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.enums.AccountLockedIssue;
import com.zenvetia.worldcard.team.enums.AccountSubscriptionStatus;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * An account as the services and clients see it, filled from the Account entity by the
 * accountInfoDtoMapper bean. It carries no password. It is also the logged-in principal, so
 * status, accountType and role are what the security rules read, and it travels in Quartz job data,
 * hence Serializable. Equality is by guid only, as for the entity.
 */
public class AccountInfo implements Serializable {

    /**
     * Kept fixed so instances serialized into job data still deserialize after compatible field
     * changes; an incompatible change needs a new value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The only field that equals and hashCode read.
     */
    private String guid;
    private String email;
    private String name;
    private String companyGuid;
    private String boss;
    private String logo;
    private UserRole role;
    private UserStatus status;
    private AccountType accountType;
    private AccountSubscriptionStatus accountSubscriptionStatus;
    /**
     * Starts at NO_ISSUE so the getter is non-null even before any setter runs.
     */
    private AccountLockedIssue lockedIssue = AccountLockedIssue.NO_ISSUE;
    /**
     * This flag and the next two read false until set.
     */
    private boolean exportAbility;
    private boolean printAbility;
    private boolean secretary;
    /**
     * The three ad* strings are stored as given with no checks, and stay null until set.
     */
    private String adServer;
    private String adServerBaseDn;
    private String adAccountMail;
    private DateTime createTime;
    private DateTime lastPasswordChangeTime;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The display name.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyGuid() {
        return companyGuid;
    }

    public void setCompanyGuid(String companyGuid) {
        this.companyGuid = companyGuid;
    }

    /**
     * The boss's guid, or null when the account has no boss.
     */
    public String getBoss() {
        return boss;
    }

    public void setBoss(String boss) {
        this.boss = boss;
    }

    /**
     * The stored logo path, relative to the account logo store; null when there is none.
     */
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public UserStatus getStatus() {
        return status;
    }

    public void setStatus(UserStatus status) {
        this.status = status;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public AccountSubscriptionStatus getAccountSubscriptionStatus() {
        return accountSubscriptionStatus;
    }

    public void setAccountSubscriptionStatus(AccountSubscriptionStatus accountSubscriptionStatus) {
        this.accountSubscriptionStatus = accountSubscriptionStatus;
    }

    /**
     * Never null (callers switch on it): an account without a lock issue gives NO_ISSUE.
     */
    public AccountLockedIssue getLockedIssue() {
        return lockedIssue;
    }

    public void setLockedIssue(AccountLockedIssue lockedIssue) {
        // Maps null to NO_ISSUE, so setLockedIssue(null) followed by getLockedIssue() gives
        // NO_ISSUE.
        this.lockedIssue = (lockedIssue == null) ? AccountLockedIssue.NO_ISSUE : lockedIssue;
    }

    public boolean isExportAbility() {
        return exportAbility;
    }

    public void setExportAbility(boolean exportAbility) {
        this.exportAbility = exportAbility;
    }

    public boolean isPrintAbility() {
        return printAbility;
    }

    public void setPrintAbility(boolean printAbility) {
        this.printAbility = printAbility;
    }

    public boolean isSecretary() {
        return secretary;
    }

    public void setSecretary(boolean secretary) {
        this.secretary = secretary;
    }

    public String getAdServer() {
        return adServer;
    }

    public void setAdServer(String adServer) {
        this.adServer = adServer;
    }

    public String getAdServerBaseDn() {
        return adServerBaseDn;
    }

    public void setAdServerBaseDn(String adServerBaseDn) {
        this.adServerBaseDn = adServerBaseDn;
    }

    public String getAdAccountMail() {
        return adAccountMail;
    }

    public void setAdAccountMail(String adAccountMail) {
        this.adAccountMail = adAccountMail;
    }

    public DateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(DateTime createTime) {
        this.createTime = createTime;
    }

    /**
     * May be null when the password was never changed.
     */
    public DateTime getLastPasswordChangeTime() {
        return lastPasswordChangeTime;
    }

    public void setLastPasswordChangeTime(DateTime lastPasswordChangeTime) {
        this.lastPasswordChangeTime = lastPasswordChangeTime;
    }

    /**
     * The short form handed to the dispatch server.
     */
    public AccountInfoForDS ConvertToforDS() {
        // Copies guid, email, name, companyGuid and status at call time; later setters on this
        // object do not change the returned one.
        return new AccountInfoForDS(guid, email, name, companyGuid, status);
    }

    @Override
    public int hashCode() {
        // Uses guid alone, matching equals, so objects that are equal by guid share a hash.
        // Changing guid while the object sits in a HashSet or as a HashMap key strands it.
        return (guid == null) ? 0 : guid.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Uses instanceof, so a subclass instance with the same guid also counts as equal.
        if (!(obj instanceof AccountInfo))
            return false;
        AccountInfo other = (AccountInfo) obj;
        // Two objects with null guids are equal; for example, two fresh instances with different
        // emails compare equal, while one with guid "a" never equals one with null.
        return (guid == null) ? other.guid == null : guid.equals(other.guid);
    }

    @Override
    public String toString() {
        // Leaves out logo, the three ability flags, the three ad* fields and both times.
        return "AccountInfo [guid=" + guid + ", email=" + email + ", name=" + name + ", companyGuid=" + companyGuid + ", boss=" + boss + ", role=" + role
                + ", status=" + status + ", accountType=" + accountType + ", accountSubscriptionStatus=" + accountSubscriptionStatus + ", lockedIssue=" + lockedIssue + "]";
    }
}
