/*
 * Declares the creation of notices addressed to one account, to a company's admins or to all of
 * its users, each tagged with a NotifyCategory and NotifyType.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.enums.NotifyCategory;
import com.zenvetia.worldcard.team.enums.NotifyType;

/**
 * jsonContent is the JSON form of a notice content object. Callers pass null for several String
 * arguments, so no method here may get an overload with another reference type in those places.
 */
public interface NoticeService {

    /**
     * Addresses admins with only a company GUID, whereas addNewNoticeToAllAdmins also carries a
     * reference GUID.
     */
    public void addSystemNoticeToAdmin(NotifyCategory notifyCategory, NotifyType notifyType, String jsonContent,
            String companyGuid);

    /**
     * The only method here aimed at a single account, named by receiverAccountGuid.
     */
    public void addNewNotice(NotifyCategory notifyCategory, NotifyType notifyType, String jsonContent,
            String receiverAccountGuid, String companyGuid);

    public void addNewNoticeToAllUsers(NotifyCategory notifyCategory, NotifyType notifyType, String jsonContent,
            String referenceGuid, String companyGuid);

    public void addNewNoticeToAllAdmins(NotifyCategory notifyCategory, NotifyType notifyType, String jsonContent,
            String referenceGuid, String companyGuid);
}
