/*
 * Carries the outcome of a sync start back to the client: a list of per-contact compare actions,
 * the first-sync time, the continue-seek flag and time, and the last-received time. The list is
 * created with the object and has no setter. Whoever builds the answer therefore fills it through
 * the getter.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The answer to a sync start: what to do with each contact, and the times the client sends back
 * on its next call.
 */
public class SyncUpdateInfoVo {

    private DateTime firstSyncTimeResult;
    /**
     * Defaults to false, so an answer that never sets it tells the client no further seek is
     * needed.
     */
    private boolean isNeedContactContinueSeek;
    private DateTime contactContinueSeekTimeResult;
    private DateTime contactLastRecTimeResult;
    /**
     * Never null. It is always this one list instance, which the getter returns as is and callers
     * add to in place.
     */
    private List<ContactCompareAction> contactCompareActionList = new ArrayList<>();

    public DateTime getFirstSyncTimeResult() {
        return firstSyncTimeResult;
    }

    public void setFirstSyncTimeResult(DateTime firstSyncTimeResult) {
        this.firstSyncTimeResult = firstSyncTimeResult;
    }

    /**
     * Named getIs... rather than is..., so as a bean property it reads as
     * isNeedContactContinueSeek.
     */
    public boolean getIsNeedContactContinueSeek() {
        return isNeedContactContinueSeek;
    }

    public void setIsNeedContactContinueSeek(boolean isNeedContactContinueSeek) {
        this.isNeedContactContinueSeek = isNeedContactContinueSeek;
    }

    public DateTime getContactContinueSeekTimeResult() {
        return contactContinueSeekTimeResult;
    }

    public void setContactContinueSeekTimeResult(DateTime contactContinueSeekTimeResult) {
        this.contactContinueSeekTimeResult = contactContinueSeekTimeResult;
    }

    public DateTime getContactLastRecTimeResult() {
        return contactLastRecTimeResult;
    }

    public void setContactLastRecTimeResult(DateTime contactLastRecTimeResult) {
        this.contactLastRecTimeResult = contactLastRecTimeResult;
    }

    public List<ContactCompareAction> getContactCompareActionList() {
        return contactCompareActionList;
    }

    @Override
    public String toString() {
        // Prints the whole action list through each element's own toString, so a long list gives a
        // long line.
        return "SyncUpdateInfoVo{firstSyncTimeResult=" + firstSyncTimeResult + ", isNeedContactContinueSeek="
                + isNeedContactContinueSeek + ", contactContinueSeekTimeResult=" + contactContinueSeekTimeResult
                + ", contactLastRecTimeResult=" + contactLastRecTimeResult + ", contactCompareActionList="
                + contactCompareActionList + "}";
    }
}
