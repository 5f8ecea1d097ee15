/*
 * Holds one account's personal preferences and CRM sign-in details as a JPA entity. Because @Id
 * sits on a field, Hibernate reads and writes the fields directly, so an accessor name such as
 * setLastNoticeCountView need not match its column, here lastnoticecountview. The account link
 * uses JPA's eager one-to-one default, so loading a setting also loads its account.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.crm.salesforce.SalesForceOAuthTokenType;
import com.zenvetia.worldcard.team.enums.CRMExportMode;
import com.zenvetia.worldcard.team.enums.IdentificationResult;
import com.zenvetia.worldcard.team.enums.MapEngine;
import com.zenvetia.worldcard.team.enums.NameOrder;
import com.zenvetia.worldcard.team.enums.SortingOrder;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * The persistent class for the account_private_setting database table: one row per account,
 * created together with the account. The user settings below (map engine, name orders, auto
 * share, sorting, identification result, CRM sign-in) are null (false) until the user sets them;
 * AccountPrivateSettingServiceImpl supplies the defaults.
 */
@Entity
public class AccountPrivateSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so the caller assigns the guid before saving, and a new row cannot
     * be persisted without it.
     */
    @Id
    private String guid;

    // Owning side of Account.accountprivatesetting; the account_guid column is unique.
    @OneToOne
    @JoinColumn(name = "account_guid")
    private Account account;

    /**
     * Joda DateTime values that nothing here sets automatically; modifytime changes only when
     * setModifytime is called.
     */
    private DateTime lastnoticecountview;
    private DateTime modifytime;

    /**
     * Stored as a 0 or 1 number column rather than a database boolean; autoshare is stored the
     * same way.
     */
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean showownerinfo;

    /**
     * Stored by constant name, so adding or reordering enum constants is harmless. Renaming a
     * constant makes existing rows that hold the old name unreadable, and this holds for every
     * enum column in this class.
     */
    @Enumerated(EnumType.STRING)
    private MapEngine mapengine;
    @Enumerated(EnumType.STRING)
    private NameOrder westernsurnameorder;
    @Enumerated(EnumType.STRING)
    private NameOrder asiansurnameorder;
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean autoshare;
    @Enumerated(EnumType.STRING)
    private SortingOrder sortingorder;
    @Enumerated(EnumType.STRING)
    private IdentificationResult identificationresult;

    // The user's CRM (Salesforce) account, password, secret token and export mode, and the token
    // JSON of the last sign-in with the way it was obtained.
    private String crmaccount;
    /**
     * A string column passed through its accessors unchanged, as are crmaccount and
     * crmsecrettoken.
     */
    private String crmpassword;
    private String crmsecrettoken;
    @Enumerated(EnumType.STRING)
    private CRMExportMode crmexportmode;
    /**
     * The token JSON is kept as one unparsed string. Setting it does not touch crmtokentype, so a
     * caller that stores a new token sets the type separately.
     */
    private String crmlogintoken;
    @Enumerated(EnumType.STRING)
    private SalesForceOAuthTokenType crmtokentype;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setLastNoticeCountView(DateTime lastNoticeCountView) {
        this.lastnoticecountview = lastNoticeCountView;
    }

    public void setModifytime(DateTime modifytime) {
        this.modifytime = modifytime;
    }

    public void setShowOwnerInfo(boolean showOwnerInfo) {
        this.showownerinfo = showOwnerInfo;
    }

    public MapEngine getMapEngine() {
        return this.mapengine;
    }

    public void setMapEngine(MapEngine mapEngine) {
        this.mapengine = mapEngine;
    }

    public NameOrder getWesternSurnameOrder() {
        return this.westernsurnameorder;
    }

    public void setWesternSurnameOrder(NameOrder westernSurnameOrder) {
        this.westernsurnameorder = westernSurnameOrder;
    }

    public NameOrder getAsianSurnameOrder() {
        return this.asiansurnameorder;
    }

    public void setAsianSurnameOrder(NameOrder asianSurnameOrder) {
        this.asiansurnameorder = asianSurnameOrder;
    }

    public boolean isAutoShare() {
        return this.autoshare;
    }

    public void setAutoShare(boolean autoShare) {
        this.autoshare = autoShare;
    }

    public SortingOrder getSortingOrder() {
        return this.sortingorder;
    }

    public void setSortingOrder(SortingOrder sortingOrder) {
        this.sortingorder = sortingOrder;
    }

    public IdentificationResult getIdentificationResult() {
        return this.identificationresult;
    }

    public void setIdentificationResult(IdentificationResult identificationResult) {
        this.identificationresult = identificationResult;
    }

    public String getCrmAccount() {
        return this.crmaccount;
    }

    public void setCrmAccount(String crmAccount) {
        this.crmaccount = crmAccount;
    }

    public String getCrmPassword() {
        return this.crmpassword;
    }

    public void setCrmPassword(String crmPassword) {
        this.crmpassword = crmPassword;
    }

    public String getCrmSecretToken() {
        return this.crmsecrettoken;
    }

    public void setCrmSecretToken(String crmSecretToken) {
        this.crmsecrettoken = crmSecretToken;
    }

    public CRMExportMode getCrmExportMode() {
        return this.crmexportmode;
    }

    public void setCrmExportMode(CRMExportMode crmExportMode) {
        this.crmexportmode = crmExportMode;
    }

    public String getCrmLoginToken() {
        return this.crmlogintoken;
    }

    public void setCrmLoginToken(String crmLoginToken) {
        this.crmlogintoken = crmLoginToken;
    }

    public SalesForceOAuthTokenType getCrmTokenType() {
        return this.crmtokentype;
    }

    public void setCrmTokenType(SalesForceOAuthTokenType crmTokenType) {
        this.crmtokentype = crmTokenType;
    }
}
