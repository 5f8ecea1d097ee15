/*
 * Serves the admin-only REST endpoints under /api/account/admin/setting that manage company-level
 * settings. These cover custom fields, the share rule, password and lockout policy, the bound CRM,
 * SSL certificate replacement, the license purchase mail, one system property and IP allow rules.
 * Almost every handler takes the logged-in account from SecurityUtils and scopes its work by that
 * account's company guid before handing storage to the injected services; the controller keeps no
 * mutable state of its own. Range checks and duplicate-name checks happen here and fail with
 * domain exceptions whose response codes are listed in each ApiResponses annotation. Some writes
 * then send notices to every user of the company, and in the CRM endpoints a failed notice is only
 * logged.
 */
package com.zenvetia.worldcard.team.web.api;

import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.NetworkUtil;
import com.zenvetia.worldcard.team.Utils.SSLUtil;
import com.zenvetia.worldcard.team.Utils.SecurityUtils;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.CustomFieldDto;
import com.zenvetia.worldcard.team.dto.IpAllowedInfoDto;
import com.zenvetia.worldcard.team.dto.SSLInfo;
import com.zenvetia.worldcard.team.entity.Globalinfo;
import com.zenvetia.worldcard.team.entity.Globalinfocompany;
import com.zenvetia.worldcard.team.enums.CustomFieldCategory;
import com.zenvetia.worldcard.team.enums.LoginFailureOption;
import com.zenvetia.worldcard.team.enums.NotifyCategory;
import com.zenvetia.worldcard.team.enums.NotifyType;
import com.zenvetia.worldcard.team.enums.ShareRule;
import com.zenvetia.worldcard.team.enums.SupportCRM;
import com.zenvetia.worldcard.team.enums.SystemProperty;
import com.zenvetia.worldcard.team.exception.CustomFieldMaxCountException;
import com.zenvetia.worldcard.team.exception.DuplicateCustomFieldValueException;
import com.zenvetia.worldcard.team.exception.DuplicateItemValueException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.MailConnectionException;
import com.zenvetia.worldcard.team.exception.ValueOutofRangeException;
import com.zenvetia.worldcard.team.mail.MailInfo;
import com.zenvetia.worldcard.team.mail.MailInfoBuilder;
import com.zenvetia.worldcard.team.mail.PurchaseLicensedMailInfoBuilder;
import com.zenvetia.worldcard.team.notice.content.GlobalShareRuleChangeContent;
import com.zenvetia.worldcard.team.notice.content.SystemCrmSettingsChangedContent;
import com.zenvetia.worldcard.team.notice.content.SystemCrmSettingsRemovedContent;
import com.zenvetia.worldcard.team.notice.event.WebSocketNoticePublisher;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;
import com.zenvetia.worldcard.team.service.CustomFieldService;
import com.zenvetia.worldcard.team.service.ElasticSearchService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.service.IpConstraintService;
import com.zenvetia.worldcard.team.service.NoticeService;
import com.zenvetia.worldcard.team.service.SystemSettingService;
import com.zenvetia.worldcard.team.web.api.vo.CustomFieldCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.IpAllowedInfoCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.IpAllowedInfoUpdateVo;
import com.zenvetia.worldcard.team.web.api.vo.ListRequestVo;
import com.zenvetia.worldcard.team.web.api.vo.PurchaseLiceneseInfo;
import com.zenvetia.worldcard.team.web.api.vo.SSLDetailInfo;
import com.zenvetia.worldcard.team.web.api.vo.response.BasicResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.BooleanResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.CustomFieldNameResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.ListResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.MessageResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.SSLDetailInfoResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.ShareRuleResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.SupportCRMResponseResult;
import com.zenvetia.worldcard.team.websokcet.WebSocketNotifyEvent;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;
import javax.persistence.PersistenceException;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.MediaType;
import org.springframework.mail.MailSendException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The class-level PreAuthorize applies to every endpoint below, so each call needs a principal
 * whose status is ACTIVE and who holds the ADMIN authority. Every response is produced as UTF-8
 * JSON, and CrossOrigin lets browsers call these endpoints from other origins.
 */
@RestController
@CrossOrigin
@RequestMapping(value = "/api/account/admin/setting",  produces = "application/json;charset=UTF-8")
@Api(tags = {"admin_user_settings"}, description = "Admin user settings")
@PreAuthorize("(principal.status==T(com.zenvetia.worldcard.team.enums.UserStatus).ACTIVE) and (hasAuthority('ADMIN'))")
public class AdminUserSettingController {
	
	// Shared by all handlers. Most request dumps go to debug level; persistence and mail failures
	// are logged at error level, and swallowed notice failures at warn level.
	private static final Logger LOG = LoggerFactory.getLogger(AdminUserSettingController.class);
	
	@Autowired
	private GlobalInfoService globalInfoService;
	
	@Autowired
	private AccountService accountService;
	
	// The qualifier selects the bean named webSocketNoticePublisher. setCRMsystem uses it to push
	// a live event to every account of the company after the CRM binding changes.
	@Autowired
	@Qualifier("webSocketNoticePublisher")
	private WebSocketNoticePublisher webSocketNoticePublisher;
	
	@Autowired
	private SystemSettingService systemSettingService;
	
	@Autowired
	private CompanyGlobalInfoService companyGlobalInfoService;
	
	@Autowired
	private CustomFieldService customFieldService;
	
	@Autowired
	private NoticeService noticeService;
	
	// purchaseLicense casts this bean to JavaMailSenderImpl to call testConnection, so the
	// configured sender must be that class or the cast throws ClassCastException before any mail
	// work starts.
	@Autowired
	private JavaMailSender javaMailSender;
	
	@Autowired
	private IpConstraintService ipConstraintService;
	
	// Used only by create_custom_fieldName, which adds the search mapping for a newly stored
	// custom field under its new guid.
	@Autowired
	private ElasticSearchService elasticSearchService;
	
	// These names are the config keys passed to companyGlobalInfoService for the company security
	// policy. Changing a value here changes the key the settings are stored under.
	public static final String FORCE_CHANGE_PASSWORD = "FORCE_CHANGE_PASSWORD";
	public static final String AUTO_LOCK_UNACTIVE = "AUTO_LOCK_UNACTIVE";
	public static final String CHANGE_PASSWORD_PERIOD = "CHANGE_PASSWORD_PERIOD";
	public static final String AUTO_LOCK_UNACTIVE_DAYS = "AUTO_LOCK_UNACTIVE_DAYS";
	public static final String LOGIN_FAILURE_COUNT_LIMIT = "LOGIN_FAILURE_COUNT_LIMIT";
	public static final String LOGIN_FAILURE_BLOCK_PERIOD = "LOGIN_FAILURE_BLOCK_PERIOD";
	public static final String LOGIN_FAILURE_OPTION = "LOGIN_FAILURE_OPTION";
	
	@ApiOperation(value = "", notes = "取得指定的自訂欄位內容")
	@ApiResponses({
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	@RequestMapping(value = "/get_custom_field", method = RequestMethod.POST, consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
	public CustomFieldNameResponseResult getCustomField(@RequestParam(required = true) String customFieldGuid) {
		// The lookup uses only the guid; the found DTO is wrapped in the response unchanged.
		CustomFieldDto customFieldDto = customFieldService.getCustomField(customFieldGuid);
		CustomFieldNameResponseResult response = new CustomFieldNameResponseResult("Get custom field by id succeeded.",customFieldDto);
		return response;
	}
	
	@ApiOperation(value = "", notes = "取的所有的自訂欄位內容(需指定category CONTACT,TASK,ACTIVITY)")
	@ApiResponses({
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	@RequestMapping(value = "/get_all_custom_fields_by_category", method = RequestMethod.POST, consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
	public ListResponseResult<CustomFieldDto> getAllCustomFieldsByCategory(@RequestParam(required = true) CustomFieldCategory customFieldCategory) {
		// The company guid of the current login scopes the listing, so an admin only sees the
		// fields of the chosen category that belong to their own company.
		AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();
		List<CustomFieldDto> customFieldContentDtos = customFieldService.getAllCustomFields(customFieldCategory,currentLoginAccount.getCompanyGuid());
		ListResponseResult<CustomFieldDto> response = new ListResponseResult<CustomFieldDto>("Get all custom fields succeeded.",customFieldContentDtos);
		return response;
	}
	
	@ApiOperation(value = "", notes = "建立新的自訂欄位"
			+ "<BR>customFieldContents 和 customFieldContactAttribute在category為contact的時候才有效"
			+ "<BR>如果為task或著是activity的時候請傳入null"
			+ "<BR>")
	@ApiResponses({
		@ApiResponse(code = 430, message = "Picklist content cannot have the same value."),
		@ApiResponse(code = 433, message = "customfield name has the duplicate content value."),
		@ApiResponse(code = 402, message = "Total custom field count cannot be larger than16"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>"),
		@ApiResponse(code = 422, message = "Request required parameters not valid. <BR>")
	})
	@RequestMapping(value = "/create_custom_field", method = RequestMethod.POST)
	public MessageResponseResult create_custom_fieldName(@RequestBody @Valid CustomFieldCreationVo customFieldCreationVo) {
		// The request is logged before any check runs, so rejected requests still show in debug
		// output.
		LOG.debug("customFieldCreationVo : {} ",customFieldCreationVo);
		AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();
	    CustomFieldCategory category = customFieldCreationVo.getCustomFieldCategory();
	    String companyGuid = currentLoginAccount.getCompanyGuid();
		// The count is per category and company. With 15 existing fields the count is 15, the
		// check passes and the 16th is created; with 16 it is rejected. This caps each category of
		// a company at 16 fields.
		long totalCustomFieldCounts = customFieldService.getAllCustomFieldCountByCategory(category, companyGuid);
		LOG.debug("totalCustomFieldCounts : {} ",totalCustomFieldCounts);
		if (totalCustomFieldCounts >= 16L) {
			//Max custom field count exceeded.
			throw new CustomFieldMaxCountException("Max custom field count exceeded. size : " + totalCustomFieldCounts);
		}
		// The name check passes no category, so a name already used in any category of the same
		// company counts as taken. It throws before insert to give the name-clash error without
		// relying on the database.
		CustomFieldDto customFieldDto = customFieldService.getCustomFieldByCustomFieldNameAndCompany(customFieldCreationVo.getCustomFieldName(), companyGuid);
		if (customFieldDto != null) {
			throw new DuplicateCustomFieldValueException("fail to create new custom field , customfield name has the duplicate content value.");
		}
		String guid = null;
		// The pre-check cannot stop two concurrent requests with the same name, so the database
		// unique constraint is the last guard; its violation arrives here as a
		// PersistenceException.
		try {
			guid = customFieldService.createNewCustomField(customFieldCreationVo,currentLoginAccount.getCompanyGuid());
		} catch(PersistenceException ex) {
			// The root-cause message is searched for the constraint name. When
			// customfieldname_unique_constraint appears it is a name clash; any other persistence
			// failure is reported as a duplicate picklist value and logged with its stack trace.
			if (ExceptionUtils.getRootCauseMessage(ex).indexOf("customfieldname_unique_constraint") > 0) {
				throw new DuplicateCustomFieldValueException("fail to create new custom field , customfield name has the duplicate content value.");
			} else {
				LOG.error("fail to create new custom field , picklist content has the duplicate content value.",ex);			
				throw new DuplicateItemValueException("fail to create new custom field , picklist content has the duplicate content value.");
			}
		}
		// 新增customfield 的mapping
		elasticSearchService.createCustomFieldMappingSetting(customFieldCreationVo, guid);
		// The guid returned by the service becomes the response payload, so clients can address
		// the new field straight away.
		MessageResponseResult response = new MessageResponseResult("Create new custom field succeeded.",guid);
		return response;
	}

	@ApiOperation(value = "", notes = "更新自訂欄位的內容")
	@ApiResponses({
		@ApiResponse(code = 430, message = "Picklist content cannot have the same value."),
		@ApiResponse(code = 433, message = "customfield name has the duplicate content value."),
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	@RequestMapping(value = "/update_custom_field", method = RequestMethod.POST)
	public MessageResponseResult update_custom_field(@RequestBody @Valid CustomFieldDto customFieldDto) {
		AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();
		String companyGuid = currentLoginAccount.getCompanyGuid();
		// The same-name lookup is scoped to the company, so clashes are checked only among that
		// company's fields.
		CustomFieldDto sameNameCustomField = customFieldService.getCustomFieldByCustomFieldNameAndCompany(customFieldDto.getCustomFieldName(), companyGuid);
		LOG.info("sameNameCustomField={}, customFieldDto={}",sameNameCustomField, customFieldDto);
		if (sameNameCustomField != null) {
			// A match with the same guid is the field being updated. Example: saving field A under
			// its current name finds A itself and passes, while renaming A to the name of field B
			// finds B's guid and throws.
			if (! sameNameCustomField.getGuid().equals(customFieldDto.getGuid())) {
				throw new DuplicateCustomFieldValueException("fail to create new custom field , customfield name has the duplicate content value.");
			}
		}
		// The same race-guard as in creation applies. Here a Spring
		// DataIntegrityViolationException is caught as well as a PersistenceException, and both go
		// through the same root-cause test.
		try {
			customFieldService.updateCustomField(customFieldDto);
		} catch(PersistenceException | DataIntegrityViolationException ex) {
			if (ExceptionUtils.getRootCauseMessage(ex).indexOf("customfieldname_unique_constraint") > 0) {
				throw new DuplicateCustomFieldValueException("fail to create new custom field , customfield name has the duplicate content value.");
			} else {
				LOG.error("fail to update custom field , picklist content has the duplicate content value.",ex);			
				throw new DuplicateItemValueException("fail to update custom field , picklist content has the duplicate content value.");
			}
		}
		MessageResponseResult response = new MessageResponseResult("Update custom field succeeded.",null);
		return response;
	}

	@ApiOperation(value = "", notes = "更新整個自訂欄位清單的排序順序, 依照傳入的list裡面item的順序儲存到資料庫裡面來做排序的依據"
			+ "<br><br><b>注意： 此api只會更新傳入的清單照順序做order的儲存，如果有少傳的資料不會做更新</b>")
	@ApiResponses({
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	@RequestMapping(value = "/update_custom_fields_order", method = RequestMethod.POST)
	public MessageResponseResult update_custom_fields_order(@RequestBody @Valid ListRequestVo<String> customFieldGuids) {
		// The whole list is handed to the service, which stores the order from the position of
		// each guid. No check or company lookup is done in this method.
		customFieldService.updateCustomFieldsOrder(customFieldGuids);	
		MessageResponseResult response = new MessageResponseResult("Update custom field succeeded.",null);
		return response;
	}
	
	@ApiOperation(value = "", notes = "刪除一個指定的自訂欄位")
	@ApiResponses({
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	@RequestMapping(value = "/delete_custom_field", method = RequestMethod.POST,consumes= MediaType.APPLICATION_FORM_URLENCODED_VALUE)
	public MessageResponseResult delete_custom_fieldContent(@RequestParam(required = true) String customFieldGuid) {
		// Deletion is handed to the service by guid, and the outcome is reported only through the
		// fixed success message or an exception from the service.
		customFieldService.deleteCustomField(customFieldGuid);
		MessageResponseResult response = new MessageResponseResult("Delete custom field succeeded.",null);
		return response;
	}
	
	@ApiOperation(value = "", notes = "")
	@ApiResponses({
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	@RequestMapping(value = "/update_share_rule", method = RequestMethod.POST,consumes= MediaType.APPLICATION_FORM_URLENCODED_VALUE)
	public MessageResponseResult update_share_rule(@RequestParam(required = true) ShareRule shareRule) {
		AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();
		// The SHARE_RULE row must already exist for the company. Unlike SYSTEM_CRM it is not
		// created on demand, so a company without one gets ItemNotFoundException and nothing is
		// written.
		Globalinfocompany globalinfocompany = companyGlobalInfoService.getPropertiesByKey("SHARE_RULE", currentLoginAccount.getCompanyGuid());
		if (globalinfocompany == null) {
			throw new ItemNotFoundException("No share rule setting found.");
		}
		// The enum constant name is stored as the property value, so readers of SHARE_RULE get
		// strings such as the ShareRule names.
		companyGlobalInfoService.updatePropertyValue(globalinfocompany.getGuid(), shareRule.toString());
		// The notice is built and sent after the value is stored and is not wrapped in a try. If
		// sending fails the request fails, but the new rule is already saved.
		String globalShareRuleChangeContent = GlobalUtils.getJsonString(new GlobalShareRuleChangeContent(currentLoginAccount.getName(),currentLoginAccount.getGuid(), shareRule.toString()));
		// The JSON payload, holding the admin's name, guid and the new rule, goes to all users of
		// the admin's company as a SYSTEM notice.
		noticeService.addNewNoticeToAllUsers(NotifyCategory.SYSTEM, NotifyType.GLOBAL_SHARE_RULE_CHANGE, globalShareRuleChangeContent, null,currentLoginAccount.getCompanyGuid());
		MessageResponseResult response = new MessageResponseResult("Update share rule setting succeeded.",null);
		return response;
	}
	
	@RequestMapping(value = "/update_is_auto_lock_unactive", method = RequestMethod.POST)
	public MessageResponseResult updateIsAutoLockUnactive(@RequestParam boolean AutoLockUnactive) {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// The boolean is stored as the text true or false. createNewProperties is used for both
		// first-time and repeat writes of this key, so any overwrite of an existing value is the
		// service's job.
		companyGlobalInfoService.createNewProperties(AUTO_LOCK_UNACTIVE, Boolean.toString(AutoLockUnactive),currentLoginUser.getCompanyGuid());
		return new MessageResponseResult("get sucess","success");
	}
	
	@RequestMapping(value = "/update_is_reject_locked_account_login", method = RequestMethod.POST)
	public MessageResponseResult updateIsRejectLockedAccountLogin(@RequestParam boolean rejectLockedAccountLogin) {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// This key is a literal instead of one of the constants above; any reader must use the
		// same text.
		companyGlobalInfoService.createNewProperties("REJECT_LOCKED_ACCOUNT_LOGIN",Boolean.toString(rejectLockedAccountLogin),currentLoginUser.getCompanyGuid());
		return new MessageResponseResult("get sucess","success");
	}
	
	@RequestMapping(value = "/update_is_force_change_password", method = RequestMethod.POST)
	public MessageResponseResult UpdateIsForceChangePassword(@RequestParam boolean forceChangePassword) {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		companyGlobalInfoService.createNewProperties(FORCE_CHANGE_PASSWORD, Boolean.toString(forceChangePassword),currentLoginUser.getCompanyGuid());
		return new MessageResponseResult("get sucess","success");
	}
	
	@RequestMapping(value = "/update_change_password_period", method = RequestMethod.POST)
	@ApiResponses(
			@ApiResponse(code = 462, message = "Update value is out of range")
	)
	public MessageResponseResult updateChangePasswordPeriod(@RequestParam String strChangePasswordPeriod) {
		// The value arrives as text so that parsing failures can be turned into the same
		// out-of-range error as bad numbers. Input such as abc or 99999999999 (too big for int)
		// throws NumberFormatException and is reported as not a number.
		int changePasswordPeriod = 0;
		try {
			changePasswordPeriod = Integer.valueOf(strChangePasswordPeriod);
		} catch (NumberFormatException ex) {
			throw new ValueOutofRangeException("input param is not number");
		}
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// Both bounds are inclusive: 30 and 365 are stored, while 29 or 366 is rejected before any
		// write. The int itself is passed to createNewProperties, not a string.
		if (changePasswordPeriod > 365 || changePasswordPeriod < 30) {
			throw new ValueOutofRangeException("change password period is out of range");
		}
		companyGlobalInfoService.createNewProperties(CHANGE_PASSWORD_PERIOD, changePasswordPeriod,currentLoginUser.getCompanyGuid());
		return new MessageResponseResult("update sucess","success");
	}
	
	@RequestMapping(value = "/update_autoLock_unactive_days", method = RequestMethod.POST)
	@ApiResponses(
			@ApiResponse(code = 462, message = "Update value is out of range")
	)
	public MessageResponseResult updateAutoLockUnactiveDays(@RequestParam String strAutoLockUnactiveDays) {
		// Parsing and error mapping follow the same pattern as the password period, so non-numeric
		// input is reported as out of range.
		int autoLockUnactiveDays = 0;
		try {
			autoLockUnactiveDays = Integer.valueOf(strAutoLockUnactiveDays);
		} catch (NumberFormatException ex) {
			throw new ValueOutofRangeException("input param is not number");
		}
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// Accepted range is 3 to 100 inclusive; for example 2 or 101 throws
		// ValueOutofRangeException and nothing is stored.
		if (autoLockUnactiveDays > 100 || autoLockUnactiveDays < 3) {
			throw new ValueOutofRangeException("days of autolock unactive account is out of range");
		}
		companyGlobalInfoService.createNewProperties(AUTO_LOCK_UNACTIVE_DAYS, autoLockUnactiveDays,currentLoginUser.getCompanyGuid());
		return new MessageResponseResult("update sucess","success");
	}
	
	@RequestMapping(value = "/update_login_failure_count_limit", method = RequestMethod.POST)
	@ApiResponses(
			@ApiResponse(code = 462, message = "Update value is out of range")
	)
	public MessageResponseResult updateLoginFailureCountLimit(@RequestParam String strLoginFailureCountLimit) {
		// Starts at zero, but it only reaches the range check after a successful parse, so the
		// zero is never stored.
		int loginFailureCountLimit = 0;
		try {
			loginFailureCountLimit = Integer.valueOf(strLoginFailureCountLimit);
		} catch (NumberFormatException ex) {
			throw new ValueOutofRangeException("input param is not number");
		}
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// Accepted range is 3 to 10 inclusive. Example: 3 is stored, 11 throws.
		if (loginFailureCountLimit > 10 || loginFailureCountLimit < 3) {
			throw new ValueOutofRangeException("limit of login failures count is out of range");
		}
		companyGlobalInfoService.createNewProperties(LOGIN_FAILURE_COUNT_LIMIT, loginFailureCountLimit,currentLoginUser.getCompanyGuid());
		return new MessageResponseResult("update sucess","success");
	}
	
	@RequestMapping(value = "/update_login_failure_block_Period", method = RequestMethod.POST)
	@ApiResponses(
			@ApiResponse(code = 462, message = "Update value is out of range")
	)
	public MessageResponseResult updateLoginFailureBlockPeriod(@RequestParam String strLoginFailureBlockPeriod) {
		// Starts at zero, but a parse failure throws before this value is ever used.
		int loginFailureBlockPeriod = 0;
		try {
			loginFailureBlockPeriod = Integer.valueOf(strLoginFailureBlockPeriod);
		} catch (NumberFormatException ex) {
			throw new ValueOutofRangeException("input param is not number");
		}
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// Accepted range is 5 to 60 inclusive. Example: 4 throws, 60 is stored.
		if (loginFailureBlockPeriod > 60 || loginFailureBlockPeriod < 5) {
			throw new ValueOutofRangeException("period of login failure block is out of range");
		}
		companyGlobalInfoService.createNewProperties(LOGIN_FAILURE_BLOCK_PERIOD, loginFailureBlockPeriod,currentLoginUser.getCompanyGuid());
		return new MessageResponseResult("update sucess","success");
	}

	@RequestMapping(value = "/update_login_failure_option", method = RequestMethod.POST)
	public MessageResponseResult updateLoginFailureOption(@RequestParam LoginFailureOption loginFailureOption) {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// Spring converts the request text to the enum before this method runs, so only valid
		// LoginFailureOption names get here, and the constant name is what gets stored.
		companyGlobalInfoService.createNewProperties(LOGIN_FAILURE_OPTION, loginFailureOption.toString(),currentLoginUser.getCompanyGuid());
		return new MessageResponseResult("update sucess","success");
	}
	
	@ApiOperation(value = "", notes = "取得管理者的共享規則設定<BR> "
			+ "ALL - 全部共享 <BR> "
			+ "BY_SETTING - 依據權限與分享設定"
			)
	@ApiResponses({
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	@RequestMapping(value = "/get_share_rule", method = RequestMethod.POST)
	public ShareRuleResponseResult get_share_rule() {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// The service gets the whole account rather than just its company guid, so it works out
		// which company's rule to return.
		ShareRule shareRule = systemSettingService.getShareRule(currentLoginUser);
		ShareRuleResponseResult response = new ShareRuleResponseResult("Get share rule setting succeeded.",shareRule);
		return response;
	}
	
	@ApiOperation(value = "", notes = "設定目前系統要使用的CRM系統設定")
	@ApiResponses({
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	@RequestMapping(value = "/set_CRM_system", method = RequestMethod.POST,consumes=MediaType.APPLICATION_FORM_URLENCODED_VALUE)
	public MessageResponseResult setCRMsystem(@RequestParam(required = true) SupportCRM supportCRM) {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// The SYSTEM_CRM row is created if it is missing, or otherwise updated by guid. Either way
		// the setting is stored before any notice is attempted.
		Globalinfocompany newSystemCRMInfo = companyGlobalInfoService.getPropertiesByKey("SYSTEM_CRM", currentLoginUser.getCompanyGuid());
		if (newSystemCRMInfo == null) {
			newSystemCRMInfo = companyGlobalInfoService.createNewProperties("SYSTEM_CRM", supportCRM.toString(), currentLoginUser.getCompanyGuid());
		} else {
			companyGlobalInfoService.updatePropertyValue(newSystemCRMInfo.getGuid(), supportCRM.toString());
		}
		// Notifying is best-effort. Any exception while building the notice, loading accounts or
		// publishing is logged at warn level and the request still reports success, since the CRM
		// value is already saved.
		try {
			AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();
			// The notice content is built from the config value of the row obtained above,
			// together with the acting admin's name and guid.
			String newSystemCRMSettingContent = GlobalUtils.getJsonString(new SystemCrmSettingsChangedContent(currentLoginAccount.getName(),currentLoginAccount.getGuid(), newSystemCRMInfo.getConfigValue()));
			noticeService.addNewNoticeToAllUsers(NotifyCategory.SYSTEM, NotifyType.SYSTEM_CRM_SETTINGS_CHANGED,newSystemCRMSettingContent, null,currentLoginAccount.getCompanyGuid());
			// Every account of the company is loaded and reduced to its guid, so the websocket
			// event reaches all of them, not just the acting admin.
			List<AccountInfo> accountInfos = accountService.getAccountInfos(currentLoginUser.getCompanyGuid());
			List<String> allAccountGuids = accountInfos.stream().map(accountInfo -> accountInfo.getGuid()).collect(Collectors.toList());
			webSocketNoticePublisher.publishNoticeEvent(WebSocketNotifyEvent.SYSTEM_CRM_SETTINGS_CHANGED,allAccountGuids);
		} catch(Exception ex){
			LOG.warn("Fail to publish CRM settings changed notice event...",ex);
		}
		MessageResponseResult response = new MessageResponseResult("Set system CRM setting succeeded.",null);
		return response;
	}
	
	@ApiOperation(value = "", notes = "取得目前系統使用的CRM設定")
	@ApiResponses({
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	@RequestMapping(value = "/get_CRM_system", method = RequestMethod.POST)
	public SupportCRMResponseResult getCRMSystem() {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		SupportCRM systemCRMSetting = systemSettingService.getSystemCRM(currentLoginUser);
		SupportCRMResponseResult response = new SupportCRMResponseResult("Get system CRM setting succeeded.",systemCRMSetting);
		return response;
	}
	
	@ApiOperation(value = "", notes = "移從目前系統綁定的CRM設定\t")
	@ApiResponses({
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	@RequestMapping(value = "/remove_CRM_system", method = RequestMethod.POST)
	public SupportCRMResponseResult removeCRMSystem() {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// The old binding is read before removal because afterwards it can no longer be looked up
		// for the notice text.
		SupportCRM oldSystemCRMSetting = systemSettingService.getSystemCRM(currentLoginUser);
		systemSettingService.removeSystemCRM(currentLoginUser);
		try {
			AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();
			// If no CRM was bound, oldSystemCRMSetting is null and toString throws inside the try.
			// The error is only logged, and the removal itself has already succeeded.
			String removedSystemCRMSettingContent = GlobalUtils.getJsonString(new SystemCrmSettingsRemovedContent(currentLoginAccount.getName(),currentLoginAccount.getGuid(), oldSystemCRMSetting.toString()));
			noticeService.addNewNoticeToAllUsers(NotifyCategory.SYSTEM, NotifyType.SYSTEM_CRM_SETTINGS_REMOVED,removedSystemCRMSettingContent, null,currentLoginAccount.getCompanyGuid());
		} catch(Exception ex){
			LOG.warn("Fail to publish CRM settings removed notice event...",ex);
		}
		// The response carries no CRM value, marking that the company now has none bound.
		SupportCRMResponseResult response = new SupportCRMResponseResult("Remove system CRM setting succeeded.",null);
		return response;
	}
	
	private void ReStartTomcatService() {
	}
	
	@RequestMapping(value = "/upload_SSL", method = RequestMethod.POST)
	@ApiOperation(value = "上傳SSL憑證", notes = "上傳SSL憑證到SERVER 並取得一個GUID")
	@ApiResponses({
		@ApiResponse(code = 403, message = "Upload file failed.<BR>")
	})
    public MessageResponseResult UploadSSL(@RequestPart MultipartFile sslfile) {
		// SSLUtil stores the uploaded file and returns its id. The id is returned as the response
		// payload so later calls that take an SSLInfo can refer to the upload.
		String uploadFileID=SSLUtil.UploadSSL(sslfile);
		MessageResponseResult response = new MessageResponseResult("Upload file success",uploadFileID);
        return response;		
    }
	
	private void SetServerNeedToRestart() {
		// The SERVER_NEED_TO_RESTART flag is a global property, not a company one. If it is
		// missing it is created, otherwise it is set to true; nothing in this class sets it back.
		Globalinfo serverNeedToRestart = globalInfoService.getPropertiesByKey("SERVER_NEED_TO_RESTART");
		if (serverNeedToRestart == null) {
			globalInfoService.createNewProperties("SERVER_NEED_TO_RESTART", "true");	
		} else {
			// The fetched entity is updated in memory as well, so the object matches what
			// updatePropertyValue writes by guid.
			serverNeedToRestart.setConfigValue("true");
			globalInfoService.updatePropertyValue(serverNeedToRestart.getGuid(), "true");
		}
	}
	
	
	@RequestMapping(value = "/get_uploaded_SSL_detail", method = RequestMethod.POST)
	@ApiOperation(value = "取得上傳的SSL憑證詳細資訊", notes = "上傳SSL憑證到SERVER SSL憑證詳細資訊")
	@ApiResponses({
		@ApiResponse(code = 404, message = "找不到上傳的SSL File"),
		@ApiResponse(code = 405, message = "無法解析目前的SSL File")
	})
    public SSLDetailInfoResponseResult GetUploadedSSLDetail(@RequestBody SSLInfo sslInfo) {
		// SSLUtil reads the certificate named by the request. Failures to find or parse it surface
		// as the 404 and 405 responses listed above.
		SSLDetailInfo sslDetailInfo=SSLUtil.GetUploadedSSLDetail(sslInfo);
		// This endpoint always reports that no restart is needed for the uploaded certificate.
		boolean boolNeedToRestart=false; //是否因為要更換SSL認證造成重開WCT
		sslDetailInfo.setIsNeedToRestartWCT(boolNeedToRestart);
		SSLDetailInfoResponseResult resopone= new SSLDetailInfoResponseResult("Get SSLINFO  SUCCESS",sslDetailInfo);
    	return resopone;
    }
	
	@RequestMapping(value = "/get_current_SSL_detail", method = RequestMethod.POST)
	@ApiOperation(value = "取得上傳的SSL憑證詳細資訊", notes = "上傳SSL憑證到SERVER SSL憑證詳細資訊")
	@ApiResponses({
		@ApiResponse(code = 404, message = "無法取得tomcat 設定的SSL File 位置"),
		@ApiResponse(code = 405, message = "無法解析目前的SSL File")
	})
    public SSLDetailInfoResponseResult GetUploadedSSLDetail() {
		// With no request body, SSLUtil reads the certificate the server is currently set to use.
		// The method shares a name with the upload-detail handler but is a separate overload on
		// its own path.
		SSLDetailInfo sslDetailInfo=SSLUtil.GetCurrentSSLFileDetail();
		SSLDetailInfoResponseResult resopone= new SSLDetailInfoResponseResult("Get SSLINFO  SUCCESS",sslDetailInfo);
    	return resopone;
    }
	
	@RequestMapping(value = "/replace_SSL", method = RequestMethod.POST)
	@ApiOperation(value = "置換SSL憑證", notes = "使用上傳的SSL憑證GUID 及密碼置換SSL憑證並重啟 Service")
	@ApiResponses({
		@ApiResponse(code = 404, message = "找不到上傳的SSL File"),
		@ApiResponse(code = 406, message = "上傳的SSL 檔案不合法"),
		@ApiResponse(code = 405, message = "無法更新Tomcat的設定"),
		@ApiResponse(code = 423, message = "無法重啟伺服器")
	})
    public MessageResponseResult ReplaceSSL(@RequestBody SSLInfo sslInfo) {
		// Only a marker is logged; the SSLInfo is not logged here.
		LOG.debug("ReplaceSSL");
		// The replacement runs first. If SSLUtil throws, the restart flag is never set, so the
		// flag is only raised after a successful swap.
		SSLUtil.ReplaceSSL(sslInfo);
		SetServerNeedToRestart();
		ReStartTomcatService();
		MessageResponseResult response = new MessageResponseResult("Replace SSL File success","");
		return response;
    }
	
	@RequestMapping(value = "/reset_default_SSL", method = RequestMethod.POST)
	@ApiOperation(value = "置換SSL憑證", notes = "使用上傳的SSL憑證GUID 及密碼置換SSL憑證並重啟 Service")
	@ApiResponses({
		@ApiResponse(code = 405, message = "無法更新Tomcat的設定"),
		@ApiResponse(code = 423, message = "無法重啟伺服器")
	})
    public MessageResponseResult ResetDefaultSSL() {
		// Follows the same order as replacement: restore the default, then flag a restart, then
		// call the restart hook.
		SSLUtil.ResetDefaultSSL();
		SetServerNeedToRestart();
		ReStartTomcatService();
		MessageResponseResult response = new MessageResponseResult("ResetDefaultSSL success","");
		return response;
    }
	
	@RequestMapping(value = "/purchase_license", method = RequestMethod.POST)
	@ApiOperation(value = "", notes = "寄送加購授權的信件")
	@ApiResponses({
		@ApiResponse(code = 435, message = "Fail to send mail."),
		@ApiResponse(code = 436, message = "Fail to connection to SMPT server."),
		@ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	public MessageResponseResult purchaseLicense(@RequestBody @Valid PurchaseLiceneseInfo purchaseLiceneseInfo) {
		// The connection is tested before the mail is built, so an unreachable server gives
		// MailConnectionException, which callers can tell apart from a later send failure.
		JavaMailSenderImpl javaMailSenderImpl = (JavaMailSenderImpl) javaMailSender;
		try {
			javaMailSenderImpl.testConnection();
		} catch (Exception ex) {
			LOG.error("fail to test mail connection.....", ex);
			throw new MailConnectionException(ex.getMessage(), ex);
		}
		try {
			// The builder turns the sender's name, mail, phone, requirement text and language code
			// into the subject and HTML body used below.
			MailInfoBuilder mailInfoBuilder = new PurchaseLicensedMailInfoBuilder(purchaseLiceneseInfo.getSenderName(), purchaseLiceneseInfo.getSenderMail(), 
					purchaseLiceneseInfo.getSenderPhone(), purchaseLiceneseInfo.getSenderRequirement(), purchaseLiceneseInfo.getLanguageCode());
			MailInfo purchaseLicenseMailInfo = mailInfoBuilder.createMailInfo();
			MimeMessage mimeMessage = javaMailSender.createMimeMessage();
			// A non-multipart message with UTF-8 encoding is used, which is enough because the
			// body is a single HTML part set directly below.
			MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, false, "UTF-8");
			helper.setTo(purchaseLiceneseInfo.getReceiverMail());
			// The From address is the sender mail taken from the request body.
			helper.setFrom(purchaseLiceneseInfo.getSenderMail());
			helper.setSubject(purchaseLicenseMailInfo.getMailSubject());
			// The body is set on the MimeMessage after the helper has set the headers, with an
			// explicit HTML content type and UTF-8 charset.
			mimeMessage.setContent(purchaseLicenseMailInfo.getStringMailBody(), "text/html;charset=utf-8");
			// The DKIM-signed copy returned by GlobalUtils is what gets sent. Any failure while
			// building, signing or sending is wrapped in MailSendException with the original as
			// its cause.
			MimeMessage dkimSignedMessage = GlobalUtils.getDkimSignMessage(mimeMessage);
			javaMailSender.send(dkimSignedMessage);
		} catch(Exception ex) {
			LOG.error("Fail to send mail ", ex);
			throw new MailSendException("Fail to send purchase license mail....",ex);	
		}
		// The success message echoes the receiver address from the request so the caller can
		// confirm where the mail went.
		MessageResponseResult result = new MessageResponseResult(String.format("The purchase licnese requirement mail has been send to %s.", purchaseLiceneseInfo.getReceiverMail()),"");
		return result;
	}
	
	@RequestMapping(value = "/SetProperty", method = RequestMethod.POST)
	@ApiOperation(value = "Set Property", notes = "Set system property")
	public BooleanResponseResult SetProperty(@RequestParam SystemProperty systemProperty, @RequestParam String valueString) {
		String responString = "";
		BooleanResponseResult response=null;
		// Only MAX_CONTACT_COUNT_IN_PRIVATE is handled; any other SystemProperty skips this block
		// and ends in the no-such-key response.
		if (systemProperty==SystemProperty.MAX_CONTACT_COUNT_IN_PRIVATE) {
			try
			{
		        // parseUnsignedInt rejects a leading minus sign and non-digits by throwing. That
		        // throw is caught below and becomes a false response instead of an error status.
		        int nValue = Integer.parseUnsignedInt(valueString);
		        LOG.debug("SetProperty VALUE={}",nValue);
		        
		        // Accepted range is 5000 to 100000 inclusive. A value outside it, such as 4999,
		        // leaves the response null, so the caller gets the no-such-key message.
		        if (nValue<=100000 && nValue>=5000) {
			        LOG.debug("SetProperty IN");
					Globalinfo maxContactCount=globalInfoService.getPropertiesByKey("MAX_CONTACT_COUNT_IN_PRIVATE");
					LOG.debug("SetProperty IN maxContactCount={}",maxContactCount);
					// Only an existing global row is updated; this endpoint never creates it. A
					// missing row also leads to the no-such-key response.
					if (maxContactCount!=null) {
						maxContactCount.setConfigValue(Integer.toString(nValue));
						LOG.debug("SetProperty IN VALUE ={}",Integer.toString(nValue));
						globalInfoService.updatePropertyValue(maxContactCount.getGuid(),valueString);
						LOG.debug("SetProperty IN VALUE ={}",valueString);
						response= new BooleanResponseResult("set property success",true);
					}
		        }
				
			} catch(Exception e) {
				// Any exception becomes a false result whose message includes the exception text,
				// so the HTTP call itself still returns normally.
				response= new BooleanResponseResult("set property false error= "+e.toString(),false);
			}
		
		}
		// A null response covers every path that did not store a value: another property, a value
		// out of range, or a missing row.
		if (response==null) {
			response= new BooleanResponseResult("set property false no such key",false);
		}
		return response;
	}
	
	@RequestMapping(value = "/create_ip_allowed_info", method = RequestMethod.POST)
	@ApiOperation(value = "", notes = "建立IP允許資訊，ipConstraintType<BR>"
			+ "BY_RANGE - 設定IP區段<BR>"
			+ "BY_SPECIFIC - 設定單一IP位址(ipEnd不可有值)"
			)
	@ApiResponses({
		@ApiResponse(code = 422, message = "Request parameters value is invalid. <BR>"),
		@ApiResponse(code = 460, message = "Item already exists.<BR>"),
		@ApiResponse(code = 401, message = "Authentication failed.<BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	public MessageResponseResult createIpAllowedInfo(@RequestBody @Valid IpAllowedInfoCreationVo creationVo) {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// The service checks the request against the company's existing rules before the insert,
		// so a rejected request stores nothing.
		ipConstraintService.verifyIpAllowedInfoVo(creationVo, currentLoginUser.getCompanyGuid());
		// The new rule is stored under the admin's company, and its guid is put into the response
		// message.
		String guid = ipConstraintService.createIpAllowedInfo(creationVo, currentLoginUser.getCompanyGuid());
		MessageResponseResult response = new MessageResponseResult(String.format("IpAllowed information [guid=%s]has been created", guid), "");
		return response;
	}
	
	@RequestMapping(value = "/get_ip_allowed_infos", method = RequestMethod.POST)
	@ApiOperation(value = "", notes = "取得所有的IP允許資訊")	
	@ApiResponses({
		@ApiResponse(code = 401, message = "Authentication failed.<BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	public ListResponseResult<IpAllowedInfoDto> getIpAllowedInfos() {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// All allow rules of the current company are returned, each as a DTO.
		List<IpAllowedInfoDto> ipAllowedInfosDto = ipConstraintService.getIpAllowedInfos(currentLoginUser.getCompanyGuid());
		ListResponseResult<IpAllowedInfoDto> response = new ListResponseResult<IpAllowedInfoDto>(
				"Get all ipAllowed informations succeeded.", ipAllowedInfosDto);
		return response;
	}
	
	@RequestMapping(value = "/get_ip_allowed_info", method = RequestMethod.POST, consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
	@ApiOperation(value = "", notes = "取得指定的IP允許資訊")	
	@ApiResponses({
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 401, message = "Authentication failed.<BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	public BasicResponseResult<IpAllowedInfoDto, Object> getIpAllowedInfo(@RequestParam(required = true) String guid) {
		// Existence is checked first so a missing guid fails in the service check before the
		// fetch.
		ipConstraintService.verifyIpAllowedInfoExist(guid);	
		IpAllowedInfoDto ipAllowedInfoDto = ipConstraintService.getIpAllowedInfo(guid);	
		BasicResponseResult<IpAllowedInfoDto, Object> response = new BasicResponseResult<IpAllowedInfoDto, Object>(
				String.format("Get ipAllowed information by guid[%s] succeeded.",guid),ipAllowedInfoDto);
		return response;
	}
	
	@RequestMapping(value = "/update_ip_allowed_info", method = RequestMethod.POST)
	@ApiOperation(value = "", notes = "更新IP允許資訊，ipConstraintType<BR>"
			+ "BY_RANGE - 設定IP區段<BR>"
			+ "BY_SPECIFIC - 設定單一IP位址(ipEnd不可有值)"
			)
	@ApiResponses({
		@ApiResponse(code = 422, message = "Request parameters value is invalid. <BR>"),
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 401, message = "Authentication failed.<BR>"),
		@ApiResponse(code = 460, message = "Item already exists.<BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	public MessageResponseResult updateIpAllowedInfo(@RequestBody @Valid IpAllowedInfoUpdateVo updateVo) {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// The order is existence, then content checks against the company's rules, then the write;
		// a failure at any step leaves the stored rule unchanged.
		ipConstraintService.verifyIpAllowedInfoExist(updateVo.getGuid());
		ipConstraintService.verifyIpAllowedInfoVo(updateVo, currentLoginUser.getCompanyGuid());
		ipConstraintService.updateIpAllowedInfo(updateVo);
		MessageResponseResult response = new MessageResponseResult(String.format("IpAllowed information [guid=%s]has been updated",updateVo.getGuid()), "");
		return response;
	}

	@RequestMapping(value = "/delete_ip_allowed_info", method = RequestMethod.POST, consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
	@ApiOperation(value = "", notes = "刪除一個IP允許資訊")	
	@ApiResponses({
		@ApiResponse(code = 422, message = "Request parameters value is invalid. <BR>"),
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 401, message = "Authentication failed.<BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	public MessageResponseResult deleteIpAllowedInfo(@RequestParam(required = true) String guid) {
		// The existence check runs before deletion so that an unknown guid fails before the delete
		// is attempted.
		ipConstraintService.verifyIpAllowedInfoExist(guid);	
		ipConstraintService.deleteIpAllowedInfo(guid);
		MessageResponseResult response = new MessageResponseResult(String.format("IpAllowed information [guid=%s]has been deleted",guid), "");
		return response;
	}
	
	@RequestMapping(value = "/get_ip_need_to_constraint", method = RequestMethod.POST)
	@ApiOperation(value = "", notes = "取得IP是否需要受到限制的設定")	
	@ApiResponses({
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 401, message = "Authentication failed.<BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	public BooleanResponseResult getIpNeedToConstraint() {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// The on/off flag is per company and is read through the service.
		boolean ipNeedToConstraint = ipConstraintService.getIpNeedToConstraint(currentLoginUser.getCompanyGuid());
		BooleanResponseResult response = new BooleanResponseResult("Get ip need to constraint setting succeed",ipNeedToConstraint);
		return response;
	}
	
	@RequestMapping(value = "/update_ip_need_to_constraint", method = RequestMethod.POST, consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
	@ApiOperation(value = "", notes = "開啟或關閉IP是否需要受到限制的設定")	
	@ApiResponses({
		@ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
		@ApiResponse(code = 401, message = "Authentication failed.<BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	public MessageResponseResult updateIpNeedToConstraint(@RequestParam(required = true)  boolean ipNeedToConstraint) {
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		// If the company has no IP_NEED_TO_CONSTRAINT row, one is created with false so there is a
		// guid to update. The requested value then overwrites it; for example, a request with true
		// on a new company writes false and then true.
		Globalinfocompany ipNeedToConstraintSetting = companyGlobalInfoService.getPropertiesByKey("IP_NEED_TO_CONSTRAINT", currentLoginUser.getCompanyGuid());
		if (ipNeedToConstraintSetting == null) {
			ipNeedToConstraintSetting = companyGlobalInfoService.createNewProperties("IP_NEED_TO_CONSTRAINT","false",currentLoginUser.getCompanyGuid());
		}
		companyGlobalInfoService.updatePropertyValue(ipNeedToConstraintSetting.getGuid(),String.valueOf(ipNeedToConstraint));
		MessageResponseResult response = new MessageResponseResult("Update ip need to constraint setting succeed","");
		return response;
	}
	
	@RequestMapping(value = "/is_ip_fit_rule", method = RequestMethod.POST, consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
	@ApiOperation(value = "", notes = "檢查request ip是否與server為同一區網或在外部IP例外清單內")	
	@ApiResponses({
		@ApiResponse(code = 401, message = "Authentication failed.<BR>"),
		@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
	})
	public BooleanResponseResult isRequestIpInServerLan(HttpServletRequest request) {
		// The client address is resolved by NetworkUtil from the servlet request and logged at
		// debug level.
		String remoteIp = NetworkUtil.getClientIp(request);		
		AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
		LOG.debug("remoteIp:{}",remoteIp);
		// The service decides whether the address passes the current company's IP rules, and that
		// boolean is returned as the response value.
		boolean isRequestIpInServerLan = ipConstraintService.isIpValid(remoteIp, currentLoginUser.getCompanyGuid());
		BooleanResponseResult response = new BooleanResponseResult("Get is request ip fit rule",isRequestIpInServerLan);
		return response;
	}
}
