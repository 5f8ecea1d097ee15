/*
 * Reads its inputs from the merged job data and sets a security context for the worker thread. It
 * then walks the resigned account's owned contacts once, each step going through AccountService,
 * ContactPrivateService or ContactPublicService. The security context is cleared in a finally
 * block whether the run succeeds or fails.
 */
package com.zenvetia.worldcard.team.scheduler.job;

import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.enums.InheritMode;
import com.zenvetia.worldcard.team.enums.InheritanceStatus;
import com.zenvetia.worldcard.team.enums.ListSetBehavior;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.ContactPublicService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

/**
 * Hands the contacts of a RESIGNED account (job data accountGuid) to its inheritor
 * (inheritorAccountGuid). Each contact the account owns goes into the inheritor's categories (named
 * after the resigned account's ones); with InheritMode TRANSFER the inheritor also becomes its
 * owner, with SHARE it is shared to the inheritor. The account is INHERITING while this runs and
 * INHERITED afterwards; on a failure its inheritance is reset so that it can be assigned again.
 * The job runs as the requesting admin (JOB_DATA_CURRENT_LOGIN_USER).
 */
@Component
@DisallowConcurrentExecution
public class AssignAccountInheritorJob extends QuartzJobBean {

    private static final Logger LOG = LoggerFactory.getLogger(AssignAccountInheritorJob.class);

    @Autowired
    private AccountService accountService;
    @Autowired
    private ContactPrivateService contactPrivateService;
    @Autowired
    private ContactPublicService contactPublicService;

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        // In the merged map, trigger data overrides job detail data under the same key;
        // ScheduleManager only puts data on the job detail. Keys are literal strings, so callers
        // must use exactly "accountGuid", "inheritorAccountGuid", "JOB_DATA_INHERIT_MODE" and
        // "JOB_DATA_CURRENT_LOGIN_USER".
        JobDataMap dataMap = context.getMergedJobDataMap();
        String accountGuid = dataMap.getString("accountGuid");
        String inheritorAccountGuid = dataMap.getString("inheritorAccountGuid");
        // A missing mode gives null, which is not TRANSFER, so the loop below shares rather than
        // transfers.
        InheritMode inheritMode = (InheritMode) dataMap.get("JOB_DATA_INHERIT_MODE");
        AccountInfo currentLoginUser = (AccountInfo) dataMap.get("JOB_DATA_CURRENT_LOGIN_USER");
        LOG.info("Assign inheritor {} ({}) to account {}", inheritorAccountGuid, inheritMode, accountGuid);

        // SecurityContextHolder's default strategy is thread-local, so the services called below
        // see the admin on this Quartz worker thread. The granted authority is the role's enum
        // name.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(currentLoginUser,
                null, Collections.singletonList(new SimpleGrantedAuthority(currentLoginUser.getRole().name()))));
        try {
            // The inheritor is recorded before the status becomes INHERITING, so the account
            // already names its inheritor while the contacts move.
            accountService.updateInheritorAccountField(accountGuid, inheritorAccountGuid);
            accountService.updateInheritanceStatus(accountGuid, InheritanceStatus.INHERITING);

            // Both lists are read once, before any contact changes hands, so transfers made in the
            // loop do not alter which contacts it visits. The set makes each membership test
            // constant time.
            Set<String> privateContactGuids = new HashSet<>(
                    contactPrivateService.getContactGuidsAllInPrivateByAccount(accountGuid, false));
            List<String> ownedContactGuids = contactPrivateService.getContactGuidsOwnedByAccount(accountGuid);
            for (String contactGuid : ownedContactGuids) {
                if (InheritMode.TRANSFER.equals(inheritMode)) {
                    contactPrivateService.setContactToNewOwner(contactGuid, inheritorAccountGuid);
                } else {
                    contactPublicService.shareContactToAccounts(contactGuid, Arrays.asList(inheritorAccountGuid),
                            ListSetBehavior.ADD, null);
                }
                // Only contacts that are both owned and in the private set get their categories
                // moved. For example, with owned [c1, c2] and private {c2}, c1 is only transferred
                // or shared, while c2 is also moved into the inheritor's categories.
                if (privateContactGuids.contains(contactGuid)) {
                    contactPrivateService.moveContactWithCategoriesOfAccountToAccount(contactGuid, accountGuid,
                            inheritorAccountGuid);
                }
            }

            // Reached only when every contact succeeded; a single failure skips this line and goes
            // to the reset below.
            accountService.updateInheritanceStatus(accountGuid, InheritanceStatus.INHERITED);
            LOG.info("Account {} inherited by {}: {} contacts", accountGuid, inheritorAccountGuid, ownedContactGuids.size());
        } catch (Exception ex) {
            LOG.error("Fail to assign inheritor {} to account {}", inheritorAccountGuid, accountGuid, ex);
            // This method undoes none of the contact changes made before the failure; only the
            // account's inheritance is reset.
            accountService.resetInheriteStatus(accountGuid);
            // Wrapping the error in JobExecutionException reports the run to Quartz as failed; its
            // default does not refire the job.
            throw new JobExecutionException(ex);
        } finally {
            // Quartz reuses worker threads, so leaving the authentication set would hand it to the
            // next job that runs on this thread.
            SecurityContextHolder.clearContext();
        }
    }
}
