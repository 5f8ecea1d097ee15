/*
 * Runs a migration as a Quartz job that moves contact images still kept as files into the
 * database, with a shared property holding its progress status. When the stored status is anything
 * but TRANSFER_SUCCESS, it sets IN_PROGRESS and works through batches of up to 1000 images that
 * have no binary data. Each image is either inserted and its file deleted, or marked deleted. An
 * error ends the run with TRANSFER_ERROR. A clean finish removes the card root path and records
 * TRANSFER_SUCCESS. Interruption works through a flag in the job's data map, which interrupt sets
 * and isInterrupted reads, both through the context stored at the start of each run.
 */
package com.zenvetia.worldcard.team.scheduler.job;

import com.zenvetia.worldcard.team.dto.ContactimageInfo;
import com.zenvetia.worldcard.team.entity.Globalinfo;
import com.zenvetia.worldcard.team.enums.ContactImageTransferStatus;
import com.zenvetia.worldcard.team.files.PathManager;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.service.SystemService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.stereotype.Component;

/**
 * Quartz will not start a second execution of this job's JobDetail while one is running, so
 * batches are never fetched by two runs at once.
 */
@Component
@DisallowConcurrentExecution
public class InsertExistedImageFilesToDbJob extends QuartzJobBean implements InterruptableJob {

	public static final String DEFAULT_QUARTZ_GROP_NAME = "INSERT_IMAGE_FILES_TO_DB";
	private static final Logger LOG = LoggerFactory.getLogger(InsertExistedImageFilesToDbJob.class);
	private static final String INTERRUPT = "INTERRUPT";
	/**
	 * Assigned first in executeInternal; isInterrupted and interrupt both read the job data map
	 * through it.
	 */
	private JobExecutionContext thisContext;
	@Autowired
	private ContactPrivateService contactPrivateService;
	@Autowired
	private SystemService systemService;
	@Autowired
	private GlobalInfoService globalInfoService;

	@Autowired
	private PathManager cardPathManager;


	@Override
	protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
		thisContext = context;
		// Runs on every execution before the status is read, even when the transfer has already
		// succeeded.
		systemService.ConvertDBtoMultiCompany();
		Globalinfo globalInfo = globalInfoService.getPropertiesByKey("CONTACT_IMAGE_TRANSFER_STATUS");
		ContactImageTransferStatus status = ContactImageTransferStatus.IN_PROGRESS;
		try {
			// valueOf needs the exact, case-sensitive constant name; for example
			// "transfer_success" throws and leaves status at IN_PROGRESS.
			status = ContactImageTransferStatus.valueOf(globalInfo.getConfigValue());
			LOG.info("ContactImageTransferStauts: {}", status);
		} catch (Exception e) {
			// unknown or missing value: keep IN_PROGRESS
		}
		// A stored TRANSFER_ERROR or IN_PROGRESS both lead to a fresh attempt; only
		// TRANSFER_SUCCESS skips the whole transfer.
		if (!ContactImageTransferStatus.TRANSFER_SUCCESS.equals(status)) {
			LOG.debug("Set contactImageTransferStatus from {} to {}", status.toString(), ContactImageTransferStatus.IN_PROGRESS.toString());
			// Written before the loop, so a run that stops through interruption leaves IN_PROGRESS
			// stored.
			globalInfoService.updatePropertyValue(globalInfo.getGuid(), ContactImageTransferStatus.IN_PROGRESS.toString());
			LOG.info("Image transfer started at: {}", DateTime.now());
			boolean errorOccurs = false;
			do {
				// The loop ends only when this query comes back empty, an error occurs or the job is
				// interrupted (then the status stays IN_PROGRESS, so a later run starts again). Each
				// image handled below must therefore stop matching it, either by gaining binary
				// data or by being marked deleted; otherwise the same batch is fetched again.
				List<ContactimageInfo> imageInfos = contactPrivateService.getImagesWithoutBinaryDataWithLimit(1000);
				if (CollectionUtils.isEmpty(imageInfos)) {
					break;
				}
				for (ContactimageInfo info : imageInfos) {
					// This break only leaves the for loop; the do-while condition then sees the
					// same flag and ends the outer loop.
					if (this.isInterrupted()) break;
					try {
						boolean insertImageSuccess = contactPrivateService.insertImageFileToDB(info.getGuid());
						if (insertImageSuccess) {
							LOG.debug("contactGuid: {}, insertImageSuccess: {}, ready to delete contact image file", info.getGuid(), insertImageSuccess);
							contactPrivateService.deleteContactImageFile(info.getGuid());
						} else {
							LOG.debug("contactGuid: {}, insertImageSuccess: {}, ready to mark contact image to isDeleted", info.getGuid(), insertImageSuccess);
							contactPrivateService.checkAndMarkContactImageContentToDeleted(info.getGuid());
						}
						// An InterruptedException from this sleep is caught below and counted as
						// an error like any other failure.
						Thread.sleep(50);
					}
					catch(Exception ie)	{
						LOG.error("Insert image file to DB failed", ie);
						errorOccurs = true;
						// Leaves the current batch; errorOccurs then stops the do-while, so the
						// remaining images wait for a later run.
						break;
					}
				}
			} while(!errorOccurs && !this.isInterrupted());

			LOG.info("errorOccurs: {}", errorOccurs);
			if (errorOccurs) {
				globalInfoService.updatePropertyValue(globalInfo.getGuid(), ContactImageTransferStatus.TRANSFER_ERROR.toString());
				LOG.info("Set contactImageTransferStatus to {}", ContactImageTransferStatus.TRANSFER_ERROR.toString());
			} else if (!this.isInterrupted()) {
				try {
					Path cardRootPath = cardPathManager.getRootPath();
					LOG.debug("cardRootPath:{}", cardRootPath);
					if (Files.exists(cardRootPath)) {
						LOG.info("Delete card root path:{}", cardRootPath);
						// Files.delete removes only an empty directory or a file; a non-empty
						// directory throws, and that is logged at debug level only.
						Files.delete(cardRootPath);
					}

				}
				catch(Exception e) {
					LOG.debug("delete card root path failed", e);
				}

				// Success is recorded even if deleting the root path failed above.
				globalInfoService.updatePropertyValue(globalInfo.getGuid(), ContactImageTransferStatus.TRANSFER_SUCCESS.toString());
				LOG.info("Set contactImageTransferStatus to {}", ContactImageTransferStatus.TRANSFER_SUCCESS.toString());
			}
			LOG.info("Image transfer end at: {}", DateTime.now());
		}

	}
	private boolean isInterrupted() {
		// Yields false while the key is absent, so a run that was never interrupted keeps looping.
		return this.thisContext.getJobDetail().getJobDataMap().containsKey(INTERRUPT) && (Boolean)this.thisContext.getJobDetail().getJobDataMap().get(INTERRUPT);
	}
	@Override
	public void interrupt() throws UnableToInterruptJobException {
		// Once the flag is set, the loop stops before the next image and after the current batch.
		this.thisContext.getJobDetail().getJobDataMap().put(INTERRUPT, true);
	}

}
