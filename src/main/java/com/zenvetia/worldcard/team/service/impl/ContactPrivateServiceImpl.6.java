package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.StringUtil;
import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.ContactAddressDao;
import com.zenvetia.worldcard.team.dao.ContactCustomDataDao;
import com.zenvetia.worldcard.team.dao.ContactDateDao;
import com.zenvetia.worldcard.team.dao.ContactEmailDao;
import com.zenvetia.worldcard.team.dao.ContactIMDao;
import com.zenvetia.worldcard.team.dao.ContactImageActionLogDao;
import com.zenvetia.worldcard.team.dao.ContactImageContentDao;
import com.zenvetia.worldcard.team.dao.ContactImageDao;
import com.zenvetia.worldcard.team.dao.ContactJobinfoDao;
import com.zenvetia.worldcard.team.dao.ContactNameDao;
import com.zenvetia.worldcard.team.dao.ContactPhoneDao;
import com.zenvetia.worldcard.team.dao.ContactSimpleInfoDao;
import com.zenvetia.worldcard.team.dao.ContactSocialDao;
import com.zenvetia.worldcard.team.dao.ContactUrlDao;
import com.zenvetia.worldcard.team.dao.CustomFieldDao;
import com.zenvetia.worldcard.team.dto.ContactIMInfo;
import com.zenvetia.worldcard.team.dto.ContactaddressInfo;
import com.zenvetia.worldcard.team.dto.ContactcustomdataInfo;
import com.zenvetia.worldcard.team.dto.ContactdateInfo;
import com.zenvetia.worldcard.team.dto.ContactemailInfo;
import com.zenvetia.worldcard.team.dto.ContactjobinfoInfo;
import com.zenvetia.worldcard.team.dto.ContactnameInfo;
import com.zenvetia.worldcard.team.dto.ContactphoneInfo;
import com.zenvetia.worldcard.team.dto.ContactsocialInfo;
import com.zenvetia.worldcard.team.dto.ContacturlInfo;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactaddress;
import com.zenvetia.worldcard.team.entity.Contactcustomdata;
import com.zenvetia.worldcard.team.entity.Contactdate;
import com.zenvetia.worldcard.team.entity.Contactemail;
import com.zenvetia.worldcard.team.entity.Contactim;
import com.zenvetia.worldcard.team.entity.Contactimage;
import com.zenvetia.worldcard.team.entity.ContactimageActionLog;
import com.zenvetia.worldcard.team.entity.Contactimagewithcontent;
import com.zenvetia.worldcard.team.entity.Contactjobinfo;
import com.zenvetia.worldcard.team.entity.Contactname;
import com.zenvetia.worldcard.team.entity.Contactphone;
import com.zenvetia.worldcard.team.entity.Contactsimpleinfo;
import com.zenvetia.worldcard.team.entity.Contactsocial;
import com.zenvetia.worldcard.team.entity.Contacturl;
import com.zenvetia.worldcard.team.entity.Customfield;
import com.zenvetia.worldcard.team.enums.ActionType;
import com.zenvetia.worldcard.team.enums.ContactImageType;
import com.zenvetia.worldcard.team.enums.CustomFieldContactAttribute;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.files.PathManager;
import com.zenvetia.worldcard.team.service.ContactPrivateService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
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

	private final static Logger LOG = LoggerFactory.getLogger(ContactPrivateServiceImpl.class);
	
	@Autowired
	private CustomFieldDao customFieldDao;
	@Autowired
	private ContactImageDao contactImageDao;
	@Autowired
	private ContactImageContentDao contactImageContentDao;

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
	private ContactSimpleInfoDao contactSimpleInfoDao;
	
	/**
	 * Both fields have type PathManager. With several PathManager beans, Spring matches by field
	 * name, so renaming either field changes which bean is injected.
	 */
	@Autowired
	private PathManager cardPathManager;
	
	@Autowired
	private ContactImageActionLogDao contactImageActionLogDao;
	
	@Autowired
	private PathManager temporaryPathManager;
	
	

	private Contactsimpleinfo generateContactSimpleInfoAndSaveToDB(Contact contact) {
		Contactsimpleinfo simpleInfo = contact.getContactsimpleinfo();
		LOG.debug("[generateContactSimpleInfoAndSaveToDB] simpleInfo:{}", simpleInfo);

		
		if (simpleInfo == null) {
			simpleInfo = new Contactsimpleinfo();
			simpleInfo.setGuid(UUIDGenerator.getRandomUUID()); 
			simpleInfo.setCreateTime(contact.getCreateTime()); 
		}

		// set Contactsimpleinfo by Contactjobinfo (with FieldOrder==0 or Get First)
		List<Contactjobinfo> jobinfos = contact.getContactjobinfos();

		if (!CollectionUtils.isEmpty(jobinfos)) {
			// Every job info needs a non-null field order, or equals() throws
			// NullPointerException. Lists built by the generate methods below always number from
			// 0, so the order-0 item exists; other sources fall back to the first element.
			Optional<Contactjobinfo> optJobinfo = jobinfos.stream().filter(j -> (j.getFieldOrder().equals(0))).findFirst();
			Contactjobinfo jobinfo;
			if (optJobinfo.isPresent())
				jobinfo = optJobinfo.get();
			else
				jobinfo = jobinfos.get(0);
			simpleInfo.setCompany(jobinfo.getCompanyName());
			simpleInfo.setJobTitle(jobinfo.getJobTitle());
			simpleInfo.setDepartment(jobinfo.getDepartment());
		} else {
			simpleInfo.setCompany("");
			simpleInfo.setJobTitle("");
			simpleInfo.setDepartment("");
		}
			
		// set Contactsimpleinfo by Contactname (with FieldOrder==0 or Get First )
		List<Contactname> names = contact.getContactnames();
		if (!CollectionUtils.isEmpty(names)) {
			Optional<Contactname> optName = names.stream().filter(n -> (n.getFieldOrder().equals(0))).findFirst();
			Contactname name;
			if (optName.isPresent())
				name = optName.get();
			else
				name = names.get(0);
			final String first = ((name.getFirstName() == null) ? "" : name.getFirstName());
			final String last = ((name.getLastName() == null) ? "" : name.getLastName());
			// Example: first "John", last "Smith" gives FL "JohnSmith" and LF "SmithJohn" here.
			// When no Chinese is found, these are rebuilt below as "John Smith" and "Smith John".
			String fullnameFL = String.format("%s%s", first, last);
			String fullnameLF = String.format("%s%s", last, first);
			// Names without Chinese characters are joined with a single space
			if (!GlobalUtils.stringContainsChineseWord(fullnameFL)) {
				fullnameFL = String.format("%s %s", first, last);
				fullnameLF = String.format("%s %s", last, first);
				// Trimming handles a missing part. A null first name with last "Smith" gives "
				// Smith", which trims to "Smith". The replace collapses doubled spaces inside the
				// names.
				fullnameFL = fullnameFL.trim().replaceAll(" +", " ");
				fullnameLF = fullnameLF.trim().replaceAll(" +", " ");
				// Names without Chinese use first-last for this field, and names with Chinese use
				// last-first. The two branches swap which string goes to the east/west fields.
				simpleInfo.setFullnameeastlastwestfirst(fullnameFL);
				simpleInfo.setFullnameeastfirstwestlast(fullnameLF);
			} else {
				simpleInfo.setFullnameeastlastwestfirst(fullnameLF);
				simpleInfo.setFullnameeastfirstwestlast(fullnameFL);
			}
			// Runs after the branch, so names without Chinese get the spaced forms and names with
			// Chinese get the unspaced forms.
			simpleInfo.setFullnameeastfirstwestfirst(fullnameFL);
			simpleInfo.setFullnameeastlastwestlast(fullnameLF);
			
			
		} else {
			simpleInfo.setFullnameeastfirstwestfirst("");
			simpleInfo.setFullnameeastfirstwestlast("");
			simpleInfo.setFullnameeastlastwestfirst("");
			simpleInfo.setFullnameeastlastwestlast("");
	
		}
		
		
		simpleInfo.setContact(contact);
		
		// Returns the instance the DAO hands back, not the local object.
		return contactSimpleInfoDao.save(simpleInfo);
	}
	
	
	
	/**
	 * Takes over an existing image row by guid. It sets the type and resets both timestamps to
	 * now. Returns null for an empty guid or an unknown row. The contact's image collection must
	 * be non-null.
	 */
	private Contactimage setContactContentImageByType(String tempContactImageGuid, ContactImageType imageType,
			Contact contact) {
		LOG.debug("[setContactContentImage] tempFileGuid: {}", tempContactImageGuid);
		if (StringUtil.IsStringNullorEmpty(tempContactImageGuid))
			return null;

		Contactimage image = contactImageDao.findOne(tempContactImageGuid);
		if (image == null)
			return null;

		image.setImageType(imageType);
		image.setCreateTime(new DateTime());
		image.setUpdateTime(new DateTime());

		image.setContact(contact);
		contact.getContactimages().add(image);

		// Only save Image
		LOG.debug("[setContactContentImage] Before contactImageDao.save() {}", image.getGuid());
		return contactImageDao.save(image);
	}
	
	
	/**
	 * Moves the first file found in the temp folder of tempFileGuid into the contact's card
	 * folder. The listFiles() order is not specified, so the folder is expected to hold one file.
	 * Returns null when the guid is empty, or when the folder is missing or empty.
	 */
	private Contactimage setContactContentImageByType1(String tempFileGuid, ContactImageType imageType,
			Contact contact) throws IOException {

		LOG.debug("[setContactContentImage] tempFileGuid: {}", tempFileGuid);
		if (StringUtil.IsStringNullorEmpty(tempFileGuid))
			return null;

		// Create new temporary path from TempFileGuid (only one filepath for one
		// tempFileGuid)
		Path tempFullyFilePath = temporaryPathManager.createNewOne(tempFileGuid, "OOOXXX", false);
		// Only the parent folder of the generated path is used; the generated file name is
		// replaced by the real file below.
		Path tempFolderPath = tempFullyFilePath.getParent();
		File[] tempFiles = tempFolderPath.toFile().listFiles();
		if (tempFiles == null)
			return null;
		List<File> tempFileList = Arrays.asList(tempFiles);
		if (CollectionUtils.isEmpty(tempFileList))
			return null;
		tempFullyFilePath = tempFileList.get(0).toPath();

		LOG.debug("[setContactContentImage] tempFullyFilePath: {}", tempFullyFilePath);
		LOG.debug("[setContactContentImage] tempFullyFilePath.getFileName: {}", tempFullyFilePath.getFileName());

		// Move from temporary folder to contact card folder
		Path imageFullyFilePath = cardPathManager.createNewOne(contact.getGuid(),
				tempFullyFilePath.getFileName().toString(), true);
		LOG.debug("[setContactContentImage] imageFullyFilePath: {}", imageFullyFilePath);
		Files.createDirectories(imageFullyFilePath.getParent());
		// REPLACE_EXISTING overwrites a file with the same name already in the contact's folder.
		Files.move(tempFullyFilePath, imageFullyFilePath, StandardCopyOption.REPLACE_EXISTING);

		// list() returns null on an I/O error or when the path is not a directory. The folder is
		// removed only when it is empty, because deleting a non-empty directory throws.
		Optional<String[]> fileListOptional = Optional.ofNullable(tempFolderPath.toFile().list());
		if (fileListOptional.isPresent() && fileListOptional.get().length == 0) {
			LOG.debug("[setContactContentImage] delete imageFolder: {}", tempFolderPath);
			Files.deleteIfExists(tempFolderPath);
		}

		// After move, change kind of the path to relative path
		String imageFilePath = cardPathManager.getRelativePath(imageFullyFilePath);

		Contactimage image = new Contactimage();
		image.setGuid(UUIDGenerator.getRandomUUID());
		image.setImageType(imageType);
		image.setFilepath(imageFilePath);

		// Compute sha1
		try (InputStream iStream = Files.newInputStream(imageFullyFilePath);) {
			// The hash is taken from the moved file. try-with-resources closes the stream even if
			// hashing throws.
			image.setSha1(DigestUtils.sha1Hex(iStream));
		}

		// Read the whole image (the bytes are not used)
		Files.readAllBytes(imageFullyFilePath);

		// A new item in contactimage table

		image.setContact(contact);
		// Link the image to the contact
		contact.getContactimages().add(image);

		// The action log is saved before the image. If a later save throws, the file has already
		// been moved, and rollback does not move it back.
		ContactimageActionLog actionLog = new ContactimageActionLog(contact.getGuid(), imageType); 
		actionLog.setFilePath(imageFilePath);
		actionLog.setActionType(ActionType.AT_ADD);
		actionLog.setActionTime(new DateTime());
		contactImageActionLogDao.save(actionLog);
		
		// Only save Image
		LOG.debug("[setContactContentImage] Before contactImageDao.save() {}", image.getGuid());

		return contactImageDao.save(image);
	}

	
	
	/**
	 * rollbackFor = Exception.class makes checked exceptions roll back too; by default Spring
	 * rolls back only on unchecked ones. Returns the new guid of the stored content row.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public String createContactImage(byte[] imageContent) {
		LOG.debug("createContactImage 1");

		Contactimagewithcontent image = new Contactimagewithcontent();
		LOG.debug("createContactImage 2");
		image.setGuid(UUIDGenerator.getRandomUUID());
		// Stored as a 40-character hex SHA-1 of the raw bytes.
		image.setSha1(DigestUtils.sha1Hex(imageContent));
		image.setContentData(imageContent);
		
		LOG.debug("createContactImage 3");
		contactImageContentDao.save(image);
		
		LOG.debug("createContactImage 4");
		return image.getGuid();
	}
	
	
	/**
	 * Null or empty input returns a new empty list without touching the DAO. Field orders are
	 * reassigned as 0..n-1 in input order, replacing any order the infos carried. This keeps the
	 * order-0 lookup in generateContactSimpleInfoAndSaveToDB working.
	 */
	private List<Contactname> generateContactNamesAndSaveToDB(List<ContactnameInfo> nameInfos, Contact contact) {
		List<Contactname> names = new ArrayList<>();
		if (CollectionUtils.isEmpty(nameInfos))
			return names;

		names = nameInfos.stream().map(info -> {
			Contactname name = info.newContactname();
			name.setContact(contact);
			return name;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactname name : names) {
			name.setFieldOrder(fieldOrder++);
		}

		return contactNameDao.save(names);
	}
	
	/**
	 * Same pattern as names: empty input returns an empty list, and field orders are 0..n-1 in
	 * input order.
	 */
	private List<Contactaddress> generateContactAddressesAndSaveToDB(List<ContactaddressInfo> addressInfos,
			Contact contact) {
		List<Contactaddress> addresses = new ArrayList<>();
		if (CollectionUtils.isEmpty(addressInfos))
			return addresses;

		addresses = addressInfos.stream().map(info -> {
			Contactaddress address = info.newContactaddress();
			address.setContact(contact);
			return address;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactaddress address : addresses) {
			address.setFieldorder(fieldOrder++);
		}

		return contactAddressDao.save(addresses);
	}

	private List<Contactdate> generateContactDatesAndSaveToDB(List<ContactdateInfo> dateInfos, Contact contact) {
		List<Contactdate> dates = new ArrayList<>();
		if (CollectionUtils.isEmpty(dateInfos))
			return dates;

		dates = dateInfos.stream().map(info -> {
			Contactdate date = info.newConctactdate();
			date.setContact(contact);
			return date;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactdate date : dates) {
			date.setFieldorder(fieldOrder++);
		}

		return contactDateDao.save(dates);
	}

	private List<Contactjobinfo> generateContactJobinfosAndSaveToDB(List<ContactjobinfoInfo> jobinfoInfos,
			Contact contact) {
		List<Contactjobinfo> jobinfos = new ArrayList<>();
		if (CollectionUtils.isEmpty(jobinfoInfos))
			return jobinfos;

		jobinfos = jobinfoInfos.stream().map(info -> {
			Contactjobinfo jobinfo = info.newContactjobinfo();
			jobinfo.setContact(contact);
			return jobinfo;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactjobinfo job : jobinfos) {
			job.setFieldOrder(fieldOrder++);
		}

		return contactJobinfoDao.save(jobinfos);
	}

	private List<Contactphone> generateContactPhonesAndSaveToDB(List<ContactphoneInfo> phoneInfos, Contact contact) {
		List<Contactphone> phones = new ArrayList<>();
		if (CollectionUtils.isEmpty(phoneInfos))
			return phones;

		phones = phoneInfos.stream().map(info -> {
			Contactphone phone = info.newContactphone();
			phone.setContact(contact);
			return phone;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactphone phone : phones) {
			phone.setFieldorder(fieldOrder++);
		}

		return contactPhoneDao.save(phones);
	}

	/**
	 * Custom data gets no field order. Every item is validated inside the stream before save is
	 * called, so one invalid item throws and nothing from this list is saved.
	 */
	private List<Contactcustomdata> generateContactCustomdatasAndSaveToDB(List<ContactcustomdataInfo> customdatainfos,
			Contact contact) {
		List<Contactcustomdata> customdatas = new ArrayList<>();
		if (CollectionUtils.isEmpty(customdatainfos))
			return customdatas;

		customdatas = customdatainfos.stream().map(info -> {
			String customFieldSettingGuid = info.getCustomfieldSettingGuid();
			final Customfield fieldSetting = customFieldDao.findOne(customFieldSettingGuid);
			CustomFieldContactAttribute fieldType = info.getFieldType();

			if (fieldType == null)
				throw new RequestArgumentNotValidException("Input custom field type is null.");

			// An unknown setting guid skips the type match check. The guid is still stored on the
			// row.
			if (fieldSetting != null && (!fieldSetting.getCustomfieldcontactattribute().equals(fieldType)))
				throw new RequestArgumentNotValidException
					("Input custom field type is not the same with field setting.");

			// Only EMAIL and URL have a length limit, and it is 128 characters. The text value
			// must be non-null for these types.
			if (fieldType.equals(CustomFieldContactAttribute.EMAIL))
				if (info.getTextValue().length() > 128)
					throw new RequestArgumentNotValidException(
						String.format("Custom email field is too long.(> %d)", 128));
			
			if (fieldType.equals(CustomFieldContactAttribute.URL))
				if (info.getTextValue().length() > 128)
					throw new RequestArgumentNotValidException(
						String.format("Custom URL field is too long.(> %d)", 128));
			
				
			Contactcustomdata custom = info.newContactcustomdata();
			custom.setContact(contact);
			custom.setFieldsettingguid(customFieldSettingGuid);
			return custom;
		}).collect(Collectors.toList());

		return contactCustomDataDao.save(customdatas);
	}

	private List<Contactim> generateContactIMsAndSaveToDB(List<ContactIMInfo> imInfos, Contact contact) {
		List<Contactim> ims = new ArrayList<>();
		if (CollectionUtils.isEmpty(imInfos))
			return ims;

		ims = imInfos.stream().map(info -> {
			Contactim im = info.newContactim();
			im.setContact(contact);
			return im;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactim im : ims) {
			im.setFieldorder(fieldOrder++);
		}

		return contactIMDao.save(ims);
	}

	private List<Contactemail> generateContactEmailsAndSaveToDB(List<ContactemailInfo> emailInfos, Contact contact) {
		List<Contactemail> emails = new ArrayList<>();
		if (CollectionUtils.isEmpty(emailInfos))
			return emails;

		emails = emailInfos.stream().map(info -> {
			Contactemail email = info.newContactemail();
			email.setContact(contact);
			return email;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactemail email : emails) {
			email.setFieldorder(fieldOrder++);
		}

		return contactEmailDao.save(emails);
	}

	private List<Contacturl> generateContactUrlsAndSaveToDB(List<ContacturlInfo> urlInfos, Contact contact) {
		List<Contacturl> urls = new ArrayList<>();
		if (CollectionUtils.isEmpty(urlInfos))
			return urls;

		urls = urlInfos.stream().map(info -> {
			Contacturl url = info.newContacturl();
			url.setContact(contact);
			return url;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contacturl url : urls) {
			url.setFieldorder(fieldOrder++);
		}

		return contactUrlDao.save(urls);
	}

	private List<Contactsocial> generateContactSocialsAndSaveToDB(List<ContactsocialInfo> socialInfos,
			Contact contact) {
		List<Contactsocial> socials = new ArrayList<>();
		if (CollectionUtils.isEmpty(socialInfos))
			return socials;

		socials = socialInfos.stream().map(info -> {
			Contactsocial social = info.newContactsocial();
			social.setContact(contact);
			return social;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactsocial social : socials) {
			social.setFieldorder(fieldOrder++);
		}

		return contactSocialDao.save(socials);
	}
	
}
