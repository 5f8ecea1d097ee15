/*
 * Lists, creates and deletes company rows. createCompany saves the row under the caller's guid and
 * then writes its SERVER_ID and SHARE_RULE settings through CompanyGlobalInfoService, all in one
 * transaction. DeleteCompany needs the company to exist and removes every settings row of that
 * guid before the company row.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.CompanyDao;
import com.zenvetia.worldcard.team.dao.GlobalinfocompanyDao;
import com.zenvetia.worldcard.team.entity.Company;
import com.zenvetia.worldcard.team.enums.ShareRule;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;
import com.zenvetia.worldcard.team.service.CompanyService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Companies. A new company gets the settings that readers expect to exist: SERVER_ID (a new guid)
 * and SHARE_RULE (BY_SETTING). Deleting a company deletes its settings too; its accounts are deleted
 * by the caller before.
 */
@Service
@Transactional
public class CompanyServiceImpl implements CompanyService {

    private static final Logger LOG = LoggerFactory.getLogger(CompanyServiceImpl.class);

    @Autowired
    private CompanyDao companyDao;

    @Autowired
    private GlobalinfocompanyDao globalinfocompanyDao;

    @Autowired
    private CompanyGlobalInfoService companyGlobalInfoService;

    @Override
    public List<Company> FindAllCompany() {
        // Same guid order that CompanyGlobalInfoServiceImpl uses to pick the first company for an
        // empty guid.
        return companyDao.findAll(new Sort("guid"));
    }

    @Override
    public Company createCompany(String companyGuid, String companyName, String companyTel) {
        Company company = new Company();
        // The guid comes from the caller and is not generated; the settings below are keyed by it.
        company.setGuid(companyGuid);
        company.setName(companyName);
        company.setTel(companyTel);
        company = companyDao.save(company);
        // createNewProperties overwrites an existing row for the key, so settings left under this
        // guid get a fresh SERVER_ID and a SHARE_RULE of BY_SETTING.
        companyGlobalInfoService.createNewProperties("SERVER_ID", UUIDGenerator.getRandomUUID(), companyGuid);
        companyGlobalInfoService.createNewProperties("SHARE_RULE", ShareRule.BY_SETTING.toString(), companyGuid);
        LOG.info("Company created: {}", company);
        return company;
    }

    @Override
    public void DeleteCompany(String companyGuid) {
        Company company = companyDao.findOne(companyGuid);
        if (company == null) {
            throw new ItemNotFoundException(String.format("Company[%s] not found", companyGuid));
        }
        // Every settings row of the company goes, whatever its key, before the company row is
        // deleted.
        globalinfocompanyDao.delete(globalinfocompanyDao.findByCompany(companyGuid));
        companyDao.delete(company);
        LOG.info("Company deleted: {}", company);
    }
}
