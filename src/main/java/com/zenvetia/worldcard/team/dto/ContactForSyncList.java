/*
 * Holds one sync page and is filled through setters: the caller sets the contacts, the resume time
 * and the continue flag, and may call sort before returning it. The list field is never null,
 * because the field initializer and setContactList both supply an empty list.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.Utils.TimeUtil;
import com.zenvetia.worldcard.team.web.api.vo.ContactForSync;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

/**
 * One page of contact changes for a sync call. lastRecordTime is where the next call resumes (the
 * zero time until a page sets it), and isNeedContinue tells the client whether more pages remain.
 */
public class ContactForSyncList {

    private List<ContactForSync> contactList = new ArrayList<>();
    /**
     * Starts at TimeUtil's zero time, so a page that never sets it still reports a non-null resume
     * point.
     */
    private DateTime lastRecordTime = TimeUtil.GetZeroTime();
    private boolean isNeedContinue;

    public ContactForSyncList() {
    }

    /**
     * Never null; an empty list when nothing changed.
     */
    public List<ContactForSync> getContactList() {
        return contactList;
    }

    public void setContactList(List<ContactForSync> contactList) {
        this.contactList = (contactList == null) ? new ArrayList<>() : contactList;
    }

    public DateTime getlastRecordTime() {
        return lastRecordTime;
    }

    /**
     * Unlike setContactList, this does no null check, so a null passed in is stored as it is.
     */
    public void setlastRecordTime(DateTime lastRecordTime) {
        this.lastRecordTime = lastRecordTime;
    }

    public boolean getisNeedContinue() {
        return isNeedContinue;
    }

    public void setisNeedContinue(boolean isNeedContinue) {
        this.isNeedContinue = isNeedContinue;
    }

    /**
     * Orders the contacts by modify time, oldest first (entries without a time first). The list
     * set by the caller may be unmodifiable (a page's content), so the sorted list is a new one.
     */
    public void sort() {
        // Copying first lets the sort work even when the current list is unmodifiable, and leaves
        // the caller's list untouched.
        List<ContactForSync> sorted = new ArrayList<>(contactList);
        // Sorts by getModifyTime with nulls first: times 10:00, null, 09:00 come out as null,
        // 09:00, 10:00. List.sort is stable, so contacts with equal times keep their order.
        sorted.sort(Comparator.comparing(ContactForSync::getModifyTime, Comparator.nullsFirst(Comparator.naturalOrder())));
        contactList = sorted;
    }
}
