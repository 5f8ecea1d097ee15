/*
 * Serves the admin account REST API under /api/admin/account. The class-level PreAuthorize rule
 * requires the caller to be ACTIVE and to hold the ADMIN authority. Most handlers follow one
 * pattern: call verifyAccount on each guid received, call AccountService or
 * AccountSecurityService, and wrap the result in a MessageResponseResult or ListResponseResult.
 * List queries and writes are scoped by the company guid of the logged-in user, taken from
 * SecurityUtils. Logo handling spans calls: uploadLogo writes the file to a temporary path and
 * stores a session keyed by a random guid, which createAccount and updateAccount remove after
 * saving. Assigning an inheritor validates account statuses and then hands the work to a one-shot
 * scheduled job.
 */
package com.zenvetia.worldcard.team.web.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.SecurityUtils;
import com.zenvetia.worldcard.team.Utils.StringUtil;
import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.AccountSecurityInfo;
import com.zenvetia.worldcard.team.dto.DeviceInfoLess;
import com.zenvetia.worldcard.team.dto.ResignedAcountInfo;
import com.zenvetia.worldcard.team.enums.AccountLockCase;
import com.zenvetia.worldcard.team.enums.AccountSubscriptionStatus;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.enums.InheritMode;
import com.zenvetia.worldcard.team.enums.PlatformForDevice;
import com.zenvetia.worldcard.team.enums.ServerType;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;
import com.zenvetia.worldcard.team.exception.AccountAlreadyExistsException;
import com.zenvetia.worldcard.team.exception.AccountResignedAndExistsException;
import com.zenvetia.worldcard.team.exception.AssignInheritorFailedException;
import com.zenvetia.worldcard.team.exception.DeleteAccountException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.LicenseCountMaxExceededException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.exception.ScheduleStartException;
import com.zenvetia.worldcard.team.exception.SystemIoException;
import com.zenvetia.worldcard.team.exception.UploadFileException;
import com.zenvetia.worldcard.team.exception.UserNameConflictException;
import com.zenvetia.worldcard.team.files.PathManager;
import com.zenvetia.worldcard.team.scheduler.JobIdentify;
import com.zenvetia.worldcard.team.scheduler.ScheduleManager;
import com.zenvetia.worldcard.team.scheduler.job.AssignAccountInheritorJob;
import com.zenvetia.worldcard.team.service.AccountSecurityService;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.service.MultiLayerCategoryService;
import com.zenvetia.worldcard.team.service.NoticeService;
import com.zenvetia.worldcard.team.service.RegistryService;
import com.zenvetia.worldcard.team.service.SessionService;
import com.zenvetia.worldcard.team.service.SubscriptionService;
import com.zenvetia.worldcard.team.service.SystemSettingService;
import com.zenvetia.worldcard.team.web.api.vo.AccountCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.AccountUpdateVo;
import com.zenvetia.worldcard.team.web.api.vo.ListRequestVo;
import com.zenvetia.worldcard.team.web.api.vo.SubRespone;
import com.zenvetia.worldcard.team.web.api.vo.response.AccountInfoResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.ListResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.MessageResponseResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.PersistenceException;
import javax.validation.Valid;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.validator.internal.constraintvalidators.hv.EmailValidator;
import org.quartz.JobDataMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 *      NOTE: The following APIs only allow 'admin' role, and the status of the role is ACTIVE, otherwise the system will reject all APIs.
 * </p>
 */
@RestController
@CrossOrigin
@RequestMapping(value = "/api/admin/account", produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
@Api(tags = "admin_account", description = "Admin account operation")
@PreAuthorize("(principal.status==T(com.zenvetia.worldcard.team.enums.UserStatus).ACTIVE) and (hasAuthority('ADMIN'))")
public class AdminAccountController {

    private static final Logger LOG = LoggerFactory.getLogger(AdminAccountController.class);
    /**
     * Endpoint name passed to both SubscriptionService dispatch methods in
     * CheckAccountInOtherWCTServer. The remote reply is parsed into a SubRespone, and its status
     * decides whether the email counts as taken elsewhere.
     */
    private static final String DISPATCH_SERVER_CHECK_ACCOUNT_EXIST_URL = "account_exist";

    @Autowired
    private AccountService accountService;
    /**
     * Holds uploaded logos under a path built from the caller's token and the client file name.
     * Its getRelativePath result is the value the upload session stores.
     */
    @Autowired
    private PathManager temporaryPathManager;
    /**
     * Resolves the relative logo path recorded on an account into a file path, for the two
     * logo-reading endpoints.
     */
    @Autowired
    private PathManager accountPathManager;
    /**
     * Keeps the mapping from temporary guid to relative path that is created on upload. Create and
     * update remove that entry by key once the account is saved.
     */
    @Autowired
    private SessionService sessionService;
    @Autowired
    private SubscriptionService subscriptionService;
    @Autowired
    private GlobalInfoService globalInfoService;
    @Autowired
    private NoticeService noticeService;
    /**
     * Supplies the server type, which decides whether createAccount asks a remote dispatch server
     * about the email.
     */
    @Autowired
    private RegistryService registryService;
    /**
     * Supplies the company license count that caps how many accounts createAccount allows.
     */
    @Autowired
    private SystemSettingService systemSettingService;
    /**
     * Used only by assignInheritorAccount, to check for a running inheritor job and to start a new
     * one.
     */
    @Autowired
    private ScheduleManager scheduleManager;
    @Autowired
    private AccountSecurityService accountSecurityService;
    @Autowired
    private MultiLayerCategoryService multiLayerCategoryService;

    /**
     * Returns the boss of the given account as AccountInfo. The guid goes through verifyAccount
     * first, so any exception it raises stops the request before getBoss runs. The guid is echoed
     * in the response message.
     */
    @ApiOperation(value = "getBoss", notes = "Get account boss." )
    @ApiResponses(value = {
         @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
         @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>" ),
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping(value = "/get_account_boss", method = RequestMethod.POST
                    , consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    public AccountInfoResponseResult getBoss(@RequestParam(required=true) String guid){
        accountService.verifyAccount(guid, null);
        AccountInfo accountInfo = accountService.getBoss(guid);
        AccountInfoResponseResult response = new AccountInfoResponseResult(String.format("Get boss account information by guid[%s] succeeded.", guid), accountInfo);
        return response;
    }


    /**
     * Lists the subordinates of the account after the same verifyAccount gate. The list comes
     * straight from AccountService, and no company guid is passed here.
     */
    @ApiOperation(value = "getSubordinates.", notes = "Get account all subordinates." )
    @ApiResponses(value = {
         @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping(value = "/get_account_subordinates", method = RequestMethod.POST
                    , consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    public ListResponseResult<AccountInfo> getSubordinates(@RequestParam(required=true) String guid){
        accountService.verifyAccount(guid, null);
        List<AccountInfo> subordinates = accountService.getSubordinates(guid);
        ListResponseResult<AccountInfo> response = new ListResponseResult<>("Get account all subordinates succeeded.", subordinates);
        return response;
    }

    /**
     * Stores an uploaded logo as a temporary file and returns a random guid that stands for it.
     * That guid is what create_account expects as logoTmpGuid and what update_account accepts in
     * its logo field. The stored session is the only link between the guid and the file.
     */
    @ApiOperation(value = "uploadLogoImage",
        notes = "上傳Account logo圖片, 檔案上傳後會得到一個暫時的guid, <BR>"
                + "此guid用於create和update account" )
    @ApiResponses(value = {
         @ApiResponse(code = 403, message = "Upload file failed.<BR>" ),
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping(value = "/upload_logo", method = RequestMethod.POST)
    public MessageResponseResult uploadLogo(@RequestPart(value = "logoFile", required = true)
                                            MultipartFile logoFile){

        // MultipartFile.getName gives the multipart part name, here logoFile. The client's own
        // file name is read separately with getOriginalFilename below.
        LOG.debug("Logo fileName {}", logoFile.getName());
        LOG.debug("Logo size {}", logoFile.getSize());
        LOG.debug("Logo content-type {}", logoFile.getContentType());

        // The login token keys both the temporary path and the session, which ties the upload to
        // the caller's current token.
        String currentToken = SecurityUtils.getCurrentLoginUserToken().getToken();

        /**
         * create a global_tmp_guid
         */
        String temporaryFileGuid = UUIDGenerator.getRandomUUID();

        /**
         * save temporary Logo image
         */
        String fileName = logoFile.getOriginalFilename();
        // The path is built from the token and the client file name. Files.createDirectories is a
        // no-op for folders that already exist, so repeat uploads under the same token do not fail
        // at that step.
        Path temporaryLogo = temporaryPathManager.createNewOne(currentToken, fileName, true);
        LOG.debug("check new temporaryLogo : {} ", temporaryLogo);
        try {
            Files.createDirectories(temporaryLogo.getParent());
            // Because only CREATE is given, an existing file at this path is opened for writing
            // without being truncated first. The nested try-with-resources blocks close the input
            // stream before the output stream.
            try(OutputStream os = Files.newOutputStream(temporaryLogo, StandardOpenOption.CREATE)){
                try(InputStream is = logoFile.getInputStream()){
                    IOUtils.copy(is, os);
                }
            }
        } catch(IOException ex){
            // The IOException is logged and rethrown as UploadFileException, so a failed write
            // never reaches createSession and no guid is issued.
            LOG.error("Fail to save temporary file.....", ex);
            throw new UploadFileException("Upload file failed, reason : "  + ex.getMessage());
        }

        /**
         * createSession
         */
        String relativePath = temporaryPathManager.getRelativePath(temporaryLogo);
        // The session stores the path relative to the temporary root, keyed by the token and the
        // new guid. removeTmpLogoSessionQuiet later deletes it by that guid.
        sessionService.createSession(currentToken, temporaryFileGuid, relativePath);

        // The temporary guid is returned as the response data; it is the only handle the client
        // gets for the uploaded file.
        MessageResponseResult response = new MessageResponseResult("Logo file upload succeeded. got temproary file guid.", temporaryFileGuid);
        return response;
    }

    /**
     * Returns the account's logo as raw bytes with content length and type set. The relative path
     * stored on the account is resolved through accountPathManager. The type comes from
     * GlobalUtils.getFileContentType, and MediaType.parseMediaType throws on a malformed value
     * rather than an IOException.
     */
    @ApiOperation(value = "", notes = "" )
    @ApiResponses(value = {
         @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping(value = "/get_account_logo", method = RequestMethod.GET)
    public ResponseEntity<byte[]> getAccountLogo(@RequestParam(required = true) String accountGuid){
        accountService.verifyAccount(accountGuid, null);
        String accountLogoRelativePath = accountService.getAccountLogoRelativePath(accountGuid);
        Path accountLogo = accountPathManager.getFullyPath(accountLogoRelativePath);
        try(InputStream is = Files.newInputStream(accountLogo)){
            // The content length is taken from Files.size rather than from the array length; both
            // describe the same file read in this call.
            long fileSize = Files.size(accountLogo);
            String contentType = GlobalUtils.getFileContentType(accountLogo);
            MediaType mediaType = MediaType.parseMediaType(contentType);
            byte[] imageBytes = IOUtils.toByteArray(is);
            ResponseEntity<byte[]> responseEnty =  ResponseEntity.ok().contentLength(fileSize).contentType(mediaType).body(imageBytes);
            return responseEnty;
        } catch(IOException ex){
            // Any IOException, including NoSuchFileException for a missing file, becomes
            // SystemIoException with the cause attached.
            throw new SystemIoException("Fail to load image file....", ex);
        }
    }

    /**
     * Performs the same lookup as getAccountLogo but returns the image as a Commons Codec Base64
     * string inside a JSON message. The whole file is read into memory first, and no content type
     * is included in the result.
     */
    @ApiOperation(value = "", notes = "" )
    @ApiResponses(value = {
         @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping(value = "/get_account_logo_base64", method = RequestMethod.GET)
    public MessageResponseResult getAccountLogoBase64(@RequestParam(required = true) String accountGuid){
        accountService.verifyAccount(accountGuid, null);
        String accountLogoRelativePath = accountService.getAccountLogoRelativePath(accountGuid);
        Path accountLogo = accountPathManager.getFullyPath(accountLogoRelativePath);
        String imageBase64String = "";
        try(InputStream is = Files.newInputStream(accountLogo)){
            byte[] imageBytes = IOUtils.toByteArray(is);
            imageBase64String = Base64.encodeBase64String(imageBytes);
        } catch(IOException ex){
            throw new SystemIoException("Fail to load image file....", ex);
        }

        MessageResponseResult response = new MessageResponseResult("Get base64 string of account logo image succeeded.", imageBase64String);
        return response;
    }

    /**
     * Fetches a single account by guid after verifyAccount, calling getAccountInfo with a null
     * second argument. createAccount calls the same method the other way round: null guid, then an
     * email.
     */
    @ApiOperation(value = "getAccount",
                  notes = "使用特定的Account guid搜尋Account. <BR><BR>USER ROLE必需為ADMIN" )
    @ApiResponses(value = {
        @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
        @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>" ),
        @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/get_account", method = RequestMethod.POST
                    , consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    public AccountInfoResponseResult getAccount(@RequestParam(required=true) String guid){
        accountService.verifyAccount(guid, null);
        AccountInfo accountInfo = accountService.getAccountInfo(guid, null);
        AccountInfoResponseResult response = new AccountInfoResponseResult(String.format("Search account by guid[%s] succeeded.", guid), accountInfo);
        return response;
    }

    /**
     * Returns the per-platform security settings of the account from AccountSecurityService, after
     * the verifyAccount gate.
     */
    @ApiOperation( value = "", notes = "使用指定的accoung guid取得該帳號所有AccountSecurityInfo，每個帳號都有五個平台(IOS,ANDROID,WINDOWS,MAC,WEB)的Security info" )
    @ApiResponses(value = {
         @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
         @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>" ),
         @ApiResponse(code = 401, message = "Authentication failed.<BR>" ),
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping(value = "/get_account_security_infos", method = RequestMethod.POST
                    , consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    public ListResponseResult<AccountSecurityInfo> getAccountSecurityInfos(@RequestParam(required=true) String guid) {
        accountService.verifyAccount(guid, null);
        List<AccountSecurityInfo> accountSecurityInfos = accountSecurityService.getAccountSecurityInfos(guid);
        ListResponseResult<AccountSecurityInfo> response = new ListResponseResult<>(String.format("Search accountSecurityInfo list by guid[%s] succeeded.", guid), accountSecurityInfos);
        return response;
    }

    /**
     * Takes no guid. The list is requested for the company guid of the logged-in admin, read from
     * SecurityUtils on each call.
     */
    @ApiOperation( value = "getAllAccounts",
                   notes = "取得所有的Account清單. <BR><BR>USER ROLE必需為ADMIN" )
    @ApiResponses(value = {
        @ApiResponse(code = 401, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/get_accounts", method = RequestMethod.POST)
    public ListResponseResult<AccountInfo> getAccounts(){
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        List<AccountInfo> accountInfos = accountService.getAccountInfos(currentLoginUser.getCompanyGuid());
        ListResponseResult<AccountInfo> response = new ListResponseResult<>("Get all accounts succeeded.", accountInfos);
        return response;
    }

    /**
     * Spring binds AccountType from the form value by enum constant name, so an unknown name fails
     * binding before the method body runs.
     */
    @ApiOperation( value = "getAllAccountsByType",
                   notes = "取得所有指定的AccountTYpe的Account清單. <BR><BR>USER ROLE必需為ADMIN" )
    @ApiResponses(value = {
        @ApiResponse(code = 401 , message = "You don't have permission to access this request.<BR>" )})
    @PostMapping( value = "/get_accounts_by_type", consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    public ListResponseResult<AccountInfo> getAccountsByType(@RequestParam(required = true) AccountType accountType){
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        List<AccountInfo> accountInfos = accountService.getAccountInfosByType(currentLoginUser.getCompanyGuid(), accountType);
        ListResponseResult<AccountInfo> response = new ListResponseResult<>("Get all accounts by type succeeded.", accountInfos);
        return response;
    }

    /**
     * Returns the active accounts of the caller's company; the UserStatus.ACTIVE filter is passed
     * into the service call.
     */
    @ApiOperation( value = "", notes = "" )
    @ApiResponses(value = {
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/get_active_accounts", method = RequestMethod.POST)
    public ListResponseResult<AccountInfo> getActiveAccounts(){
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        List<AccountInfo> activeAccounts = accountService.getAccountsByStatus(currentLoginUser.getCompanyGuid(), UserStatus.ACTIVE);
        ListResponseResult<AccountInfo> response = new ListResponseResult<>("Get all active accounts succeeded.", activeAccounts);
        return response;
    }

    /**
     * Marks one account RESIGNED. verifyAccount runs first, then the caller's company guid is
     * passed alongside the target guid. The response carries no data.
     */
    @ApiOperation( value = "setAccountStatusToResigned", notes = "Set account status to RESIGNED." )
    @ApiResponses(value = {
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" ),
            @ApiResponse(code = 406, message = "Account status is RESIGNED or INACTIVE cannot change to RESIGNED.<BR>" )})
    @RequestMapping( value = "/set_account_status_to_resigned", method = RequestMethod.POST
                    , consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    public MessageResponseResult setAccountStatusToResigned(@RequestParam(required = true) String accountGuid){
        accountService.verifyAccount(accountGuid, null);
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        accountService.setAccountStatusToResigned(accountGuid,currentLoginUser.getCompanyGuid());
        MessageResponseResult response = new MessageResponseResult("Set accounts status to RESIGNED succeeded.", null);
        return response;
    }
    private boolean incorrectActiveAccountsSize(List<String> activeAccounts){
        return activeAccounts == null  || activeAccounts.size() >= 1;
    }

    /**
     * Bulk resign: each guid is tried on its own, and any exception for one guid is caught so the
     * remaining guids still run. The guids that failed are returned as data, so an empty list
     * means every call succeeded.
     */
    @ApiOperation( value = "setAccountsStatusToResigned", notes = "Set account list status to RESIGNED .<BR>"
                                                               + "  account guid list will be put in the response data , "
                                                               + "if the acouunt stats failed to change to RESIGNED. (e.g RESIGNED or INACTIVE)" )
    @ApiResponses(value = {
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/set_accounts_status_to_resigned", method = RequestMethod.POST)
    public ListResponseResult<String> setAccountsStatusToResigned(@RequestBody(required = true) ListRequestVo<String> accountGuids ){
        List<String> accountsGuidToResigned = accountGuids.getList();
        List<String> updateFailedAccountsGuid = new ArrayList<>();
        for(String accountGuidToResigned : accountsGuidToResigned){
            try{
                // The current user is read again on every pass, but the company guid is the same
                // each time. Example: for [a, b, c] where b throws, the response data is [b].
                AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
                accountService.setAccountStatusToResigned(accountGuidToResigned, currentLoginUser.getCompanyGuid());
            } catch(Exception ex){
                updateFailedAccountsGuid.add(accountGuidToResigned);
            }
        }
        ListResponseResult<String> response = new ListResponseResult<>("Set all accounts status to RESIGNED succeeded.", updateFailedAccountsGuid);
        return response;
    }

    /**
     * Combines both resigned-account queries for the caller's company into one list. Each half
     * goes through resignedAccountsOrNone, so a not-found result from one query becomes an empty
     * list instead of failing the whole request.
     */
    @ApiOperation( value = "getResignedAccounts",
                   notes = "取得所有已離職的帳號,account狀態為RESIGNED." )
    @ApiResponses(value = {
         @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/get_resigned_accounts", method = RequestMethod.POST)
    public ListResponseResult<ResignedAcountInfo> getResignedAccounts(){
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        List<ResignedAcountInfo> nonInheritAccounts = resignedAccountsOrNone(false, currentLoginUser.getCompanyGuid());
        List<ResignedAcountInfo> inheritAccounts = resignedAccountsOrNone(true, currentLoginUser.getCompanyGuid());
        List<ResignedAcountInfo> resignedAccounts = new ArrayList<>();
        // Inherited accounts come first, then non-inherited ones. The list is built from two
        // separate queries; either half may be empty, both empty is 404.
        resignedAccounts.addAll(inheritAccounts);
        resignedAccounts.addAll(nonInheritAccounts);
        if(resignedAccounts.isEmpty())
            throw new ItemNotFoundException("No resigned status account found.");
        ListResponseResult<ResignedAcountInfo> response = new ListResponseResult<>("Get all accounts succeeded.(Status = RESIGNED)", resignedAccounts);
        return response;
    }

    /**
     * Converts only ItemNotFoundException into an empty mutable list; any other exception from
     * getResignedAccounts still propagates. The inherited flag is forwarded unchanged.
     */
    private List<ResignedAcountInfo> resignedAccountsOrNone(boolean inherited, String companyGuid){
        try{
            return accountService.getResignedAccounts(inherited, companyGuid);
        } catch(ItemNotFoundException ex){
            return new ArrayList<>();
        }
    }

    /**
     * Returns the non-inherited half only. Unlike getResignedAccounts, this calls the service
     * directly, so an ItemNotFoundException from it is not caught here.
     */
    @ApiOperation( value = "", notes = "" )
    @ApiResponses(value = {
         @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/get_non_inherited_and_resigned_accounts", method = RequestMethod.POST)
    public ListResponseResult<ResignedAcountInfo> getNonInheritedAndResignedAccounts(){
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        List<ResignedAcountInfo> accountInfos = accountService.getResignedAccounts(false, currentLoginUser.getCompanyGuid());
        ListResponseResult<ResignedAcountInfo> response = new ListResponseResult<>("Get all accounts which status are RESIGNED.(no account inherited.)", accountInfos);
        return response;
    }

    /**
     * Returns the inherited half, using the same direct service call with the flag set to true.
     */
    @ApiOperation( value = "",
                   notes = "取得所有UserStatus為RESIGNED,並且繼承狀態為RESIGNED, RESIGNING 的帳號" )
    @ApiResponses(value = {
         @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/get_inherited_and_resigned_accounts", method = RequestMethod.POST)
    public ListResponseResult<ResignedAcountInfo> getInheritedAndResignedAccounts(){
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        List<ResignedAcountInfo> accountInfos = accountService.getResignedAccounts(true, currentLoginUser.getCompanyGuid());
        ListResponseResult<ResignedAcountInfo> response = new ListResponseResult<>("Get all accounts which status are RESIGNED.(have account inherited.)", accountInfos);
        return response;
    }


    /**
     * Creates an account after a fixed sequence of checks: email format by account type, license
     * capacity, an existing account with the same email on this server, the same email on a remote
     * dispatch server, AD server fields, and display-name uniqueness in the company. Each failing
     * check throws its own exception before anything is written. The new account guid is returned
     * as response data.
     */
    @ApiOperation( value = "createNewAccount",
                   notes = "建立新的Account. <BR> "
                         + "Response的json裡面的data會包含新建立的account guid. <BR><BR> "
                         + "預設的帳號密碼為 <B></B> <BR> "
                         + "新建的account狀態為<B>INACTIVE</B><BR> "
                         + "新建的account必需調用/change_password 的api 進行密碼變更後轉為 ACTIVE 才可使用account相關的API<BR> "
                         + "logoTmpGuid請使用/api/account/upload_logo 的api 來取得.<BR><BR>"
                         + "accountSecurityInfos可以為空(第一筆帳號建立的情況)，會使用預設值設定<BR>"
                         + "accountSecurityInfos List的長度必須為5.<BR>"
                         + "且platform必須分別為IOS, ANDROID, WINDOWS, MAC, WEB(不得缺少或重複).<BR>" )
    @ApiResponses(value = {
         @ApiResponse(code = 422, message = "Request parameters value is invalid. <BR>" ),
         @ApiResponse(code = 441, message = "Account already exists and status is RESIGNED." ),
         @ApiResponse(code = 415, message = "user name already in use." ),
         @ApiResponse(code = 426, message = "License count is 0 or max count of account exceeded." ),
         @ApiResponse(code = 403, message = "Request required parameters not valid. <BR>" ),
         @ApiResponse(code = 460, message = "Account already exists.<BR>" ),
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/create_account", method = RequestMethod.POST)
    public MessageResponseResult createAccount(@RequestBody @Valid AccountCreationVo accountCreationVo){
        LOG.debug("accountCreationVo : {} ", accountCreationVo);
        // Hibernate's EmailValidator treats null and empty values as valid, so this check on its
        // own only rejects non-empty malformed addresses. It is called with a null context.
        EmailValidator validator = new EmailValidator();
        AccountType accountType = accountCreationVo.getAccountType();
        // LOCAL accounts are checked on the email field; every other type, AD included, is checked
        // on adAccountMail instead.
        if(AccountType.LOCAL.equals(accountType)){
            boolean emailValid = validator.isValid(accountCreationVo.getEmail(), null);
            if(!emailValid){
                throw new RequestArgumentNotValidException("Account mail is not a well-formed email address");
            }
        }else{
            boolean adAccountMailValid = validator.isValid(accountCreationVo.getAdAccountMail(), null);
            if(!adAccountMailValid){
                throw new RequestArgumentNotValidException("Active directory account mail is not a well-formed email address");
            }
        }

        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        // A count of zero or less rejects creation outright. Otherwise the company's current
        // account count must stay below the count. Example: a count of 10 with 10 accounts fails
        // because 10 >= 10; with 9 accounts it passes, and the new account makes 10.
        int count = systemSettingService.getLicenseCount(currentLoginUser.getCompanyGuid(), true);
        LOG.debug("create_account getLicenseCount: {} ", count);
        if ( count <= 0 ) {
            LOG.debug("LicenseCountMaxExceededException{} ", count);
            throw new LicenseCountMaxExceededException("License count is 0 or max count of account exceeded.");
        } else {
            long currentAccountCount = accountService.getAccountCount(currentLoginUser.getCompanyGuid());
            if ( currentAccountCount >= count) {
                throw new LicenseCountMaxExceededException(String.format("Max account count limit exceeded. (limit=%d , current=%d) ", count, currentAccountCount));
            }
        }
        /**
         * Find account in system , check existing .
         */
        AccountInfo account = null;
        // A found RESIGNED account raises AccountResignedAndExistsException, and any other found
        // account raises AccountAlreadyExistsException. Only ItemNotFoundException is caught, and
        // it is the path that lets creation continue; the two thrown exceptions leave the method.
        try{
            account = accountService.getAccountInfo(null, accountCreationVo.getEmail());
            LOG.debug("account : {} ", account);
            if(account != null){

                /**
                 * if the account status is RESIGNED , throws AccountResignedAndExistsException
                 */
                if(UserStatus.RESIGNED.equals(account.getStatus())){
                    throw new AccountResignedAndExistsException(String.format("Can't create a new account , Account[%s] already exists and status is RESIGNED.", accountCreationVo.getEmail()));
                }
                String errorFormatString = String.format("Can't create a new account , Account[%s] already exists.", accountCreationVo.getEmail());
                LOG.error(errorFormatString);
                throw new AccountAlreadyExistsException(errorFormatString);
            }
        } catch(ItemNotFoundException ex){
            LOG.debug("No account found , can be created.");
        }

        LOG.debug("accountType : {}", accountCreationVo.getAccountType());

        // The lookup above only covers this server. This call also asks a remote dispatch server,
        // and a true answer is reported with the same AccountAlreadyExistsException type.
        if(CheckAccountInOtherWCTServer(accountCreationVo.getEmail()))
        {
            String errorFormatString = String.format("Can't create a new account , Account[%s] already exists in other WCT server.", accountCreationVo.getEmail());
            LOG.error(errorFormatString);
            throw new AccountAlreadyExistsException(errorFormatString);
        }

        // AD accounts also need both the server and the base DN. StringUtils.isNotBlank rejects
        // null, empty and whitespace-only values. This check runs after the existence checks, so a
        // duplicate email is reported before missing AD fields.
        if(AccountType.AD.equals(accountCreationVo.getAccountType())){
            boolean requiredParamsCorrect = StringUtils.isNotBlank(accountCreationVo.getAdServer()) && StringUtils.isNotBlank(accountCreationVo.getAdServerBaseDn());
            LOG.debug("requiredParamsCorrect : {} ", requiredParamsCorrect);
            if(!requiredParamsCorrect){
                throw new RequestArgumentNotValidException("Both ad Server and Server BaseD params cannot contain empty value.");
            }
        }

        /**
         * check unique key constraints , but we return statement "Fail to update account , user name already in use." to the client hardly..
         */
        String guid = null;
        // Finding any account with this display name in the company throws
        // UserNameConflictException; only ItemNotFoundException leads to createAccount. A
        // PersistenceException raised during the insert, such as a unique key violation, is
        // reported as the same name conflict.
        try {
            try{
                accountService.getAccountInfoByDisplayName(accountCreationVo.getName(), currentLoginUser.getCompanyGuid());
                throw new UserNameConflictException("Fail to update account , user name already in use.");
            } catch(ItemNotFoundException ex){
                guid = accountService.createAccount(accountCreationVo, currentLoginUser.getCompanyGuid(), true);
                // The temporary logo session is removed only after createAccount returns, so a
                // failed insert leaves the logo guid in place for a retry. Errors during removal
                // are only logged.
                removeTmpLogoSessionQuiet(accountCreationVo.getLogoTmpGuid());
            }
        } catch(PersistenceException ex){
            LOG.error("PersistenceException : {}", ex);
            throw new UserNameConflictException("Fail to update account , user name already in use.");
        }
        MessageResponseResult response = new MessageResponseResult(String.format("Account[%s] has been created.", accountCreationVo.getEmail()), guid);
        return response;
    }

    /**
     * Returns true only when the server type is one of the two checked below, the dispatch reply
     * is non-empty, it parses into a non-null SubRespone, and that SubRespone's status is 200.
     * Every other path, including all other server types, returns false.
     */
    private boolean CheckAccountInOtherWCTServer(String accountEmail){

        LOG.debug("CheckAccountInOtherWCTServer accountEmail={}", accountEmail);

        ServerType serverType = registryService.GetServerType();
        if (serverType == ServerType.Google_Linux_Server_Cloud ||
            serverType == ServerType.ASUSTOR_NAS_AUTOMATION) {

            // build the request body with Gson so the email is escaped properly
            JsonObject checkAccountObject = new JsonObject();
            // Gson escapes the email inside the JSON text. String.valueOf turns a null email into
            // the text null rather than a JSON null.
            checkAccountObject.addProperty("email", String.valueOf(accountEmail));
            String checkAccountJson = checkAccountObject.toString();

            String checkAccountExist = "";

            // The two server types use different SubscriptionService request methods, with the
            // same endpoint name and request body.
            if (serverType == ServerType.Google_Linux_Server_Cloud) {
                checkAccountExist = subscriptionService.RequestToDispatchServerPassByPRS(DISPATCH_SERVER_CHECK_ACCOUNT_EXIST_URL, checkAccountJson);
            }
            else if(serverType == ServerType.ASUSTOR_NAS_AUTOMATION)
            {
                checkAccountExist = subscriptionService.RequestToDispatchServerFromFreeTrialPassByPRS(DISPATCH_SERVER_CHECK_ACCOUNT_EXIST_URL, checkAccountJson);
            }

            if (!StringUtil.IsStringNullorEmpty(checkAccountExist)) {
                GsonBuilder gsonb = new GsonBuilder();
                Gson gsonRespone = gsonb.create();
                // fromJson throws on malformed text. That exception is not caught here, so it ends
                // the createAccount request.
                SubRespone subRespone = gsonRespone.fromJson(checkAccountExist, SubRespone.class);
                if (subRespone != null) {
                    // Status 200 counts as the account existing elsewhere; any other status, such
                    // as 404, counts as not found.
                    switch (subRespone.getStatus()) {
                        case 200:
                            return true;
                        default:
                            return false;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Removes the session keyed by the given value when the value is non-null. Any exception is
     * logged as a warning instead of failing the request, because the account is already saved
     * when this runs. The Optional only guards against null.
     */
    private void removeTmpLogoSessionQuiet(String value){
        try{
            Optional<String> tmpLogoGuid = Optional.ofNullable(value);
            if(tmpLogoGuid.isPresent()){
                sessionService.removeSessionByKey(tmpLogoGuid.get());
            }
        }catch(Exception ex){
            LOG.warn("remove session failed....", ex);
        }

    }

    /**
     * Updates an account after verifyAccount and a display-name check within the caller's company.
     * If the name belongs to another guid, the method throws. If the name belongs to this account
     * or to nobody, the update and then the security-changed event run.
     * DataIntegrityViolationException or PersistenceException from these calls is reported as a
     * name conflict.
     */
    @ApiOperation( value = "updateAccount",
                   notes = "更新account資料 . <BR> "
                         + "logo可為檔案相對路徑(未變更)或著新的tmpImageGuid(上傳新的logo得到tmpImageGuid)<BR><BR>"
                         + "accountSecurityInfos List的長度必須為5.<BR>"
                         + "且platform必須分別為IOS, ANDROID, WINDOWS, MAC, WEB(不得缺少或重複).<BR>"
                         + "當bindingDeviceEnable為false時，bindingdevicesAndIpConstraint必須為空.")
    @ApiResponses(value = {
         @ApiResponse(code = 422, message = "Request parameters value is invalid. <BR>" ),
         @ApiResponse(code = 426, message = "Fail to update account." ),
         @ApiResponse(code = 415, message = "user name already in use." ),
         @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" ),
         @ApiResponse(code = 403, message = "Request parameters value is invalid. <BR>" )
         })
    @RequestMapping( value = "/update_account", method = RequestMethod.POST)
    public MessageResponseResult updateAccount( @RequestBody @Valid AccountUpdateVo accountUpdateVo){
        LOG.debug("accountUpdateVo : {} ", accountUpdateVo);

        AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();
        accountService.verifyAccount(accountUpdateVo.getGuid(), null);

        /**
         * check unique key constraints , but we return statement "Fail to update account , user name already in use." to the client hardly..
         */
        try{

            try{
                // When no account has the name, the lookup arrives as ItemNotFoundException. The
                // catch below then performs the same two calls without a guid comparison.
                AccountInfo accountInfo =  accountService.getAccountInfoByDisplayName(accountUpdateVo.getName(), currentLoginAccount.getCompanyGuid());
                /**
                 * we look up user name exists , but user guid is not equal to the updating guid.
                 */
                if(!accountInfo.getGuid().equals(accountUpdateVo.getGuid())){
                    throw new UserNameConflictException("Fail to update account , user name already in use.");
                }

                // The update must run before the event. publishAccountSecurityChangedEvent
                // receives the same request object, not a saved result.
                accountService.updateAccount(accountUpdateVo, currentLoginAccount);
                /**
                 * if we update auth relative info , check if we need to change account token
                 */
                accountService.publishAccountSecurityChangedEvent(accountUpdateVo);
            } catch(ItemNotFoundException ex){
                accountService.updateAccount(accountUpdateVo, currentLoginAccount);
                accountService.publishAccountSecurityChangedEvent(accountUpdateVo);
            }
        }catch(DataIntegrityViolationException | PersistenceException ex){
            throw new UserNameConflictException("Fail to update account , user name already in use.");
        }

        // Removal is attempted for any non-null logo value, including an unchanged relative path
        // rather than a temporary guid. An exception from the session service is only logged.
        removeTmpLogoSessionQuiet(accountUpdateVo.getLogo());

        // Runs only after the update succeeded, for categories created by this account; its
        // exceptions are not caught here.
        multiLayerCategoryService.renameAllSecretaryCategoriesCreatedByAccount(accountUpdateVo.getGuid());

        MessageResponseResult response = new MessageResponseResult(String.format("Account[guid=%s] has been updated.", accountUpdateVo.getGuid()), "");
        return response;
    }

    /**
     * Deletes one account after verifyAccount. Hibernate's ConstraintViolationException, not the
     * Bean Validation type of the same name, and Spring's DataIntegrityViolationException become
     * DeleteAccountException. Other failures pass through unchanged.
     */
    @ApiOperation( value = "deleteAccountByGuid",
                   notes = "聞除特定Account 使用其guid.<BR> "
                         + "Account的狀態為ACTIVE的無法被刪除." )
    @ApiResponses(value = {
        @ApiResponse(code = 460, message = "The resource item can't be removed.<BR>" ),
        @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
        @ApiResponse(code = 403, message = "Request required parameters not valid. <BR>" ),
        @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/delete_account", method = RequestMethod.POST
                    , consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    public MessageResponseResult deleteAccount(@RequestParam(required = true) String guid){
        accountService.verifyAccount(guid, null);
        try {
            accountService.deleteAccount(guid);
        } catch ( ConstraintViolationException | DataIntegrityViolationException e) {
            throw new DeleteAccountException("Fail to delete account ,  a foreign key constraint fails.");
        }
        MessageResponseResult response = new MessageResponseResult(String.format("Account[guid=%s] has been removed.", guid), "");
        return response;
    }

    @ApiOperation( value = "deleteAccountByList",
                   notes = "聞除整個account guid清單. <BR> "
                         + "未能被移除的account清單會在response data裡面.<BR> "
                         + "Account的狀態為ACTIVE的無法被刪除." )
    @ApiResponses(value = {
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/delete_accounts", method = RequestMethod.POST)
    public ListResponseResult<AccountInfo> deleteAccounts(@RequestBody(required = true) ListRequestVo<String> guids){
        // Runs in two passes. All guids are verified before any is deleted, so a throwing check
        // aborts the request with nothing removed. Each delete then runs in its own try, and any
        // exception adds the guid to the undeleted list.
        List<String> toDeleteGuids = guids.getList();
        for(String guid : toDeleteGuids){
            accountService.verifyAccount(guid, null);
        }
        List<String> undeleteAccountGuids = new ArrayList<>();
        for(String guid : toDeleteGuids){
            try{
                accountService.deleteAccount(guid);
            }catch(Exception ex){
                undeleteAccountGuids.add(guid);
            }
        }

        List<AccountInfo> undeletedAccounts = new ArrayList<>();
        if(undeleteAccountGuids.size() > 0){
            // Undeleted guids are looked up again to return full AccountInfo. A lookup that throws
            // here ends the request, even though some deletes already happened.
            undeletedAccounts = undeleteAccountGuids.stream().map(accountGuid ->  accountService.getAccountInfo(accountGuid, null)).collect(Collectors.toList());
        }

        // Both branches return the same list, and only the message differs, depending on whether
        // any account failed. Example: deleting [a, b] where b fails returns the AccountInfo of b
        // with the partial-removal message.
        if(containsUnremovedAccount(undeletedAccounts)){
            ListResponseResult<AccountInfo> response = new ListResponseResult<>("the part of account list has been removed , but some account status is ACTIVE will not to be removed.", undeletedAccounts);
            return response;
        }
        ListResponseResult<AccountInfo> response = new ListResponseResult<>("Account list has been removed.", undeletedAccounts);
        return response;
    }
    private boolean containsUnremovedAccount(List<AccountInfo> undeletedAccount){
        return undeletedAccount != null && undeletedAccount.size() > 0;
    }

    @ApiOperation( value = "getUserRoles", notes = "Return all UserRole defined." )
    @ApiResponses({
           @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")})
    @RequestMapping(value = "/get_user_roles", method = RequestMethod.POST)
    public ListResponseResult<UserRole> getUserRoles(){
        // Lists every UserRole constant in declaration order; Arrays.asList gives a fixed-size
        // list backed by the values array.
        List<UserRole> userRoles = Arrays.asList(UserRole.values());
        ListResponseResult<UserRole> response = new ListResponseResult<>("Got all UserRole defined.",userRoles);
        return response;
    }

    @ApiOperation( value = "",
                   notes = "使用指定的Account guid和Platform，搜尋Account最近在該平台的登入紀錄(上限十筆)")
    @RequestMapping( value = "/get_recent_login_devices_by_platform", method = RequestMethod.POST
            ,consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE )
    @ApiResponses(value = {
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
            @ApiResponse(code = 403, message = "Request required parameters not valid. <BR>" ),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    public ListResponseResult<DeviceInfoLess> getRecentLoginDevicesByPlatfrom(@RequestParam String guid , @RequestParam PlatformForDevice platform ){
        // The records come from AccountSecurityService for the verified guid. PlatformForDevice is
        // bound from the request parameter by enum constant name.
        accountService.verifyAccount(guid, null);
        List<DeviceInfoLess> loginDevices = accountSecurityService.getRecentLoginDevicesByPlatfrom(guid, platform);
        ListResponseResult<DeviceInfoLess> response = new ListResponseResult<>("Get recent login devices record succeeded", loginDevices);
        return response;
    }

    /**
     * The method-level PreAuthorize repeats the class rule. If verifyAccount throws for any guid,
     * the service is never called. Otherwise the whole list goes to the service in one call, with
     * the caller's company guid and the CHANGE_BY_ADMIN lock case. The list arrives in the JSON
     * body, and the status comes from a request parameter.
     */
    @ApiOperation( value = "changeSubscriptionstatus",
    notes = "change Subscriptionstatus")
    @ApiResponses(value = {
    @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
    @ApiResponse(code = 403, message = "Request required parameters not valid. <BR>" ),
    @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/update_subscription_status", method = RequestMethod.POST )
    @PreAuthorize("(principal.status==T(com.zenvetia.worldcard.team.enums.UserStatus).ACTIVE) and (hasAuthority('ADMIN'))")
    public MessageResponseResult updateSubscriptionStatus(@RequestBody @Valid ListRequestVo<String> accountGuids
            , @RequestParam AccountSubscriptionStatus accountSubscriptionStatus ){
        List<String> accountsGuids = accountGuids.getList();
        for(String accountsGuid : accountsGuids)
        {
            accountService.verifyAccount(accountsGuid, null);
        }

        AccountInfo CurrentLoginUser = SecurityUtils.getCurrentLoginUser();
        accountService.updateSubscriptionStatus(accountsGuids , accountSubscriptionStatus , CurrentLoginUser.getCompanyGuid() , AccountLockCase.CHANGE_BY_ADMIN);

        MessageResponseResult response = new MessageResponseResult("Subscription_status has be change.", "");
        return response;
    }

    @ApiOperation( value = "unlockaccount",
    notes = "unlockaccount replace for change subscriptionstatus")
    @ApiResponses(value = {
    @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
    @ApiResponse(code = 403, message = "Request required parameters not valid. <BR>" ),
    @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/unlock_account", method = RequestMethod.POST )
    @PreAuthorize("(principal.status==T(com.zenvetia.worldcard.team.enums.UserStatus).ACTIVE) and (hasAuthority('ADMIN'))")
    public MessageResponseResult UnLockAccount(@RequestBody @Valid ListRequestVo<String> accountGuids){

        // Follows the same verify-then-batch shape as updateSubscriptionStatus. It passes the list
        // and the company guid to unLockAccount and takes no status parameter. Its response
        // message is the same as the subscription endpoint's.
        List<String> accountsGuids = accountGuids.getList();
        for(String accountsGuid : accountsGuids)
        {
            accountService.verifyAccount(accountsGuid, null);
        }

        AccountInfo CurrentLoginUser = SecurityUtils.getCurrentLoginUser();
        accountService.unLockAccount(accountsGuids , CurrentLoginUser.getCompanyGuid());

        MessageResponseResult response = new MessageResponseResult("Subscription_status has be change.", "");
        return response;
    }

    @ApiOperation( value = "", notes = "" )
    @ApiResponses(value = {
         @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
         @ApiResponse(code = 403, message = "Request required parameters not valid. <BR>" ),
         @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/reset_password", method = RequestMethod.POST
                    , consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    @PreAuthorize("(principal.status==T(com.zenvetia.worldcard.team.enums.UserStatus).ACTIVE) and (principal.accountType==T(com.zenvetia.worldcard.team.enums.AccountType).LOCAL) and (hasAuthority('ADMIN'))")
    public MessageResponseResult resetPassword(@RequestParam String guid){

        // This PreAuthorize narrows the class rule: the acting admin's own account type must also
        // be LOCAL. The guid is verified and passed on, and the response carries no data.
        String passwordRestByAdminGuid = guid;

        accountService.verifyAccount(passwordRestByAdminGuid, null);

        accountService.resetPassword(passwordRestByAdminGuid);

        MessageResponseResult response = new MessageResponseResult("Password has been reset.", "");

        return response;
    }

    /**
     * Schedules a job that hands a resigned account's data to an inheritor. Both guids are
     * verified and both accounts loaded. The job starts only when the source is RESIGNED, the
     * inheritor's status passes SecurityUtils.validUser, and verifyInheritorStatus returns true.
     */
    @ApiOperation( value = "", notes = "指定繼承人." )
    @ApiResponses(value = {
            @ApiResponse(code = 442, message = "Assign account inheritor failed." ),
            @ApiResponse(code = 438, message = "Schedule already exists with this identification." ),
            @ApiResponse(code = 439, message = "Fail to start schedule." ),
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>" ),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>" )})
    @RequestMapping( value = "/assign_inheritor_account", method = RequestMethod.POST
                    , consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    public MessageResponseResult assignInheritorAccount(@RequestParam String userGuid
                                                      , @RequestParam  String inheritorAccountGuid
                                                      , @RequestParam  InheritMode inheritMode){

        // Only one inheritor job may run at a time. If any AssignAccountInheritorJob is running,
        // the request is refused before any guid is checked.
        boolean assignAccountInheritorJobRunning = scheduleManager.jobRunning(AssignAccountInheritorJob.class);
        if(assignAccountInheritorJobRunning)
            throw new ScheduleStartException("There are one of the AssignAccountInheritorJob job running....");

        /**
         * check permission
         */
        accountService.verifyAccount(userGuid, null);
        accountService.verifyAccount(inheritorAccountGuid, null);
        /**
         * check account status RESIGNED, inheritor account status valid and inherit status of the account valid.
         */
        AccountInfo sourceAccount = accountService.getAccountInfo(userGuid, null);
        AccountInfo inheritorAccount = accountService.getAccountInfo(inheritorAccountGuid, null);
        // verifyInheritorStatus is called with the source account guid, not the inheritor's.
        boolean inheritorStatusValid = accountService.verifyInheritorStatus(userGuid);

        // All three conditions must hold. Any false one skips scheduling and falls through to
        // AssignInheritorFailedException, whose message lists the possible causes without saying
        // which one failed.
        if(UserStatus.RESIGNED.equals(sourceAccount.getStatus()) && SecurityUtils.validUser(inheritorAccount.getStatus()) && inheritorStatusValid)
        {
            LOG.debug("assignInheritor , sourceAccount status : {} ", sourceAccount.getStatus());
            LOG.debug("assignInheritor , inheritorAccount status : {} ", inheritorAccount.getStatus());
            JobIdentify jobIdentify = new JobIdentify("ASSIGN_INHERITOR_GROUP", AssignAccountInheritorJob.class);
            // The job receives its inputs only through this JobDataMap: both guids, the inherit
            // mode, and the AccountInfo of the admin who made the request.
            JobDataMap dataMap = new JobDataMap();
            dataMap.put("accountGuid", userGuid);
            dataMap.put("inheritorAccountGuid", inheritorAccountGuid);
            dataMap.put("JOB_DATA_INHERIT_MODE", inheritMode);
            AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
            dataMap.put("JOB_DATA_CURRENT_LOGIN_USER", currentLoginUser);

            // Success is reported once the job is handed to the scheduler. The inheritance itself
            // has not necessarily finished, so a later job failure is not visible in this
            // response.
            scheduleManager.startScheduleOnce(jobIdentify, null, dataMap);
            MessageResponseResult response = new MessageResponseResult("assign inheritor succeeded.", "");
            return response;
        }
        throw new AssignInheritorFailedException("Fail to assign account inheritor , account status not RESIGNED "
                                               + "or inherator status not ACTINVE or INACTIVE , "
                                               + "or inherite job not completed.");
    }
}
