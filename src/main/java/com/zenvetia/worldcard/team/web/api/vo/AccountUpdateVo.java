/*
 * Bean for the update request, filled by data binding and validated through its annotations.
 * Unlike AccountCreationVo, it carries the guid of the account to change and has no fields for
 * e-mail, account type, status or AD server settings, so those cannot be changed through it.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.dto.AccountSecurityInfo;
import com.zenvetia.worldcard.team.enums.UserRole;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Body of /api/admin/account/update_account.
 *
 * logo is either the stored relative path (unchanged) or the temporary guid of a new upload.
 * boss null, "" or "null" means no boss. accountSecurityInfos holds one entry for each of the
 * five platforms.
 */
public class AccountUpdateVo {

    /**
     * Identifies the account to change; NotBlank only checks that it holds non-whitespace text.
     */
    @NotBlank
    private String guid;
    @NotBlank
    private String name;
    /**
     * No constraint, so a missing logo reaches the caller as null.
     */
    private String logo;
    @NotNull
    private UserRole role;
    /**
     * Omitted booleans arrive as false; the bean cannot tell an omitted flag from an explicit
     * false.
     */
    private boolean exportAbility;
    private boolean secretary;
    private boolean printAbility;
    /**
     * Unlike AccountCreationVo.boss, there is no NotNull and no "" default, so an omitted boss
     * arrives as null.
     */
    private String boss;
    /**
     * Required here, unlike at creation: a missing list fails NotNull, and a list that is present
     * must have exactly five entries, each validated.
     */
    @NotNull
    @Valid
    @Size(min = 5, max = 5)
    private List<AccountSecurityInfo> accountSecurityInfos;
    private String adAccountMail;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getBoss() {
        return boss;
    }

    public void setBoss(String boss) {
        this.boss = boss;
    }

    public List<AccountSecurityInfo> getAccountSecurityInfos() {
        return accountSecurityInfos;
    }

    public void setAccountSecurityInfos(List<AccountSecurityInfo> accountSecurityInfos) {
        this.accountSecurityInfos = accountSecurityInfos;
    }

    public String getAdAccountMail() {
        return adAccountMail;
    }

    public void setAdAccountMail(String adAccountMail) {
        this.adAccountMail = adAccountMail;
    }

    /**
     * Prints every field, including the security list.
     */
    @Override
    public String toString() {
        return "AccountUpdateVo{guid=" + guid + ", name=" + name + ", logo=" + logo + ", role=" + role
                + ", exportAbility=" + exportAbility + ", secretary=" + secretary + ", printAbility="
                + printAbility + ", boss=" + boss + ", accountSecurityInfos=" + accountSecurityInfos
                + ", adAccountMail=" + adAccountMail + "}";
    }
}
