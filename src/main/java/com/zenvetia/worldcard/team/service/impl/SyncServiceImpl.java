/*
 * Decides how a client and the server should reconcile each contact by comparing the server's
 * modify times and delete flags against what the client reports. CheckContactStatus and
 * CheckContactUpdateStats judge one contact from the profile returned by the contact service.
 * CheckContactExist reads the contact, account and per-account status rows directly through the
 * DAOs. StartSync handles a whole batch: it validates the request, fetches up to 300 contacts
 * changed since the client's last received time, and matches them by guid against the client's
 * sorted list. It returns one compare action per relevant contact, plus the latest modify time
 * seen and the continue-seek state.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.StringUtil;
import com.zenvetia.worldcard.team.Utils.TimeUtil;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.CategoryDao;
import com.zenvetia.worldcard.team.dao.ContactDao;
import com.zenvetia.worldcard.team.dao.ContactStatusForAccountDao;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.CategoryInfo;
import com.zenvetia.worldcard.team.dto.ContactForSyncList;
import com.zenvetia.worldcard.team.dto.ContactProfile;
import com.zenvetia.worldcard.team.dto.mapper.DtoMapper;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;
import com.zenvetia.worldcard.team.enums.ActionType;
import com.zenvetia.worldcard.team.enums.ContactStatus;
import com.zenvetia.worldcard.team.enums.UpdateAction;
import com.zenvetia.worldcard.team.enums.UpdateComponent;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.CategoryService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.SyncService;
import com.zenvetia.worldcard.team.web.api.vo.ContactCheckResultVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactCompareAction;
import com.zenvetia.worldcard.team.web.api.vo.ContactForSync;
import com.zenvetia.worldcard.team.web.api.vo.ContactSyncInfo;
import com.zenvetia.worldcard.team.web.api.vo.ContactUpdateCheckVo;
import com.zenvetia.worldcard.team.web.api.vo.SyncInfo;
import com.zenvetia.worldcard.team.web.api.vo.SyncUpdateInfoVo;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SyncServiceImpl implements SyncService
{
	private static final Logger LOG = LoggerFactory
			.getLogger(SyncServiceImpl.class);

	@Autowired
	private AccountDao accountDao;
	@Autowired
	private ContactDao contactDao;
	@Autowired
	private CategoryDao categoryDao;

	@Autowired
	ContactPrivateService contactService; 
	@Autowired
	CategoryService categoryService;
	

	@Autowired
	ContactStatusForAccountDao contactStatusForAccountDao;
	
	@Autowired
	AccountService accountService;
	
	
    /**
     * Bean selected by name; only StartSync uses it, to turn the looked-up AccountInfo back into
     * an Account entity.
     */
    @Autowired
    @Qualifier("accountInfoDtoMapper")
    private DtoMapper<Account,AccountInfo> accountInfoDtoMapper;
    

	
	/**
	 * The result stays DO_NOTHING unless a branch below sets it. That covers any action other than
	 * delete, add or modify, and a live contact whose sync time equals the client's. Example: the
	 * client deletes at 10:00 and the server copy is live; a server sync time of 11:00 gives
	 * UPDATE_CLIENT, while 09:00 gives DEL_SERVER.
	 */
	@Override
	public UpdateAction CheckContactStatus(String contactGuid,String AccountGuid,DateTime modifyTim, ActionType actionType)
	{
		UpdateAction updateAction=UpdateAction.DO_NOTHING;
		
		// A null profile is treated as the server not having this contact for this account.
		ContactProfile getContactProfile = contactService.getContactProfile(contactGuid,
				AccountGuid);
		
		LOG.debug("checksontact status id={} ,ac-{}",AccountGuid,actionType);
		
		switch(actionType)
		{
			case AT_DEL:
				// Nothing is left on the server, so the client only needs to drop its copy.
				if(getContactProfile==null)
				{
					LOG.debug("getContactProfile = false");
					updateAction=UpdateAction.DEL_CLIENT;
				}
				else
				{
					LOG.debug("getContactProfile = true");
					if(getContactProfile.isDeleted())
					{
						updateAction=UpdateAction.DEL_CLIENT;
					}
					else
					{
						// The comparison is strict, so equal times fall to DEL_SERVER and the
						// client's delete wins.
						if(getContactProfile.getSyncModifyTime().isAfter(modifyTim)) //server modifytime > request modify time
							updateAction=UpdateAction.UPDATE_CLIENT;
						else
							updateAction=UpdateAction.DEL_SERVER;
					}
				}
				break;
			case AT_ADD:
			case AT_MODIFY:
				// The server has never seen the contact, so the client's copy is pushed up.
				if(getContactProfile==null)
				{
					updateAction=UpdateAction.ADD_SERVER;
				}
				else
				{
					
					// For a server-side delete, a newer deletion wins. Otherwise the client's
					// later edit revives the contact, unless it was removed from the share.
					if(getContactProfile.isDeleted()==true)
					{
						if(getContactProfile.getSyncModifyTime().isAfter(modifyTim)) //server modifytime > request modify time
							updateAction=UpdateAction.DEL_CLIENT;
						else	
						{
							if(getContactProfile.getDeletedFromShare())
								updateAction=UpdateAction.DEL_CLIENT;   //removed from share: tell the client to delete it
							else
								updateAction=UpdateAction.UPDATE_SERVER;
						}
					}
					else	
					{
						LOG.debug("CheckContactStatus getContactProfile.getSyncModifyTime()={},getContactProfile.getModifyTime()={},modifyTim={} ",getContactProfile.getSyncModifyTime(),getContactProfile.getModifyTime(),modifyTim);
						// Equal times match neither branch and leave DO_NOTHING.
						if(getContactProfile.getSyncModifyTime().isAfter(modifyTim)) //if server SyncModifyTime later than client
							updateAction=UpdateAction.UPDATE_CLIENT;
						else if(getContactProfile.getSyncModifyTime().isBefore(modifyTim)) //if client modifytime later than Server
							updateAction=UpdateAction.UPDATE_SERVER;

					}	
				}
				break;
			default:
				break;
		}
		return updateAction;
	}
	
	/**
	 * Returns true only when all of these hold: the contact row exists, it is not deleted, the
	 * account has a status row for it, and that row is not flagged as deleted from the account.
	 */
	@Override
	public boolean CheckContactExist(String contactGuid,String AccountGuid)
	{
		Contact contact=contactDao.findOne(contactGuid);
		if(contact==null)
			return false;
		
		if(contact.getIsDeleted()==true)
			return false;
		
		Account curAccount=accountDao.findOne(AccountGuid);
		Contactstatusforaccount contactstatus=contactStatusForAccountDao.findFirstByAccountAndContact(curAccount, contact);
		if(contactstatus==null)
			return false;
		if(contactstatus.getIsdeletedfromaccount()==true)
			return false; //在Client端已經被刪除
			
		return true;
	}
	
	//share delete do not affect Check action so do not need deleted from Share
	@Override
	public ContactCheckResultVo CheckContactUpdateStats(ContactUpdateCheckVo contactUpdateCheckVo)
	{
		// With no profile, the result carries CONTACT_NO_EXIST and no components are added.
		// Otherwise it carries a time verdict plus one component for each SHA1 the client sent
		// that differs from the server's.
		LOG.debug("CheckContactUpdateStats  VO= {}",contactUpdateCheckVo);

		ContactCheckResultVo contactCheckResultVo=new ContactCheckResultVo();
		ContactProfile contactProfile =contactService.getContactProfile(contactUpdateCheckVo.getContactGuid(),contactUpdateCheckVo.getAccountGuid());
		
		if(contactProfile==null)
		{
			contactCheckResultVo.setContactStatus(ContactStatus.CONTACT_NO_EXIST);
		}
		else
		{
			// Strict before/after tests, so identical times yield SAME_WITH_SERVER.
			if(contactProfile.getSyncModifyTime().isAfter(contactUpdateCheckVo.getLastModifyTime())) //if server SyncModifyTime later than client
				contactCheckResultVo.setContactStatus(ContactStatus.SERVER_IS_NEWER);
			else if(contactProfile.getSyncModifyTime().isBefore(contactUpdateCheckVo.getLastModifyTime())) //if client modifytime later than Server
				contactCheckResultVo.setContactStatus(ContactStatus.CLIENT_IS_NEWER);
			else
				contactCheckResultVo.setContactStatus(ContactStatus.SAME_WITH_SERVER);

			//each differing SHA1 marks a component that needs updating
			if(StringUtil.Compare(contactUpdateCheckVo.getContentSHA1(),contactProfile.getTextSha1())!=0)
				contactCheckResultVo.getUpdateComponents().add(UpdateComponent.UC_CONTENT);
			// Each check is independent, so any number of the six components, from none to all,
			// can be flagged in one result.
			if(StringUtil.Compare(contactUpdateCheckVo.getAccountcanviewSHA1(),contactProfile.getaccountcanviewSha1())!=0)
				contactCheckResultVo.getUpdateComponents().add(UpdateComponent.UC_SHARE_ACCOUNT);
			if(StringUtil.Compare(contactUpdateCheckVo.getFrontImageSHA1(),contactProfile.getFrontImageSha1())!=0)
				contactCheckResultVo.getUpdateComponents().add(UpdateComponent.UC_FRONT_IMAGE);
			if(StringUtil.Compare(contactUpdateCheckVo.getBackImageSHA1(),contactProfile.getRearImageSha1())!=0)
				contactCheckResultVo.getUpdateComponents().add(UpdateComponent.UC_BACK_IMAGE);
			if(StringUtil.Compare(contactUpdateCheckVo.getLogoSHA1(),contactProfile.getLogoImageSha1())!=0)
				contactCheckResultVo.getUpdateComponents().add(UpdateComponent.UC_LOGO);
			if(StringUtil.Compare(contactUpdateCheckVo.getCategorySHA1(),contactProfile.getCategorySha1())!=0)
				contactCheckResultVo.getUpdateComponents().add(UpdateComponent.UC_CATEGORY);
					
		}
		LOG.debug("CheckContactUpdateStats  rtn= {}",contactCheckResultVo);
		return contactCheckResultVo;
	}
	
	/**
	 * A soft-deleted category is reported the same way as a missing one, by returning null.
	 */
	@Override
	public CategoryInfo getCategory(String categoryGuid)
	{
		
		Category category=categoryDao.findOne(categoryGuid);
		if(category==null||category.isDeleted())
			return null;
		
		CategoryInfo categoryInfo=new CategoryInfo(category);
		return categoryInfo;
	}
	
	/**
	 * rollbackFor=Exception.class makes checked exceptions roll back as well, not only runtime
	 * ones.
	 */
	@Override
	@Transactional(propagation=Propagation.REQUIRED,rollbackFor=Exception.class) 
	public SyncUpdateInfoVo StartSync(SyncInfo syncInfo)
	{
		AccountInfo accountInfo=accountService.getAccountInfo(syncInfo.getAccountGuid(),null);
		Account curAccount=accountInfoDtoMapper.transformToEntity(accountInfo);
		LOG.debug("StartSyncEE in  account ={} syncInfo={}",accountInfo.getName(),syncInfo);
		// The check only fires when the first-sync flag is also set; a continue-seek without it
		// passes here.
		if(syncInfo.getIsContactContinueSeek()&&syncInfo.IsFirstSyncTimeValid()==false&&syncInfo.getIsContactFirstSync()) //如果IsContactContinueSeek == true必需帶FirstSyncTime
			throw new RequestArgumentNotValidException("when IsContactContinueSeek == true FirstSyncTime must be validate");
		
		
		//必需要保證GuidList是從小到大排序好了,這部份需要check
		ContactSyncInfo oldContactSyncInfo=null;
		// The guids must be strictly ascending, compared ignoring case. Duplicates and case-only
		// variants are rejected too: "a1" followed by "A1" compares as 0 and throws.
		for(ContactSyncInfo currContactSyncInfo :syncInfo.getContactSyncInfoList())
		{
			if(oldContactSyncInfo!=null && currContactSyncInfo.getContactGuid().compareToIgnoreCase(oldContactSyncInfo.getContactGuid())<=0)
			{
				throw new RequestArgumentNotValidException("ContactSyncInfoList must be sort by guid in ASC"); //GUUID 需要升順排好
			}
			oldContactSyncInfo=currContactSyncInfo;
		}
	
		for(ContactSyncInfo info : syncInfo.getContactSyncInfoList())
		{
		}

		SyncUpdateInfoVo syncUpdateInfo=new SyncUpdateInfoVo();

		// A new first-sync time is stamped only on a fresh first sync that has no valid time and
		// is not continuing a seek. In every other case the client's value is echoed back
		// unchanged.
		if(syncInfo.getIsContactFirstSync()&&!syncInfo.IsFirstSyncTimeValid()&&!syncInfo.getIsContactContinueSeek()) 
		{
			syncUpdateInfo.setFirstSyncTimeResult(new DateTime());
		}
		else
			syncUpdateInfo.setFirstSyncTimeResult(syncInfo.getFirstSyncTime() );
		
		LOG.debug("StartSync  CheckValidate acount={}",accountInfo.getName());
		// Runs after the guid-order check, so an unsorted list is reported before anything
		// CheckValidate looks at.
		syncInfo.CheckValidate();

		LOG.debug("StartSync in syncimp syncInfo={}",syncInfo);
		
		
		//==========取出所有syncInfo的變更資訊===============
		DateTime ContactServerLastTime=TimeUtil.GetZeroTime();
		// This running maximum starts at the zero time and only moves forward. It ends as the
		// latest of the client's last received time, the batch's last record time and each fetched
		// contact's modify time. Example: times 08:00, 09:30 and 09:10 give 09:30.
		if(syncInfo.getContactLastRecTime().isAfter(ContactServerLastTime))
				ContactServerLastTime=syncInfo.getContactLastRecTime();
		
		// Passed as the fetch cap. The batch's need-continue flag and last record time are then
		// returned to the client as the continue-seek results.
		int nMaxCount=300;//max contacts fetched per call
	
		LOG.debug("StartSync  getModifyContactsByAccount before acount={}",accountInfo.getName());
		// True when the first-sync time is valid or a seek is being continued.
		boolean IsgetDeletedData=syncInfo.IsFirstSyncTimeValid()|syncInfo.getIsContactContinueSeek();
		ContactForSyncList contactForSyncList=contactService.getContactsModifiedByAccount(syncInfo.getContactLastRecTime(), syncInfo.getAccountGuid(),
				syncInfo.getIsContactFirstSync(), IsgetDeletedData,syncInfo.getFirstSyncTime(),nMaxCount,syncInfo.getContactContinueSeekTime(),syncInfo.getIsContactContinueSeek());
		syncUpdateInfo.setIsNeedContactContinueSeek(contactForSyncList.getisNeedContinue());
		syncUpdateInfo.setContactContinueSeekTimeResult(contactForSyncList.getlastRecordTime());
		
		if(contactForSyncList.getlastRecordTime().isAfter(ContactServerLastTime))
			ContactServerLastTime=contactForSyncList.getlastRecordTime();
		
		
		
		LOG.debug("StartSync  getModifyContactsByAccount after acount={}",accountInfo.getName());
		//==========變更資訊取完;計算是否要更新===============
		int nIdxofSyncContact=0;

		// For each server contact, the client list is scanned for a guid equal ignoring case.
		for(ContactForSync currContact :contactForSyncList.getContactList())
		{
			if(currContact.getModifyTime().isAfter(ContactServerLastTime))
				ContactServerLastTime=currContact.getModifyTime();
			
			boolean bFound=false;
			for(ContactSyncInfo currContactSyncInfo :syncInfo.getContactSyncInfoList())
			{
				if(currContact.getGuid().compareToIgnoreCase(currContactSyncInfo.getContactGuid())==0)//找到了
				{
					bFound=true;
					LOG.debug("currContact = {}", currContact);
					ContactCompareAction newContactCompareAction=new ContactCompareAction();
					newContactCompareAction.setContactGuid(currContact.getGuid());
					newContactCompareAction.setUpdateAction(UpdateAction.DO_NOTHING);
					newContactCompareAction.setLastModifyTime(currContact.getModifyTime());
					switch(currContactSyncInfo.getAction())
					{
						case AT_DEL: //client 刪除,如果這時這命片server今天有動,需要update client,否則刪掉
							// When both sides have deleted, the action stays DO_NOTHING but is
							// still added to the result.
							if(currContact.getIsDeleted()==true||currContact.getDeletedFromShare()==true)//if Server is deleted
							{ 
								//如果Client刪除,Sever也刪除,不用更新
							}
							else //if Server is exist,如果Client主動刪除,但是在Server端還是存在
							{
								// Strict comparison: if the times are equal, the client's delete
								// is applied to the server.
								if(currContact.getModifyTime().isAfter(currContactSyncInfo.getLastModifyTime()))
									newContactCompareAction.setUpdateAction(UpdateAction.ADD_OR_UPDATE_CLIENT); //if client Is delete but Server had changed Update client
								//如果Client主動刪除,但是在Server端還是存在,而且Server沒有變,則通告Server刪除這命片
								else
								{
									newContactCompareAction.setUpdateAction(UpdateAction.DEL_SERVER);
								}
							}
							break;
						case AT_ADD: //client 新增
						case AT_MODIFY: //client 修改
							if(currContact.getIsDeleted()==true||currContact.getDeletedFromShare()==true) //if Server is deleted
							{
								// The client edit is newer than the server delete, so the contact
								// is revived unless it was removed from the share. If the delete
								// is newer or at the same time, the client drops its copy.
								if(currContact.getModifyTime().isBefore(currContactSyncInfo.getLastModifyTime())) //如果Client端資料最後修改時間 > Sever刪除時間
								{
									if(currContact.getDeletedFromShare())
										newContactCompareAction.setUpdateAction(UpdateAction.DEL_CLIENT); //removed from share: tell the client to delete it
									else
										newContactCompareAction.setUpdateAction(UpdateAction.UPDATE_SERVER);  //client add但是Server刪除,復活這命片
								}
								else //if client modifytime  < Server.ModifyTime,與delete 誰最後就誰辣
								{
									newContactCompareAction.setUpdateAction(UpdateAction.DEL_CLIENT);
								}
							}
							else
							{
								// Example: server 10:00 against client 09:00 gives UPDATE_CLIENT;
								// the reverse gives UPDATE_SERVER; equal times leave DO_NOTHING.
								if(currContact.getModifyTime().isAfter(currContactSyncInfo.getLastModifyTime())) //if Server Modifytime > client ModifyTime
									newContactCompareAction.setUpdateAction(UpdateAction.UPDATE_CLIENT);
								else if(currContact.getModifyTime().isBefore(currContactSyncInfo.getLastModifyTime())) //if client modifytime > Server.ModifyTime
									newContactCompareAction.setUpdateAction(UpdateAction.UPDATE_SERVER);
							}
							break;
						default:
							break;
					}
					// Every matched contact yields exactly one entry, even when the action is
					// DO_NOTHING.
					syncUpdateInfo.getContactCompareActionList().add(newContactCompareAction);
				}
				// The ordering check forbids duplicate guids, so stopping at the first match loses
				// nothing.
				if(bFound)
					break;
			}
			// The server changed a contact the client did not mention.
			if(bFound==false) //contact is not in the client's list
			{
				if(currContact.getIsDeleted()==true||currContact.getDeletedFromShare()==true) //if Server is deleted
				{
					// Outside a first sync, any server-side deletion is sent down. During a first
					// sync, only deletions after a valid first-sync time are sent; older ones are
					// left out of the result.
					if(syncInfo.getIsContactFirstSync()==false)
					{
						ContactCompareAction newContactCompareAction=new ContactCompareAction();
						newContactCompareAction.setContactGuid(currContact.getGuid());
						newContactCompareAction.setUpdateAction(UpdateAction.DEL_CLIENT); //通告客戶端刪除
						newContactCompareAction.setLastModifyTime(currContact.getModifyTime());
						syncUpdateInfo.getContactCompareActionList().add(newContactCompareAction);
					}
					else
					{
						if(syncInfo.IsFirstSyncTimeValid() && currContact.getModifyTime().isAfter(syncInfo.getFirstSyncTime())) //Client 離線被刪除的卡片要通知刪除
						{
							ContactCompareAction newContactCompareAction=new ContactCompareAction();
							newContactCompareAction.setContactGuid(currContact.getGuid());
							newContactCompareAction.setUpdateAction(UpdateAction.DEL_CLIENT); //通告客戶刪除這筆命片
							newContactCompareAction.setLastModifyTime(currContact.getModifyTime());
							syncUpdateInfo.getContactCompareActionList().add(newContactCompareAction);
						}
					}
				}
				else //if Server is exist
				{
					// A live server contact the client did not list is always sent down as an
					// add-or-update.
					ContactCompareAction newContactCompareAction=new ContactCompareAction();
					newContactCompareAction.setContactGuid(currContact.getGuid());
					newContactCompareAction.setUpdateAction(UpdateAction.ADD_OR_UPDATE_CLIENT); //通告客戶增加or變更這筆命片
					newContactCompareAction.setLastModifyTime(currContact.getModifyTime());
					syncUpdateInfo.getContactCompareActionList().add(newContactCompareAction);
				}
			}
		}
		

		
		 
		
		
		//搜尋<SyncClient有,Server沒有的>
		for(ContactSyncInfo currContactSyncInfo :syncInfo.getContactSyncInfoList())
		{
			// Client entries are skipped, with no action added, in two cases: a continued seek
			// where their time is before the continue-seek time, or an unfinished batch where
			// their time is after its last record time.
			if((syncInfo.getIsContactContinueSeek()&&currContactSyncInfo.getLastModifyTime().isBefore(syncInfo.getContactContinueSeekTime()))||
			   (contactForSyncList.getisNeedContinue()&&currContactSyncInfo.getLastModifyTime().isAfter(contactForSyncList.getlastRecordTime())))
				continue;
			boolean bFound=false;
			for(ContactForSync currContact :contactForSyncList.getContactList())
			{
				if(currContact.getGuid().compareToIgnoreCase(currContactSyncInfo.getContactGuid())==0)//找到了
				{
					bFound=true;
					break;
				}
			}
			// Client-only guids get UNCHECK for delete, add and modify alike; any other action
			// keeps DO_NOTHING.
			if(!bFound)
			{
				ContactCompareAction newContactCompareAction=new ContactCompareAction();
				newContactCompareAction.setUpdateAction(UpdateAction.DO_NOTHING);
				newContactCompareAction.setContactGuid(currContactSyncInfo.getContactGuid());
				switch(currContactSyncInfo.getAction())
				{
					case AT_DEL: //client 刪除
						newContactCompareAction.setUpdateAction(UpdateAction.UNCHECK);
						break;
					case AT_ADD: //client 新增
						newContactCompareAction.setUpdateAction(UpdateAction.UNCHECK);
						break;
					case AT_MODIFY: //client 修改
						newContactCompareAction.setUpdateAction(UpdateAction.UNCHECK);
						break;
					default:
						break;
			    }
				
				//client Has but server not
				syncUpdateInfo.getContactCompareActionList().add(newContactCompareAction);
			}
		}
		
		LOG.debug("StartSync  comparecontact after acount={}",accountInfo.getName()); 
	

		for(ContactCompareAction CCAction :syncUpdateInfo.getContactCompareActionList())
			LOG.debug("acnt={},{}",accountInfo.getName(),CCAction.toString());
		
		LOG.debug("StartSync  comparecontact after acount={} server_Time={}",accountInfo.getName(),ContactServerLastTime); 	
		
	
		// Returns the maximum gathered above, which is never earlier than the client's own last
		// received time.
		syncUpdateInfo.setContactLastRecTimeResult(ContactServerLastTime);
		LOG.debug("StartSyncEE in end account ={} syncUpdateInfo={}",accountInfo.getName(),syncUpdateInfo);
		
		return syncUpdateInfo;
	}

}
