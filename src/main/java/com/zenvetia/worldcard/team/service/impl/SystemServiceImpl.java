/*
 * Fills in missing company guids, but only after checking that the database holds exactly one
 * company. Accounts and custom fields are loaded whole, and only the rows whose guid is null are
 * changed and saved one at a time. Company settings come from a query that already selects the
 * rows without a company, and they are saved in one batch. Contacts are then handed to
 * ContactPrivateService. The class-level @Transactional puts every step of a call into one
 * transaction, so a runtime exception at a later step rolls back the earlier ones.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.CompanyDao;
import com.zenvetia.worldcard.team.dao.CustomFieldDao;
import com.zenvetia.worldcard.team.dao.GlobalinfocompanyDao;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Company;
import com.zenvetia.worldcard.team.entity.Customfield;
import com.zenvetia.worldcard.team.entity.Globalinfocompany;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.SystemService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Database maintenance. ConvertDBtoMultiCompany gives the rows of a single-company database that
 * carry no company guid (accounts, custom fields, company settings) to its only company, and stamps
 * that company on all contacts. With no company or several companies there is nothing to convert.
 */
@Service
@Transactional
public class SystemServiceImpl implements SystemService {

    private static final Logger LOG = LoggerFactory.getLogger(SystemServiceImpl.class);

    @Autowired
    private CompanyDao companyDao;

    @Autowired
    private AccountDao accountDao;

    @Autowired
    private CustomFieldDao customFieldDao;

    @Autowired
    private GlobalinfocompanyDao globalinfocompanyDao;

    @Autowired
    private ContactPrivateService contactPrivateService;

    @Override
    public void ConvertDBtoMultiCompany() {
        List<Company> companies = companyDao.findAll();
        // With zero companies, or with several (e.g. 3), there is no single owner to assign, so
        // the method returns before touching any row; the log shows the count.
        if (companies.size() != 1) {
            LOG.info("ConvertDBtoMultiCompany: {} companies, nothing to convert", companies.size());
            return;
        }
        String companyGuid = companies.get(0).getGuid();

        // The counters only feed the closing log line.
        int accountCount = 0;
        for (Account account : accountDao.findAll()) {
            // Rows that already have a company guid are skipped, so a second run changes no
            // accounts or custom fields.
            if (account.getCompanyGuid() == null) {
                account.setCompanyGuid(companyGuid);
                accountDao.save(account);
                accountCount++;
            }
        }
        int fieldCount = 0;
        for (Customfield customfield : customFieldDao.findAll()) {
            if (customfield.getCompanyGuid() == null) {
                customfield.setCompanyGuid(companyGuid);
                customFieldDao.save(customfield);
                fieldCount++;
            }
        }
        // No null check is needed in the loop below, because findWithoutCompany returns only rows
        // without a company; every row it returns is updated and saved in one call.
        List<Globalinfocompany> settings = globalinfocompanyDao.findWithoutCompany();
        for (Globalinfocompany setting : settings) {
            setting.setCompanyGuid(companyGuid);
        }
        globalinfocompanyDao.save(settings);
        contactPrivateService.UpdateAllContactWithCompanyGuid(companyGuid);
        LOG.info("ConvertDBtoMultiCompany: company {} given to {} accounts, {} custom fields, {} settings and all contacts",
                companyGuid, accountCount, fieldCount, settings.size());
    }
}
