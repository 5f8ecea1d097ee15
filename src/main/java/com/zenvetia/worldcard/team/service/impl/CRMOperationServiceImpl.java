/*
 * Records, for each contact and account pair, where the contact was last exported in Salesforce:
 * the record id, the CRM account, the opportunity id and the export time. setExportCrmInfo either
 * updates the existing contactcrmexport row or creates one, so the pair never gets a second row.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.ContactCrmExportDao;
import com.zenvetia.worldcard.team.entity.Contactcrmexport;
import com.zenvetia.worldcard.team.service.CRMOperationService;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The Salesforce CRM operations, one bean for every CrmTargetType (SALESFORCE_CONTACT and
 * SALESFORCE_LEAD): records which Salesforce record (and opportunity) an account exported a
 * contact to, one contactcrmexport row per contact and account. GlobalUtils.getCrmOperationService
 * returns this bean, named "salesforceCrmOperationService".
 */
@Service("salesforceCrmOperationService")
@Transactional
public class CRMOperationServiceImpl implements CRMOperationService {
    private static final Logger LOG = LoggerFactory.getLogger(CRMOperationServiceImpl.class);

    @Autowired
    private ContactCrmExportDao contactCrmExportDao;

    /**
     * A second export of the same contact by the same account replaces the first.
     */
    @Override
    public void setExportCrmInfo(String accountGuid, String contactGuid, String crmRecordId, String crmAccount,
            String exportedCrmOpportunityId) {
        // The lookup takes the contact GUID first and the account GUID second, the reverse of this
        // method's parameter order.
        Contactcrmexport export = contactCrmExportDao.findByContactAndAccount(contactGuid, accountGuid);
        if (export == null) {
            export = new Contactcrmexport();
            export.setGuid(UUIDGenerator.getRandomUUID());
            export.setContactGuid(contactGuid);
            export.setAccountGuid(accountGuid);
        }
        // All three CRM fields are overwritten, so a null opportunity id on a later export clears
        // the one stored before.
        export.setCrmrecordid(crmRecordId);
        export.setCrmaccount(crmAccount);
        export.setCrmopportunityid(exportedCrmOpportunityId);
        // The export time is set on every call, so it always shows the most recent export of the
        // pair.
        export.setExporttime(new DateTime());
        contactCrmExportDao.save(export);
        LOG.debug("contact {} of account {} exported to CRM record {}", contactGuid, accountGuid, crmRecordId);
    }
}
