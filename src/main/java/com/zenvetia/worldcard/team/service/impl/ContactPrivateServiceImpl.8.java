package com.zenvetia.worldcard.team.service.impl;
import com.google.common.collect.Lists;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.CategoryDao;
import com.zenvetia.worldcard.team.dao.ContactDao;
import com.zenvetia.worldcard.team.dao.ContactSimpleInfoDao;
import com.zenvetia.worldcard.team.dto.ContactIMInfo;
import com.zenvetia.worldcard.team.dto.ContactSimpleInfoDuplicate;
import com.zenvetia.worldcard.team.dto.ContactaddressInfo;
import com.zenvetia.worldcard.team.dto.ContactdateInfo;
import com.zenvetia.worldcard.team.dto.ContactemailInfo;
import com.zenvetia.worldcard.team.dto.ContactjobinfoInfo;
import com.zenvetia.worldcard.team.dto.ContactnameInfo;
import com.zenvetia.worldcard.team.dto.ContactphoneInfo;
import com.zenvetia.worldcard.team.dto.ContactsocialInfo;
import com.zenvetia.worldcard.team.dto.ContacturlInfo;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactaddress;
import com.zenvetia.worldcard.team.entity.Contactdate;
import com.zenvetia.worldcard.team.entity.Contactemail;
import com.zenvetia.worldcard.team.entity.Contactim;
import com.zenvetia.worldcard.team.entity.Contactimage;
import com.zenvetia.worldcard.team.entity.Contactjobinfo;
import com.zenvetia.worldcard.team.entity.Contactname;
import com.zenvetia.worldcard.team.entity.Contactphone;
import com.zenvetia.worldcard.team.entity.Contactsimpleinfo;
import com.zenvetia.worldcard.team.entity.Contactsocial;
import com.zenvetia.worldcard.team.entity.Contacturl;
import com.zenvetia.worldcard.team.enums.CategoryType;
import com.zenvetia.worldcard.team.enums.ContactImageType;
import com.zenvetia.worldcard.team.enums.NameDisplayOrderSettingType;
import com.zenvetia.worldcard.team.enums.UpdateComponent;
import com.zenvetia.worldcard.team.service.AccountPrivateSettingService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.web.api.vo.ContactUpdateVo;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * All public methods run in a transaction. mergeContacts also rolls back on checked exceptions,
 * which Spring does not do by default.
 */
@Service
@Transactional
public class ContactPrivateServiceImpl implements ContactPrivateService {
    private final static Logger LOG = LoggerFactory.getLogger(ContactPrivateServiceImpl.class);

	@Autowired
    private ContactDao contactDao;

	@Autowired
    private AccountDao accountDao;

	@Autowired
    private CategoryDao categoryDao;

	@Autowired
	private AccountPrivateSettingService accountPrivateSettingService;

	@Autowired
	private ContactSimpleInfoDao contactSimpleInfoDao;

	@Override
	public List<List<ContactSimpleInfoDuplicate>> getDuplicateContacts(final String accountGuid) {
		List<List<ContactSimpleInfoDuplicate>> dupContacts = new ArrayList<>();

		Account account = accountDao.findOne(accountGuid);
		if (account == null) {
			return dupContacts;
		}

		Category categoryAll = categoryDao.findFirstByOwneraccountAndCategorytype(account, CategoryType.ALL);
		if (categoryAll == null) {
			return dupContacts;
		}

		NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService.getNameDisplayOrderSetting();

		List<Contact> contacts = contactDao.findByCategory(categoryAll.getGuid());
		// The working copy shrinks as contacts are compared or grouped, so each pair is compared
		// at most once.
		List<Contact> needscannedContacts = new ArrayList<>(contacts);
		for (int i = 0; i < contacts.size(); i++) {
			Contact contact = contacts.get(i);
			needscannedContacts.remove(contact);
			// Once nothing is left to compare against, no later contact can start or extend a
			// group.
			if (needscannedContacts.isEmpty()) {
				break;
			}
			List<Contact> dup = getDuplicateContacts(contact, needscannedContacts);
			if (!dup.isEmpty()) {
				List<String> dupGroup = dup.stream().map(c -> c.getGuid()).collect(Collectors.toList());
				List<ContactSimpleInfoDuplicate> someoneList = null;
				// The outer loop still visits contacts that were already grouped. If such a
				// contact finds further duplicates, they join its existing group instead of
				// starting a second group that would repeat it.
				for (List<ContactSimpleInfoDuplicate> list : dupContacts) {
					if (list.stream().anyMatch(c -> contact.getGuid().equals(c.getContactGuid()))) {
						someoneList = list;
						break;
					}
				}
				if (someoneList == null) {
					// The contact itself is added only for a new group, because an existing group
					// already holds it.
					dupGroup.add(contact.getGuid());
					List<Contactsimpleinfo> contactsimpleinfos = contactSimpleInfoDao.findByContactGuids(dupGroup);
					List<ContactSimpleInfoDuplicate> contactSimpleInfoDtos = contactsimpleinfos.stream().map(s -> new ContactSimpleInfoDuplicate(s, nameDisplayOrderSettingType, s.getContact())).collect(Collectors.toList());
					dupContacts.add(contactSimpleInfoDtos);
				} else {
					List<Contactsimpleinfo> contactsimpleinfos = contactSimpleInfoDao.findByContactGuids(dupGroup);
					List<ContactSimpleInfoDuplicate> contactSimpleInfoDtos = contactsimpleinfos.stream().map(s -> new ContactSimpleInfoDuplicate(s, nameDisplayOrderSettingType, s.getContact())).collect(Collectors.toList());
					someoneList.addAll(contactSimpleInfoDtos);
				}
				// Grouped contacts are dropped from the working copy so they never seed or join
				// another group.
				needscannedContacts.removeAll(dup);
			}
		}

		return dupContacts;
	}

	private List<Contact> getDuplicateContacts(final Contact contact, List<Contact> needscannedContacts) {
		// The text is built once per contact and reused for every candidate in the loop below.
		String fullContactText = convertContactfulltext(contact);
		LOG.debug("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
		LOG.debug("fullContactText: {}", fullContactText);
		List<Contact> dupContacts = new ArrayList<>();
		for (Contact contact2 : needscannedContacts) {
			if (isContactDuplicatedStep1(contact, fullContactText, contact2)) {
				dupContacts.add(contact2);
			}
		}
		return dupContacts;
	}

	/**
	 * The leading "!", "^" and "#" mark which field a piece came from. They keep a company or
	 * email from matching a name inside the concatenated full text. Null parts appear as "null";
	 * for example, a null first name with last name "Lee" gives "!nullLee".
	 */
	private String convertContactname(Contactname name) {
		return "!"+name.getFirstName()+name.getLastName();
	}

	private String convertContactcompany(Contactjobinfo jobinfo) {
		return "^"+jobinfo.getCompanyName();
	}

	private String convertContactemail(Contactemail email) {
		return "#"+email.getEmailValue();
	}

	/**
	 * This concatenates every name, then every company, then every email. For example, name
	 * Ann/Lee, company Acme and email a@b gives "!AnnLee^Acme#a@b". It returns "" when all three
	 * lists are empty.
	 */
	private String convertContactfulltext(final Contact contact) {
		String fullContactText = "";
		if (!CollectionUtils.isEmpty(contact.getContactnames())) {
			for (Contactname name : contact.getContactnames()) {
				fullContactText = fullContactText+ convertContactname(name);
			}
		}

		if (!CollectionUtils.isEmpty(contact.getContactjobinfos())) {
			for (Contactjobinfo jobinfo : contact.getContactjobinfos()) {
				fullContactText = fullContactText+ convertContactcompany(jobinfo);
			}
		}

		if (!CollectionUtils.isEmpty(contact.getContactemails())) {
			for (Contactemail email : contact.getContactemails()) {
				fullContactText = fullContactText+ convertContactemail(email);
			}
		}

		return fullContactText;
	}

	private boolean confirmEqualName(Contact c1, Contact c2) {
		List<Contactname> name1 = c1.getContactnames();
		List<Contactname> name2 = c2.getContactnames();
		if (CollectionUtils.isEmpty(name1) || CollectionUtils.isEmpty(name2)) {
			return false;
		}

		for (Contactname n1 : name1) {
			String n1String = convertContactname(n1);
			for (Contactname n2 : name2) {
				if (n1String.equals(convertContactname(n2))) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean confirmEqualCompany(Contact c1, Contact c2) {
		List<Contactjobinfo> job1 = c1.getContactjobinfos();
		List<Contactjobinfo> job2 = c2.getContactjobinfos();
		if (CollectionUtils.isEmpty(job1) || CollectionUtils.isEmpty(job2)) {
			return false;
		}

		for (Contactjobinfo j1 : job1) {
			String j1String = convertContactcompany(j1);
			for (Contactjobinfo j2 : job2) {
				if (j1String.equals(convertContactcompany(j2))) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean confirmEqualEmail(Contact c1, Contact c2) {
		List<Contactemail> email1 = c1.getContactemails();
		List<Contactemail> email2 = c2.getContactemails();
		if (CollectionUtils.isEmpty(email1) || CollectionUtils.isEmpty(email2)) {
			return false;
		}

		for (Contactemail e1 : email1) {
			String e1String = convertContactemail(e1);
			for (Contactemail e2 : email2) {
				if (e1String.equals(convertContactemail(e2))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Two contacts match here on a shared company or a shared email; a company match is enough,
	 * and emails are then not checked. If contact2 has neither companies nor emails, the result is
	 * false.
	 */
	private boolean isContactDuplicatedStep2(final Contact contact1, final String fullContactText, final Contact contact2) {
		if (!CollectionUtils.isEmpty(contact2.getContactjobinfos())) {
			// contains() is only a substring pre-filter, so "^Acme" would also be found in "^Acme
			// Corp". confirmEqualCompany then requires an exact match.
			boolean companyEqual = contact2.getContactjobinfos().stream().anyMatch(j -> fullContactText.contains(convertContactcompany(j)));
			LOG.debug("contact2's jobs: **************************************");
			contact2.getContactjobinfos().forEach(n -> LOG.debug("{}", convertContactcompany(n)));
			if (!companyEqual || !confirmEqualCompany(contact1, contact2)) {
			} else {
				return true;
			}
		}

		if (!CollectionUtils.isEmpty(contact2.getContactemails())) {
			boolean emailEqual = contact2.getContactemails().stream().anyMatch(e -> fullContactText.contains(convertContactemail(e)));
			LOG.debug("contact2's emails: ********************************************");
			contact2.getContactemails().forEach(n -> LOG.debug("{}", convertContactemail(n)));
			if (!emailEqual || !confirmEqualEmail(contact1, contact2)) {
			} else {
				return true;
			}
		}

		return false;
	}

	/**
	 * If only one of the two contacts has names, they are never duplicates. If neither has names,
	 * the decision rests on company or email alone. If both have names, they must share an exact
	 * name and then pass step 2.
	 */
	private boolean isContactDuplicatedStep1(final Contact contact1, final String fullContactText, final Contact contact2) {
		if (CollectionUtils.isEmpty(contact2.getContactnames())) {
			if (!CollectionUtils.isEmpty(contact1.getContactnames())) {
				return false;
			} else {
				return isContactDuplicatedStep2(contact1, fullContactText, contact2);
			}
		} else {
			if (CollectionUtils.isEmpty(contact1.getContactnames())) {
				return false;
			} else {
				boolean nameEqual = contact2.getContactnames().stream().anyMatch(n -> fullContactText.contains(convertContactname(n)));
				LOG.debug("contact2's names: *************************************");
				contact2.getContactnames().forEach(n -> LOG.debug("{}", convertContactname(n)));
				if (!nameEqual || !confirmEqualName(contact1, contact2)) {
					return false;
				} else {
					return isContactDuplicatedStep2(contact1, fullContactText, contact2);
				}
			}
		}
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public ContactUpdateVo mergeContacts(final List<String> contactGuids, final String mergedContactGuid) {
		ContactUpdateVo result = new ContactUpdateVo();

		result.setContactGuid(mergedContactGuid);

		List<Contactname> contactnames = new ArrayList<>();
		List<Contactjobinfo> contactjobinfos = new ArrayList<>();
		List<Contactaddress> contactaddresses = new ArrayList<>();
		List<Contactphone> contactphones = new ArrayList<>();
		List<Contacturl> contacturls = new ArrayList<>();
		List<Contactemail> contactemails = new ArrayList<>();
		List<Contactim> contactims = new ArrayList<>();
		List<Contactsocial> contactsocials = new ArrayList<>();
		List<Contactdate> contactdates = new ArrayList<>();
		List<DateTime> birthdays = new ArrayList<>();
		List<String> uniformNumbers = new ArrayList<>();
		List<String> nicknames = new ArrayList<>();
		List<String> notes = new ArrayList<>();

		List<Contact> contacts = contactDao.findByGuidIn(contactGuids);
		for (Contact contact : contacts) {
			if (!CollectionUtils.isEmpty(contact.getContactnames())) {
				contactnames.addAll(contact.getContactnames());
			}

			if (!CollectionUtils.isEmpty(contact.getContactjobinfos())) {
				contactjobinfos.addAll(contact.getContactjobinfos());
			}

			if (!CollectionUtils.isEmpty(contact.getContactaddresses())) {
				contactaddresses.addAll(contact.getContactaddresses());
			}

			if (!CollectionUtils.isEmpty(contact.getContactphones())) {
				contactphones.addAll(contact.getContactphones());
			}

			if (!CollectionUtils.isEmpty(contact.getContacturls())) {
				contacturls.addAll(contact.getContacturls());
			}

			if (!CollectionUtils.isEmpty(contact.getContactemails())) {
				contactemails.addAll(contact.getContactemails());
			}

			if (!CollectionUtils.isEmpty(contact.getContactims())) {
				contactims.addAll(contact.getContactims());
			}

			if (!CollectionUtils.isEmpty(contact.getContactsocials())) {
				contactsocials.addAll(contact.getContactsocials());
			}

			if (!CollectionUtils.isEmpty(contact.getContactdates())) {
				contactdates.addAll(contact.getContactdates());
			}

			if (contact.getBirthday() != null) {
				birthdays.add(contact.getBirthday());
			}

			if (contact.getUniformNumber() != null) {
				uniformNumbers.add(contact.getUniformNumber());
			}

			if (contact.getNickname() != null) {
				nicknames.add(contact.getNickname());
			}

			if (contact.getNote() != null) {
				notes.add(contact.getNote());
			}
		}

		// distinct() depends on each entity's equals(). Guids are cleared so the returned infos
		// carry no reference to the source rows.
		List<ContactnameInfo> names = contactnames.stream().distinct().map(i -> new ContactnameInfo(i)).collect(Collectors.toList());
		names.forEach(i -> i.setGuid(null));
		List<ContactjobinfoInfo> jobs = contactjobinfos.stream().distinct().map(i -> new ContactjobinfoInfo(i)).collect(Collectors.toList());
		jobs.forEach(i -> i.setGuid(null));
		List<ContactaddressInfo> addresses = contactaddresses.stream().distinct().map(i -> new ContactaddressInfo(i)).collect(Collectors.toList());
		addresses.forEach(i -> i.setGuid(null));
		List<ContactphoneInfo> phones = contactphones.stream().distinct().map(i -> new ContactphoneInfo(i)).collect(Collectors.toList());
		phones.forEach(i -> i.setGuid(null));
		List<ContacturlInfo> urls = contacturls.stream().distinct().map(i -> new ContacturlInfo(i)).collect(Collectors.toList());
		urls.forEach(i -> i.setGuid(null));
		List<ContactemailInfo> emails = contactemails.stream().distinct().map(i -> new ContactemailInfo(i)).collect(Collectors.toList());
		emails.forEach(i -> i.setGuid(null));
		List<ContactIMInfo> ims = contactims.stream().distinct().map(i -> new ContactIMInfo(i)).collect(Collectors.toList());
		ims.forEach(i -> i.setGuid(null));
		List<ContactsocialInfo> socials = contactsocials.stream().distinct().map(i -> new ContactsocialInfo(i)).collect(Collectors.toList());
		socials.forEach(i -> i.setGuid(null));
		List<ContactdateInfo> dates = contactdates.stream().distinct().map(i -> new ContactdateInfo(i)).collect(Collectors.toList());
		dates.forEach(i -> i.setGuid(null));

		// Birthdays are deduplicated with Joda equals, which compares both instant and chronology.
		// The same instant in two time zones therefore stays as two entries.
		birthdays = birthdays.stream().distinct().collect(Collectors.toList());
		// Duplicates are removed before blank values are dropped. Only non-blank values reach the
		// result or the note.
		uniformNumbers = uniformNumbers.stream().distinct().filter(s -> !StringUtils.isBlank(s)).collect(Collectors.toList());
		nicknames = nicknames.stream().distinct().filter(s -> !StringUtils.isBlank(s)).collect(Collectors.toList());
		notes = notes.stream().distinct().filter(s -> !StringUtils.isBlank(s)).collect(Collectors.toList());

		result.setNames(names);
		result.setJobinfos(jobs);
		result.setAddresses(addresses);
		result.setPhones(phones);
		result.setUrls(urls);
		result.setEmails(emails);
		result.setIMs(ims);
		result.setSocials(socials);
		result.setDates(dates);

		// Notes are joined by a blank line. For example, notes "a" and "b" give "a\n\nb".
		StringBuilder mergedNote = new StringBuilder();
		if (!CollectionUtils.isEmpty(notes)) {
			mergedNote.append(notes.get(0));
			if (notes.size()>1) {
				for (int j=1; j<notes.size(); j++) {
					mergedNote.append("\n\n");
					mergedNote.append(notes.get(j));
				}
			}
		}

		// Only the first birthday becomes the birthday. The rest are listed as yyyy-MM-dd under
		// "BIRTHDAY:". Each such section starts with "\n\n" even when no note came before it.
		if (!CollectionUtils.isEmpty(birthdays)) {
			result.setBirthday(birthdays.get(0));
			if (birthdays.size()>1) {
				mergedNote.append("\n\n");
				mergedNote.append("BIRTHDAY:");
				DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
				for (int j=1; j<birthdays.size(); j++) {
					mergedNote.append("\n");
					mergedNote.append(fmt.print(birthdays.get(j)));
				}
			}
		}

		if (!CollectionUtils.isEmpty(uniformNumbers)) {
			result.setUniformNumber(uniformNumbers.get(0));
			if (uniformNumbers.size()>1) {
				mergedNote.append("\n\n");
				mergedNote.append("UNIFORM NUMBER:");
				for (int j=1; j<uniformNumbers.size(); j++) {
					mergedNote.append("\n");
					mergedNote.append(uniformNumbers.get(j));
				}
			}
		}

		if (!CollectionUtils.isEmpty(nicknames)) {
			result.setNickname(nicknames.get(0));
			if (nicknames.size()>1) {
				mergedNote.append("\n\n");
				mergedNote.append("NICKNAME:");
				for (int i=1; i<nicknames.size(); i++) {
					mergedNote.append("\n");
					mergedNote.append(nicknames.get(i));
				}
			}
		}

		result.setNote(mergedNote.toString());


		result.setBeCorrected(false);

		// UC_CONTENT is always reported. Image components are added below only when an image is
		// taken from another contact.
		List<UpdateComponent> updateComponents = Lists.newArrayList();
		updateComponents.add(UpdateComponent.UC_CONTENT);
		result.setUpdateComponents(updateComponents.toArray(new UpdateComponent[updateComponents.size()]));

		// Images the target contact already has are kept. Only missing front, rear or logo types
		// are filled from the source contacts.
		Contact contact = contactDao.findOne(mergedContactGuid);
		List<Contactimage> contactimages = contact.getContactimages();
		boolean bNeedFrontImage = true;
		boolean bNeedRearImage = true;
		boolean bNeedLogoImage = true;
		if (contactimages.stream().anyMatch(i -> ContactImageType.FRONT.equals(i.getImageType()))) {
			bNeedFrontImage = false;
		}
		if (contactimages.stream().anyMatch(i -> ContactImageType.REAR.equals(i.getImageType()))) {
			bNeedRearImage = false;
		}
		if (contactimages.stream().anyMatch(i -> ContactImageType.LOGO.equals(i.getImageType()))) {
			bNeedLogoImage = false;
		}

		if (bNeedFrontImage || bNeedRearImage || bNeedLogoImage) {
			// take missing images from the most recently modified contacts first
			Comparator<Contact> timeComparator = (o1, o2) -> {
				return o1.getModifyTime().compareTo(o2.getModifyTime());
			};
			// This reorders the list returned by the DAO in place, newest modifyTime first.
			contacts.sort(timeComparator.reversed());

			for (int j=0; j<contacts.size(); j++) {
				Contact c = contacts.get(j);
				List<Contactimage> images = c.getContactimages();
				// Each flag is cleared on first use, so each image type comes from at most one
				// contact.
				if (bNeedFrontImage && images.stream().anyMatch(i -> ContactImageType.FRONT.equals(i.getImageType()))) {
					bNeedFrontImage = false;
					result.setFrontImageFileGuid(saveContactImageToTempFolder(c.getGuid(), ContactImageType.FRONT));
					updateComponents.add(UpdateComponent.UC_FRONT_IMAGE);
				}
				if (bNeedRearImage && images.stream().anyMatch(i -> ContactImageType.REAR.equals(i.getImageType()))) {
					bNeedRearImage = false;
					result.setRearImageFileGuid(saveContactImageToTempFolder(c.getGuid(), ContactImageType.REAR));
					updateComponents.add(UpdateComponent.UC_BACK_IMAGE);
				}
				if (bNeedLogoImage && images.stream().anyMatch(i -> ContactImageType.LOGO.equals(i.getImageType()))) {
					bNeedLogoImage = false;
					result.setLogoImageFileGuid(saveContactImageToTempFolder(c.getGuid(), ContactImageType.LOGO));
					updateComponents.add(UpdateComponent.UC_LOGO);
				}
			}
			// The array is rebuilt because the one set earlier was copied before the image
			// components were added.
			result.setUpdateComponents(updateComponents.toArray(new UpdateComponent[updateComponents.size()]));

		}

		return result;
	}

}
