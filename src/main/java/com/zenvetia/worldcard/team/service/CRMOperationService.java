package com.zenvetia.worldcard.team.service;

/**
 * Operations on one CRM target. Instances are looked up with GlobalUtils.getCrmOperationService
 * rather than injected.
 */
public interface CRMOperationService {

    /**
     * Records that a contact has been exported to the CRM. The only caller passes null as the last
     * argument (no opportunity).
     */
    public void setExportCrmInfo(String accountGuid, String contactGuid, String crmRecordId, String crmAccount,
            String exportedCrmOpportunityId);
}
