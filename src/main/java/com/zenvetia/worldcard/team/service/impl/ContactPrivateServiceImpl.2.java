package com.zenvetia.worldcard.team.service.impl;
import com.zenvetia.worldcard.team.Utils.TimeUtil;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.ContactDao;
import com.zenvetia.worldcard.team.dao.ContactStatusForAccountDao;
import com.zenvetia.worldcard.team.dto.ContactForSyncList;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;
import com.zenvetia.worldcard.team.enums.CategoryType;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.web.api.vo.ContactForSync;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public call runs in one transaction. The catch block at the end swallows all exceptions,
 * so the transaction still commits and the caller gets whatever had been filled in before the
 * failure.
 */
@Service
@Transactional
public class ContactPrivateServiceImpl implements ContactPrivateService {

    private static final Logger LOG = LoggerFactory.getLogger(ContactPrivateServiceImpl.class);

	@Autowired
    private ContactDao contactDao;
	@Autowired
	private AccountDao accountDao;
	@Autowired
	private ContactStatusForAccountDao contactStatusForAccountDao;

	/**
	 * Returns one page of changes for the account. The page has contacts in the account's ALL
	 * category ordered by modifytime, plus status rows ordered by statusupdatetime, both capped at
	 * MaxCount. lastRecordTime is where the next call should resume, and isNeedContinue tells the
	 * client whether to call again.
	 */
	@Override
	public ContactForSyncList getContactsModifiedByAccount(DateTime LastRecTime,String curAccountID, boolean isFirstTimeSync,boolean isGetDeleted,DateTime getDeleteFromTime, int MaxCount,DateTime DataSeekTime,boolean IsContinueSeek){
		ContactForSyncList contactForSyncList = new ContactForSyncList();
		try{
			LOG.debug("getModifyContactsByAccount start LastRecTime ={}, curAccountID ={},isFirstTimeSync ={},isGetDeleted ={},getDeleteFromTime ={},MaxCount ={},DataSeekTime ={},IsContinueSeek ={}",LastRecTime,curAccountID,isFirstTimeSync,isGetDeleted,getDeleteFromTime,MaxCount,DataSeekTime,IsContinueSeek);
			Account curAccount = accountDao.findOne(curAccountID);
			// An unknown account returns an empty result without setting lastRecordTime.
			if(curAccount == null) 
				return contactForSyncList;
      		Category cateAll = null;
      		LOG.debug("getModifyContactsByAccount curAccount cates= {}",curAccount.getCategories());
      		Optional<Category> categoryGet = curAccount.getCategories().stream().filter(cate->cate.getCategoryType() == CategoryType.ALL).findFirst();
      		LOG.debug("getModifyContactsByAccount get cates= {}",categoryGet);
      		if(categoryGet.isPresent())
      			cateAll = categoryGet.get();
   			LOG.debug("getModifyContactsByAccount 1");
      		// Without an ALL category there is nothing to sync for this account.
      		if(cateAll == null) 
      			return contactForSyncList;
      		// Set before any branch, so a path that never assigns it, including the exception path
      		// after this point, returns the zero time. The two early returns above happen before
      		// this line.
      		contactForSyncList.setlastRecordTime(TimeUtil.GetZeroTime());
   			LOG.debug("getModifyContactsByAccount Category all= {}",cateAll);
   			if(isFirstTimeSync){
   				LOG.debug("isFirstTimeSync = true");
   				List<ContactForSync> contacts =null;
	   			List<Contactstatusforaccount> contactStatusList = null;
	      		// Page 0 is always requested. Paging is driven by the time cursor, not by page
	      		// numbers, so each call starts from StartTime.
	      		Sort sort = new Sort(new Sort.Order(Sort.Direction.ASC, "modifytime"));
	      		PageRequest pageRequest = new PageRequest(0,MaxCount,sort);
	      		Sort sortstatus = new Sort(new Sort.Order(Sort.Direction.ASC, "statusupdatetime"));
	      		PageRequest pageRequestStatus = new PageRequest(0,MaxCount,sortstatus);
	      		if(isGetDeleted ==false){
	      			LOG.debug("isGetDeleted 1 = false");
	      			// When continuing an interrupted seek, resume from DataSeekTime; otherwise
	      			// start from the last time the client recorded.
	      			DateTime StartTime = null;			
					if(IsContinueSeek)
						StartTime = DataSeekTime;
					else 
						StartTime = LastRecTime;			
					LOG.debug("IsContinueSeek1 = {} StartTime ={} LastRecTime ={} DataSeekTime ={}",IsContinueSeek,StartTime,LastRecTime,DataSeekTime);					
	      			Page<ContactForSync> Page1 = this.contactDao.findSeekByCategorybyOrderModifyTimeLimitCountWithoutDeleted(cateAll.getGuid(),StartTime,pageRequest)
	      				.map(item->_lambda$getContactsModifiedByAccount$12((Contact)item)
	      			);
	      			contacts = Page1.getContent();
	      			LOG.debug("contacts 1 size={}",contacts.size());
		      		switch(contacts.size()){
		      			case 0:
		      				// With no contacts after StartTime, only status rows can have changed.
		      				contactStatusList = contactStatusForAccountDao.findAfterSeekTimeWithoutDeleted(StartTime,curAccount,pageRequestStatus).getContent();
		      				LOG.debug("contcontactStatusListacts size={}",contactStatusList.size());
		      				switch(contactStatusList.size()){
		      					case 0:
			      					contactForSyncList.setisNeedContinue(false);
			      					// Nothing changed at all, so the client is told to stop and
			      					// keep DataSeekTime as its resume point.
			      					contactForSyncList.setlastRecordTime(DataSeekTime);
		      						break;
		      					// A page of exactly 300 status rows is taken as full, so the
		      					// client must continue from the last status time. Any smaller
		      					// non-empty page ends the sync.
		      					case 300:
		      						contactForSyncList.setisNeedContinue(true);
		      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
		      						break;
		      					default:
		      						contactForSyncList.setisNeedContinue(false);
		      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
		      						break;
		      				}
		      				LOG.debug("last record time ={}",contactForSyncList.getlastRecordTime());
		      				break;
		      			case 1:
		      				// A single contact whose modify time equals StartTime is the row the
		      				// client already has at the seek boundary. The query evidently
		      				// includes the start time, so this case is handled like an empty
		      				// result.
		      				if(contacts.get(0).getModifyTime().isEqual(StartTime))
		      				{
		      					contactStatusList = contactStatusForAccountDao.findAfterSeekTimeWithoutDeleted(StartTime,curAccount,pageRequestStatus).getContent();
		      					LOG.debug("contcontactStatusListacts size={}",contactStatusList.size());
			      				switch(contactStatusList.size()){
			      					case 0:
				      					contactForSyncList.setisNeedContinue(false);
				      					contactForSyncList.setlastRecordTime(DataSeekTime);
			      						break;
			      					case 300:
			      						contactForSyncList.setisNeedContinue(true);
			      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
			      						break;
			      					default:
			      						contactForSyncList.setisNeedContinue(false);
			      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
			      						break;
			      				}
		      				}
		      				else{
		      					contactForSyncList.setisNeedContinue(true);
					      		contactForSyncList.setlastRecordTime(contacts.get(contacts.size() - 1).getModifyTime());
					      		// Status rows are limited to the window from StartTime up to the
					      		// last contact's modify time, so both lists cover the same stretch
					      		// of time. If that status page is full, the resume point moves
					      		// back to the last status time. For example, contacts end at 10:05
					      		// but 300 status rows end at 10:02, so the next call resumes from
					      		// 10:02.
					      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTimeWithoutDeleted(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
					      		if(contactStatusList.size() == 300){
					      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
					      		}
					      		LOG.debug("last record time ={}",contactForSyncList.getlastRecordTime());
		      				}
		      				break; 
		      			case 300:
		      				contactForSyncList.setisNeedContinue(true);
				      		contactForSyncList.setlastRecordTime(contacts.get(contacts.size() - 1).getModifyTime());
				      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTimeWithoutDeleted(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
				      		if(contactStatusList.size() == 300){
				      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
				      		}
				      		LOG.debug("last record time 2={}",contactForSyncList.getlastRecordTime());
		      				break;
		      			default:		      				
		      				contactForSyncList.setisNeedContinue(true);
				      		contactForSyncList.setlastRecordTime(contacts.get(contacts.size() - 1).getModifyTime());
				      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTimeWithoutDeleted(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
				      		if(contactStatusList.size() == 300){
				      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
				      		}
				      		LOG.debug("last record time ={}",contactForSyncList.getlastRecordTime());
		      				break;	      				 
		      		}	      			
	      		}
	      		else{	      			
	      			LOG.debug("isGetDeleted = true"); 
	      			// When deleted data is requested and the seek point is still before the
	      			// deletion cutoff, contacts are read only up to getDeleteFromTime. The resume
	      			// point is set to getDeleteFromTime unless a page is full, and isNeedContinue
	      			// stays true, so a later call moves past the cutoff into the branch that
	      			// includes deleted rows.
	      			if(DataSeekTime.isBefore(getDeleteFromTime)){
	      				LOG.debug("DataSeekTime = isbefore"); 
	      				DateTime StartTime = null;			
						if(IsContinueSeek)
							StartTime = DataSeekTime;
						else 
							StartTime = LastRecTime;			
						LOG.debug("IsContinueSeek = {} StartTime ={} LastRecTime ={} DataSeekTime ={}",IsContinueSeek,StartTime,LastRecTime,DataSeekTime);
						Page<ContactForSync> Page1 = this.contactDao.findByCategorybyOrderModifyTimeLimitCountBeforeTime(cateAll.getGuid(),DataSeekTime, getDeleteFromTime,pageRequest) 
	      					.map(item->_lambda$getContactsModifiedByAccount$13((Contact)item)
	      				);
	      				// Copied into a separate list so it no longer shares the page's content
	      				// list before it is handed on to addlost.
	      				final List<ContactForSync> contact1 = new ArrayList<ContactForSync>(Page1.getContent());
	      				LOG.debug("contact1 size={}",contact1.size());
	      				switch(contact1.size()){
		      			case 300:
		      				contactForSyncList.setisNeedContinue(true);
				      		contactForSyncList.setlastRecordTime(contact1.get(contact1.size() - 1).getModifyTime());
				      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTimeWithoutDeleted(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
				      		if(contactStatusList.size() == 300){
				      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
				      		}
				      		break;
		      			default: 
		      				// Fewer than 300 contacts before the cutoff: status rows are read up
		      				// to getDeleteFromTime. Only a full status page overrides the cutoff
		      				// as the resume point.
		      				contactStatusList = contactStatusForAccountDao.findBetweenSeekTimeWithoutDeleted(StartTime, getDeleteFromTime,curAccount,pageRequestStatus).getContent();
				      		contactForSyncList.setisNeedContinue(true);
				      		switch(contactStatusList.size()){
				      			case 0:
				      				contactForSyncList.setlastRecordTime(getDeleteFromTime);
				      				break;
				      			case 1:
				      				contactForSyncList.setlastRecordTime(getDeleteFromTime);
				      				break;
				      			case 300:
				      				contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
				      				break;
				      			default:
				      				contactForSyncList.setlastRecordTime(getDeleteFromTime);
				      				break;
				      		}
				      		break;		      				 
		      		}
				      
	      				contacts = contact1;
	      			}
	      			else{
	      				LOG.debug("DataSeekTime = isafter"); 
	      				DateTime StartTime = null;			
						if(IsContinueSeek)
							StartTime = DataSeekTime;
						else 
							StartTime = LastRecTime;			
						LOG.debug("IsContinueSeek = {} StartTime ={} LastRecTime ={} DataSeekTime ={}",IsContinueSeek,StartTime,LastRecTime,DataSeekTime);
						Page<ContactForSync> Page1 = this.contactDao.findSeekByCategorybyOrderModifyTimeLimitCount(cateAll.getGuid(),StartTime,pageRequest) 
	      					.map(item->_lambda$getContactsModifiedByAccount$14((Contact)item)
	      				);
	      				final List<ContactForSync> contact1 = new ArrayList<ContactForSync>(Page1.getContent());
	      				LOG.debug("contact1 size={}",contact1.size());
	      				switch(contact1.size()){
		      			case 0:
		      				// This path uses the status queries without the WithoutDeleted filter,
		      				// so removed rows reach the client as well.
		      				contactStatusList = contactStatusForAccountDao.findAfterSeekTime(StartTime,curAccount,pageRequestStatus).getContent();
		      				LOG.debug("curAccount ,contcontactStatusListacts size={}",curAccount.getDisplayName(),contactStatusList.size());
		      				switch(contactStatusList.size()){
		      					case 0:
			      					contactForSyncList.setisNeedContinue(false);
			      					contactForSyncList.setlastRecordTime(StartTime);
		      						break;
		      					case 300:
		      						contactForSyncList.setisNeedContinue(true);
		      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
		      						break;
		      					default:
		      						contactForSyncList.setisNeedContinue(false);
		      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
		      						break;
		      				}
		      				LOG.debug("curAccount = {} LastRecTime {} StartTime {} DataSeekTime {}",curAccount.getDisplayName(),LastRecTime,StartTime,DataSeekTime);
		      				break;
		      			case 1:
		      				if(contact1.get(0).getModifyTime().isEqual(StartTime))
		      				{
		      					contactStatusList = contactStatusForAccountDao.findAfterSeekTime(StartTime,curAccount,pageRequestStatus).getContent();
		      					LOG.debug("curAccount ,contcontactStatusListacts size={}",curAccount.getDisplayName(),contactStatusList.size());
			      				switch(contactStatusList.size()){
			      					case 0:
				      					contactForSyncList.setisNeedContinue(false);
				      					contactForSyncList.setlastRecordTime(StartTime);
			      						break;
			      					case 300:
			      						contactForSyncList.setisNeedContinue(true);
			      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
			      						break;
			      					default:
			      						contactForSyncList.setisNeedContinue(false);
			      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
			      						break;
			      				}
			      				LOG.debug("curAccount = {} LastRecTime {} StartTime {} DataSeekTime {}",curAccount.getDisplayName(),LastRecTime,StartTime,DataSeekTime);
		      				}
		      				else{
		      					contactForSyncList.setisNeedContinue(true);
					      		contactForSyncList.setlastRecordTime(contact1.get(contact1.size() - 1).getModifyTime());
					      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTime(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
					      		if(contactStatusList.size() == 300){
					      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
					      		}
		      				}
		      				break; 
		      			case 300:
		      				contactForSyncList.setisNeedContinue(true);
				      		contactForSyncList.setlastRecordTime(contact1.get(contact1.size() - 1).getModifyTime());
				      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTime(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
				      		if(contactStatusList.size() == 300){
				      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
				      		}
		      				break;
		      			default:
		      				contactForSyncList.setisNeedContinue(true);
				      		contactForSyncList.setlastRecordTime(contact1.get(contact1.size() - 1).getModifyTime());
				      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTime(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
				      		if(contactStatusList.size() == 300){
				      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
				      		}
		      				break;
		      				 
		      		}
	      				 
	      				contacts = contact1;
	      			}		      			
	      		}	      		
	      		LOG.debug("acnt = {} isNeedContinue {} lastRecordTime {}",curAccount.getDisplayName(),contactForSyncList.getisNeedContinue(),contactForSyncList.getlastRecordTime());
	      		for(ContactForSync conC:contacts)
	      			LOG.debug("acnt ={} contact info ={}",curAccount.getDisplayName(),conC);
	      		for(Contactstatusforaccount conC:contactStatusList)
	      			LOG.debug("acnt ={} Contactstatus info ={}",curAccount.getDisplayName(),conC);
	      		LOG.debug("getModifyContactsByAccount 16");
	      		// Contacts and status rows are merged by addlost into the single list returned to
	      		// the client.
	      		contacts = addlost(contacts,contactStatusList);
	      		contactForSyncList.setContactList(contacts);
	      		LOG.debug("contacts size={}",contacts.size());
				return contactForSyncList;
   			}
   			else{
   				LOG.debug("getModifyContactsByAccount notfirst 0" + TimeUtil.PrintCurrentUTCTime());
	      		Sort sort = new Sort(new Sort.Order(Sort.Direction.ASC, "modifytime"));
	      		PageRequest pageRequest = new PageRequest(0,MaxCount,sort);
	      		Sort sortstatus = new Sort(new Sort.Order(Sort.Direction.ASC, "statusupdatetime"));
	      		PageRequest pageRequestStatus = new PageRequest(0,MaxCount,sortstatus);
	      		List<ContactForSync> contacts = null;
	      		DateTime startTime = null;
	      		if(!IsContinueSeek){
	      			startTime = LastRecTime;
	      			contacts  = this.contactDao.findByCategorybyOrderModifyTimeLimitAfterSetTime(cateAll.getGuid(),LastRecTime,pageRequest)
	      				.map(item->_lambda$getContactsModifiedByAccount$15((Contact)item)
	      			).getContent();
	      		}
	      		else{
	      			startTime = DataSeekTime;
	      			contacts = this.contactDao.findByCategorybyOrderModifyTimeLimitAfterSeekTime(cateAll.getGuid(),DataSeekTime,pageRequest)
	      				.map(item->_lambda$getContactsModifiedByAccount$16((Contact)item)
	      			).getContent();
	      		}
	      		LOG.debug("getModifyContactsByAccount notfirst 1 contactsCoount={} {} ",contacts.size(),TimeUtil.PrintCurrentUTCTime());
			      		List<Contactstatusforaccount> contactStatusList = null;
			      		// bLast: no contact was modified after the start time
			      		boolean bLast = true;
			      		if(contacts.size() ==0)
			      			bLast = true;
			      		else if(contacts.size() != 1){
			      			boolean bSame =true;
			      			for(ContactForSync contactForSync :contacts){
			      				if(!contactForSync.getModifyTime().equals(startTime)){
			      					bSame = false;
			      					break;
			      				}
			      			}
			      			if(bSame)
			      				bLast = true;
			      			else
			      				bLast = false;
			      		}else{
			      			if(contacts.get(0).getModifyTime().equals(startTime))
			      				bLast = true;
			      			else
			      				bLast = false;
			      		}
			      		// Newer contacts exist, so the resume point is the last contact's modify
			      		// time. Status rows are then fetched only up to that time.
			      		if(bLast == false){
			      			LOG.debug("getModifyContactsByAccount notfirst 2");
			      			
			      			LOG.debug("getModifyContactsByAccount notfirst 3");
			      			contactForSyncList.setisNeedContinue(true);
					      	contactForSyncList.setlastRecordTime(contacts.get(contacts.size() - 1).getModifyTime());
					      	if(!IsContinueSeek){
					      	LOG.debug("getModifyContactsByAccount notfirst 4");
					      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTime(LastRecTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
					      	} else{
					      		LOG.debug("getModifyContactsByAccount notfirst 5");
					      			contactStatusList = contactStatusForAccountDao.findBetweenSeekTime(DataSeekTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
					      	}
					      	// Here a full status page is measured against MaxCount rather than a
					      	// fixed 300. A full page pulls the resume point back to the last
					      	// status time.
					      	if(contactStatusList.size() == MaxCount){
					      	LOG.debug("getModifyContactsByAccount notfirst 11");
					      		contactForSyncList.setisNeedContinue(true);
					      		contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size() - 1).getStatusupdatetime());
					      	}
					      	
			      		}
			      		else{
			      			LOG.debug("getModifyContactsByAccount notfirst 10");
			      			DateTime StartTime = null;			
							if(!IsContinueSeek){
								StartTime = LastRecTime;
								contactStatusList = contactStatusForAccountDao.findAfterTime(LastRecTime, curAccount,pageRequestStatus).getContent();
							}
							else{
								StartTime = DataSeekTime;
								contactStatusList = contactStatusForAccountDao.findAfterSeekTime(DataSeekTime, curAccount,pageRequestStatus).getContent();
							}					      	
					      	// Only status changes remain. The client continues only if the status
					      	// page came back full. Otherwise the resume point is the last status
					      	// time, or the start time when there were none.
					      	if(contactStatusList.size() == MaxCount){
					      		LOG.debug("getModifyContactsByAccount notfirst 11");
					      		contactForSyncList.setisNeedContinue(true);
					      		contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size() - 1).getStatusupdatetime());
					      	}
					      	else{
					      		contactForSyncList.setisNeedContinue(false);
					      		if(contactStatusList.size()>0)
					      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size() - 1).getStatusupdatetime());
					      		else
					      			contactForSyncList.setlastRecordTime(StartTime);
					      	}
			      		}
					
			      		contacts = addlost(contacts,contactStatusList);
			      		LOG.debug("getModifyContactsByAccount notfirst 12" + TimeUtil.PrintCurrentUTCTime());
	      		
	      		LOG.debug("getModifyContactsByAccount EXIST");
	      		
				LOG.debug("contact info in first size={}",contacts.size());
				for(ContactForSync conC:contacts)
					LOG.debug("contact info ={}",conC);
				contactForSyncList.setContactList(contacts);
				// Only the incremental path sorts the combined list before returning it.
				contactForSyncList.sort();
				return contactForSyncList;
   			}
			
		}
		catch (Exception ee) {
      		// Errors end the call with a partially filled result rather than propagating to the
      		// caller.
      		LOG.error("get modifyContactInfo exception ={}", ee);
    	}
		return contactForSyncList;	
	}

}
