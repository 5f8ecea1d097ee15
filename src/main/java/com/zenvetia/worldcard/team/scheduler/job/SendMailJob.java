package com.zenvetia.worldcard.team.scheduler.job;

import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.enums.LanguageCode;
import com.zenvetia.worldcard.team.mail.MailInfo;
import com.zenvetia.worldcard.team.mail.MailInfoBuilder;
import com.zenvetia.worldcard.team.mail.SystemInitialMainInfoBuilder;

import javax.mail.internet.MimeMessage;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.stereotype.Component;

/**
 * Sends the DKIM-signed welcome mail to the admin who has just set up the server. Job data:
 * SEND_EMAIL, SEND_USERNAME and SEND_LANGUAGECODE (a LanguageCode name).
 */
@Component
public class SendMailJob extends QuartzJobBean {

    private static final Logger LOG = LoggerFactory.getLogger(SendMailJob.class);

    @Autowired
    private JavaMailSender javaMailSender;

    @Value("${mail.setup.sender}")
    private String mailSender;

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        JobDataMap dataMap = context.getMergedJobDataMap();
        String email = dataMap.getString("SEND_EMAIL");
        String userName = dataMap.getString("SEND_USERNAME");
        LanguageCode languageCode = LanguageCode.valueOf(dataMap.getString("SEND_LANGUAGECODE"));
        try {
            try {
                ((JavaMailSenderImpl) javaMailSender).testConnection();
            } catch (Exception ex) {
                LOG.error("fail to test mail connection.....", ex);
            }

            MailInfoBuilder mailInfoBuilder = new SystemInitialMainInfoBuilder(userName, email, languageCode);
            MailInfo systemInitialMailInfo = mailInfoBuilder.createMailInfo();
            LOG.debug("Check mail info : \n {}", systemInitialMailInfo);

            MimeMessage mimeMessage = javaMailSender.createMimeMessage();
            MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, false, "UTF-8");
            helper.setTo(email);
            helper.setFrom(mailSender);
            helper.setSubject(systemInitialMailInfo.getMailSubject());
            mimeMessage.setContent(systemInitialMailInfo.getStringMailBody(), "text/html;charset=utf-8");
            MimeMessage dkimSignedMessage = GlobalUtils.getDkimSignMessage(mimeMessage);
            javaMailSender.send(dkimSignedMessage);
        } catch (Exception ex) {
            LOG.error("Fail to send mail ", ex);
        }
    }
}
