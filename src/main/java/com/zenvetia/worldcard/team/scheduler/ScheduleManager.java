/*
 * Every job scheduled here fires once through scheduleOnce, which refuses a key that is already
 * stored. Callers identify jobs with JobIdentify, whose keys use the job class's simple name as
 * group. The start-up job uses its own group constant instead, but jobRunning still finds it
 * because it matches by class. Checked SchedulerExceptions are logged with their cause and
 * rethrown unchecked with a short message.
 */
package com.zenvetia.worldcard.team.scheduler;

import com.zenvetia.worldcard.team.exception.ScheduleStartException;
import com.zenvetia.worldcard.team.scheduler.job.InsertExistedImageFilesToDbJob;

import java.util.Date;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.ObjectAlreadyExistsException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Starts, finds and removes one-shot Quartz jobs. Scheduler failures come out as the unchecked
 * ScheduleStartException. Also starts InsertExistedImageFilesToDbJob once when the application is
 * ready.
 */
@Component
public class ScheduleManager {

    private static final Logger LOG = LoggerFactory.getLogger(ScheduleManager.class);

    @Autowired
    private Scheduler scheduler;

    /**
     * Exposes the injected Quartz Scheduler to callers that need operations this class does not
     * wrap.
     */
    public Scheduler getScheduler() {
        return scheduler;
    }

    /**
     * True when a job of this class is executing now or is scheduled and not yet finished.
     */
    public boolean jobRunning(Class<?> jobClass) {
        try {
            // Executing jobs are checked first. A one-shot, non-durable job is removed from the
            // store once its trigger completes, so the second loop finds jobs still waiting;
            // together the two loops cover both pending and running jobs.
            for (JobExecutionContext context : scheduler.getCurrentlyExecutingJobs()) {
                // This is an exact class match: a subclass of jobClass does not count.
                if (jobClass.equals(context.getJobDetail().getJobClass())) {
                    return true;
                }
            }
            for (JobKey jobKey : scheduler.getJobKeys(GroupMatcher.anyJobGroup())) {
                JobDetail jobDetail = scheduler.getJobDetail(jobKey);
                // A job can be deleted between listing its key and reading it, which gives null
                // here.
                if (jobDetail != null && jobClass.equals(jobDetail.getJobClass())) {
                    return true;
                }
            }
            return false;
        } catch (SchedulerException e) {
            LOG.error("Fail to read the jobs of the scheduler", e);
            throw new ScheduleStartException("Fail to read the jobs of the scheduler.");
        }
    }

    /**
     * Runs the job once at startAt (null = now) with the given job data.
     */
    public void startScheduleOnce(JobIdentify jobIdentify, Date startAt, JobDataMap jobDataMap) {
        // A null jobDataMap is replaced with an empty one. The map is stored on the job detail, so
        // the job reads it back through its merged job data map.
        JobDetail jobDetail = JobBuilder.newJob(jobIdentify.getJobClass())
                .withIdentity(jobIdentify.getJobKey())
                .usingJobData(jobDataMap == null ? new JobDataMap() : jobDataMap)
                .build();
        scheduleOnce(jobDetail, TriggerBuilder.newTrigger().withIdentity(jobIdentify.getTriggerKey()), startAt);
    }

    public void deleteSchedule(JobIdentify jobIdentify) {
        try {
            // deleteJob also unschedules the job's triggers. Its false result for an unknown key
            // is ignored, so deleting a job that already fired and was removed is a quiet no-op.
            scheduler.deleteJob(jobIdentify.getJobKey());
        } catch (SchedulerException e) {
            LOG.error("Fail to delete schedule {}", jobIdentify, e);
            throw new ScheduleStartException("Fail to delete schedule.");
        }
    }

    /**
     * Runs once, when Spring Boot reports the application ready, by which time the scheduler bean
     * exists.
     */
    @EventListener(ApplicationReadyEvent.class)
    public void startInsertExistedImageFilesToDbJob() {
        // This is the job's own group constant, not the simple class name JobIdentify would use,
        // so a JobIdentify with this job's name yields a different key.
        String group = InsertExistedImageFilesToDbJob.DEFAULT_QUARTZ_GROP_NAME;
        JobDetail jobDetail = JobBuilder.newJob(InsertExistedImageFilesToDbJob.class)
                .withIdentity(InsertExistedImageFilesToDbJob.class.getSimpleName(), group)
                .build();
        try {
            scheduleOnce(jobDetail, TriggerBuilder.newTrigger()
                    .withIdentity(InsertExistedImageFilesToDbJob.class.getSimpleName(), group), null);
        } catch (ScheduleStartException e) {
            LOG.error("InsertExistedImageFilesToDbJob not started: {}", e.getMessage());
        }
    }

    private void scheduleOnce(JobDetail jobDetail, TriggerBuilder<Trigger> triggerBuilder, Date startAt) {
        // SimpleScheduleBuilder defaults to zero repeats, so the trigger fires exactly once. A
        // null startAt means now. With fire-now misfire handling, a trigger that misses its time,
        // for example while all five threads are busy, runs as soon as the misfire is noticed.
        Trigger trigger = triggerBuilder
                .forJob(jobDetail)
                .startAt(startAt == null ? new Date() : startAt)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionFireNow())
                .build();
        try {
            // Only the job key is checked here; a clash on the trigger key alone surfaces below as
            // ObjectAlreadyExistsException.
            if (scheduler.checkExists(jobDetail.getKey())) {
                throw new ScheduleStartException("Schedule already exists with this identification.");
            }
            scheduler.scheduleJob(jobDetail, trigger);
            LOG.debug("Scheduled {} at {}", jobDetail.getKey(), trigger.getStartTime());
        } catch (ObjectAlreadyExistsException e) {
            throw new ScheduleStartException("Schedule already exists with this identification.");
        } catch (SchedulerException e) {
            LOG.error("Fail to start schedule {}", jobDetail.getKey(), e);
            throw new ScheduleStartException("Fail to start schedule.");
        }
    }
}
