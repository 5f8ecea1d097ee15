/*
 * Counts failed logins and forget-password requests per remote IP, e-mail and failure type, and
 * compares the count with the company's limit. increaseFailureCount creates the row on the first
 * failure and adds one on each later failure. maxFailureCountexceeded reports how far the count is
 * past the limit. The two reset methods set counts back to zero, either for one IP or for every IP
 * of the e-mail. E-mails are matched ignoring case throughout.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.LoginfailedlinfoDao;
import com.zenvetia.worldcard.team.entity.Loginfailedlinfo;
import com.zenvetia.worldcard.team.enums.FailureType;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;
import com.zenvetia.worldcard.team.service.LoginfailedlinfoService;

import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Counters of failed logins and forget-password requests, one loginfailedlinfo row per
 * (remote IP, e-mail, failure type). The limit is the company setting LOGIN_FAILURE_COUNT_LIMIT.
 */
@Service
@Transactional
public class LoginfailedlinfoServiceImpl implements LoginfailedlinfoService {
    private static final Logger LOG = LoggerFactory.getLogger(LoginfailedlinfoServiceImpl.class);

    @Autowired
    private LoginfailedlinfoDao loginfailedlinfoDao;

    @Autowired
    private CompanyGlobalInfoService companyGlobalInfoService;

    @Override
    public void resetAccountLimit(String email, FailureType failureType) {
        // Resets the rows of every IP for this e-mail and type. The rows are kept; only their
        // counts go to zero.
        List<Loginfailedlinfo> infos = loginfailedlinfoDao.findByUseraccountIgnoreCaseAndFailuretype(email, failureType);
        infos.forEach(info -> info.setFailurecount(0));
        loginfailedlinfoDao.save(infos);
    }

    @Override
    public void increaseFailureCount(String remoteIp, String email, FailureType failureType) {
        // The first failure for an IP, e-mail and type creates the row, and later failures reuse
        // it.
        Loginfailedlinfo info = loginfailedlinfoDao.findFirstByIpAndUseraccountIgnoreCaseAndFailuretype(remoteIp, email, failureType);
        if (info == null) {
            info = new Loginfailedlinfo();
            info.setGuid(UUIDGenerator.getRandomUUID());
            info.setIp(remoteIp);
            info.setUseraccount(email);
            info.setFailuretype(failureType);
        }
        info.setFailurecount(info.getFailurecount() + 1);
        // The last failure time is updated on every failure.
        info.setLastfailuretime(DateTime.now());
        loginfailedlinfoDao.save(info);
        LOG.debug("failure count of ip[{}] email[{}] type[{}] is {}", remoteIp, email, failureType, info.getFailurecount());
    }

    @Override
    public void resetIpAddressLimit(String remoteIp, String email, FailureType failureType) {
        Loginfailedlinfo info = loginfailedlinfoDao.findFirstByIpAndUseraccountIgnoreCaseAndFailuretype(remoteIp, email, failureType);
        // No row means no failures were recorded, so there is nothing to reset.
        if (info != null) {
            info.setFailurecount(0);
            loginfailedlinfoDao.save(info);
        }
    }

    @Override
    public int maxFailureCountexceeded(String remoteIp, String email, FailureType failureType, String companyGuid) {
        // Reads the company setting LOGIN_FAILURE_COUNT_LIMIT, or 5 when it is unset.
        int limit = companyGlobalInfoService.getValueByKeyWithDefault("LOGIN_FAILURE_COUNT_LIMIT", 5, companyGuid);
        Loginfailedlinfo info = loginfailedlinfoDao.findFirstByIpAndUseraccountIgnoreCaseAndFailuretype(remoteIp, email, failureType);
        int count = info == null ? 0 : info.getFailurecount();
        // Positive when the count is past the limit, zero at the limit, and negative below it.
        // Example: a limit of 5 and 6 failures give 1; no row gives 0 - 5 = -5.
        return count - limit;
    }

    @Override
    public Loginfailedlinfo getLoginfailedlinfo(String remoteIp, String email, FailureType failureType) {
        return loginfailedlinfoDao.findFirstByIpAndUseraccountIgnoreCaseAndFailuretype(remoteIp, email, failureType);
    }
}
