/*
 * Exposes the per-user settings API under /api/account/normal/setting as a Spring REST controller,
 * open only to principals whose status is ACTIVE. Almost every handler follows one path: it
 * resolves the current user (or that user's company) from SecurityUtils, hands the work to an
 * injected service, and wraps the result in a typed response object with a fixed message. The CRM
 * endpoints also coordinate with the CRM authentication manager: they log in or test a token
 * before persisting it, and they clear the stored settings on failure or logout. The later GET
 * endpoints read company-wide values such as login-failure and password policy, each with a
 * fallback passed in by the caller.
 */
package com.zenvetia.worldcard.team.web.api;

import com.google.gson.Gson;
import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.SecurityUtils;
import com.zenvetia.worldcard.team.config.property.SystemConstantProperties;
import com.zenvetia.worldcard.team.crm.BasicToken;
import com.zenvetia.worldcard.team.crm.CRMAuthenticationManager;
import com.zenvetia.worldcard.team.crm.NullCRMToken;
import com.zenvetia.worldcard.team.crm.salesforce.SalesForceOAuthTokenType;
import com.zenvetia.worldcard.team.crm.salesforce.SalesforceOAuthToken;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.AccountPrivateSettingDto;
import com.zenvetia.worldcard.team.dto.AccountShareTargetDto;
import com.zenvetia.worldcard.team.dto.CRMSettingsDto;
import com.zenvetia.worldcard.team.dto.CustomFieldDto;
import com.zenvetia.worldcard.team.dto.PicklistContentDto;
import com.zenvetia.worldcard.team.entity.Globalinfo;
import com.zenvetia.worldcard.team.enums.CRMExportMode;
import com.zenvetia.worldcard.team.enums.CustomFieldCategory;
import com.zenvetia.worldcard.team.enums.IdentificationResult;
import com.zenvetia.worldcard.team.enums.LoginFailureOption;
import com.zenvetia.worldcard.team.enums.MapEngine;
import com.zenvetia.worldcard.team.enums.NameOrder;
import com.zenvetia.worldcard.team.enums.ServerType;
import com.zenvetia.worldcard.team.enums.ShareItem;
import com.zenvetia.worldcard.team.enums.ShareRule;
import com.zenvetia.worldcard.team.enums.SortingOrder;
import com.zenvetia.worldcard.team.enums.SupportCRM;
import com.zenvetia.worldcard.team.enums.SystemProperty;
import com.zenvetia.worldcard.team.exception.CRMOperationException;
import com.zenvetia.worldcard.team.exception.ItemAlreadyExistsException;
import com.zenvetia.worldcard.team.service.AccountPrivateSettingService;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.AccountShareTargetService;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;
import com.zenvetia.worldcard.team.service.CustomFieldService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.service.RegistryService;
import com.zenvetia.worldcard.team.service.SystemSettingService;
import com.zenvetia.worldcard.team.web.api.vo.AccountShareTargetUpdateListVo;
import com.zenvetia.worldcard.team.web.api.vo.AccountShareTargetVo;
import com.zenvetia.worldcard.team.web.api.vo.ListRequestVo;
import com.zenvetia.worldcard.team.web.api.vo.UpdateCRMTokenVo;
import com.zenvetia.worldcard.team.web.api.vo.UserExportInfoVo;
import com.zenvetia.worldcard.team.web.api.vo.response.AllUserSettingResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.BooleanResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.CRMSettingsResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.ListResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.LoginFailureOptionResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.LongResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.MessageResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.ShareRuleResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.SupportCRMResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.UserExportInfoResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Arrays;
import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler here inherits the ACTIVE-status check from the PreAuthorize expression below, so a
 * principal with any other status is refused before a method body runs. CrossOrigin with no
 * arguments allows cross-origin calls to all of these endpoints. All responses are declared as
 * UTF-8 JSON.
 */
@CrossOrigin
@RestController
@RequestMapping(value = "/api/account/normal/setting", produces = "application/json;charset=UTF-8")
@Api(tags = "normal_user_settings", description = "Normal user settings")
@PreAuthorize("(principal.status==T(com.zenvetia.worldcard.team.enums.UserStatus).ACTIVE)")
public class NormalUserSettingController {
    /**
     * Used only for debug output: the share-target update payload, the receipt of a new user-agent
     * token, and the token rebuilt during CRM logout.
     */
    private final static Logger LOG = LoggerFactory.getLogger(NormalUserSettingController.class);

    @Autowired
    private AccountPrivateSettingService accountPrivateSettingService;
    @Autowired
    private AccountService accountService;
    @Autowired
    private AccountShareTargetService accountShareTargetService;
    @Autowired
    private CompanyGlobalInfoService companyGlobalInfoService;
    @Autowired
    private GlobalInfoService globalInfoService;
    @Autowired
    private SystemSettingService systemSettingService;
    /**
     * The single CRM gateway for this controller: it logs in, tests tokens, rebuilds a token from
     * stored JSON and logs out. setCRMSettings casts the token it returns to SalesforceOAuthToken,
     * so a login that returns another BasicToken type ends in a ClassCastException, which that
     * method's catch then turns into a cleanup.
     */
    @Autowired
    private CRMAuthenticationManager salesForceAuthenticationManager;
    @Autowired
    private CustomFieldService customFieldService;
    /**
     * Read only by GetProperty, to choose the server-wide contact limit by server type.
     */
    @Autowired
    private RegistryService registryService;

    @ApiOperation(value = "", notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_support_map_engines", method = RequestMethod.POST)
    public ListResponseResult<MapEngine> get_support_map_engines() {
        // Returns every MapEngine constant in declaration order, so the list is the same for every
        // user. Arrays.asList gives a fixed-size view backed by the values() array.
        List<MapEngine> supportMapEngines = Arrays.asList(MapEngine.values());
        ListResponseResult<MapEngine> response = new ListResponseResult<>(String.format("Get support map engines succeeded."),
                supportMapEngines);
        return response;
    }


    @ApiOperation(value = "", notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_map_engine_setting", method = RequestMethod.POST)
    public MessageResponseResult get_map_engine_setting() {
        // The user's identity always comes from the security context and never from a request
        // parameter, so a caller can only read their own setting.
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // The account check runs before the setting is touched. If it throws, the read below never
        // happens.
        accountService.verifyAccount(userGuid, null);
        // The service must return a non-null value, because toString is called on it when the
        // response is built.
        MapEngine mapEngine = accountPrivateSettingService.getUserMapEngineSetting(userGuid);
        MessageResponseResult response = new MessageResponseResult(
                String.format("Get user map engine setting succeeded."),
                mapEngine.toString());
        return response;
    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/set_map_engine_setting", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public MessageResponseResult set_map_engine_setting(
            @RequestParam(required = true) MapEngine mapEngine
    ) {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        accountService.verifyAccount(userGuid, null);
        // The account is checked first, so a failing check leaves the stored map engine unchanged.
        // The enum is bound from the form field by name, and a name that matches no MapEngine
        // constant fails binding before this method runs.
        accountPrivateSettingService.setUserMapEngineSetting(userGuid, mapEngine);
        MessageResponseResult response = new MessageResponseResult(
                String.format("Set user map engine succeeded."),
                null);
        return response;
    }


    @ApiOperation(value = "", notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_western_surname_order_setting", method = RequestMethod.POST)
    public MessageResponseResult get_western_surname_order() {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        accountService.verifyAccount(userGuid, null);
        // Same pattern as the map engine getter: account check, then read. The NameOrder is
        // returned as its constant name through toString, so a null from the service would fail
        // here.
        NameOrder nameOrder = accountPrivateSettingService.getUserWesternSurnameOrder(userGuid);
        MessageResponseResult response = new MessageResponseResult(
                String.format("Get user western surname order setting succeeded."),
                nameOrder.toString());
        return response;
    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/set_western_surname_order_setting", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public MessageResponseResult set_western_surname_order_setting(
            @RequestParam(required = true) NameOrder nameOrder
    ) {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        accountService.verifyAccount(userGuid, null);
        // Stores the western-name order separately from the Asian-name order, which has its own
        // pair of endpoints below.
        accountPrivateSettingService.setUserWesternSurnameOrder(userGuid, nameOrder);
        MessageResponseResult response = new MessageResponseResult(
                String.format("Set user western surname order setting succeeded."),
                null);
        return response;
    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_asian_surname_order_setting", method = RequestMethod.POST)
    public MessageResponseResult get_asian_surname_order_setting() {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        accountService.verifyAccount(userGuid, null);
        // Reads the Asian-name order. Like the western getter, it depends on a non-null result for
        // toString.
        NameOrder nameOrder = accountPrivateSettingService.getUserAsianSurnameOrder(userGuid);
        MessageResponseResult response = new MessageResponseResult(
                String.format("Get user asian surname order setting succeeded."),
                nameOrder.toString());
        return response;
    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/set_asian_surname_order_setting", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public MessageResponseResult set_asian_surname_order_setting(
            @RequestParam(required = true) NameOrder nameOrder
    ) {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        accountService.verifyAccount(userGuid, null);
        // Writes only the Asian-name order, and only after the account check passes.
        accountPrivateSettingService.setUserAsianSurnameOrder(userGuid, nameOrder);
        MessageResponseResult response = new MessageResponseResult(
                String.format("Set user asian surname order setting succeeded."),
                null);
        return response;
    }

    @ApiOperation(value = "", notes = "取得自動分享開啟和關閉的設定")
    @ApiResponses(value = {
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_auto_share_setting", method = RequestMethod.POST)
    public BooleanResponseResult get_auto_share() {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        accountService.verifyAccount(userGuid, null);
        // The service result is unboxed into a primitive boolean, so the response always carries
        // true or false.
        boolean autoShare = accountPrivateSettingService.getAutoShareSetting(userGuid);
        BooleanResponseResult response = new BooleanResponseResult(
                String.format("Get user auto share to all user setting succeeded."),
                autoShare);
        return response;
    }


    @ApiOperation(value = "", notes = "設定自動分享功能開啟和關閉")
    @ApiResponses(value = {
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/set_auto_share_setting", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public MessageResponseResult set_auto_share_setting(
            @RequestParam(required = true) boolean enable
    ) {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        accountService.verifyAccount(userGuid, null);
        // The required form field is parsed to a boolean by Spring, and a missing field is
        // rejected before this body runs. The value is stored after the account check.
        accountPrivateSettingService.setAutoShareSetting(userGuid, enable);
        MessageResponseResult response = new MessageResponseResult(
                String.format("Set user auto share to all user setting succeeded"),
                null);
        return response;
    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_account_share_targets", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public ListResponseResult<AccountShareTargetDto> get_account_share_targets(
            @RequestParam("shareItem") ShareItem shareItem
    ) {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        accountService.verifyAccount(userGuid, null);
        // Returns only the current user's targets for the requested share item. Here the shareItem
        // parameter is bound by explicit name rather than marked required=true, but Spring still
        // treats it as required by default.
        List<AccountShareTargetDto> shareTargets = accountShareTargetService.getShareTargetsByShareItem(userGuid, shareItem);
        ListResponseResult<AccountShareTargetDto> response = new ListResponseResult<>(
                String.format("Get all shared target by shareItem succeeded."),
                shareTargets);
        return response;
    }


    @ApiOperation(value = "", notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 460, message = "Item already exists.<BR>"),
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/add_account_share_target", method = RequestMethod.POST)
    public MessageResponseResult add_account_share_target(
            @RequestBody @Valid AccountShareTargetVo accountShareTargetCreateVo
    ) {
        // The duplicate check runs before anything else, including resolving the current user. It
        // is keyed on the target account guid and the share item from the body. A match throws
        // ItemAlreadyExistsException, which the annotations above list as code 460, and nothing is
        // added.
        boolean newItemExists = accountShareTargetService.newShareTargetExists(accountShareTargetCreateVo.getAccountGuid(), accountShareTargetCreateVo.getShareItem());
        if (newItemExists) {
            throw new ItemAlreadyExistsException("Filed to add new share target , item already exists.");
        }
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // The owner of the new share is the current user. The target account and share item come
        // from the validated body.
        accountShareTargetService.addNewShareTarget(userGuid, accountShareTargetCreateVo.getAccountGuid(), accountShareTargetCreateVo.getShareItem());
        MessageResponseResult response = new MessageResponseResult(
                String.format("add new user for share succeeded"),
                null);
        return response;
    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/add_account_share_targets", method = RequestMethod.POST)
    public MessageResponseResult add_account_share_targets(
            @RequestBody @Valid ListRequestVo<AccountShareTargetVo> accountShareTargetsCreateVo
    ) {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // The whole validated list goes to the service in one call. Unlike the single-add
        // endpoint, this controller makes no duplicate check here and leaves any such handling to
        // the service.
        accountShareTargetService.addNewShareTargets(userGuid, accountShareTargetsCreateVo.getList());
        MessageResponseResult response = new MessageResponseResult(
                String.format("Share account targets has been added."),
                null);
        return response;
    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/update_account_share_target_list", method = RequestMethod.POST)
    public MessageResponseResult updateAccountShareTargetList(
            @RequestBody @Valid AccountShareTargetUpdateListVo accountShareTargetUpdateListVo
    ) {
        // Logs the complete update payload through its toString at debug level before the service
        // applies it.
        LOG.debug("accountShareTargetUpdateListVo :{} ", accountShareTargetUpdateListVo);
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // The current user and the whole update payload go to the service together. How entries
        // are added or removed is decided there.
        accountShareTargetService.updateAccountShareTargetList(userGuid, accountShareTargetUpdateListVo);
        MessageResponseResult response = new MessageResponseResult(
                String.format("update share target list succeeded"),
                null);
        return response;
    }


    @ApiOperation(value = "", notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/remove_account_share_target", method = RequestMethod.POST)
    public MessageResponseResult removeAccountShareTarget(
            @RequestBody @Valid AccountShareTargetVo accountShareTargetVo
    ) {
        String currentLoginUserGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // Deletion is keyed by three values: the current user as owner, plus the target account
        // and share item from the body. A user can therefore only remove shares recorded under
        // their own guid.
        accountShareTargetService.deleteShareTarget(currentLoginUserGuid, accountShareTargetVo.getAccountGuid(), accountShareTargetVo.getShareItem());
        MessageResponseResult response = new MessageResponseResult(
                String.format("remove account share target succeeded."),
                null);
        return response;
    }

    @ApiOperation(value = "", notes = "取得要依那個欄位排序的設定值")
    @ApiResponses(value = {
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_sorting_order_setting", method = RequestMethod.POST)
    public MessageResponseResult getSortingOrderSetting() {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // From here on, several handlers read or write settings without calling verifyAccount
        // first. They rely only on the class-level ACTIVE check. The sorting order is returned by
        // its constant name.
        SortingOrder sortingOrder = accountPrivateSettingService.getSortingOrder(userGuid);
        MessageResponseResult response = new MessageResponseResult(
                String.format("Get user sorting order succeeded."),
                sortingOrder.toString());
        return response;
    }


    @ApiOperation(value = "", notes = "設定要依那個欄位排序的設定值")
    @ApiResponses(value = {
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/set_sorting_order_setting", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public MessageResponseResult setSortingOrderSetting(
            @RequestParam(required = true) SortingOrder sortingOrder
    ) {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // Stores the sorting order for the current user. A value that is not a SortingOrder
        // constant name fails binding first.
        accountPrivateSettingService.setSortingOrder(userGuid, sortingOrder);
        MessageResponseResult response = new MessageResponseResult(
                String.format("Set user sotring order succeeded."),
                null);
        return response;
    }

    @ApiOperation(value = "", notes = "取得中文辨識結果要顯示的方式<BR> CONTACT_CONTENT - 同名片內容<BR>GB - 簡體中文<BR>BIG5 - 繁體中文")
    @ApiResponses(value = {
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_identification_result_setting", method = RequestMethod.POST)
    public MessageResponseResult getIdentificationResultSetting() {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // The notes above list three choices for how Chinese recognition results are displayed.
        // The stored choice is returned as its constant name.
        IdentificationResult identificationResult = accountPrivateSettingService.getIdentificationResult(userGuid);
        MessageResponseResult response = new MessageResponseResult(
                String.format("Get user sorting order succeeded."),
                identificationResult.toString());
        return response;
    }

    @ApiOperation(value = "", notes = "設定中文辨識結果要顯示的方式<BR> CONTACT_CONTENT - 同名片內容<BR>GB - 簡體中文<BR>BIG5 - 繁體中文")
    @ApiResponses(value = {
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/set_identification_result_setting", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public MessageResponseResult setIdentificationResultSetting(
            @RequestParam(required = true) IdentificationResult identificationResult
    ) {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // Stores the display choice for recognition results. It is bound by enum name from the
        // form field.
        accountPrivateSettingService.setIdentificationResult(userGuid, identificationResult);
        MessageResponseResult response = new MessageResponseResult(
                String.format("Set user sotring order succeeded."),
                null);
        return response;
    }


    @ApiOperation(value = "", notes = "取得管理者的共享規則設定<BR> ALL - 全部共享 <BR> BY_SETTING - 依據權限與分享設定")
    @ApiResponses(value = {
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_global_share_rule", method = RequestMethod.POST)
    public ShareRuleResponseResult get_global_share_rule() {
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        // The service receives the whole AccountInfo rather than a guid, so it can resolve the
        // rule from the account's context. The rule is returned as an enum inside a dedicated
        // response type.
        ShareRule shareRule = systemSettingService.getShareRule(currentLoginUser);
        ShareRuleResponseResult response = new ShareRuleResponseResult(
                "Get global share rule setting succeeded.",
                shareRule);
        return response;
    }

    @ApiOperation(value = "", notes = "取得使用者所有的一般系統設定")
    @ApiResponses(value = {
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_all_user_settings", method = RequestMethod.POST)
    public AllUserSettingResponseResult getAllUserSettings() {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // Returns the full private-settings DTO in one call. getUserCRMLastExportInfo below reuses
        // the same call and picks three fields from it.
        AccountPrivateSettingDto dto = accountPrivateSettingService.getAllUserSettings(userGuid);
        AllUserSettingResponseResult response = new AllUserSettingResponseResult(
                "Get user all settings succeeded.",
                dto
        );
        return response;
    }

    @ApiOperation(value = "", notes = "設定使用者CRM相關的設定(此為Username-Password oauth使用，user-agent請使用update_CRM_access_token)<BR> 此設定會呼叫CRM的login function<BR> 如果失敗會回傳錯誤代碼<BR>")
    @ApiResponses(value = {
            @ApiResponse(code = 450, message = "The request could not be executed due to cancellation, a connectivity problem or timeout."),
            @ApiResponse(code = 409, message = "The crm operation has failed."),
            @ApiResponse(code = 400, message = "CRM system login failed."),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/set_CRM_settings", method = RequestMethod.POST)
    public MessageResponseResult setCRMSettings(
            @RequestBody @Valid CRMSettingsDto CRMSettingsDto
    ) {
        // userGuid and currentLoginAccount both come from the same security lookup. The guid keys
        // the private settings, and the account supplies the company guid for the company-wide
        // flag.
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();
        try {
            // The settings are saved before the login attempt, so the login below uses the stored
            // copy. The catch block removes them again if any later step fails.
            accountPrivateSettingService.setUserCRMSettings(userGuid, CRMSettingsDto);
            // The settings are read back instead of reusing the request DTO, so the login runs on
            // exactly what the service persisted.
            CRMSettingsDto CRMSettings = accountPrivateSettingService.getUserCRMSettings(userGuid);
            // Performs a live CRM login. Network or credential failures surface as exceptions,
            // which are the 450, 409 and 400 cases listed in the annotations, and the catch then
            // removes the saved settings.
            BasicToken basicToken = salesForceAuthenticationManager.loginCRM(CRMSettings);
            // A login that returns a token still has to pass a separate test as a
            // USERNAME_PASSWORD token. A failed test throws, so the flow goes through the same
            // cleanup path.
            boolean accessTokenValid = salesForceAuthenticationManager.testAccessToken(basicToken, SalesForceOAuthTokenType.USERNAME_PASSWORD);
            if (!accessTokenValid) {
                throw new CRMOperationException("Fail to update access token , token invalid.");
            }
            // The cast assumes the manager returned a Salesforce token. Any other BasicToken type
            // throws ClassCastException, which is also caught and cleaned up.
            SalesforceOAuthToken authResult = (SalesforceOAuthToken) basicToken;
            Gson gson = new Gson();
            // The token is stored as Gson JSON. logoutCRM later hands this string, with the token
            // type saved next to it, back to the manager to rebuild a token.
            String authString = gson.toJson(authResult);
            // The USERNAME_PASSWORD type is stored with the token. logoutCRM reads it back to know
            // how to rebuild the token.
            accountPrivateSettingService.setUserCRMloginToken(userGuid, authString, SalesForceOAuthTokenType.USERNAME_PASSWORD);
            //save have set salesforce at one company
            GlobalUtils.setProperty(companyGlobalInfoService, "HAVE_SET_SALSEFORCE", "true", currentLoginAccount.getCompanyGuid());
        } catch (Exception ex) {
            // Any failure after the first save, whether login, token test, cast, storage or the
            // company flag, removes the user's CRM settings and then rethrows the exception. The
            // client therefore gets the error, and no half-configured CRM binding remains.
            accountPrivateSettingService.cleanUserCRMSettings(userGuid);
            throw ex;
        }
        // This success response is built only if the whole try block finished, meaning the login
        // succeeded, the token passed its test and both the token and the company flag were saved.
        MessageResponseResult response = new MessageResponseResult(
                "Set all CRM settings succeeded.",
                "CRM login successeeded , access_token has been stored."

        );
        return response;
    }

    @ApiOperation(value = "", notes = "取得使用者所有CRM相關的設定, ")
    @ApiResponses(value = {
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_CRM_settings", method = RequestMethod.POST)
    public CRMSettingsResponseResult getCRMSettings() {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // Returns whatever the service holds for this user. After a failed set_CRM_settings or a
        // logout, that is the cleared state.
        CRMSettingsDto CRMSettingsDto = accountPrivateSettingService.getUserCRMSettings(userGuid);
        CRMSettingsResponseResult response = new CRMSettingsResponseResult(
                "Get all CRM settings succeeded.",
                CRMSettingsDto
        );
        return response;
    }


    @ApiOperation(value = "", notes = "取的所有的自訂欄位內容(需指定category CONTACT,TASK,ACTIVITY)")
    @ApiResponses(value = {
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_all_custom_fields_by_category", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public ListResponseResult<CustomFieldDto> getAllCustomFieldsByCategory(
            @RequestParam(required = true) CustomFieldCategory customFieldCategory
    ) {
        AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();
        // Custom fields are scoped by the caller's company guid plus the requested category. The
        // notes above name CONTACT, TASK and ACTIVITY as the categories.
        List<CustomFieldDto> customFieldContentDtos = customFieldService.getAllCustomFields(customFieldCategory, currentLoginAccount.getCompanyGuid());
        ListResponseResult<CustomFieldDto> response = new ListResponseResult<>(
                "Get all custom fields succeeded.",
                customFieldContentDtos
        );
        return response;
    }

    @ApiOperation(value = "", notes = "取得特定CustomField的picklist content")
    @ApiResponses(value = {
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_custom_field_picklist_content", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public ListResponseResult<PicklistContentDto> getCustomFieldPicklistContent(
            @RequestParam(required = true) String customFieldGuid
    ) {
        // The picklist lookup receives only the given custom field guid. No user or company value
        // is passed from this controller.
        List<PicklistContentDto> customFieldPicklistContentDtos = customFieldService.getCustomFieldPicklistContent(customFieldGuid);
        ListResponseResult<PicklistContentDto> response = new ListResponseResult<>(
                "Get picklist contents by custom field guid succeeded.",
                customFieldPicklistContentDtos
        );
        return response;
    }

    @ApiOperation(value = "", notes = "取得目前系統使用的CRM設定")
    @ApiResponses(value = {
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_CRM_system", method = RequestMethod.POST)
    public SupportCRMResponseResult getCRMSystem() {
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        // Like the share rule, the system CRM is resolved from the whole AccountInfo and returned
        // as a SupportCRM enum.
        SupportCRM supportCRM = systemSettingService.getSystemCRM(currentLoginUser);
        SupportCRMResponseResult response = new SupportCRMResponseResult(
                "Get system CRM setting succeeded.",
                supportCRM
        );
        return response;
    }

    @ApiOperation(value = "", notes = "取得使用者最後匯出的時間")
    @ApiResponses(value = {
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_user_CRM_last_export_info", method = RequestMethod.POST)
    public UserExportInfoResult getUserCRMLastExportInfo() {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // Loads all private settings and keeps only the three last-export fields.
        AccountPrivateSettingDto allUserSettings = accountPrivateSettingService.getAllUserSettings(userGuid);
        // Packs count, time and result into one VO in that order. The values are passed through
        // unchanged, so a user who never exported gets whatever the settings DTO holds for these
        // fields.
        UserExportInfoVo userExportInfoVo = new UserExportInfoVo(allUserSettings.getLastexportcount(), allUserSettings.getLastexporttime(), allUserSettings.getLastexportresult());
        UserExportInfoResult response = new UserExportInfoResult(
                "Get user CRM export info setting succeeded.",
                userExportInfoVo
        );
        return response;
    }

    @ApiOperation(value = "", notes = "設定使用者綁定CRM之後所使用的匯出模式<BR>"
            + "AUTO_EXPORT_OPPORTUNITY : 自動匯出到商機<BR>"
            + "AUTO_EXPORT_CONTACT : 自動匯出到聯絡人<BR>"
            + "MANUAL_EXPORT : 手動匯出"
    )
    @ApiResponses(value = {
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/set_CRM_export_mode", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public MessageResponseResult setCRMExportMode(
            @RequestParam(required = true) SupportCRM supportCRM,
            @RequestParam(required = true) CRMExportMode CRMExportMode
    ) {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // Only the export mode is written, keyed by the current user. The notes above list the
        // auto-export-to-opportunity, auto-export-to-contact and manual choices.
        accountPrivateSettingService.setUserCRMExportMode(userGuid, CRMExportMode);
        MessageResponseResult response = new MessageResponseResult(
                "Set user CRM export mode setting succeeded.",
                null
        );

        return response;
    }

    @ApiOperation(value = "", notes = "更新目前使用者已儲存的CRM access_token.")
    @ApiResponses(value = {
            @ApiResponse(code = 409, message = "The crm operation has failed."),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/update_CRM_access_token", method = RequestMethod.POST)
    public MessageResponseResult updateCRMAccessToken(
            @RequestBody UpdateCRMTokenVo updateCRMTokenVo
    ) {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        Gson gson = new Gson();
        // The token object from the body is serialized to JSON right away. That same string is
        // both tested and stored, so the stored form is exactly the form that passed the test.
        String userAgentTokenJson = gson.toJson(updateCRMTokenVo.getSalesforceUserAgentAuthToken());
        LOG.debug("new user CRM json received for user : {} ", userGuid);
        // The test runs before any write, with the token treated as USER_AGENT. An invalid token
        // throws CRMOperationException (the 409 in the annotations) and leaves the stored settings
        // untouched.
        boolean userAgentTokenJsonValid = salesForceAuthenticationManager.testAccessTokenByJsonString(userAgentTokenJson, SalesForceOAuthTokenType.USER_AGENT);
        if (!userAgentTokenJsonValid) {
            throw new CRMOperationException("Fail to update access token , token invalid.");
        }

        // A new settings DTO is built holding only the CRM account and export mode from the
        // request. Whatever else the service stores from this DTO comes from its unset fields, not
        // from earlier settings.
        CRMSettingsDto crmSettings = new CRMSettingsDto();
        crmSettings.setUserCRMAccount(updateCRMTokenVo.getUserCRMAccount());
        crmSettings.setUserCRMExportMode(updateCRMTokenVo.getCRMExportMode());
        //設定使用者CRM account
        accountPrivateSettingService.setUserCRMSettings(userGuid, crmSettings);
        // The token JSON is stored with type USER_AGENT, so a later logout rebuilds it as a
        // user-agent token, not a username-password one.
        accountPrivateSettingService.setUserCRMloginToken(userGuid, userAgentTokenJson, SalesForceOAuthTokenType.USER_AGENT);

        MessageResponseResult response = new MessageResponseResult(
                "Update user CRM access_token succeeded.",
                null
        );
        return response;
    }


    @ApiOperation(value = "", notes = "登出目前使用者綁定的CRM,清除系統儲存的設定")
    @ApiResponses(value = {
            @ApiResponse(code = 400, message = "CRM system logout failed."),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/logout_CRM", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public MessageResponseResult logoutCRM(
            @RequestParam(required = true) SupportCRM supportCRM
    ) {
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // The stored token JSON and its type are read separately and then combined by the manager
        // into a BasicToken. Both must come from the same earlier set or update call to match.
        String CRMLoginJsonToken = accountPrivateSettingService.getUserCRMLoginToken(userGuid);
        SalesForceOAuthTokenType tokenType = accountPrivateSettingService.getUserCRMTokenType(userGuid);
        // Either a null or a NullCRMToken counts as "no live token", and that case skips the
        // remote logout.
        BasicToken currentAccessToken = salesForceAuthenticationManager.getAccessToken(CRMLoginJsonToken, tokenType);
        // Logs the rebuilt token through its toString at debug level.
        LOG.debug("chrrentAccessToken : {} ", currentAccessToken);
        //防止NullCRMToken導致失敗
        if ((currentAccessToken != null) && (!(currentAccessToken instanceof NullCRMToken))) {
            try {
                // The remote logout may throw, and the empty catch absorbs it. The finally block
                // clears the stored CRM settings either way, so the endpoint always reports
                // success once a live token was found.
                salesForceAuthenticationManager.logoutCRM(currentAccessToken.getAccess_token());
            } catch (Exception e) {
            } finally {
                //清除系統所儲存資訊
                accountPrivateSettingService.cleanUserCRMSettings(userGuid);
            }
        } else {
            // With no usable token, no remote call is made, and the user's CRM settings are reset
            // through the service's reset method instead of the clean method used above.
            accountPrivateSettingService.resetUserCRMsettings(userGuid);
        }

        MessageResponseResult response = new MessageResponseResult(
                "Logout CRM system succeeded.",
                null
        );
        return response;
    }

    @RequestMapping(value = "/GetProperty", method = RequestMethod.GET)
    @ApiOperation(value = "Get Property", notes = "Get system property")
    public MessageResponseResult GetProperty(@RequestParam SystemProperty systemProperty) {
        // Starts as an empty string, so a SystemProperty constant that none of the checks below
        // match returns "".
        String responString = "";
        if (systemProperty.equals(SystemProperty.MAX_CATEGORY_LAYER_COUNT)) {
            // The category layer limit is a fixed value, returned as the text "3" without any
            // lookup.
            responString = Long.toString(3);
        }
        if (systemProperty == SystemProperty.MAX_CONTACT_COUNT_IN_PRIVATE) {
            // The private limit comes from the global MAX_CONTACT_COUNT_IN_PRIVATE entry when one
            // exists. Its config value is returned as stored text, without parsing.
            Globalinfo maxContactCount = globalInfoService.getPropertiesByKey("MAX_CONTACT_COUNT_IN_PRIVATE");
            if (maxContactCount == null) {
                responString = Long.toString(25000);
            } else {
                responString = maxContactCount.getConfigValue();
            }
        }
        // The checks are separate ifs rather than else-ifs, but each tests a different constant,
        // so at most one of them sets the result.
        if (systemProperty == SystemProperty.MAX_CONTACT_COUNT_IN_PUBLIC) {
            // public limit is derived from the private limit
            Globalinfo maxContactCount = globalInfoService.getPropertiesByKey("MAX_CONTACT_COUNT_IN_PRIVATE");
            if (maxContactCount == null) {
                // With no stored private limit, 30000 is returned, which equals the 25000 private
                // default times 1.2.
                long maxCount = (long) 30000;
                responString = Long.toString(maxCount);
            } else {
                // The stored private limit is parsed and scaled by 1.2f, then truncated to long.
                // For example, "25000" gives 30000 and "1001" gives 1201 (1201.2 truncated). A
                // non-numeric stored value throws NumberFormatException here.
                long maxCount = (long) (Long.parseLong(maxContactCount.getConfigValue()) * 1.2f);
                responString = Long.toString(maxCount);
            }
        }
        if (systemProperty == SystemProperty.MAX_CONTACT_COUNT_IN_SERVER) {
            // For the server type tested here, the server-wide limit is a fixed "500" and the
            // global entry is never read.
            if (registryService.GetServerType() == ServerType.ASUSTOR_NAS_AUTOMATION) {
                responString = "500";
            } else {
                // For every other server type, the stored MAX_CONTACT_COUNT_IN_DB text is returned
                // as is, and 360000 is used when no entry exists.
                Globalinfo maxContactCount = globalInfoService.getPropertiesByKey("MAX_CONTACT_COUNT_IN_DB");
                if (maxContactCount == null) {
                    responString = Long.toString((long) 360000);
                } else {
                    responString = maxContactCount.getConfigValue();
                }
            }
        }
        // The value is always sent as text in the message body, whichever property was asked for.
        MessageResponseResult response = new MessageResponseResult("Get property success", responString);
        return response;
    }

    @RequestMapping(value = "/get_login_failure_option", method = RequestMethod.GET)
    public LoginFailureOptionResponseResult getLoginFailureOption() {
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        // Reads a company-scoped string and passes SystemConstantProperties.DEFAULT_DELAY_LOGIN as
        // the fallback for companies without their own value.
        String loginFailureOptionString = companyGlobalInfoService.getStringByKeyWithDefault(
                "LOGIN_FAILURE_OPTION",
                SystemConstantProperties.DEFAULT_DELAY_LOGIN,
                currentLoginUser.getCompanyGuid());
        // Enum valueOf is exact and case-sensitive. A stored string that is not a
        // LoginFailureOption constant name throws IllegalArgumentException, and no response is
        // built.
        LoginFailureOption loginFailureOption = LoginFailureOption.valueOf(loginFailureOptionString);
        return new LoginFailureOptionResponseResult("get sucess",
                loginFailureOption);
    }

    @RequestMapping(value = "/get_login_failure_count_limit", method = RequestMethod.GET)
    public LongResponseResult getLoginFailureCountLimit() {
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        // Reads the company's failure count limit, with 5 passed as the fallback value.
        long rtnValue = companyGlobalInfoService.getValueByKeyWithDefault(
                "LOGIN_FAILURE_COUNT_LIMIT",
                5,
                currentLoginUser.getCompanyGuid());
        return new LongResponseResult("get sucess",
                rtnValue);
    }

    @RequestMapping(value = "/get_login_failure_block_Period", method = RequestMethod.GET)
    public LongResponseResult getLoginFailureBlockPeriod() {
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        // Reads the company's block period, also with 5 as the fallback. The unit of the number is
        // not set here.
        long rtnValue = companyGlobalInfoService.getValueByKeyWithDefault(
                "LOGIN_FAILURE_BLOCK_PERIOD",
                5,
                currentLoginUser.getCompanyGuid());
        return new LongResponseResult("get sucess",
                rtnValue);
    }

    @RequestMapping(value = "/get_is_force_change_password", method = RequestMethod.GET)
    public BooleanResponseResult getIsForceChangePassword() {
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        // The stored string counts as true only if it equals "true" ignoring case. So "TRUE" gives
        // true, while "yes" or "1" give false. A null from the service would throw when
        // compareToIgnoreCase is called.
        if (companyGlobalInfoService.getStringByKeyWithDefault(
                "FORCE_CHANGE_PASSWORD",
                SystemConstantProperties.DEFAULT_FORCE_CHANGE_PASSWORD,
                currentLoginUser.getCompanyGuid()).compareToIgnoreCase(Boolean.TRUE.toString()) == 0) {
            return new BooleanResponseResult("get sucess",
                    true);
        }
        return new BooleanResponseResult("get sucess",
                false);
    }

    @RequestMapping(value = "/get_autoLock_unactive_days", method = RequestMethod.GET)
    public LongResponseResult getAutoLockUnactiveDays() {
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        // Reads the company's inactivity lock threshold, with 14 passed as the fallback value.
        long rtnValue = companyGlobalInfoService.getValueByKeyWithDefault(
                "AUTO_LOCK_UNACTIVE_DAYS",
                14,
                currentLoginUser.getCompanyGuid());
        return new LongResponseResult("get sucess",
                rtnValue);
    }

    @RequestMapping(value = "/get_change_password_period", method = RequestMethod.GET)
    public LongResponseResult getChangePasswordPeriod() {
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        // Reads the company's password change period, with 90 passed as the fallback value.
        long rtnValue = companyGlobalInfoService.getValueByKeyWithDefault(
                "CHANGE_PASSWORD_PERIOD",
                90,
                currentLoginUser.getCompanyGuid());
        return new LongResponseResult("get sucess",
                rtnValue);
    }

    @RequestMapping(value = "/get_is_reject_locked_account_login", method = RequestMethod.GET)
    public BooleanResponseResult getIsRejectLockedAccountLogin() {
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        // Uses the same case-insensitive "true" test as the force-change-password endpoint, with
        // its own default constant as the fallback.
        if (companyGlobalInfoService.getStringByKeyWithDefault(
                "REJECT_LOCKED_ACCOUNT_LOGIN",
                SystemConstantProperties.DEFAULT_REJECT_LOCKED_ACCOUNT_LOGIN,
                currentLoginUser.getCompanyGuid()).compareToIgnoreCase(Boolean.TRUE.toString()) == 0) {
            return new BooleanResponseResult("get sucess",
                    true);
        }
        return new BooleanResponseResult("get sucess",
                false);
    }

    @RequestMapping(value = "/get_is_auto_lock_unactive", method = RequestMethod.GET)
    public BooleanResponseResult getIsAutoLockUnactive() {
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        // Uses the same case-insensitive "true" test for the auto-lock switch. The day count this
        // switch works with comes from get_autoLock_unactive_days.
        if (companyGlobalInfoService.getStringByKeyWithDefault(
                "AUTO_LOCK_UNACTIVE",
                SystemConstantProperties.DEFAULT_AUTO_LOCK_UNACTIVE,
                currentLoginUser.getCompanyGuid()).compareToIgnoreCase(Boolean.TRUE.toString()) == 0) {
            return new BooleanResponseResult("get sucess",
                    true);
        }
        return new BooleanResponseResult("get sucess",
                false);
    }
}
