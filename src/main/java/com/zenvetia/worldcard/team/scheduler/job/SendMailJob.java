/*
 * There is no retry or error handling here: an exception from the enum lookup or from the
 * controller call leaves executeInternal unchanged. The controller bean is injected like a service
 * and called directly.
 */
package com.zenvetia.worldcard.team.scheduler.job;

import com.zenvetia.worldcard.team.enums.LanguageCode;
import com.zenvetia.worldcard.team.web.api.SystemController;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.stereotype.Component;

/**
 * Sends the DKIM-signed welcome mail to the admin who has just set up the server, through
 * SystemController.SendMailtoRegister. Job data: SEND_EMAIL, SEND_USERNAME and SEND_LANGUAGECODE
 * (a LanguageCode name).
 */
@Component
public class SendMailJob extends QuartzJobBean {

    @Autowired
    private SystemController systemController;

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        JobDataMap dataMap = context.getMergedJobDataMap();
        // LanguageCode.valueOf needs the exact constant name. An unknown name throws
        // IllegalArgumentException and a missing one throws NullPointerException, both before any
        // mail is sent.
        systemController.SendMailtoRegister(dataMap.getString("SEND_EMAIL"), dataMap.getString("SEND_USERNAME"),
                LanguageCode.valueOf(dataMap.getString("SEND_LANGUAGECODE")));
    }
}
