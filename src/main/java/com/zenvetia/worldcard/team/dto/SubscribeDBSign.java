/*
 * Builds the daily usage record as a write-only bean. Callers create it empty and fill it through
 * the setters, then Gson reads the fields directly by reflection. That is why there are no
 * getters, and why the setter names, lowercase ones included, have no bearing on the output.
 */
package com.zenvetia.worldcard.team.dto;

import com.google.gson.annotations.JsonAdapter;
import com.zenvetia.worldcard.team.Utils.LocalDateTimeAdapter;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * The daily usage "database sign" of a company, serialised with Gson (field names are the JSON
 * keys) into SUBSCRIBE_DATABASE_SIGN and sent to PRS: last login, active accounts, contact count
 * and last contact change, feature flags, and today's counts of CPU samples and slow requests above
 * each threshold. The LocalDateTime fields carry their own adapter, since the Gson that writes this
 * registers one for LocalDate only and reflection into java.time fails on current JDKs.
 */
public class SubscribeDBSign {

    /**
     * The adapter is bound to this field alone, so any new LocalDateTime field needs the same
     * annotation to serialise.
     */
    @JsonAdapter(LocalDateTimeAdapter.class)
    private LocalDateTime lastLoginTime;
    /**
     * Primitive counters and flags default to 0 and false, so a value that is never set is still
     * written out as 0 or false.
     */
    private int activedAccountNum;
    /**
     * A boxed Long, unlike the other counts, so it stays null if setContacNum is never called; an
     * unset value is therefore not the same as zero.
     */
    private Long contacNum;
    @JsonAdapter(LocalDateTimeAdapter.class)
    private LocalDateTime lastUpdateCnntactTime;
    private LocalDate today;
    private String version;
    /**
     * Fields with an is prefix, such as ishasboss and isUseSecretary, appear in the JSON with that
     * prefix, since Gson takes field names as they stand.
     */
    private boolean ishasboss;
    private boolean isUseSecretary;
    private boolean isSetSaleforce;
    private long cpu95upp;
    private long cpu90upp;
    private long cpu80upp;
    private long cpu65upp;
    private long cpu45upp;
    /**
     * Like the CPU fields, the response counters are plain longs set by the caller. This class
     * does no counting or cross-checking, so responeAll is not derived from the others.
     */
    private long respone10up;
    private long respone5up;
    private long respone3up;
    private long respone1up;
    private long responeAll;

    public SubscribeDBSign() {
    }

    public void setLastLoginTime(LocalDateTime lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setActivedAccountNum(int activedAccountNum) {
        this.activedAccountNum = activedAccountNum;
    }

    public void setContacNum(Long contacNum) {
        this.contacNum = contacNum;
    }

    public void setLastUpdateCnntactTime(LocalDateTime lastUpdateCnntactTime) {
        this.lastUpdateCnntactTime = lastUpdateCnntactTime;
    }

    public void setToday(LocalDate today) {
        this.today = today;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIshasboss(boolean ishasboss) {
        this.ishasboss = ishasboss;
    }

    public void setIsUseSecretary(boolean isUseSecretary) {
        this.isUseSecretary = isUseSecretary;
    }

    public void setIsSetSaleforce(boolean isSetSaleforce) {
        this.isSetSaleforce = isSetSaleforce;
    }

    public void setcpu95upp(long cpu95upp) {
        this.cpu95upp = cpu95upp;
    }

    public void setcpu90upp(long cpu90upp) {
        this.cpu90upp = cpu90upp;
    }

    public void setcpu80upp(long cpu80upp) {
        this.cpu80upp = cpu80upp;
    }

    public void setcpu65upp(long cpu65upp) {
        this.cpu65upp = cpu65upp;
    }

    public void setcpu45upp(long cpu45upp) {
        this.cpu45upp = cpu45upp;
    }

    public void setrespone10up(long respone10up) {
        this.respone10up = respone10up;
    }

    public void setrespone5up(long respone5up) {
        this.respone5up = respone5up;
    }

    public void setrespone3up(long respone3up) {
        this.respone3up = respone3up;
    }

    public void setrespone1up(long respone1up) {
        this.respone1up = respone1up;
    }

    public void setresponeAll(long responeAll) {
        this.responeAll = responeAll;
    }
}
