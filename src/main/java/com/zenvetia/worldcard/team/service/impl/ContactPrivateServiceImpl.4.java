package com.zenvetia.worldcard.team.service.impl;
import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.CategoryDao;
import com.zenvetia.worldcard.team.dao.ContactAddressDao;
import com.zenvetia.worldcard.team.dao.ContactCustomDataDao;
import com.zenvetia.worldcard.team.dao.ContactDao;
import com.zenvetia.worldcard.team.dao.ContactDateDao;
import com.zenvetia.worldcard.team.dao.ContactEmailDao;
import com.zenvetia.worldcard.team.dao.ContactIMDao;
import com.zenvetia.worldcard.team.dao.ContactJobinfoDao;
import com.zenvetia.worldcard.team.dao.ContactNameDao;
import com.zenvetia.worldcard.team.dao.ContactPhoneDao;
import com.zenvetia.worldcard.team.dao.ContactSocialDao;
import com.zenvetia.worldcard.team.dao.ContactUrlDao;
import com.zenvetia.worldcard.team.dto.ContactInfoForRequest;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactaddress;
import com.zenvetia.worldcard.team.entity.Contactcustomdata;
import com.zenvetia.worldcard.team.entity.Contactdate;
import com.zenvetia.worldcard.team.entity.Contactemail;
import com.zenvetia.worldcard.team.entity.Contactfulltext;
import com.zenvetia.worldcard.team.entity.Contactim;
import com.zenvetia.worldcard.team.entity.Contactimagewithcontent;
import com.zenvetia.worldcard.team.entity.Contactjobinfo;
import com.zenvetia.worldcard.team.entity.Contactname;
import com.zenvetia.worldcard.team.entity.Contactphone;
import com.zenvetia.worldcard.team.entity.Contactsimpleinfo;
import com.zenvetia.worldcard.team.entity.Contactsocial;
import com.zenvetia.worldcard.team.entity.Contacturl;
import com.zenvetia.worldcard.team.enums.ContactImageType;
import com.zenvetia.worldcard.team.enums.ListSetBehavior;
import com.zenvetia.worldcard.team.enums.UpdateComponent;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.exception.ResourceLockedException;
import com.zenvetia.worldcard.team.files.PathManager;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.ContactPublicService;
import com.zenvetia.worldcard.team.web.api.vo.ContactUpdateVo;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContactPrivateServiceImpl implements ContactPrivateService {
	private static final Logger LOG = LoggerFactory.getLogger(ContactPrivateServiceImpl.class);

	@Autowired
	private ContactPublicService contactPublicService;
	
	@Autowired
	private ContactDao contactDao;
	@Autowired
	private AccountDao accountDao;
	@Autowired
	private CategoryDao categoryDao;
	@Autowired
	private ContactNameDao contactNameDao;
	@Autowired
	private ContactAddressDao contactAddressDao;
	@Autowired
	private ContactDateDao contactDateDao;
	@Autowired
	private ContactPhoneDao contactPhoneDao;
	@Autowired
	private ContactJobinfoDao contactJobinfoDao;
	@Autowired
	private ContactEmailDao contactEmailDao;
	@Autowired
	private ContactIMDao contactIMDao;
	@Autowired
	private ContactUrlDao contactUrlDao;
	@Autowired
	private ContactSocialDao contactSocialDao;
	@Autowired
	private ContactCustomDataDao contactCustomDataDao;
	@Autowired
	private PathManager cardPathManager;
	
	/**
	 * Returns the first image of the given type. Stored content is preferred; only when it is null
	 * or empty is the file at the image's relative path read. Missing contact, null image list or
	 * no image of that type raises ItemNotFoundException, and read failures propagate as
	 * IOException.
	 */
	@Override
	public byte[] getImageContent(String contactGuid, ContactImageType imageType) throws IOException{
		Contact contact = contactDao.findOne(contactGuid);
		if (contact == null)
			throw new ItemNotFoundException("Contact not found.");
		List<Contactimagewithcontent> images = contact.getContactimagewithcontents();
		if (images==null)
			throw new ItemNotFoundException("There is no image in this contact.");
		// When several images share a type, only the first in list order is returned.
		Optional<Contactimagewithcontent> image = images.stream()
				.filter(img->img.getImageType().equals(imageType)).findFirst();
		if(!image.isPresent())
			throw new ItemNotFoundException("There is no such type of image in this contact: " + imageType);
		
		byte[] imageBytes = image.get().getContentData();
		if (ArrayUtils.isEmpty(imageBytes)){
			String contactImageRelativePath = image.get().getFilepath();
			Path imagePath = cardPathManager.getFullyPath(contactImageRelativePath);
			try (InputStream iStream = Files.newInputStream(imagePath)){
				imageBytes = IOUtils.toByteArray(iStream);
			} 
		}
		return imageBytes;
	}
	
	/**
	 * Soft delete that is refused while any account other than the owner has this contact in
	 * Private. The owner's own private categories are removed first.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void deleteContact(String contactGuid) {
		Contact contact = contactDao.findOne(contactGuid);
		if (contact == null)
			throw new ItemNotFoundException("Contact is not found.");
		List<String> accountGuidsHaveThis = getAccountsHaveThisContactInPrivate(contactGuid);
		String ownerGuid = contact.getOwnerAccount().getGuid();
		boolean isInOwnerPrivate = false;
		// The owner is taken out of the list so that only other accounts block the delete. remove
		// drops a single occurrence, so a duplicated owner guid would still block it.
		if (accountGuidsHaveThis.contains(ownerGuid)){
			accountGuidsHaveThis.remove(ownerGuid);
			isInOwnerPrivate = true;
		}
		if (!CollectionUtils.isEmpty(accountGuidsHaveThis))
			throw new ResourceLockedException("Delete fail: Some other accounts have this contact in Private.");
		// A single timestamp is shared by the category removal and modifyTime so both record the
		// same moment.
		DateTime time = new DateTime();
	
 		if (isInOwnerPrivate){
			updateCategoriesOfContact(contactGuid, null, ownerGuid, ListSetBehavior.REMOVE_ALL, time);
		}
		contact.setDeleted(true);
		LOG.debug("[Alex Debug modify time] delete contact ({}),setModifyTime: {}", contactGuid, time);
		contact.setModifyTime(time);
		contactDao.save(contact);
	}
	/**
	 * Deletes every sub-item row currently attached to the contact; null or empty collections are
	 * skipped. The contact itself, its images, simple info and full text are untouched, and the
	 * entity lists are not cleared, so the caller must replace them.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void cleanAllContactFields(Contact contact) {
		if (!CollectionUtils.isEmpty(contact.getContactnames()))
			contactNameDao.delete(contact.getContactnames());
		if (!CollectionUtils.isEmpty(contact.getContactaddresses()))
			contactAddressDao.delete(contact.getContactaddresses());
		if (!CollectionUtils.isEmpty(contact.getContactdates()))
			contactDateDao.delete(contact.getContactdates());
		if (!CollectionUtils.isEmpty(contact.getContactjobinfos()))
			contactJobinfoDao.delete(contact.getContactjobinfos());
		if (!CollectionUtils.isEmpty(contact.getContactphones()))
			contactPhoneDao.delete(contact.getContactphones());
		if (!CollectionUtils.isEmpty(contact.getContacturls()))
			contactUrlDao.delete(contact.getContacturls());
		if (!CollectionUtils.isEmpty(contact.getContactims()))
			contactIMDao.delete(contact.getContactims());
		if (!CollectionUtils.isEmpty(contact.getContactemails()))
			contactEmailDao.delete(contact.getContactemails());
		if (!CollectionUtils.isEmpty(contact.getContactsocials()))
			contactSocialDao.delete(contact.getContactsocials());
		if (!CollectionUtils.isEmpty(contact.getContactcustomdata()))
			contactCustomDataDao.delete(contact.getContactcustomdata());
	}
	
	/**
	 * Overwrites rather than merges: all ten kinds of sub-items are deleted and recreated from the
	 * request, so any kind missing from the request ends up empty.
	 */
	private void updateTextPartOfContactAndSaveThemToDB(ContactInfoForRequest vo, Contact contact){
		/**
		 * ------ Step 1. Set the instance fields of "contact".
		 */
		contact.setBirthday(vo.getBirthday());
		contact.setNote(GlobalUtils.getFieldString(vo.getNote(), 4096));
		contact.setNickname(vo.getNickname());
		contact.setUniformNumber(vo.getUniformNumber());
		contact.setRecogLanguageFront(vo.getRecogLanguageFront());
		contact.setRecogLanguageBack(vo.getRecogLanguageBack());
		
		/**
		 * ------ Step 2. Delete the matching sub-items of "contact" from DB, and
		 * insert new ones according to input VO.
		 */
		LOG.debug("Before contactNameDao.delete() ({})",contact.getGuid());

		// This must run before the generate calls and before the lists are replaced below, because
		// it deletes exactly the rows currently attached to the entity; running it later would
		// delete the freshly inserted items.
		cleanAllContactFields(contact);

		LOG.debug("After contactCustomDataDao.delete() ({})",contact.getGuid());

		
		List<Contactname> names = generateContactNamesAndSaveToDB(vo.getNames(), contact);
		List<Contactaddress> addresses = generateContactAddressesAndSaveToDB(vo.getAddresses(), contact);
		List<Contactdate> dates = generateContactDatesAndSaveToDB(vo.getDates(), contact);
		List<Contactjobinfo> jobinfos = generateContactJobinfosAndSaveToDB(vo.getJobinfos(), contact);
		List<Contactphone> phones = generateContactPhonesAndSaveToDB(vo.getPhones(), contact);
		List<Contactemail> emails = generateContactEmailsAndSaveToDB(vo.getEmails(), contact);
		List<Contactsocial> socials = generateContactSocialsAndSaveToDB(vo.getSocials(), contact);
		List<Contacturl> urls = generateContactUrlsAndSaveToDB(vo.getUrls(), contact);
		List<Contactim> ims = generateContactIMsAndSaveToDB(vo.getIMs(), contact);
		List<Contactcustomdata> customdatas = generateContactCustomdatasAndSaveToDB(vo.getCustomDataList(), contact);
		LOG.debug("After generateContactCustomdatasAndSaveToDB() ({})",contact.getGuid());

		// The entity lists are swapped for the newly saved items so that simple info and full
		// text, built next from the contact, reflect the new data.
		contact.setContactnames(names);
		contact.setContactaddresses(addresses);
		contact.setContactdates(dates);
		contact.setContactjobinfos(jobinfos);
		contact.setContactphones(phones);
		contact.setContactemails(emails);
		contact.setContactsocials(socials);
		contact.setContacturls(urls);
		contact.setContactims(ims);
		contact.setContactcustomdata(customdatas);
		
		/**
		 * ------ Step 3. Create (or just update) SimpleInfo and add to contact.
		 */
		Contactsimpleinfo simpleInfo = generateContactSimpleInfoAndSaveToDB(contact);
		LOG.debug("After generateContactSimpleInfoAndSaveToDB() ({})",contact.getGuid());

		
		/**
		 * ------ Step 4. Create (or just update) FullText items and add to
		 * contact.
		 */
		StringBuilder noNeedSearchString = new StringBuilder();
		// noNeedSearchString is filled by this call with text that is kept out of the searchable
		// full text but still fed into the hash below.
		Contactfulltext fulltext = generateContactFulltextAndSaveToDB(contact, noNeedSearchString);
		LOG.debug("After generateContactFulltextAndSaveToDB() ({})",contact.getGuid());


		contact.setContactsimpleinfo(simpleInfo);
		contact.setContactfulltexts(fulltext);
		// The hash covers both the full text and the extra non-searchable text, so a change in
		// either one changes textSha1.
		contact.setTextSha1(DigestUtils.sha1Hex(fulltext.getTextContent() + noNeedSearchString));
		
	}
	
	/**
	 * Each image kind is replaced only when its component is requested. Existing images of that
	 * type are cleared before the new one is set.
	 */
	private void updateImagePartOfContactAndSaveThemToDB(List<UpdateComponent> updateCompoments,
			String tempFrontImageFileGuid, String tempRearImageFileGuid, String tempLogoImageFileGuid, Contact contact){
		/**
		 * ------ Step 5. Create (or just update) ContactImageWithContent, and
		 * (according to input update components) add to contact.
		 */
		LOG.debug("updateImagePartOfContactAndSaveThemToDB 1 ({})",contact.getGuid());

		if (updateCompoments.contains(UpdateComponent.UC_FRONT_IMAGE)){
			clearContactContentImageByTypes(contact, ContactImageType.FRONT);
			setContactContentImageByType(tempFrontImageFileGuid, ContactImageType.FRONT, contact);
		}

		LOG.debug("updateImagePartOfContactAndSaveThemToDB 2 ({})",contact.getGuid());

		if (updateCompoments.contains(UpdateComponent.UC_BACK_IMAGE)){
			clearContactContentImageByTypes(contact, ContactImageType.REAR);
			setContactContentImageByType(tempRearImageFileGuid, ContactImageType.REAR, contact);
		}

		LOG.debug("updateImagePartOfContactAndSaveThemToDB 3 ({})",contact.getGuid());

		if (updateCompoments.contains(UpdateComponent.UC_LOGO)){
			clearContactContentImageByTypes(contact, ContactImageType.LOGO);
			setContactContentImageByType(tempLogoImageFileGuid, ContactImageType.LOGO, contact);
		}
	}
	
	/**
	 * The order is corrected flag, images, text, then sharing and categories. Sharing and
	 * categories share one timestamp.
	 */
	private void updateContactAndSaveToDB(Contact contact, List<UpdateComponent> updateCompoments,
			ContactInfoForRequest vo, String tempFrontImageFileGuid, String tempRearImageFileGuid, String tempLogoImageFileGuid,
			String[] belongingCategoryGuids, Account categoryOwner, String[] shareToAccountGuids) {

		// The corrected flag is only updated when the client provides it.
		if (vo.getBeCorrected()!=null){
			LOG.debug("Before contact.setCorrected() ({})",contact.getGuid());

				contact.setCorrected(vo.getBeCorrected());
				contactDao.save(contact);
				LOG.debug("After contact.setCorrected() ({})",contact.getGuid());

		}
		
		LOG.debug("Before updateImagePartOfContactAndSaveThemToDB() ({})",contact.getGuid());
		//--- Update (if needed) each kind of image contained in the input VO .
		updateImagePartOfContactAndSaveThemToDB(updateCompoments,
				tempFrontImageFileGuid, tempRearImageFileGuid, tempLogoImageFileGuid, contact);
		LOG.debug("After updateImagePartOfContactAndSaveThemToDB() ({})",contact.getGuid());

		
		//--- Update (if needed) all text contents.
		if (updateCompoments.contains(UpdateComponent.UC_CONTENT)){
			LOG.debug("Before updateTextPartOfContactAndSaveThemToDB() ({})",contact.getGuid());

			updateTextPartOfContactAndSaveThemToDB(vo, contact);
			// The search modify time is stored in epoch milliseconds and changes only when text
			// content changes.
			contact.setModifytimeforsearch(new DateTime().getMillis());
			contactDao.save(contact);
			LOG.debug("After updateTextPartOfContactAndSaveThemToDB() ({})",contact.getGuid());

		}
		
		/**
		 * ------ Step 6. According to input update components, update both of
		 * the assigned contacts and categories lists, if any.
		 */

		DateTime passedTime = new DateTime();
		if (updateCompoments.contains(UpdateComponent.UC_SHARE_ACCOUNT)){
			// A null or empty array still reaches the call as an empty list with OVERWRITE, rather
			// than skipping the call.
			List<String> accountGuidList = ArrayUtils.isEmpty(shareToAccountGuids)?
					new ArrayList<String>() :
					Arrays.asList(shareToAccountGuids);
			LOG.debug("Before contactPublicService.shareContactToAccounts() ({})",contact.getGuid());

			contactPublicService.shareContactToAccounts(contact.getGuid(), accountGuidList, ListSetBehavior.OVERWRITE, passedTime);
			LOG.debug("After contactPublicService.shareContactToAccounts() ({})",contact.getGuid());

		}
		if (updateCompoments.contains(UpdateComponent.UC_CATEGORY)){
			// A null or empty guid array is passed on as an empty category list with OVERWRITE.
			List<Category> categories = ArrayUtils.isEmpty(belongingCategoryGuids)?
					new ArrayList<Category>() :
					categoryDao.findByGuidList(Arrays.asList(belongingCategoryGuids));
			LOG.debug("Before updateCategoriesOfContact() ({})",contact.getGuid());

			updateCategoriesOfContact(contact, categories, categoryOwner, ListSetBehavior.OVERWRITE, passedTime);
			LOG.debug("After updateCategoriesOfContact() ({})",contact.getGuid());

		}
	}
	
	/**
	 * Applies only the listed components, all within one transaction. Editor, sync time, CRM sync
	 * time and display time are each updated for their own subset of components.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateContact(ContactUpdateVo vo, String contactEditorGuid) {
		Contact contact = contactDao.findOne(vo.getContactGuid());

		// getUpdateComponents must not be null, or building the list fails here.
		List<UpdateComponent> updateCompoments = Arrays.asList(vo.getUpdateComponents());
		// A blank owner guid leaves categoryOwner null.
		Account categoryOwner = StringUtils.isBlank(vo.getCategoryOwnerAccountGuid())?
				null :
				accountDao.findOne(vo.getCategoryOwnerAccountGuid());
		LOG.debug("[Alex Debug modify time] update contact components: {}", updateCompoments);

		String[] belongingCategoryGuidsArray = GlobalUtils.getGuidArrayFromBasicItems(vo.getBelongingCategories());

		//---- Do the actual updating according to input update components.
		updateContactAndSaveToDB(contact, updateCompoments, vo,
				vo.getFrontImageFileGuid(), vo.getRearImageFileGuid(), vo.getLogoImageFileGuid(),
				belongingCategoryGuidsArray, categoryOwner,
				vo.getShareToAccountGuids());
		/**
		 * Only if the update components contain UC_CONTENT, UC_LOGO, UC_FRONT_IMAGE and/or UC_BACK_IMAGE
		 * then update the editorguid of contact, which means 
		 * that the editor account guid of the contact has changed.
		 */
		boolean needUpdateEditor = !Collections.disjoint(updateCompoments,
				Arrays.asList(UpdateComponent.UC_CONTENT, UpdateComponent.UC_LOGO, 
						UpdateComponent.UC_FRONT_IMAGE, UpdateComponent.UC_BACK_IMAGE  ));
		if (needUpdateEditor){
			contact.setEditorguid(contactEditorGuid);
			contactDao.save(contact);
		}
		
		// One timestamp is used for both modifyTime and modifyTimeForCrmSync, so the two match
		// when both change.
		DateTime timeForStore = new DateTime();
		// Set modifyTime when the content, the images or the shared accounts changed.
		boolean needUpdateTimeForSync = !Collections.disjoint(updateCompoments,
				Arrays.asList(UpdateComponent.UC_CONTENT, UpdateComponent.UC_LOGO, 
						UpdateComponent.UC_FRONT_IMAGE, UpdateComponent.UC_BACK_IMAGE, UpdateComponent.UC_SHARE_ACCOUNT  ));
		if (needUpdateTimeForSync){
			LOG.debug("[Alex Debug modify time] update contact ({}),setModifyTime: {}", vo.getContactGuid(), timeForStore);
			contact.setModifyTime(timeForStore);
			contactDao.save(contact);
		}

		// Set modifyTimeForCrmSync when the content changed.
		boolean needUpdateTimeForCrmSync = !Collections.disjoint(updateCompoments,
				Arrays.asList(UpdateComponent.UC_CONTENT));
		if (needUpdateTimeForCrmSync){
			LOG.debug("[Alex Debug modify time] update contact ({}),setModifyTimeForCrmSync: {}", vo.getContactGuid(), timeForStore);
			contact.setModifyTimeForCrmSync(timeForStore);
			contactDao.save(contact);
		}
		
		// Set modify time for display
		boolean needUpdateTimeForDisplay = !Collections.disjoint(updateCompoments,
				Arrays.asList(UpdateComponent.UC_CONTENT, UpdateComponent.UC_LOGO, 
						UpdateComponent.UC_FRONT_IMAGE, UpdateComponent.UC_BACK_IMAGE  ));
		if (needUpdateTimeForDisplay){
			if (vo.getdisplayModifyTime() == null){
				// The client-supplied display time is checked only after every other change has
				// been applied, so a missing value rolls back the whole update, since rollbackFor
				// covers all exceptions.
				throw new RequestArgumentNotValidException("there is no client specified update time.");
			}
			contact.setModifytimefordisplay(vo.getdisplayModifyTime());
			contactDao.save(contact);
		}
	}

}
