/*
 * ScheduleManager turns a JobIdentify into the keys passed to JobBuilder and TriggerBuilder. The
 * key getters are package-private, so only scheduler-package code sees them. Two instances with
 * the same name and class map to the same keys.
 */
package com.zenvetia.worldcard.team.scheduler;

import org.quartz.Job;
import org.quartz.JobKey;
import org.quartz.TriggerKey;

/**
 * Names one scheduled job: its name and job class. The Quartz group is the job class's simple
 * name, so the job detail and its trigger share the key (name, group).
 */
public class JobIdentify {

    private final String jobName;
    private final Class<? extends Job> jobClass;

    public JobIdentify(String jobName, Class<? extends Job> jobClass) {
        this.jobName = jobName;
        this.jobClass = jobClass;
    }

    public String getJobName() {
        return jobName;
    }

    public Class<? extends Job> getJobClass() {
        return jobClass;
    }

    JobKey getJobKey() {
        // For example, name "c1" with AssignAccountInheritorJob gives the key
        // AssignAccountInheritorJob.c1. The same name under another job class is a different key.
        return new JobKey(jobName, jobClass.getSimpleName());
    }

    TriggerKey getTriggerKey() {
        return new TriggerKey(jobName, jobClass.getSimpleName());
    }

    @Override
    public String toString() {
        return "JobIdentify{jobName=" + jobName + ", jobClass=" + jobClass.getName() + "}";
    }
}
