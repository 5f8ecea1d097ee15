/*
 * Stores notices as one row per receiving account, either for a single account or for all users or
 * all admins of a company. The public methods choose the receivers: company-wide notices use
 * getReceivers, and admin notices filter its result in memory. The receivers then go to
 * saveNotices, which builds all rows and saves them in one batch with the same create time.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.NoticeDao;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Notice;
import com.zenvetia.worldcard.team.enums.NotifyCategory;
import com.zenvetia.worldcard.team.enums.NotifyType;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;
import com.zenvetia.worldcard.team.service.NoticeService;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stores notices (table notice), one row per receiving account. "All users" and "all admins" are
 * the ACTIVE and INACTIVE accounts of the company (admins: role ADMIN).
 */
@Service
@Transactional
public class NoticeServiceImpl implements NoticeService {
    private static final Logger LOG = LoggerFactory.getLogger(NoticeServiceImpl.class);

    @Autowired
    private NoticeDao noticeDao;

    @Autowired
    private AccountDao accountDao;

    @Override
    public void addSystemNoticeToAdmin(NotifyCategory notifyCategory, NotifyType notifyType, String jsonContent,
            String companyGuid) {
        // A system notice is an admin notice with no reference guid.
        addNewNoticeToAllAdmins(notifyCategory, notifyType, jsonContent, null, companyGuid);
    }

    @Override
    public void addNewNotice(NotifyCategory notifyCategory, NotifyType notifyType, String jsonContent,
            String receiverAccountGuid, String companyGuid) {
        // companyGuid is not used for a single receiver. A null or unknown account guid stores
        // nothing and only logs a warning.
        Account receiver = receiverAccountGuid == null ? null : accountDao.findOne(receiverAccountGuid);
        if (receiver == null) {
            LOG.warn("Notice {} not stored, receiver account[{}] not found.", notifyType, receiverAccountGuid);
            return;
        }
        // A notice to one account carries no reference guid.
        saveNotices(Arrays.asList(receiver), notifyCategory, notifyType, jsonContent, null);
    }

    @Override
    public void addNewNoticeToAllUsers(NotifyCategory notifyCategory, NotifyType notifyType, String jsonContent,
            String referenceGuid, String companyGuid) {
        saveNotices(getReceivers(companyGuid), notifyCategory, notifyType, jsonContent, referenceGuid);
    }

    @Override
    public void addNewNoticeToAllAdmins(NotifyCategory notifyCategory, NotifyType notifyType, String jsonContent,
            String referenceGuid, String companyGuid) {
        // Admins are taken from the same ACTIVE and INACTIVE accounts, so a company with no such
        // admin gets no row.
        List<Account> admins = getReceivers(companyGuid).stream()
                .filter(account -> account.getRole() == UserRole.ADMIN)
                .collect(Collectors.toList());
        saveNotices(admins, notifyCategory, notifyType, jsonContent, referenceGuid);
    }

    private List<Account> getReceivers(String companyGuid) {
        // Only accounts with status ACTIVE or INACTIVE receive company-wide notices; accounts with
        // other statuses get none.
        return accountDao.findByStatusIn(Arrays.asList(UserStatus.ACTIVE, UserStatus.INACTIVE), companyGuid);
    }

    private void saveNotices(List<Account> receivers, NotifyCategory notifyCategory, NotifyType notifyType,
            String jsonContent, String referenceGuid) {
        // One timestamp is used for the whole batch, so all rows of one notice share the same
        // create time.
        DateTime now = DateTime.now();
        List<Notice> notices = receivers.stream().map(receiver -> {
            Notice notice = new Notice();
            notice.setGuid(UUIDGenerator.getRandomUUID());
            notice.setAccount(receiver);
            notice.setNotifycategory(notifyCategory);
            notice.setNotifytype(notifyType);
            notice.setContent(jsonContent);
            notice.setReferenceguid(referenceGuid);
            notice.setCreatetime(now);
            return notice;
        }).collect(Collectors.toList());
        // An empty receiver list saves an empty list, so no row is written.
        noticeDao.save(notices);
        LOG.debug("{} notice {} stored for {} accounts", notifyCategory, notifyType, notices.size());
    }
}
