/*
 * Mutable bean with one getter and setter per user setting. Fields left unset read as null for the
 * enum and text settings, false for autoShare and 0 for the export count.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.enums.CRMExportMode;
import com.zenvetia.worldcard.team.enums.IdentificationResult;
import com.zenvetia.worldcard.team.enums.MapEngine;
import com.zenvetia.worldcard.team.enums.NameOrder;
import com.zenvetia.worldcard.team.enums.SortingOrder;

import org.joda.time.DateTime;

/**
 * All private settings of one user, as returned by /get_all_user_settings, including the result
 * of the user's last CRM export (count, time and result text).
 */
public class AccountPrivateSettingDto {

    private MapEngine mapEngine;
    /**
     * There are two separate name orders, one for western surnames and one for Asian surnames,
     * each set on its own.
     */
    private NameOrder westernSurnameOrder;
    private NameOrder asianSurnameOrder;
    /**
     * Reads false until set.
     */
    private boolean autoShare;
    private SortingOrder sortingOrder;
    private IdentificationResult identificationResult;
    private CRMExportMode userCRMExportMode;
    /**
     * This is an int, so a user who never exported reads 0, the same as an export of zero
     * contacts; only lastexporttime, which is null in that case, tells the two apart.
     */
    private int lastexportcount;
    private DateTime lastexporttime;
    /**
     * Free text stored as given; null until set.
     */
    private String lastexportresult;

    public MapEngine getMapEngine() {
        return mapEngine;
    }

    public void setMapEngine(MapEngine mapEngine) {
        this.mapEngine = mapEngine;
    }

    public NameOrder getWesternSurnameOrder() {
        return westernSurnameOrder;
    }

    public void setWesternSurnameOrder(NameOrder westernSurnameOrder) {
        this.westernSurnameOrder = westernSurnameOrder;
    }

    public NameOrder getAsianSurnameOrder() {
        return asianSurnameOrder;
    }

    public void setAsianSurnameOrder(NameOrder asianSurnameOrder) {
        this.asianSurnameOrder = asianSurnameOrder;
    }

    public boolean isAutoShare() {
        return autoShare;
    }

    public void setAutoShare(boolean autoShare) {
        this.autoShare = autoShare;
    }

    public SortingOrder getSortingOrder() {
        return sortingOrder;
    }

    public void setSortingOrder(SortingOrder sortingOrder) {
        this.sortingOrder = sortingOrder;
    }

    public IdentificationResult getIdentificationResult() {
        return identificationResult;
    }

    public void setIdentificationResult(IdentificationResult identificationResult) {
        this.identificationResult = identificationResult;
    }

    public CRMExportMode getUserCRMExportMode() {
        return userCRMExportMode;
    }

    public void setUserCRMExportMode(CRMExportMode userCRMExportMode) {
        this.userCRMExportMode = userCRMExportMode;
    }

    /**
     * Number of contacts in the last CRM export.
     */
    public int getLastexportcount() {
        return lastexportcount;
    }

    public void setLastexportcount(int lastexportcount) {
        this.lastexportcount = lastexportcount;
    }

    /**
     * Time of the last CRM export; null when the user never exported.
     */
    public DateTime getLastexporttime() {
        return lastexporttime;
    }

    /**
     * Accepts null, which stands for no export yet.
     */
    public void setLastexporttime(DateTime lastexporttime) {
        this.lastexporttime = lastexporttime;
    }

    public String getLastexportresult() {
        return lastexportresult;
    }

    public void setLastexportresult(String lastexportresult) {
        this.lastexportresult = lastexportresult;
    }
}
