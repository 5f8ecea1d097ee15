/*
 * Quartz asks this factory for a fresh job object each time a trigger fires. SpringBeanJobFactory
 * makes that object by reflection rather than fetching it from the Spring context, so without the
 * autowiring step the jobs' @Autowired fields would stay null.
 */
package com.zenvetia.worldcard.team.scheduler;

import org.quartz.spi.TriggerFiredBundle;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.scheduling.quartz.SpringBeanJobFactory;

/**
 * Quartz job factory that injects Spring beans (@Autowired, @Value) into each new job instance.
 */
public class AutowiringSpringBeanJobFactory extends SpringBeanJobFactory implements ApplicationContextAware {

    private AutowireCapableBeanFactory beanFactory;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        // This must run before the first job fires, or createJobInstance fails on a null
        // beanFactory; SchedulerConfig calls it while building the bean.
        this.beanFactory = applicationContext.getAutowireCapableBeanFactory();
    }

    @Override
    protected Object createJobInstance(TriggerFiredBundle bundle) throws Exception {
        Object job = super.createJobInstance(bundle);
        beanFactory.autowireBean(job);
        return job;
    }
}
