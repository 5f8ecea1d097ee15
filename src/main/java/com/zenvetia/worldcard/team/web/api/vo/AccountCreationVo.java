/*
 * Plain bean filled from the request body by data binding. Its Bean Validation annotations take
 * effect when the body is validated. Besides getters and setters it has only a toString that lists
 * every field.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.dto.AccountSecurityInfo;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Body of /api/admin/account/create_account; SystemController also fills one in code.
 *
 * boss is the boss account's guid, "" for none; it goes straight into a lookup by id, so it may
 * not be null. A null status means INACTIVE. accountSecurityInfos may be left out (defaults are
 * then used), otherwise it holds one entry for each of the five platforms.
 */
public class AccountCreationVo {

    /**
     * NotBlank rejects null, "" and strings made only of whitespace.
     */
    @NotBlank
    private String email;
    @NotBlank
    private String name;
    /**
     * role and accountType must be present; NotNull alone accepts any enum value.
     */
    @NotNull
    private UserRole role;
    @NotNull
    private AccountType accountType;
    /**
     * adServer, adServerBaseDn and adAccountMail carry no constraints, even for AD accounts. At
     * login, AccountVerifyRuleHandler reads an account's AD server and base DN, and falls back to
     * the DC parts of the base DN when the server is blank.
     */
    private String adServer;
    private String adServerBaseDn;
    private String adAccountMail;
    /**
     * Primitive booleans, so a body that leaves them out gets false.
     */
    private boolean exportAbility;
    private boolean secretary;
    private boolean printAbility;
    private UserStatus status;
    /**
     * A body without boss keeps the "" initializer; only an explicit null fails NotNull.
     */
    @NotNull
    private String boss = "";
    private String logoTmpGuid;
    /**
     * Null passes both constraints, since Size ignores null. A list that is present must hold
     * exactly five entries, and Valid checks each AccountSecurityInfo's own constraints.
     */
    @Valid
    @Size(min = 5, max = 5)
    private List<AccountSecurityInfo> accountSecurityInfos;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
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

    public boolean isExportAbility() {
        return exportAbility;
    }

    public void setExportAbility(boolean exportAbility) {
        this.exportAbility = exportAbility;
    }

    public boolean isSecretary() {
        return secretary;
    }

    public void setSecretary(boolean secretary) {
        this.secretary = secretary;
    }

    public boolean isPrintAbility() {
        return printAbility;
    }

    public void setPrintAbility(boolean printAbility) {
        this.printAbility = printAbility;
    }

    public UserStatus getStatus() {
        return status;
    }

    public void setStatus(UserStatus status) {
        this.status = status;
    }

    public String getBoss() {
        return boss;
    }

    public void setBoss(String boss) {
        this.boss = boss;
    }

    public String getLogoTmpGuid() {
        return logoTmpGuid;
    }

    public void setLogoTmpGuid(String logoTmpGuid) {
        this.logoTmpGuid = logoTmpGuid;
    }

    public List<AccountSecurityInfo> getAccountSecurityInfos() {
        return accountSecurityInfos;
    }

    public void setAccountSecurityInfos(List<AccountSecurityInfo> accountSecurityInfos) {
        this.accountSecurityInfos = accountSecurityInfos;
    }

    /**
     * Prints every field; the body has no password field.
     */
    @Override
    public String toString() {
        return "AccountCreationVo{email=" + email + ", name=" + name + ", role=" + role + ", accountType="
                + accountType + ", adServer=" + adServer + ", adServerBaseDn=" + adServerBaseDn
                + ", adAccountMail=" + adAccountMail + ", exportAbility=" + exportAbility + ", secretary="
                + secretary + ", printAbility=" + printAbility + ", status=" + status + ", boss=" + boss
                + ", logoTmpGuid=" + logoTmpGuid + ", accountSecurityInfos=" + accountSecurityInfos + "}";
    }
}
