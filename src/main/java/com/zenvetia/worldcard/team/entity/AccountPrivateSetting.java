package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * The persistent class for the account_private_setting database table: one row per account,
 * created together with the account.
 */
@Entity
public class AccountPrivateSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    // Owning side of Account.accountprivatesetting; the account_guid column is unique.
    @OneToOne
    @JoinColumn(name = "account_guid")
    private Account account;

    private DateTime lastnoticecountview;
    private DateTime modifytime;

    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean showownerinfo;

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
}
