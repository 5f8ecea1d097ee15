/*
 * Two steps run in a fixed order, each in its own try: first the subscription info is refreshed,
 * then the licence is checked, which sees whatever the refresh stored.
 */
package com.zenvetia.worldcard.team.scheduler.job;

import com.zenvetia.worldcard.team.service.SubscriptionService;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.stereotype.Component;

/**
 * Runs when a company's subscription reaches its last validate time (job data COMPANY_GUID):
 * fetches the current subscription info, then re-checks the licence, locking the accounts the
 * subscription no longer covers and logging them out.
 */
@Component
public class CheckSubscriptionValidateJob extends QuartzJobBean {

    private static final Logger LOG = LoggerFactory.getLogger(CheckSubscriptionValidateJob.class);

    @Autowired
    private SubscriptionService subscriptionService;

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        // getString gives null when COMPANY_GUID is missing, and that null is then passed to both
        // calls.
        String companyGuid = context.getMergedJobDataMap().getString("COMPANY_GUID");
        LOG.debug("CheckSubscriptionValidateJob companyGuid={}", companyGuid);
        // A failure here is only logged, so the licence check still runs on the subscription info
        // already stored.
        try {
            // A renewed subscription is picked up here (and its next check scheduled).
            subscriptionService.DownloadSubscriptionInfo(companyGuid);
        } catch (Exception ex) {
            LOG.error("CheckSubscriptionValidateJob fail to download subscription info", ex);
        }
        try {
            // Only this step's failure fails the job, wrapped in JobExecutionException for Quartz.
            subscriptionService.CheckLicenseValidate(companyGuid, true, null, true);
        } catch (Exception ex) {
            LOG.error("CheckSubscriptionValidateJob fail to check license", ex);
            throw new JobExecutionException(ex);
        }
    }
}
