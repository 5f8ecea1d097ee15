/*
 * Holds the client's sync state and validates it on request. CheckValidate throws on the first
 * missing value, in a fixed order: account, last receive time, seek time, then each contact in
 * list order. IsFirstSyncTimeValid tells a real first-sync time from an absent or zero one. Of the
 * two flags, only isContactContinueSeek adds a requirement during validation; isContactFirstSync
 * adds none.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.Utils.TimeUtil;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * The client's request to start a sync: its account, its contacts with their last changes
 * (sorted by guid), and where the previous sync stopped. The contact list starts empty: the
 * sync iterates it before CheckValidate runs.
 */
public class SyncInfo {

    private String accountGuid;
    /**
     * Not read by CheckValidate, so a first sync does not by itself require firstSyncTime.
     */
    private boolean isContactFirstSync;
    private boolean isContactContinueSeek;
    /**
     * May be null or the zero time; IsFirstSyncTimeValid treats both as not given.
     */
    private DateTime firstSyncTime;
    /**
     * Required by CheckValidate on every request, a first sync included.
     */
    private DateTime contactLastRecTime;
    private DateTime contactContinueSeekTime;
    /**
     * Each element must carry a guid, an action and a modify time, or CheckValidate rejects the
     * whole request.
     */
    private List<ContactSyncInfo> contactSyncInfoList = new ArrayList<>();

    public String getAccountGuid() {
        return accountGuid;
    }

    public void setAccountGuid(String accountGuid) {
        this.accountGuid = accountGuid;
    }

    /**
     * The accessors are named getIs..., so bean tools see the properties as isContactFirstSync and
     * isContactContinueSeek, matching the fields.
     */
    public boolean getIsContactFirstSync() {
        return isContactFirstSync;
    }

    public void setIsContactFirstSync(boolean isContactFirstSync) {
        this.isContactFirstSync = isContactFirstSync;
    }

    public boolean getIsContactContinueSeek() {
        return isContactContinueSeek;
    }

    public void setIsContactContinueSeek(boolean isContactContinueSeek) {
        this.isContactContinueSeek = isContactContinueSeek;
    }

    public DateTime getFirstSyncTime() {
        return firstSyncTime;
    }

    public void setFirstSyncTime(DateTime firstSyncTime) {
        this.firstSyncTime = firstSyncTime;
    }

    public DateTime getContactLastRecTime() {
        return contactLastRecTime;
    }

    public void setContactLastRecTime(DateTime contactLastRecTime) {
        this.contactLastRecTime = contactLastRecTime;
    }

    public DateTime getContactContinueSeekTime() {
        return contactContinueSeekTime;
    }

    public void setContactContinueSeekTime(DateTime contactContinueSeekTime) {
        this.contactContinueSeekTime = contactContinueSeekTime;
    }

    public List<ContactSyncInfo> getContactSyncInfoList() {
        return contactSyncInfoList;
    }

    public void setContactSyncInfoList(List<ContactSyncInfo> contactSyncInfoList) {
        this.contactSyncInfoList = contactSyncInfoList;
    }

    /**
     * True when a first-sync time was given, i.e. it is set and later than the zero time.
     */
    public boolean IsFirstSyncTimeValid() {
        // The comparison is strict, so a value equal to TimeUtil.GetZeroTime() counts as not
        // given, the same as null.
        return firstSyncTime != null && firstSyncTime.isAfter(TimeUtil.GetZeroTime());
    }

    /**
     * Throws RequestArgumentNotValidException when a value the sync needs is missing: the account,
     * the last receive time, the seek time of a continued seek, or the guid, action or time of a
     * listed contact.
     */
    public void CheckValidate() {
        // isBlank rejects null, empty and whitespace-only guids alike, for example "  ".
        if (StringUtils.isBlank(accountGuid)) {
            throw new RequestArgumentNotValidException("accountGuid is required.");
        }
        if (contactLastRecTime == null) {
            throw new RequestArgumentNotValidException("contactLastRecTime is required.");
        }
        // A seek time sent without the flag is accepted; this check then ignores it.
        if (isContactContinueSeek && contactContinueSeekTime == null) {
            throw new RequestArgumentNotValidException("when IsContactContinueSeek == true ContactContinueSeekTime is required.");
        }
        // Stops at the first bad element, and the message does not say which one; a null element
        // is rejected here instead of causing a NullPointerException on its getters.
        for (ContactSyncInfo info : contactSyncInfoList) {
            if (info == null || StringUtils.isBlank(info.getContactGuid()) || info.getAction() == null
                    || info.getLastModifyTime() == null) {
                throw new RequestArgumentNotValidException("each item of ContactSyncInfoList needs contactGuid, action and lastModifyTime.");
            }
        }
    }

    @Override
    public String toString() {
        return "SyncInfo{accountGuid=" + accountGuid + ", isContactFirstSync=" + isContactFirstSync
                + ", isContactContinueSeek=" + isContactContinueSeek + ", firstSyncTime=" + firstSyncTime
                + ", contactLastRecTime=" + contactLastRecTime + ", contactContinueSeekTime="
                + contactContinueSeekTime + ", contactSyncInfoList=" + contactSyncInfoList + "}";
    }
}
