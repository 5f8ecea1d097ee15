/*
 * Starts each Quartz job through the scheduler or the HTTP endpoint the program uses, with a local
 * SMTP server, search node or subscription server wherever a job talks to one. It then polls until
 * the expected database row, mail or index count appears. Helpers seed contacts and card image
 * files, read the transfer status and report whether the image job is executing, and await bounds
 * every wait at one minute.
 */
package com.zenvetia.worldcard.team.scheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.mail.internet.MimeMessage;

import org.joda.time.DateTime;
import org.junit.Test;
import org.quartz.JobDataMap;
import org.quartz.JobKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.FileSystemUtils;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.enums.SubscriberCreateType;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.files.PathManager;
import com.zenvetia.worldcard.team.scheduler.job.CheckSubscriptionValidateJob;
import com.zenvetia.worldcard.team.scheduler.job.InsertExistedImageFilesToDbJob;
import com.zenvetia.worldcard.team.scheduler.job.SendMailJob;
import com.zenvetia.worldcard.team.service.CategoryService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.RegistryService;
import com.zenvetia.worldcard.team.service.SubscriptionService;
import com.zenvetia.worldcard.team.web.ApiTestBase;
import com.zenvetia.worldcard.team.web.StandIn;
import com.zenvetia.worldcard.team.web.api.vo.ContactCreationVo;

/**
 * The scheduled jobs, each started the way the program starts it, checked by their effect.
 */
public class ScheduledJobsTest extends ApiTestBase {

    /**
     * The key is used both to find the image job among executing jobs and to interrupt it, so it
     * has to match the name and group the job runs under.
     */
    private static final JobKey IMAGE_JOB = new JobKey(InsertExistedImageFilesToDbJob.class.getSimpleName(),
            InsertExistedImageFilesToDbJob.DEFAULT_QUARTZ_GROP_NAME);

    @Autowired
    private ScheduleManager scheduleManager;
    @Autowired
    private ContactPrivateService contactPrivateService;
    @Autowired
    private CategoryService categoryService;
    @Autowired
    private SubscriptionService subscriptionService;
    @Autowired
    private RegistryService registryService;
    @Autowired
    private PathManager cardPathManager;

    private String contact(Account owner) {
        ContactCreationVo vo = new ContactCreationVo();
        vo.setCreatorAccountGuid(owner.getGuid());
        vo.setClientCreatedTime(DateTime.now());
        // Only the creator and the client time are set, and the returned guid identifies the new
        // contact.
        return contactPrivateService.createContact(vo, null, null, null, companyGuid);
    }

    /**
     * Writes a three-byte file whose last byte is i under the card root and inserts an image row
     * that holds only its relative path; for i = 7 the file holds 1, 2, 7 at img7/front.jpg.
     * Returns the row's guid.
     */
    private String seedCardImage(String contactGuid, int i) throws Exception {
        Path file = cardPathManager.getFullyPath("img" + i + "/front.jpg");
        Files.createDirectories(file.getParent());
        Files.write(file, new byte[] {1, 2, (byte) i});
        String guid = UUID.randomUUID().toString();
        jdbc.update("insert into contactimage (guid, contact_guid, imagetype, filepath, isdeleted) values (?, ?, 'FRONT', ?, 0)",
                guid, contactGuid, "img" + i + "/front.jpg");
        return guid;
    }

    private String transferStatus() {
        return jdbc.queryForObject("select configvalue from globalinfo where configkey = 'CONTACT_IMAGE_TRANSFER_STATUS'", String.class);
    }

    private boolean imageJobRunning() throws Exception {
        return scheduleManager.getScheduler().getCurrentlyExecutingJobs().stream().anyMatch(c -> IMAGE_JOB.equals(c.getJobDetail().getKey()));
    }

    /**
     * Polls every 100 ms and fails the test once a minute passes without the condition holding.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    private static String http(String method, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // The \A delimiter makes the whole body one token, and an empty body gives the empty
        // string.
        try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return body.hasNext() ? body.next() : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void imageTransferMovesCardFilesIntoTheDatabase() throws Exception {
        categoryService.createDefaultCategoriesOfAccount(admin);
        String image = seedCardImage(contact(admin), 7);
        scheduleManager.startInsertExistedImageFilesToDbJob();
        // Once the status reads TRANSFER_SUCCESS, the file's bytes must be in the row's
        // contentdata and the file must be gone from disk.
        await(() -> "TRANSFER_SUCCESS".equals(transferStatus()));
        assertArrayEquals(new byte[] {1, 2, 7}, jdbc.queryForObject("select contentdata from contactimage where guid = ?", byte[].class, image));
        assertFalse(Files.exists(cardPathManager.getFullyPath("img7/front.jpg")));
    }

    @Test
    public void interruptedImageTransferEndsWithoutRecordingSuccess() throws Exception {
        categoryService.createDefaultCategoriesOfAccount(admin);
        String contact = contact(admin);
        // A hundred files keep the job busy long enough to catch it while it runs and interrupt
        // it.
        for (int i = 0; i < 100; i++) {
            seedCardImage(contact, i);
        }
        scheduleManager.startInsertExistedImageFilesToDbJob();
        await(this::imageJobRunning);
        scheduleManager.getScheduler().interrupt(IMAGE_JOB);
        await(() -> !imageJobRunning());
        // After the interrupt, the status stays IN_PROGRESS rather than reaching TRANSFER_SUCCESS.
        assertEquals("IN_PROGRESS", transferStatus());
        // Removes the card root together with whatever files the stopped job left there.
        FileSystemUtils.deleteRecursively(cardPathManager.getRootPath().toFile());
    }

    @Test
    public void sendMailJobMailsTheNewAdmin() throws Exception {
        // Listens on the port from the application's mail settings, so the job's mail reaches this
        // server.
        GreenMail smtp = new GreenMail(new ServerSetup(Integer.parseInt(env.getProperty("spring.mail.port")), "127.0.0.1", "smtp"));
        smtp.start();
        try {
            JobDataMap data = new JobDataMap();
            data.put("SEND_EMAIL", "admin@test.local");
            data.put("SEND_USERNAME", "Admin");
            data.put("SEND_LANGUAGECODE", "en_US");
            // A random suffix gives each scheduling a fresh job name, and the map carries the
            // address, name and language the mail is built from.
            scheduleManager.startScheduleOnce(new JobIdentify("SEND_MAIL_TO_REGISTER" + UUID.randomUUID(), SendMailJob.class), null, data);
            assertTrue(smtp.waitForIncomingEmail(30000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("admin@test.local", mail.getAllRecipients()[0].toString());
            assertFalse(mail.getSubject().isEmpty());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            smtp.stop();
        }
    }

    @Test
    public void resumeAllSchedulerRebuildsTheSearchIndex() throws Exception {
        categoryService.createDefaultCategoriesOfAccount(admin);
        for (int i = 0; i < 3; i++) {
            contact(admin);
        }
        // The field is set on the object behind any Spring proxy, because a value set on the proxy
        // would not reach the code that reads it.
        Object registry = AopTestUtils.getTargetObject(registryService);
        try (StandIn node = StandIn.searchNode(portOf("elasticsearch.url"))) {
            // the job is started on cloud servers only
            ReflectionTestUtils.setField(registry, "serverType", "Linux_Server_Cloud");
            mvc.perform(post("/system/resume_all_scheduler")).andExpect(status().isOk());
            String count = env.getProperty("elasticsearch.url") + "/" + env.getProperty("elasticsearch.index") + "/_count";
            // Polls the search node's count endpoint until it reports the three contacts created
            // above.
            await(() -> http("GET", count).contains("\"count\":3"));
        } finally {
            // Restores the configured server type, so later tests in the same context see it.
            ReflectionTestUtils.setField(registry, "serverType", env.getProperty("Servertype"));
        }
    }

    @Test
    public void subscriptionDownloadSchedulesTheValidityCheckThatLocksUncoveredAccounts() throws Exception {
        seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        String group = CheckSubscriptionValidateJob.class.getSimpleName();
        try (StandIn prs = new StandIn("SubscriptionServer", subscriptionServerPort())) {
            subscriptionService.Initial("admin@test.local", "Test company", "02-1234", null, "Admin", 1, null,
                    SubscriberCreateType.SUBSCRIPTION_TRIAL_NEW, null, companyGuid);
            String service = companyGlobalInfoService.getPropertiesByKey("SUBSCRIBE_SERVICEID", companyGuid).getConfigValue();
            // Tells the local subscription server that the service is paid for one account for 30
            // days, before the download reads that back.
            http("POST", "http://127.0.0.1:" + subscriptionServerPort() + "/stub/paid?service=" + service + "&accounts=1&days=30");
            subscriptionService.DownloadSubscriptionInfo(companyGuid);

            // Takes the first job in the check job's group; the download must have scheduled one,
            // or next() throws.
            JobKey job = scheduleManager.getScheduler().getJobKeys(GroupMatcher.jobGroupEquals(group)).iterator().next();
            // With 30 days paid, a first start later than 29 days from now shows the check is set
            // near the end of the period instead of running at once.
            assertTrue(scheduleManager.getScheduler().getTriggersOfJob(job).get(0).getStartTime().after(DateTime.now().plusDays(29).toDate()));
            scheduleManager.getScheduler().triggerJob(job); // the validate time has come
            // Waits until exactly two accounts carry the template-invalidate status with the
            // subscription-reduce lock case.
            await(() -> jdbc.queryForObject("select count(*) from account where accountsubscriptionstatus = 'TEMPLATE_INVALIDATE'"
                    + " and lockcase = 'SUBSCRIPTION_REDUCE'", Long.class) == 2);
        } finally {
            // Deletes every job left in the group, so none of them fires during a later test.
            scheduleManager.getScheduler().deleteJobs(new java.util.ArrayList<>(
                    scheduleManager.getScheduler().getJobKeys(GroupMatcher.jobGroupEquals(group))));
        }
    }
}
