/*
 * Spring injects the job factory bean into the SchedulerFactoryBean, which builds and starts the
 * Scheduler that ScheduleManager autowires.
 */
package com.zenvetia.worldcard.team.scheduler;

import java.util.Properties;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

/**
 * Quartz set-up: an in-memory (RAMJobStore) scheduler whose jobs get their Spring beans injected.
 */
@Configuration
public class SchedulerConfig {

    @Bean
    public AutowiringSpringBeanJobFactory autowiringSpringBeanJobFactory(ApplicationContext applicationContext) {
        AutowiringSpringBeanJobFactory jobFactory = new AutowiringSpringBeanJobFactory();
        jobFactory.setApplicationContext(applicationContext);
        return jobFactory;
    }

    @Bean
    public SchedulerFactoryBean schedulerFactoryBean(AutowiringSpringBeanJobFactory jobFactory) {
        Properties properties = new Properties();
        // Jobs and triggers live only in memory, so anything scheduled is lost when the
        // application stops, and nothing scheduled earlier exists after a restart.
        properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
        // At most five jobs run at the same time; further due triggers wait for a free thread.
        properties.setProperty("org.quartz.threadPool.threadCount", "5");
        properties.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");

        SchedulerFactoryBean factory = new SchedulerFactoryBean();
        factory.setJobFactory(jobFactory);
        factory.setQuartzProperties(properties);
        // Shutdown does not wait for running jobs, such as an index rebuild or an inheritance, to
        // finish.
        factory.setWaitForJobsToCompleteOnShutdown(false);
        return factory;
    }
}
