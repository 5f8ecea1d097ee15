package com.zenvetia.worldcard.team.service.impl;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.StringUtil;
import com.zenvetia.worldcard.team.Utils.TimeUtil;
import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.CategoryDao;
import com.zenvetia.worldcard.team.dao.ContactDao;
import com.zenvetia.worldcard.team.dao.ContactImageDao;
import com.zenvetia.worldcard.team.dao.ContactStatusForAccountDao;
import com.zenvetia.worldcard.team.dao.ContactfulltextDao;
import com.zenvetia.worldcard.team.dto.ContactProfile;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactfulltext;
import com.zenvetia.worldcard.team.entity.Contactimage;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;
import com.zenvetia.worldcard.team.enums.CategoryType;
import com.zenvetia.worldcard.team.enums.ContactImageType;
import com.zenvetia.worldcard.team.enums.CrmTargetType;
import com.zenvetia.worldcard.team.enums.ListSetBehavior;
import com.zenvetia.worldcard.team.enums.UpdateComponent;
import com.zenvetia.worldcard.team.enums.WctSystemExceptionType;
import com.zenvetia.worldcard.team.exception.MaxCountExceededContactOwningException;
import com.zenvetia.worldcard.team.exception.MaxCountExceededContactPrivateException;
import com.zenvetia.worldcard.team.exception.MaxCountExceededContactTotalException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.exception.SpecifiedGuidConflictException;
import com.zenvetia.worldcard.team.service.CRMOperationService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.web.api.vo.ContactCreationVo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.exception.DataException;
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
	private ContactDao contactDao;
	@Autowired
	private AccountDao accountDao;
	@Autowired
	private CategoryDao categoryDao;
	@Autowired
	private ContactfulltextDao contactfulltextDao;
	@Autowired
	private ContactImageDao contactImageDao;
	@Autowired
	private ContactStatusForAccountDao contactStatusForAccountDao;

	/**
	 * A DataException does not roll back the transaction; every other exception does.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class, noRollbackFor = {
			DataException.class })
	public String createContact(ContactCreationVo vo, String tempFrontImageFileGuid, String tempRearImageFileGuid,
			String tempLogoImageFileGuid, String companyGuid) {
		// The client's created time is required. It becomes the create time and is the fallback
		// display modify time.
		if (vo.getClientCreatedTime() == null) {
			throw new RequestArgumentNotValidException("there is no client specified created time");
		}
		// make sure no conflict for specified guid, if not specified guid, it will
		// generate new one
		String contactGuid = vo.getClientCreatedContactGuid();
		// A client-supplied guid must be unused. A blank one is replaced by a random UUID.
		if (!StringUtils.isBlank(contactGuid)) {
			Contact contact = contactDao.findOne(contactGuid);
			if (contact != null) {
				throw new SpecifiedGuidConflictException("Specified contact guid has been used.");
			}
		} else {
			contactGuid = UUIDGenerator.getRandomUUID();
		}

		LOG.debug("create contact real contactGuid ={}", contactGuid);

		// if contact number already reaches limitation, return error
		if (doesContactCountInDbReachLimit(companyGuid)) {
			throw new MaxCountExceededContactTotalException(WctSystemExceptionType.MAX_CONTACT_NUMBER_IN_DB_REACHED.toString());
		}

		// create new empty contact and create guid immediately
		Contact newContact = new Contact();
		newContact.setGuid(contactGuid);

		// set creator guid
		String creatorGuid = vo.getCreatorAccountGuid();
		newContact.setCreatorGuid(creatorGuid);

		// set contact owner
		String ownerGuid = vo.getOwnerAccountGuid();
		// Without an explicit owner, the creator owns the contact. The owner's own limit is
		// checked before the contact is saved.
		if (StringUtil.IsStringNullorEmpty(ownerGuid)) {
			ownerGuid = creatorGuid;
		}
		Account contactOwner = accountDao.findOne(ownerGuid);
		if (doesContactCountOwningReachLimit(ownerGuid)) {
			throw new MaxCountExceededContactOwningException(WctSystemExceptionType.MAX_CONTACT_NUMBER_OWNING_REACHED
					.toString());
		}
		newContact.setOwnerAccount(contactOwner);

		// set company guid
		newContact.setCompanyGuid(companyGuid);

		// set editor guid
		newContact.setEditorguid(creatorGuid);
		newContact.setCorrected(false);
		newContact.setDeleted(false);
		newContact.setModifytimeforsearch(new DateTime().getMillis());
		newContact.setModifyTime(new DateTime());
		if (vo.getdisplayModifyTime() != null)
			newContact.setModifytimefordisplay(vo.getdisplayModifyTime());
		else
			newContact.setModifytimefordisplay(vo.getClientCreatedTime());
		newContact.setCreateTime(vo.getClientCreatedTime());

		// save the brief info to db first
		LOG.debug("Before newContact = contactDao.save(newContact) ({})", contactGuid);
		// The returned instance is kept, so the content, image, category and share updates work on
		// the saved contact.
		newContact = contactDao.save(newContact);
		LOG.debug("After newContact = contactDao.save(newContact) ({})", contactGuid);

		// prepare update contents and save to db
		List<UpdateComponent> updateCompoments = Arrays.asList(UpdateComponent.UC_CONTENT, UpdateComponent.UC_FRONT_IMAGE,
				UpdateComponent.UC_BACK_IMAGE, UpdateComponent.UC_LOGO, UpdateComponent.UC_CATEGORY, UpdateComponent.UC_SHARE_ACCOUNT);
		String categoryOwnerGuid = vo.getBelongingCategoriesOwnerAccountGuid();
		// Belonging categories default to the creator's. The same account is passed to the CRM
		// export below.
		if (StringUtil.IsStringNullorEmpty(categoryOwnerGuid)) {
			categoryOwnerGuid = creatorGuid;
		}
		Account categoryOwner = accountDao.findOne(categoryOwnerGuid);
		String[] belongingCategoryGuidsArray = GlobalUtils
				.getGuidArrayFromBasicItems(vo.getBelongingCategories());
		LOG.debug("Before updateContactAndSaveToDB() ({})", contactGuid);
		updateContactAndSaveToDB(newContact, updateCompoments, vo, tempFrontImageFileGuid, tempRearImageFileGuid,
				tempLogoImageFileGuid, belongingCategoryGuidsArray, categoryOwner, vo.getShareToAccountGuids());
		newContact.setModifyTime(newContact.getModifyTime());
		LOG.debug("After updateContactAndSaveToDB() ({})", contactGuid);

		//set the info contact be exported to crm side	
		CrmTargetType crmTargetType = vo.getExportedCrmTargetType();
		// CRM export info is recorded only when the request names a CRM target type.
		if (crmTargetType != null) {
			final CRMOperationService crmOperationService = GlobalUtils.getCrmOperationService(crmTargetType);
			LOG.debug("Before crmOperationService.setExportCrmInfo() ({})", contactGuid);
			crmOperationService.setExportCrmInfo(categoryOwnerGuid, newContact.getGuid(),
					vo.getExportedCrmRecordID(), vo.getExportedCrmAccount(), null);
			LOG.debug("After crmOperationService.setExportCrmInfo() ({})", contactGuid);
		}
		return newContact.getGuid();
	}

	/**
	 * Returns null when the contact, the account, or that account's status row for the contact is
	 * missing.
	 */
	@Override
	public ContactProfile getContactProfile(String contactGuid, String accountGuid) {
		LOG.debug("getContactProfile CONTACDID ={} ACCOUNTID={}", contactGuid, accountGuid);
		Contact contact = contactDao.findOne(contactGuid);
		if (contact == null) {
			return null;
		}
		LOG.debug("getContactProfile 2");
		Account account = accountDao.findOne(accountGuid);
		if (account == null) {
			return null;
		}
		Contactstatusforaccount status = contactStatusForAccountDao.findFirstByAccountAndContact(account, contact);
		if (status == null) {
			return null;
		}
		ContactProfile profile = new ContactProfile(contact);
		List<Contactimage> contactimages = contact.getContactimages();
		if (!CollectionUtils.isEmpty(contactimages)) {
			// Only the first image of each type is reported. A type with no image leaves its SHA-1
			// unset.
			Optional<Contactimage> contactImage = contactimages.stream().filter(image -> image.getImageType().equals(ContactImageType.FRONT))
					.findFirst();
			if (contactImage.isPresent()) {
				profile.setFrontImageSha1(contactImage.get().getSha1());
			}
			contactImage = contactimages.stream().filter(image -> image.getImageType().equals(ContactImageType.REAR)).findFirst();
			if (contactImage.isPresent()) {
				profile.setRearImageSha1(contactImage.get().getSha1());
			}
			contactImage = contactimages.stream().filter(image -> image.getImageType().equals(ContactImageType.LOGO)).findFirst();
			if (contactImage.isPresent()) {
				profile.setLogoImageSha1(contactImage.get().getSha1());
			}
		}
		List<Account> accounts = contact.getAccountsCanView();
		// With no viewing accounts the shared list is left unset rather than empty.
		if(accounts != null){
			List<String> accountInfos = accounts.stream().map(a -> a.getGuid()).collect(Collectors.toList());			
			profile.setAccountGuidsBeShared(accountInfos);
		}
		
		// The contact's own deleted flag is reported as deleted-from-share. The per-account status
		// flag is reported as deleted.
		profile.setDeletedFromShare(contact.getIsDeleted());					
		profile.setDeleted(status.getIsdeletedfromaccount());
		profile.setCategorySha1(status.getCategorysha1());
		String categoryGuidsString = status.getCategoryguids();
		if (!StringUtil.IsStringNullorEmpty(categoryGuidsString)) {
			// Blank entries are skipped and guids trimmed, so "a, ,b" yields [a, b].
			List<String> guidList = Lists.newArrayList(Splitter.on(",").omitEmptyStrings().trimResults().split(categoryGuidsString));
			profile.setCategoryGuids(guidList);
		} else {
			profile.setCategoryGuids(new ArrayList<String>());
		}		

		// The sync time is the later of the contact's modify time and the status update time.
		profile.setSyncModifyTime(TimeUtil.GetAfter(contact.getModifyTime(), status.getStatusupdatetime()));
		profile.setModifyTime(contact.getModifyTime());
		profile.setDeleted(status.getIsdeletedfromaccount());
		return profile;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void clearContactContentImageByTypes(Contact contact, ContactImageType... types) {
		LOG.debug("clearContactContentImageByTypes 1 ({})", contact.getGuid());
		List<Contactimage> images = contact.getContactimages();
		if (CollectionUtils.isEmpty(images)) {
			return;
		}
		LOG.debug("clearContactContentImageByTypes 2 ({})", contact.getGuid());

		// Only images whose type is among types are removed. Passing no types deletes nothing.
		List<Contactimage> deleteImages = images.stream()
				.filter(img -> Arrays.asList(types)
						.contains(img.getImageType()))
				.collect(Collectors.toList());
		if (CollectionUtils.isEmpty(deleteImages)) {
			return;
		}

		LOG.debug("[clearContactContentImageByTypes] Before contactImageDao.delete()");
		// clear them
		contactImageDao.delete(deleteImages);
		contact.getContactimages().removeAll(deleteImages);
	}

	/**
	 * categories must not be null, because it is streamed below even for REMOVE_ALL. The contact
	 * must not be deleted. Only the receiver's own categories are replaced; other accounts'
	 * categories on the contact are kept.
	 */
	private void updateCategoriesOfContact(Contact contact, List<Category> categories, Account contactReceiver,
			ListSetBehavior behavior, DateTime passedTime) {

		LOG.debug("[updateCategoriesOfContact] {} ({}) start", behavior, contact.getGuid());

		// A null passedTime means now. This time goes to the status and CRM sync fields, while
		// modifytimeforsearch below always takes the current time.
		DateTime timeForStore = passedTime == null ? new DateTime() : passedTime;

		// refuse to work on the deleted contact
		if (contact.getIsDeleted()) {
			throw new RequestArgumentNotValidException("contact is deleted, guid: " + contact.getGuid());
		}

		LOG.debug("updateCategoriesOfContact categories {}", categories);
		// An empty or null list skips the ownership check, so REMOVE_ALL needs no categories.
		if (!CollectionUtils.isEmpty(categories) && categories.stream().anyMatch(c -> !contactReceiver.equals(c.getOwneraccount()))) {
			throw new RequestArgumentNotValidException(
					"some input categories do not belong to the account who gets the contact.");
		}

		LOG.debug("[CategorySha1Issue] ({}) categories:{}", contact.getGuid(), categories.stream().map(c -> c.getGuid()).collect(Collectors.toList()));
		// find all categories before modified
		List<Category> allCategories = contact.getCategoriesOwnMe();
		if (allCategories == null) {
			allCategories = Lists.newArrayList();
			contact.setCategoriesOwnMe(allCategories);
		}

		// find the categories of the account who now plans to modify the categories of contact
		List<Category> myCurrentCategories = allCategories.stream()
				.filter(c -> contactReceiver.equals(c.getOwneraccount())).collect(Collectors.toList());
		Category typeAllCategory = categoryDao.findFirstByOwneraccountAndCategorytype(
				contactReceiver, CategoryType.ALL);
		Category typeOtherCategory = categoryDao.findFirstByOwneraccountAndCategorytype(
				contactReceiver, CategoryType.OTHER);

		// remove them for later new settings.
		allCategories.removeAll(myCurrentCategories);

		if (behavior.equals(ListSetBehavior.OVERWRITE)) {
			// overwrite
			myCurrentCategories = new ArrayList<>(categories);
		}

		if (behavior.equals(ListSetBehavior.ADD)) {
			// just add
			myCurrentCategories.addAll(categories);
		}

		if (behavior.equals(ListSetBehavior.REMOVE)) {
			// remove
			myCurrentCategories.removeAll(categories);
		}

		if (behavior.equals(ListSetBehavior.REMOVE_ALL)) {
			myCurrentCategories = new ArrayList<>();

			// if the action is REMOVE_ALL, we do not need to add default categories into
			// the collection
			// it will by passed below if statement
		}

		// Every behaviour except REMOVE_ALL ends with the ALL category and no deleted categories.
		// It holds either OTHER or at least one NORMAL category, never both. So only REMOVE_ALL
		// can leave the list empty and mark the contact deleted for this account.
		if (!behavior.equals(ListSetBehavior.REMOVE_ALL)) {

			// add default category
			myCurrentCategories.add(typeAllCategory);

			// remove deleted ones.
			myCurrentCategories = myCurrentCategories.stream()
					.filter(c -> !c.isDeleted()).collect(Collectors.toList());

			// if all normal category are gone, add back the default category
			if (!myCurrentCategories.stream()
					.anyMatch(c -> CategoryType.NORMAL.equals(c.getCategoryType()))) {

				myCurrentCategories.add(typeOtherCategory);

			} else {
				myCurrentCategories.remove(typeOtherCategory);
			}

			// ADD can repeat categories already held, and ALL is added every time, so duplicates
			// are dropped here.
			myCurrentCategories = myCurrentCategories.stream().distinct().collect(Collectors.toList());
		}

		// add modified categories back
		allCategories.addAll(myCurrentCategories);
		contact.setModifytimeforsearch(new DateTime().getMillis());
		LOG.debug("[updateCategoriesOfContact] Before contactDao.save() ({}) myCurrentCategories: {}", contact.getGuid(), myCurrentCategories);
		contactDao.save(contact);

		LOG.debug("[updateCategoriesOfContact] 2 {}", categories);
		List<Category> newCurrentCategories = myCurrentCategories;
		// sync categories to the contact status
		LOG.debug("updateCategoriesOfContact findFirstByAccountAndContact contactReceiver={},contact={}", contactReceiver, contact);
		Contactstatusforaccount status = contactStatusForAccountDao.findFirstByAccountAndContact(contactReceiver,
				contact);

		LOG.debug("[updateCategoriesOfContact] 3 {}", categories);

		// The private count changes only when the contact enters or leaves this account's private
		// list. An existing status that stays deleted, or stays non-deleted, leaves the count
		// unchanged.
		int contactCount = contactReceiver.getContactcountinprivate();
		boolean isActionAddIntoPrivate = false;
		if (status == null) {
			status = new Contactstatusforaccount();
			status.setGuid(UUIDGenerator.getRandomUUID());
			status.setContact(contact);
			status.setAccount(contactReceiver);

			if (!CollectionUtils.isEmpty(newCurrentCategories)) {
				contactCount++;
				isActionAddIntoPrivate = true;
				status.setModifyTimeForCrmSync(timeForStore);
			}
		} else {

			// if original status is deleted and the new categories action puts the contact back into private
			// this action will make contactCountInPrivate increase!!
			if (status.getIsdeletedfromaccount() && !CollectionUtils.isEmpty(newCurrentCategories)) {
				contactCount++;
				isActionAddIntoPrivate = true;
				status.setModifyTimeForCrmSync(timeForStore);
			}

			// if original status is not deleted and the new categories action will remove contact from private
			// this action will make contactCountInPrivate decrease!!
			if (!status.getIsdeletedfromaccount() && CollectionUtils.isEmpty(newCurrentCategories)) {
				contactCount--;
				status.setModifyTimeForCrmSync(timeForStore);
			}
		}

		if (needCalibratePrivateContactCount(contactCount)) {
			contactCount = getContactNumAllInPrivateByAccount(contactReceiver.getGuid()).intValue();
		}

		// make sure contact count would not reach max
		if (contactCount > getSettingMaxContactCountInPrivate() && isActionAddIntoPrivate) {
			throw new MaxCountExceededContactPrivateException(
					WctSystemExceptionType.MAX_CONTACT_NUMBER_IN_PRIVATE_REACHED.toString());
		}
		contactReceiver.setContactcountinprivate(contactCount);
		accountDao.save(contactReceiver);

		LOG.debug("[updateCategoriesOfContact] 4 {}", categories);

		// the deleted flag for contact
		if (CollectionUtils.isEmpty(newCurrentCategories)) {
			status.setIsdeletedfromaccount(true);
		} else {
			status.setIsdeletedfromaccount(false);
		}

		LOG.debug("[updateCategoriesOfContact] 5 {}", categories);

		List<String> categoryStrings = newCurrentCategories.stream()
				.map(c -> c.getGuid()).collect(Collectors.toList());

		LOG.debug("[CategorySha1Issue] ({}) categoryStrings:{}", contact.getGuid(), categoryStrings);

		// The stored guid string and its SHA-1 depend on list order. Reordering the same
		// categories changes the hash.
		String serialGuid = Joiner.on(",").skipNulls().join(categoryStrings);
		LOG.debug("[CategorySha1Issue] ({}) serialGuid:{}", contact.getGuid(), serialGuid);

		status.setCategoryguids(serialGuid);
		status.setCategorysha1(DigestUtils.sha1Hex(serialGuid));
		LOG.debug("[CategorySha1Issue] ({}) DigestUtils.sha1Hex(serialGuid):{}", contact.getGuid(), DigestUtils.sha1Hex(serialGuid));
		status.setStatusupdatetime(timeForStore);
		contactStatusForAccountDao.save(status);

		LOG.debug("[updateCategoriesOfContact] {} ({}) end", behavior, contact.getGuid());
	}

	/**
	 * Decides when the cached private count gets recounted from the database. This happens only
	 * within 100 of the limit, and only when the ones digit hits a set value. With a limit of
	 * 1000, counts 909, 919 … 999 recalibrate below the limit, and counts 1003, 1013 … 1093
	 * recalibrate above it. Any other count is trusted as is.
	 */
	private boolean needCalibratePrivateContactCount(int contactCount) {
		long topLimitation = getSettingMaxContactCountInPrivate();

		// if the gap of current count and limitation is larger than 100, just bypass
		if (Math.abs(contactCount - topLimitation) > 100) {
			return false;
		}

		int digitInOnesOfLimitation = (int) (topLimitation % 10);
		int digitInOnesOfCount = contactCount % 10;

		// contact count is less than limitation
		// calibration digit number is limitation digit number increased by 9
		if (contactCount < topLimitation
				&& digitInOnesOfCount == (digitInOnesOfLimitation + 9) % 10) {
			return true;
		}

		// contact count is bigger than limitation
		// calibration digit number is limitation digit number increased by 3
		if (contactCount > topLimitation
				&& digitInOnesOfCount == (digitInOnesOfLimitation + 3) % 10) {
			return true;
		}

		return false;
	}

	private Contactfulltext generateContactFulltextAndSaveToDB(Contact contact, StringBuilder noNeedSearchString) {
		Contactfulltext fullTextContent = contact.getContactfulltexts();
		// An existing full-text row is reused so each contact keeps a single one. A new row gets a
		// fresh guid.
		if (fullTextContent == null) {
			fullTextContent = new Contactfulltext();
			fullTextContent.setGuid(UUIDGenerator.getRandomUUID());
		}
		String fullTextContentString = generateContactSearchContent(contact, noNeedSearchString);
		// convert all to lower case, then the index should only for lower case
		fullTextContent.setTextContent(fullTextContentString.toLowerCase());
		fullTextContent.setContact(contact);
		LOG.debug("before save contactfulltext : {}", fullTextContent);
		Contactfulltext contactfulltextSaved = contactfulltextDao.save(fullTextContent);
		LOG.debug("after save contactfulltext : {}", contactfulltextSaved);
		return contactfulltextSaved;
	}

}
