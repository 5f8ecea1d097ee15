/*
 * Pages through the contact table with ContactDao and turns each page's GUIDs into search
 * documents through ContactPrivateService. It sends them to ElasticSearchService in one batch per
 * page. The interrupt flag is the only shared state: interrupt() runs on another thread while
 * executeInternal loops.
 */
package com.zenvetia.worldcard.team.scheduler.job;

import com.zenvetia.worldcard.team.dao.ContactDao;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.ElasticSearchService;

import java.util.List;
import java.util.stream.Collectors;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.stereotype.Component;

/**
 * Writes every contact of the database to the search index again, page by page (after the index
 * was removed). An interrupt stops it after the current page.
 */
@Component
@DisallowConcurrentExecution
public class RebuildElasticsearchIndexJob extends QuartzJobBean implements InterruptableJob {

    private static final Logger LOG = LoggerFactory.getLogger(RebuildElasticsearchIndexJob.class);
    /**
     * For example, 1,200 contacts take pages 0, 1 and 2, holding 500, 500 and 200 rows; after page
     * 2, hasNext is false.
     */
    private static final int PAGE_SIZE = 500;

    /**
     * Volatile so that the write from interrupt(), made on another thread, is seen by the loop.
     * The job factory makes a new instance per run, so the flag starts false each time.
     */
    private volatile boolean interrupted = false;

    @Autowired
    private ContactDao contactDao;
    @Autowired
    private ContactPrivateService contactPrivateService;
    @Autowired
    private ElasticSearchService elasticSearchService;

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        LOG.info("Rebuild elasticsearch index started");
        int pageIndex = 0;
        long indexed = 0;
        Page<Contact> page;
        try {
            do {
                // The post-increment starts at page 0. Sorting by guid keeps page boundaries
                // stable, so while the table is unchanged no row is skipped or repeated between
                // requests.
                page = contactDao.findAll(new PageRequest(pageIndex++, PAGE_SIZE, new Sort("guid")));
                List<String> contactGuids = page.getContent().stream().map(Contact::getGuid).collect(Collectors.toList());
                // An empty table gives an empty first page; this check skips the index call, and
                // the loop ends with 0 indexed.
                if (!contactGuids.isEmpty()) {
                    elasticSearchService.indexContacts(contactPrivateService.getContactForEsByContactGuids(contactGuids));
                    indexed += contactGuids.size();
                }
            } while (page.hasNext() && !interrupted);
        } catch (Exception ex) {
            // indexed counts only pages already sent in full, so it shows how far the rebuild got
            // before the failure.
            LOG.error("Rebuild elasticsearch index failed after {} contacts", indexed, ex);
            throw new JobExecutionException(ex);
        }
        LOG.info("Rebuild elasticsearch index {}: {} contacts", interrupted ? "interrupted" : "finished", indexed);
    }

    @Override
    public void interrupt() throws UnableToInterruptJobException {
        interrupted = true;
    }
}
