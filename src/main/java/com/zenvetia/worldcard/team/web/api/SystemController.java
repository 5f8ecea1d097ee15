/*
 * Serves the /system REST endpoints that set up, inspect and reset a server installation. Each
 * setup endpoint checks the server type from registryService, then a private routine subscribes or
 * registers, creates a company under a fresh GUID, creates the admin account (sometimes two
 * accounts), issues a token for the client IP and records the license mode last. Status endpoints
 * read the first company found, global info keys, local ports and files. Maintenance endpoints run
 * only for cloud-type servers called from the server's own address; they pause the Quartz
 * scheduler, drop the search index and can rebuild the database with Flyway.
 */
package com.zenvetia.worldcard.team.web.api;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;

import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.HardwareIdUtil;
import com.zenvetia.worldcard.team.Utils.NetworkUtil;
import com.zenvetia.worldcard.team.Utils.SSLUtil;
import com.zenvetia.worldcard.team.Utils.SecurityUtils;
import com.zenvetia.worldcard.team.Utils.StringUtil;
import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.auth.TokenInfo;
import com.zenvetia.worldcard.team.config.ApplicationConfig;
import com.zenvetia.worldcard.team.config.property.ApplicationProperties;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.AccountInfoForDS;
import com.zenvetia.worldcard.team.dto.AutoInitialInfo;
import com.zenvetia.worldcard.team.entity.Company;
import com.zenvetia.worldcard.team.entity.Globalinfo;
import com.zenvetia.worldcard.team.enums.ContactImageTransferStatus;
import com.zenvetia.worldcard.team.enums.CreateAccountRole;
import com.zenvetia.worldcard.team.enums.LanguageCode;
import com.zenvetia.worldcard.team.enums.LicenseMode;
import com.zenvetia.worldcard.team.enums.LogLevel;
import com.zenvetia.worldcard.team.enums.ServerRegisterStatus;
import com.zenvetia.worldcard.team.enums.ServerType;
import com.zenvetia.worldcard.team.enums.SubscriberCreateType;
import com.zenvetia.worldcard.team.enums.SubscriptionStatus;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;
import com.zenvetia.worldcard.team.exception.AccountCreateException;
import com.zenvetia.worldcard.team.exception.AuthenticationFailedException;
import com.zenvetia.worldcard.team.exception.DatabaseUtilsRuntimeException;
import com.zenvetia.worldcard.team.exception.IncorrectRegistrationInformationException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.PermissionDeniedException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.exception.ResourceLockedException;
import com.zenvetia.worldcard.team.exception.SystemIoException;
import com.zenvetia.worldcard.team.files.PathManager;
import com.zenvetia.worldcard.team.mail.MailInfo;
import com.zenvetia.worldcard.team.mail.MailInfoBuilder;
import com.zenvetia.worldcard.team.mail.SystemInitialMainInfoBuilder;
import com.zenvetia.worldcard.team.restore.DatabaseConnectionInfo;
import com.zenvetia.worldcard.team.restore.DatabaseJdbcUtils;
import com.zenvetia.worldcard.team.restore.PostgreSqlJdbcUtils;
import com.zenvetia.worldcard.team.scheduler.JobIdentify;
import com.zenvetia.worldcard.team.scheduler.ScheduleManager;
import com.zenvetia.worldcard.team.scheduler.job.RebuildElasticsearchIndexJob;
import com.zenvetia.worldcard.team.scheduler.job.SendMailJob;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.CompanyService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.ElasticSearchService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.service.RegistryService;
import com.zenvetia.worldcard.team.service.SubscriptionService;
import com.zenvetia.worldcard.team.service.TokenService;
import com.zenvetia.worldcard.team.service.impl.DatabaseSystemSettingService;
import com.zenvetia.worldcard.team.web.api.vo.AccountCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.LicenseVo;
import com.zenvetia.worldcard.team.web.api.vo.ProductInfo;
import com.zenvetia.worldcard.team.web.api.vo.SSLDetailInfo;
import com.zenvetia.worldcard.team.web.api.vo.ServicePort;
import com.zenvetia.worldcard.team.web.api.vo.ServiceStatus;
import com.zenvetia.worldcard.team.web.api.vo.SubscriptionInfoVo;
import com.zenvetia.worldcard.team.web.api.vo.SystemInitiaDemolVo;
import com.zenvetia.worldcard.team.web.api.vo.SystemInitiaTwoPersionVo;
import com.zenvetia.worldcard.team.web.api.vo.SystemInitialVo;
import com.zenvetia.worldcard.team.web.api.vo.SystemReInitialVo;
import com.zenvetia.worldcard.team.web.api.vo.VersionInfo;
import com.zenvetia.worldcard.team.web.api.vo.response.AutoInitialInfoResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.BooleanResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.DateTimeResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.LicenseResponeResult;
import com.zenvetia.worldcard.team.web.api.vo.response.ListResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.LongResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.MessageResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.ServerRegisterStatusResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.ServiceStatusResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.SubscriptionStatusResponeResult;
import com.zenvetia.worldcard.team.web.api.vo.response.TokenInfoResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.VersionInfoResponseResult;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.flywaydb.core.Flyway;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every mapping sits under /system and accepts cross-origin calls. The controller keeps no request
 * state of its own, only injected services and configuration strings, so handlers share data only
 * through those services and the database.
 */
@RestController
@CrossOrigin
@RequestMapping(value = {"/system"})
public class SystemController {
    private static final Logger LOG = LoggerFactory.getLogger(SystemController.class);

    @Autowired
    private ApplicationProperties applicationProperties;

    @Autowired
    private RegistryService registryService;

    private AuthenticationManager authenticationManager;
    @Autowired
    private CompanyService companyService;
    @Autowired
    private DatabaseSystemSettingService databaseSystemSettingService;
    @Autowired
    private SubscriptionService subscriptionService;
    @Autowired
    private AccountService accountService;
    @Autowired
    private GlobalInfoService globalInfoService;
    @Autowired
    private ContactPrivateService contactPrivateService;
    @Autowired
    private ScheduleManager scheduleManager;
    @Autowired
    private PathManager cardPathManager;
    @Autowired
    private Environment env;
    @Autowired
    private JavaMailSender javaMailSender;

    // Name of the application's database bean. Cloud, demo and automation setups return it to the
    // client inside AutoInitialInfo, and removeServer drops and recreates the database with this
    // name.
    @Autowired
    @Qualifier("databaseName")
    private String databaseName;

    @Autowired
    private ElasticSearchService elasticSearchService;
    @Autowired
    private TokenService tokenService;

    @Autowired
    private Flyway flyway;
    @Autowired
    private ApplicationConfig applicationConfig;

    @Value("${Servertype}")
    private String serverType;
    // Port numbers kept as text from configuration; CheckServiceStatus parses them and uses 9080
    // and 9443 when the text is not an integer.
    @Value("${httpPort}")
    private  String httpPort;
    @Value("${httpsPort}")
    private String httpsPort;

    // Raw text of the admin view switch. GetAdminCanViewAll reads empty or missing text as true
    // and only text that StringUtil.Compare finds equal to FALSE as false.
    @Value(("${AdminCanViewAll}"))
    private String AdminCanViewAll;

    @ApiOperation(value = "multi company frame",
            notes = "Is current db support multicompany")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Can't connect to register server. <BR>")
    })

    @RequestMapping(value = "/getIsMultiCompanyFrame", method = RequestMethod.GET)
    public BooleanResponseResult IsMultiCompanyFrame() {
        // Server types that GlobalUtils.IsCloudServerType accepts answer true; every other type
        // answers false as a normal result, not as an error.
        ServerType svrType = registryService.GetServerType();
        if (GlobalUtils.IsCloudServerType(svrType))
            return new BooleanResponseResult("Multi companyFrame", true);
        else
            return new BooleanResponseResult("NOT Multi companyFrame ", false);
    }


    @ApiOperation(value = "Simplify_UI",
            notes = "Simplify_UI will save cpu resource")

    @RequestMapping(value = "/getIsSimplifyUI", method = RequestMethod.GET)
    public BooleanResponseResult IsSimplifyUI() {

        // Uses the same cloud test as IsMultiCompanyFrame, so both flags are always equal for a
        // given server type.
        ServerType svrType = registryService.GetServerType();

        if (GlobalUtils.IsCloudServerType(svrType))
            return new BooleanResponseResult("simplify UI", true);
        else
            return new BooleanResponseResult("NOT simplify UI ", false);
    }

    @ApiOperation(value = "is Current location support subscription",
            notes = "is Current location support subscription")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Can't connect to register server. <BR>")
    })
    @RequestMapping(value = "/IsSupportSubscription", method = RequestMethod.POST)
    public BooleanResponseResult IsSupportSubscription() {
        LOG.debug("IsSupportSubscription");
        BooleanResponseResult response = null;
        // The registry check runs first and the local subscription check is consulted only when no
        // register supports subscription, so the message tells the caller which source answered
        // yes.
        if (registryService.IsAnyRegisterSupportSubscription()) {
            response = new BooleanResponseResult("supported subscription by register ", true);
            LOG.debug("IsSupportSubscription true");
        } else if (subscriptionService.IsCurrentLocateSupportSubscription()) {
            response = new BooleanResponseResult("supported subscription by PRS", true);
            LOG.debug("IsSupportSubscription true");
        } else {
            response = new BooleanResponseResult("not supported subscription", false);
            LOG.debug("IsSupportSubscription false");
        }
        return response;
    }

    @ApiOperation(value = "Initial system",
            notes = "Initial system include register product,create admin account and login")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Can't connect to register server. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR> Maybe admin account need or only access when first time create registry"),
            @ApiResponse(code = 445, message = "This Machine is illegal for registeration"),
            @ApiResponse(code = 462, message = "password length has to be minimum of 6 characters and maximum of 16 characters."),
            @ApiResponse(code = 422, message = "Request parameters value is invalid. <BR>"),
            @ApiResponse(code = 435, message = "Fail to send mail."),
            @ApiResponse(code = 436, message = "Fail to connection to SMPT server."),
            @ApiResponse(code = 405, message = "license code is invalid <BR>")
    })
    @RequestMapping(value = "/InitialCloudbyWeb", method = RequestMethod.POST)
    public AutoInitialInfoResponseResult InitialbyCloudWeb(@RequestBody SystemInitialVo systemInitialVo, HttpServletRequest request) {

        // Only the two Linux cloud server types may run this setup. The empty if branch lets them
        // through, and every other type gets PermissionDeniedException before any state is
        // written.
        ServerType svrType = registryService.GetServerType();
        if ((svrType == ServerType.Google_Linux_Server_Cloud) ||
                (svrType == ServerType.Linux_Server_Cloud)) {
        } else
            throw new PermissionDeniedException("not supported servertype");

        AutoInitialInfoResponseResult response = null;
        // The private routine performs all checks and creation and returns the subscription
        // service ID; the reply pairs that ID with databaseName.
        String serviceID = InitialSystemCloudVersionbyWeb(systemInitialVo, request);
        response = new AutoInitialInfoResponseResult("initial success",
                new AutoInitialInfo(serviceID, databaseName));
        return response;
    }

    @ApiOperation(value = "Initial system",
            notes = "Initial system include register product,create admin account and login")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Can't connect to register server. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR> Maybe admin account need or only access when first time create registry"),
            @ApiResponse(code = 445, message = "This Machine is illegal for registeration"),
            @ApiResponse(code = 462, message = "password length has to be minimum of 6 characters and maximum of 16 characters."),
            @ApiResponse(code = 422, message = "Request parameters value is invalid. <BR>"),
            @ApiResponse(code = 435, message = "Fail to send mail."),
            @ApiResponse(code = 436, message = "Fail to connection to SMPT server."),
            @ApiResponse(code = 405, message = "license code is invalid <BR>")
    })
    @RequestMapping(value = "/InitialbyCloudSingleAccount", method = RequestMethod.POST)
    public AutoInitialInfoResponseResult InitialbyCloudSingleAccount(@RequestBody SystemInitialVo systemInitialVo, HttpServletRequest request) {

        // Same server type gate as InitialbyCloudWeb: only the two Linux cloud types are let
        // through.
        ServerType svrType = registryService.GetServerType();
        if ((svrType == ServerType.Google_Linux_Server_Cloud) ||
                (svrType == ServerType.Linux_Server_Cloud)) {
        } else
            throw new PermissionDeniedException("not supported servertype");

        AutoInitialInfoResponseResult response = null;
        // Differs from InitialbyCloudWeb only in the routine called, which records the serial
        // subscription type and gives the admin secretary ability.
        String serviceID = InitialSystemByCloudVersionSingleAccount(systemInitialVo, request);
        response = new AutoInitialInfoResponseResult("initial success",
                new AutoInitialInfo(serviceID, databaseName));
        return response;
    }

    @ApiOperation(value = "Initial system",
            notes = "Initial system include register product,create admin account and login")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Can't connect to register server. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR> Maybe admin account need or only access when first time create registry"),
            @ApiResponse(code = 445, message = "This Machine is illegal for registeration"),
            @ApiResponse(code = 462, message = "password length has to be minimum of 6 characters and maximum of 16 characters."),
            @ApiResponse(code = 422, message = "Request parameters value is invalid. <BR>"),
            @ApiResponse(code = 435, message = "Fail to send mail."),
            @ApiResponse(code = 436, message = "Fail to connection to SMPT server."),
            @ApiResponse(code = 405, message = "license code is invalid <BR>")
    })
    @RequestMapping(value = "/InitialbyCloud", method = RequestMethod.POST)
    public AutoInitialInfoResponseResult InitialbyCloud(@RequestBody SystemInitiaTwoPersionVo systemInitiaTwoPersionVo, HttpServletRequest request) {

        // Same cloud type gate; this endpoint takes a request body describing two people instead
        // of one.
        ServerType svrType = registryService.GetServerType();
        if ((svrType == ServerType.Google_Linux_Server_Cloud) ||
                (svrType == ServerType.Linux_Server_Cloud)) {
        } else
            throw new PermissionDeniedException("not supported servertype");

        AutoInitialInfoResponseResult response = null;
        // The routine creates both accounts and returns the service ID that the reply pairs with
        // databaseName.
        String serviceID = InitialSystemByCloudVersion(systemInitiaTwoPersionVo, request);
        response = new AutoInitialInfoResponseResult("initial success",
                new AutoInitialInfo(serviceID, databaseName));
        return response;
    }

    @ApiOperation(value = "Initial system",
            notes = "Initial system include register product,create admin account and login")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Can't connect to register server. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR> Maybe admin account need or only access when first time create registry"),
            @ApiResponse(code = 445, message = "This Machine is illegal for registeration"),
            @ApiResponse(code = 462, message = "password length has to be minimum of 6 characters and maximum of 16 characters."),
            @ApiResponse(code = 422, message = "Request parameters value is invalid. <BR>"),
            @ApiResponse(code = 435, message = "Fail to send mail."),
            @ApiResponse(code = 436, message = "Fail to connection to SMPT server."),
            @ApiResponse(code = 405, message = "license code is invalid <BR>")
    })
    @RequestMapping(value = "/InitialbyDemo", method = RequestMethod.POST)
    public AutoInitialInfoResponseResult InitialbyDemo(@RequestBody SystemInitiaDemolVo systemInitiaDemolVo, HttpServletRequest request) {

        // Only the NAS cloud server type passes this check; all other types, including the other
        // cloud types, are refused.
        ServerType svrType = registryService.GetServerType();
        if (svrType == ServerType.ASUSTOR_NAS_Cloud) {
        } else
            throw new PermissionDeniedException("not supported servertype");

        AutoInitialInfoResponseResult response = null;
        // Demo setup returns the same service ID and database name pair as the cloud endpoints.
        String serviceID = InitialSystemByDemoVersion(systemInitiaDemolVo, request);
        response = new AutoInitialInfoResponseResult("initial success",
                new AutoInitialInfo(serviceID, databaseName));
        return response;
    }

    // Creates one company and one admin account for a cloud web signup and returns the new service
    // ID. The order is: limits, password check, subscriptionService.Initial under a new GUID,
    // company creation with that GUID, download and read of the subscription info, account and
    // token, then LicenseMode.SUBSCRIPTION. setLicenseMode is therefore reached only after the
    // account exists.
    private String InitialSystemCloudVersionbyWeb(SystemInitialVo systemInitialVo, HttpServletRequest request) {
        // Limits come from global info. Without MAX_COMPANY_COUNT the server counts as
        // single-company with limit 1. With it, the account limit is MAX_ACCOUNT_COUNT, or twice
        // the company limit when that key is absent; for example, a company limit of 5 and no
        // account key give 10 accounts. A non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        Globalinfo maxCompanyCount = globalInfoService.getPropertiesByKey("MAX_COMPANY_COUNT");
        Globalinfo maxAccountCount = globalInfoService.getPropertiesByKey("MAX_ACCOUNT_COUNT");
        long maxCompanyCountLimit = 1;
        long maxAccountCountLimit = 0;
        if (maxCompanyCount != null) {
            maxCompanyCountLimit = Long.parseLong(maxCompanyCount.getConfigValue());
            if (maxAccountCount != null) {
                maxAccountCountLimit = Long.parseLong(maxAccountCount.getConfigValue());
            } else
                maxAccountCountLimit = maxCompanyCountLimit * 2;


        } else
            maxCompanyCountLimit = 1;

        // A limit above 1 means a multi-company host. Setup is refused when the company count or
        // the total account count has already reached its limit; for example, 5 companies against
        // a limit of 5 fails. A limit of 1 instead requires that the license mode read for the
        // empty company GUID is still NONE.
        if (maxCompanyCountLimit > 1) {
            if (companyService.FindAllCompany().size() >= maxCompanyCountLimit)
                throw new PermissionDeniedException("exceed max Company Count");
            if (subscriptionService.getAllCompanyAccountCount() >= maxAccountCountLimit)
                throw new PermissionDeniedException("exceed max Account Count");
        } else {
            if (subscriptionService.getLicenseMode("") != LicenseMode.NONE)
                throw new PermissionDeniedException("SystemIsInitialed");
        }
        // The password rules are checked before anything is written, so a rejected password
        // creates no subscription and no company.
        accountService.checkPasswordValidate(systemInitialVo.getAdminPassword());
        // The same random GUID keys the subscription record and the company row, and the later
        // lookups by company.getGuid() depend on that match.
        String newCompanyGuid = UUIDGenerator.getRandomUUID();
        subscriptionService.Initial(systemInitialVo.getEmail(), systemInitialVo.getCompanyName(),
                systemInitialVo.getCompanyTel(), systemInitialVo.getCountry(),
                systemInitialVo.getAdminAcountName(), 0, null, SubscriberCreateType.SUBSCRIPTION_CLOUD_BY_WEB,
                systemInitialVo.getLicenseCode(), newCompanyGuid);

        Company company = companyService.createCompany(newCompanyGuid, systemInitialVo.getCompanyName(), systemInitialVo.getCompanyTel());

        // The subscription details are downloaded first and then read back. A null result ends in
        // IncorrectRegistrationInformationException.
        subscriptionService.DownloadSubscriptionInfo(company.getGuid());

        SubscriptionInfoVo subscriptionInfoVo = subscriptionService.getSubscriptionInfo(company.getGuid());

        if (subscriptionInfoVo != null) {
            LOG.debug("subscriptionInfoVo = {}", subscriptionInfoVo);
            // The subscription must allow more than one account, so a limit of 1 is refused here.
            // The demo, automation and on-premise subscription paths accept a limit of 1.
            if (subscriptionInfoVo.checkLastTrialAccountCountLimit() > 1) {
                TokenInfoResponseResult response = null;
                try {
                    String adminAccountID = "";
                    String remoteIp = NetworkUtil.getClientIp(request);
                    LOG.debug("create two account 1= {}", systemInitialVo);

                    LOG.debug("create two account 2= {}", systemInitialVo);
                    // The web signup's admin gets secretary ability off, unlike the serial cloud
                    // paths, which pass true. It has export on, INACTIVE status and an empty boss.
                    String accountID = CreateAccount(systemInitialVo.getEmail(), false, true, true, systemInitialVo.getAdminAcountName(),
                            systemInitialVo.getAdminPassword(),
                            UserRole.ADMIN, "", UserStatus.INACTIVE, company);
                    LOG.debug("create two account 2 end");
                    // The token is bound to the client IP from NetworkUtil.getClientIp, so the
                    // caller is logged in as the new admin as soon as setup ends.
                    TokenInfo token = tokenService.createNewToken(accountID, remoteIp);

                    response = new TokenInfoResponseResult(
                            String.format("subscription success and account[%s]  has been created.", systemInitialVo.getEmail()),
                            token);
                } catch (Exception ex) {
                    // Any failure in account creation, token creation or building the reply is
                    // rethrown as AccountCreateException with the original message. This method
                    // does not remove the subscription or company created above.
                    throw new AccountCreateException("subscription  fail by exception =" + ex.getMessage());
                }

                // The mode is set only after the account and token succeed, so a failed account
                // creation never reaches this line.
                subscriptionService.setLicenseMode(company.getGuid(), LicenseMode.SUBSCRIPTION);
                // The service ID comes from a second getSubscriptionInfo call made after the
                // license mode change.
                String serviceID = subscriptionService.getSubscriptionInfo(company.getGuid()).getServiceId();
                return serviceID;
            } else {
                throw new IncorrectRegistrationInformationException("no subscirption info or invalidate");
            }

        } else {
            throw new IncorrectRegistrationInformationException("no subscirption info ");
        }
    }

    // Same flow and limits as InitialSystemCloudVersionbyWeb, but records
    // SUBSCRIPTION_CLOUD_BY_SERIAL and creates the admin with secretary ability on.
    private String InitialSystemByCloudVersionSingleAccount(SystemInitialVo systemInitialVo, HttpServletRequest request) {
        Globalinfo maxCompanyCount = globalInfoService.getPropertiesByKey("MAX_COMPANY_COUNT");
        Globalinfo maxAccountCount = globalInfoService.getPropertiesByKey("MAX_ACCOUNT_COUNT");
        long maxCompanyCountLimit = 1;
        long maxAccountCountLimit = 0;
        if (maxCompanyCount != null) {
            maxCompanyCountLimit = Long.parseLong(maxCompanyCount.getConfigValue());
            if (maxAccountCount != null) {
                maxAccountCountLimit = Long.parseLong(maxAccountCount.getConfigValue());
            } else
                maxAccountCountLimit = maxCompanyCountLimit * 2;


        } else
            maxCompanyCountLimit = 1;

        // Multi-company hosts check both counts; a single-company host accepts setup only while
        // the license mode is still NONE.
        if (maxCompanyCountLimit > 1) {
            if (companyService.FindAllCompany().size() >= maxCompanyCountLimit)
                throw new PermissionDeniedException("exceed max Company Count");
            if (subscriptionService.getAllCompanyAccountCount() >= maxAccountCountLimit)
                throw new PermissionDeniedException("exceed max Account Count");
        } else {
            if (subscriptionService.getLicenseMode("") != LicenseMode.NONE)
                throw new PermissionDeniedException("SystemIsInitialed");
        }
        accountService.checkPasswordValidate(systemInitialVo.getAdminPassword());
        String newCompanyGuid = UUIDGenerator.getRandomUUID();
        // The license code from the request is passed on to Initial together with the new company
        // GUID.
        subscriptionService.Initial(systemInitialVo.getEmail(), systemInitialVo.getCompanyName(),
                systemInitialVo.getCompanyTel(), systemInitialVo.getCountry(),
                systemInitialVo.getAdminAcountName(), 0, null, SubscriberCreateType.SUBSCRIPTION_CLOUD_BY_SERIAL,
                systemInitialVo.getLicenseCode(), newCompanyGuid);

        Company company = companyService.createCompany(newCompanyGuid, systemInitialVo.getCompanyName(), systemInitialVo.getCompanyTel());

        subscriptionService.DownloadSubscriptionInfo(company.getGuid());

        SubscriptionInfoVo subscriptionInfoVo = subscriptionService.getSubscriptionInfo(company.getGuid());

        if (subscriptionInfoVo != null) {
            LOG.debug("subscriptionInfoVo = {}", subscriptionInfoVo);
            // At least two allowed accounts are required, as in the web signup.
            if (subscriptionInfoVo.checkLastTrialAccountCountLimit() > 1) {
                TokenInfoResponseResult response = null;
                try {
                    String adminAccountID = "";
                    String remoteIp = NetworkUtil.getClientIp(request);
                    TokenInfo token = null;
                    // Secretary, export and print abilities are all requested as true for this
                    // admin.
                    adminAccountID = CreateAccount(systemInitialVo.getEmail(), true, true, true, systemInitialVo.getAdminAcountName(),
                            systemInitialVo.getAdminPassword(),
                            UserRole.ADMIN, "", UserStatus.INACTIVE, company);
                    LOG.debug("create two account 1 end");
                    token = tokenService.createNewToken(adminAccountID, remoteIp);

                    response = new TokenInfoResponseResult(
                            String.format("subscription success and account[%s]  has been created.", systemInitialVo.getEmail()),
                            token);
                } catch (Exception ex) {
                    throw new AccountCreateException("subscription  fail by exception =" + ex.getMessage());
                }

                // SUBSCRIPTION mode is stored only after the account and token exist.
                subscriptionService.setLicenseMode(company.getGuid(), LicenseMode.SUBSCRIPTION);
                String serviceID = subscriptionService.getSubscriptionInfo(company.getGuid()).getServiceId();
                return serviceID;
            } else {
                throw new IncorrectRegistrationInformationException("no subscirption info or invalidate");
            }

        } else {
            throw new IncorrectRegistrationInformationException("no subscirption info ");
        }
    }
    // Cloud setup for two people. After the same limit and subscription steps, it creates an admin
    // and a second NORMAL_USER account in one company and links them through the boss field.
    private String InitialSystemByCloudVersion(SystemInitiaTwoPersionVo systemInitiaTwoPersionVo, HttpServletRequest request) {
        Globalinfo maxCompanyCount = globalInfoService.getPropertiesByKey("MAX_COMPANY_COUNT");
        Globalinfo maxAccountCount = globalInfoService.getPropertiesByKey("MAX_ACCOUNT_COUNT");
        long maxCompanyCountLimit = 1;
        long maxAccountCountLimit = 0;
        if (maxCompanyCount != null) {
            maxCompanyCountLimit = Long.parseLong(maxCompanyCount.getConfigValue());
            if (maxAccountCount != null) {
                maxAccountCountLimit = Long.parseLong(maxAccountCount.getConfigValue());
            } else
                maxAccountCountLimit = maxCompanyCountLimit * 2;


        } else
            maxCompanyCountLimit = 1;

        // Both counts are checked against their limits on a multi-company host; a single-company
        // host must still have license mode NONE.
        if (maxCompanyCountLimit > 1) {
            if (companyService.FindAllCompany().size() >= maxCompanyCountLimit)
                throw new PermissionDeniedException("exceed max Company Count");
            if (subscriptionService.getAllCompanyAccountCount() >= maxAccountCountLimit)
                throw new PermissionDeniedException("exceed max Account Count");
        } else {
            if (subscriptionService.getLicenseMode("") != LicenseMode.NONE)
                throw new PermissionDeniedException("SystemIsInitialed");
        }
        accountService.checkPasswordValidate(systemInitiaTwoPersionVo.getAdminPassword());
        // Both passwords are validated before any write, so a rejected second password is caught
        // before the subscription or company exists.
        accountService.checkPasswordValidate(systemInitiaTwoPersionVo.getSecondAccountPassword());
        String newCompanyGuid = UUIDGenerator.getRandomUUID();
        // Only the admin's email, name and the license code reach Initial; the second person is
        // not part of the subscription call.
        subscriptionService.Initial(systemInitiaTwoPersionVo.getEmail(), systemInitiaTwoPersionVo.getCompanyName(),
                systemInitiaTwoPersionVo.getCompanyTel(), systemInitiaTwoPersionVo.getCountry(),
                systemInitiaTwoPersionVo.getAdminAcountName(), 0, null, SubscriberCreateType.SUBSCRIPTION_CLOUD_BY_SERIAL,
                systemInitiaTwoPersionVo.getLicenseCode(), newCompanyGuid);

        Company company = companyService.createCompany(newCompanyGuid, systemInitiaTwoPersionVo.getCompanyName(), systemInitiaTwoPersionVo.getCompanyTel());

        subscriptionService.DownloadSubscriptionInfo(company.getGuid());

        SubscriptionInfoVo subscriptionInfoVo = subscriptionService.getSubscriptionInfo(company.getGuid());

        if (subscriptionInfoVo != null) {
            LOG.debug("subscriptionInfoVo = {}", subscriptionInfoVo);
            // The subscription must allow more than one account because two are created.
            if (subscriptionInfoVo.checkLastTrialAccountCountLimit() > 1) {
                TokenInfoResponseResult response = null;
                try {
                    String adminAccountID = "";
                    String remoteIp = NetworkUtil.getClientIp(request);
                    TokenInfo token = null;
                    // When the second person's role is BOSS, that account is created first because
                    // its GUID becomes the admin's boss field. Otherwise the admin is created
                    // first and becomes the boss of the second account. Both branches issue the
                    // token for the admin.
                    if (systemInitiaTwoPersionVo.getSecondCreateAccountRole() == CreateAccountRole.BOSS) {
                        LOG.debug("create two account 1= {}", systemInitiaTwoPersionVo);
                        String bossAccountID = CreateAccount(systemInitiaTwoPersionVo.getSecondAccountEmail(), true, true, true, systemInitiaTwoPersionVo.getSecondAccountName(),
                                systemInitiaTwoPersionVo.getSecondAccountPassword(),
                                UserRole.NORMAL_USER, "", UserStatus.INACTIVE, company);
                        // The admin's boss is the GUID just returned for the second account.
                        adminAccountID = CreateAccount(systemInitiaTwoPersionVo.getEmail(), true, true, true, systemInitiaTwoPersionVo.getAdminAcountName(),
                                systemInitiaTwoPersionVo.getAdminPassword(),
                                UserRole.ADMIN, bossAccountID, UserStatus.INACTIVE, company);
                        LOG.debug("create two account 1 end");
                        token = tokenService.createNewToken(adminAccountID, remoteIp);
                    } else {
                        LOG.debug("create two account 2= {}", systemInitiaTwoPersionVo);
                        String bossAccountID = CreateAccount(systemInitiaTwoPersionVo.getEmail(), true, true, true, systemInitiaTwoPersionVo.getAdminAcountName(),
                                systemInitiaTwoPersionVo.getAdminPassword(),
                                UserRole.ADMIN, "", UserStatus.INACTIVE, company);
                        adminAccountID = bossAccountID;
                        // The second account's GUID is not needed afterwards; only its link to the
                        // admin matters.
                        CreateAccount(systemInitiaTwoPersionVo.getSecondAccountEmail(), true, true, true, systemInitiaTwoPersionVo.getSecondAccountName(),
                                systemInitiaTwoPersionVo.getSecondAccountPassword(),
                                UserRole.NORMAL_USER, bossAccountID, UserStatus.INACTIVE, company);

                        LOG.debug("create two account 2 end");
                        token = tokenService.createNewToken(bossAccountID, remoteIp);
                    }
                    response = new TokenInfoResponseResult(
                            String.format("subscription success and account[%s] and [%S] has been created.", systemInitiaTwoPersionVo.getEmail(), systemInitiaTwoPersionVo.getSecondAccountEmail()),
                            token);
                } catch (Exception ex) {
                    throw new AccountCreateException("subscription  fail by exception =" + ex.getMessage());
                }

                // As in the other paths, the mode is recorded after both accounts and the token
                // succeed.
                subscriptionService.setLicenseMode(company.getGuid(), LicenseMode.SUBSCRIPTION);
                String serviceID = subscriptionService.getSubscriptionInfo(company.getGuid()).getServiceId();
                return serviceID;
            } else {
                throw new IncorrectRegistrationInformationException("no subscirption info or invalidate");
            }

        } else {
            throw new IncorrectRegistrationInformationException("no subscirption info ");
        }


    }

    // Shared account builder for the cloud setups. It fills an AccountCreationVo, creates the
    // account in the given company, sets the password with updatePassword, adds the default
    // contact and returns the new account GUID. An empty Boss means the account has no superior.
    private String CreateAccount(String eMail, boolean SecretaryAblity,
                                 boolean ExportAbility, boolean PrintAbility, String Name, String Password,
                                 UserRole userRole, String Boss, UserStatus userStatus,
                                 Company company) {
        LOG.debug("CreateAccount eMail = {}  Name = {}  userRole = {}  Boss = {}  userStatus = {} ",
                eMail, Name, userRole,  Boss,  userStatus);
        AccountCreationVo accountCreationVo = new AccountCreationVo();
        accountCreationVo.setEmail(eMail);
        accountCreationVo.setExportAbility(ExportAbility);
        accountCreationVo.setName(Name);
        accountCreationVo.setRole(userRole);
        accountCreationVo.setBoss(Boss);
        accountCreationVo.setStatus(userStatus);
        accountCreationVo.setSecretary(SecretaryAblity);
        accountCreationVo.setPrintAbility(true);
        // The third argument false matches the subscription paths; only InitialSystemByBuyOut
        // passes true.
        String guid = accountService.createAccount(accountCreationVo, company.getGuid(), false);
        LOG.debug("CreateAccount guid={}", guid);
        // The password is set after creation because the creation request carries no password.
        accountService.updatePassword(guid, Password);

        // Every account created here also gets a default private contact, keyed by the account and
        // company GUIDs.
        contactPrivateService.CreateDefaultContact(guid, company.getGuid());
        return guid;
    }

    // Copies only the year, month and day fields of the Joda value as seen in its own time zone.
    // The time of day is dropped, so a late-evening value stays on that calendar day.
    private LocalDate JodaTimeToJavaTime(DateTime localDateTime) {
        LocalDate date = LocalDate.of(localDateTime.getYear(), localDateTime.getMonthOfYear(), localDateTime.getDayOfMonth());
        return date;
    }

    // Demo setup for the NAS cloud type. It is single-company only and refuses once any license
    // mode is set. It then subscribes with SUBSCRIPTION_DEMO, the requested account count and
    // validity date and no license code, and needs at least one allowed account.
    private String InitialSystemByDemoVersion(SystemInitiaDemolVo systemInitiaDemolVo, HttpServletRequest request) {
        if (subscriptionService.getLicenseMode("") != LicenseMode.NONE) {
            throw new PermissionDeniedException("SystemIsInitialed");
        }
        accountService.checkPasswordValidate(systemInitiaDemolVo.getAdminPassword());
        String newCompanyGuid = UUIDGenerator.getRandomUUID();
        // Initial takes a java.time date, so the Joda value is converted first. A null validity
        // date throws NullPointerException here, before any write.
        LocalDate javaValidateDate = JodaTimeToJavaTime(systemInitiaDemolVo.getValidateDate());
        subscriptionService.Initial(systemInitiaDemolVo.getEmail(), systemInitiaDemolVo.getCompanyName(),
                systemInitiaDemolVo.getCompanyTel(), systemInitiaDemolVo.getCountry(),
                systemInitiaDemolVo.getAdminAcountName(), systemInitiaDemolVo.getAccountNum(), javaValidateDate, SubscriberCreateType.SUBSCRIPTION_DEMO,
                "", newCompanyGuid);

        // The company shares the GUID given to Initial, so the following subscription lookups find
        // it.
        Company company = companyService.createCompany(newCompanyGuid, systemInitiaDemolVo.getCompanyName(), systemInitiaDemolVo.getCompanyTel());

        subscriptionService.DownloadSubscriptionInfo(company.getGuid());

        SubscriptionInfoVo subscriptionInfoVo = subscriptionService.getSubscriptionInfo(company.getGuid());

        if (subscriptionInfoVo != null) {
            LOG.debug("subscriptionInfoVo = {}", subscriptionInfoVo);
            // One allowed account is enough because only the admin is created.
            if (subscriptionInfoVo.checkLastTrialAccountCountLimit() > 0) {
                TokenInfoResponseResult response = null;
                try {
                    AccountCreationVo accountCreationVo = new AccountCreationVo();
                    accountCreationVo.setEmail(systemInitiaDemolVo.getEmail());
                    accountCreationVo.setExportAbility(true);
                    accountCreationVo.setName(systemInitiaDemolVo.getAdminAcountName());
                    accountCreationVo.setRole(UserRole.ADMIN);
                    accountCreationVo.setBoss("");
                    accountCreationVo.setStatus(UserStatus.INACTIVE);
                    // This inline path creates the account, sets the password, creates the token
                    // and then adds the default contact; secretary and print flags are not set by
                    // this code.
                    String guid = accountService.createAccount(accountCreationVo, company.getGuid(), false);
                    accountService.updatePassword(guid, systemInitiaDemolVo.getAdminPassword());
                    String remoteIp = NetworkUtil.getClientIp(request);
                    TokenInfo token = tokenService.createNewToken(guid, remoteIp);
                    contactPrivateService.CreateDefaultContact(guid, company.getGuid());

                    response = new TokenInfoResponseResult(
                            String.format("subscription success and account[%s] has been created.", accountCreationVo.getEmail()),
                            token);
                } catch (Exception ex) {
                    throw new AccountCreateException("subscription  fail by exception =" + ex.getMessage());
                }

                // SUBSCRIPTION mode is recorded only after the account, token and contact succeed.
                subscriptionService.setLicenseMode(company.getGuid(), LicenseMode.SUBSCRIPTION);

                String serviceID = subscriptionService.getSubscriptionInfo(company.getGuid()).getServiceId();
                return serviceID;
            } else {
                throw new IncorrectRegistrationInformationException("no subscirption info or invalidate");
            }

        } else {
            throw new IncorrectRegistrationInformationException("no subscirption info ");
        }
    }

    @ApiOperation(value = "Initial system",
            notes = "Initial system include register product,create admin account and login")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Can't connect to register server. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR> Maybe admin account need or only access when first time create registry"),
            @ApiResponse(code = 445, message = "This Machine is illegal for registeration"),
            @ApiResponse(code = 462, message = "password length has to be minimum of 6 characters and maximum of 16 characters."),
            @ApiResponse(code = 422, message = "Request parameters value is invalid. <BR>"),
            @ApiResponse(code = 435, message = "Fail to send mail."),
            @ApiResponse(code = 436, message = "Fail to connection to SMPT server."),
            @ApiResponse(code = 405, message = "license code is invalid <BR>")
    })
    @RequestMapping(value = "/InitialbyAuto", method = RequestMethod.POST)
    public AutoInitialInfoResponseResult InitialbyAuto(@RequestBody SystemInitialVo systemInitialVo, HttpServletRequest request) {

        // Only the NAS automation server type may call this endpoint.
        ServerType svrType = registryService.GetServerType();
        if (svrType == ServerType.ASUSTOR_NAS_AUTOMATION) {
        } else
            throw new PermissionDeniedException("not supported servertype");

        // Only the company limit applies here; the account limit used by the cloud paths is not
        // checked. A missing key again means single-company with limit 1.
        Globalinfo maxCompanyCount = globalInfoService.getPropertiesByKey("MAX_COMPANY_COUNT");
        long maxCompanyCountLimit = 1;
        if (maxCompanyCount != null)
            maxCompanyCountLimit = Long.parseLong(maxCompanyCount.getConfigValue());
        else
            maxCompanyCountLimit = 1;

        // For example, with MAX_COMPANY_COUNT 3 and 3 companies, the request is refused; with the
        // key missing, the license mode must still be NONE.
        if (maxCompanyCountLimit > 1) {
            if (companyService.FindAllCompany().size() >= maxCompanyCountLimit)
                throw new PermissionDeniedException("exceed max Company Count");
        } else {
            if (subscriptionService.getLicenseMode("") != LicenseMode.NONE) {
                throw new PermissionDeniedException("SystemIsInitialed");
            }
        }

        AutoInitialInfoResponseResult response = null;
        // The private routine does not repeat these checks, so they have to stay in this method.
        String serviceID = InitialSystemByAutomationSubscription(systemInitialVo, request);
        response = new AutoInitialInfoResponseResult("initial success",
                new AutoInitialInfo(serviceID, databaseName));
        return response;

    }

    private String InitialSystemByAutomationSubscription(SystemInitialVo systemInitialVo, HttpServletRequest request) {
        // InitialbyAuto checks the company count, or that a single-company server is not set up yet.
        accountService.checkPasswordValidate(systemInitialVo.getAdminPassword());
        String newCompanyGuid = UUIDGenerator.getRandomUUID();
        // Subscribes as SUBSCRIPTION_AUTO_TRIAL_NEW with no license code, no account count and no
        // date.
        subscriptionService.Initial(systemInitialVo.getEmail(), systemInitialVo.getCompanyName(),
                systemInitialVo.getCompanyTel(), systemInitialVo.getCountry(),
                systemInitialVo.getAdminAcountName(), 0, null, SubscriberCreateType.SUBSCRIPTION_AUTO_TRIAL_NEW, "", newCompanyGuid);

        Company company = companyService.createCompany(newCompanyGuid, systemInitialVo.getCompanyName(), systemInitialVo.getCompanyTel());

        subscriptionService.DownloadSubscriptionInfo(company.getGuid());

        SubscriptionInfoVo subscriptionInfoVo = subscriptionService.getSubscriptionInfo(company.getGuid());

        if (subscriptionInfoVo != null) {
            LOG.debug("subscriptionInfoVo = {}", subscriptionInfoVo);
            // A subscription that allows one account is enough here.
            if (subscriptionInfoVo.checkLastTrialAccountCountLimit() > 0) {
                TokenInfoResponseResult response = null;
                try {
                    AccountCreationVo accountCreationVo = new AccountCreationVo();
                    accountCreationVo.setEmail(systemInitialVo.getEmail());
                    accountCreationVo.setExportAbility(true);
                    accountCreationVo.setName(systemInitialVo.getAdminAcountName());
                    accountCreationVo.setRole(UserRole.ADMIN);
                    accountCreationVo.setBoss("");
                    accountCreationVo.setStatus(UserStatus.INACTIVE);
                    // The admin is INACTIVE and has no boss, as in the demo path.
                    String guid = accountService.createAccount(accountCreationVo, company.getGuid(), false);
                    accountService.updatePassword(guid, systemInitialVo.getAdminPassword());
                    String remoteIp = NetworkUtil.getClientIp(request);
                    TokenInfo token = tokenService.createNewToken(guid, remoteIp);
                    contactPrivateService.CreateDefaultContact(guid, company.getGuid());

                    response = new TokenInfoResponseResult(
                            String.format("subscription success and account[%s] has been created.", accountCreationVo.getEmail()),
                            token);
                } catch (Exception ex) {
                    throw new AccountCreateException("subscription  fail by exception =" + ex.getMessage());
                }

                // The mode is set after the account work and before the service ID is read back
                // for the reply.
                subscriptionService.setLicenseMode(company.getGuid(), LicenseMode.SUBSCRIPTION);
                String serviceID = subscriptionService.getSubscriptionInfo(company.getGuid()).getServiceId();
                return serviceID;
            } else {
                throw new IncorrectRegistrationInformationException("no subscirption info or invalidate");
            }

        } else {
            throw new IncorrectRegistrationInformationException("no subscirption info ");
        }
    }

    @ApiOperation(value = "Initial system",
            notes = "Initial system include register product,create admin account and login")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Can't connect to register server. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR> Maybe admin account need or only access when first time create registry"),
            @ApiResponse(code = 445, message = "This Machine is illegal for registeration"),
            @ApiResponse(code = 462, message = "password length has to be minimum of 6 characters and maximum of 16 characters."),
            @ApiResponse(code = 422, message = "Request parameters value is invalid. <BR>"),
            @ApiResponse(code = 435, message = "Fail to send mail."),
            @ApiResponse(code = 436, message = "Fail to connection to SMPT server."),
            @ApiResponse(code = 405, message = "license code is invalid <BR>")
    }
    )
    @RequestMapping(value = "/Initial", method = RequestMethod.POST)
    public TokenInfoResponseResult Initial(@RequestBody SystemInitialVo systemInitialVo,
                                           @RequestParam(value = "languageCode") LanguageCode languageCode,
                                           HttpServletRequest request) {

        // Entry point for on-premise servers: only the four server types listed may use it, and it
        // refuses once any license mode is recorded.
        ServerType svrType = registryService.GetServerType();
        if ((svrType == ServerType.ASUSTOR_NAS) ||
                (svrType == ServerType.Window_Server) ||
                (svrType == ServerType.Linux_Server) ||
                (svrType == ServerType.SYNOLOGY_NAS)) {
        } else
            throw new PermissionDeniedException("not supported servertype");

        if (subscriptionService.getLicenseMode("") != LicenseMode.NONE) {
            throw new PermissionDeniedException("SystemIsInitialed");
        }

        TokenInfoResponseResult response = null;
        // Path choice. A purchased code that subscriptionService recognises as a subscription
        // serial goes to InitialSystemBySubscriptionCode on the plain NAS type and to buy-out on
        // the other types; any other code is a buy-out. A trial goes to
        // InitialSystemBySubscription when the locale supports subscription, and otherwise to
        // buy-out with the shared trial code. For example, a trial in a locale without
        // subscription lands in InitialSystemByBuyOut.
        if (systemInitialVo.getIsTrial() == false) {
            boolean belongSubscription = subscriptionService.CheckSerialBelongSubscription(systemInitialVo.getLicenseCode());
            if (belongSubscription) {
                if (svrType == ServerType.ASUSTOR_NAS) {
                    response = InitialSystemBySubscriptionCode(systemInitialVo, languageCode, request);
                } else {
                    response = InitialSystemByBuyOut(systemInitialVo, languageCode, request);
                }
            } else
                response = InitialSystemByBuyOut(systemInitialVo, languageCode, request);

        } else {
            if (subscriptionService.IsCurrentLocateSupportSubscription()) {
                response = InitialSystemBySubscription(systemInitialVo, languageCode, request);
            } else {
                response = InitialSystemByBuyOut(systemInitialVo, languageCode, request);
            }
        }


        return response;
    }


    // Subscription setup from a purchased serial. It validates the required fields and password,
    // subscribes as SUBSCRIPTION_BY_SERIAL, creates the company and an ACTIVE admin, logs the
    // admin in, stores SUBSCRIPTION mode and queues the welcome mail. It returns the token result
    // instead of a service ID.
    private TokenInfoResponseResult InitialSystemBySubscriptionCode(SystemInitialVo systemInitialVo, LanguageCode languageCode, HttpServletRequest request) {
        // IsValidata is checked before any write; its message names license code, email and admin
        // name as required.
        if (systemInitialVo.IsValidata() == false)
            throw new RequestArgumentNotValidException("one of  licenseCode, email, adminAcountName is empty");

        accountService.checkPasswordValidate(systemInitialVo.getAdminPassword());
        String newCompanyGuid = UUIDGenerator.getRandomUUID();
        subscriptionService.Initial(systemInitialVo.getEmail(), systemInitialVo.getCompanyName(),
                systemInitialVo.getCompanyTel(), systemInitialVo.getCountry(),
                systemInitialVo.getAdminAcountName(), 0, null, SubscriberCreateType.SUBSCRIPTION_BY_SERIAL,
                systemInitialVo.getLicenseCode(), newCompanyGuid);

        Company company = companyService.createCompany(newCompanyGuid, systemInitialVo.getCompanyName(), systemInitialVo.getCompanyTel());

        // The subscription details are downloaded and then read back by company GUID; a null
        // result ends in IncorrectRegistrationInformationException.
        subscriptionService.DownloadSubscriptionInfo(company.getGuid());

        SubscriptionInfoVo subscriptionInfoVo = subscriptionService.getSubscriptionInfo(company.getGuid());

        if (subscriptionInfoVo != null) {
            LOG.debug("subscriptionInfoVo = {}", subscriptionInfoVo);
            // One allowed account is enough for the single admin.
            if (subscriptionInfoVo.checkLastTrialAccountCountLimit() > 0) {
                TokenInfoResponseResult response = null;
                try {
                    AccountCreationVo accountCreationVo = new AccountCreationVo();
                    accountCreationVo.setEmail(systemInitialVo.getEmail());
                    accountCreationVo.setExportAbility(true);
                    accountCreationVo.setName(systemInitialVo.getAdminAcountName());
                    accountCreationVo.setRole(UserRole.ADMIN);
                    accountCreationVo.setBoss("");
                    // On-premise admins start ACTIVE, while the cloud and demo admins start
                    // INACTIVE.
                    accountCreationVo.setStatus(UserStatus.ACTIVE);
                    String guid = accountService.createAccount(accountCreationVo, company.getGuid(), false);
                    // The password goes through changePassword with a fixed old value, whereas the
                    // cloud paths call updatePassword, which takes no old value.
                    accountService.changePassword(guid, "DEFAULT_PASSWORD_PLACEHOLDER", systemInitialVo.getAdminPassword());
                    String remoteIp = NetworkUtil.getClientIp(request);
                    TokenInfo token = tokenService.createNewToken(guid, remoteIp);
                    contactPrivateService.CreateDefaultContact(guid, company.getGuid());

                    response = new TokenInfoResponseResult(
                            String.format("subscription success and account[%s] has been created.", accountCreationVo.getEmail()),
                            token);
                } catch (Exception ex) {
                    throw new AccountCreateException("subscription  fail by exception =" + ex.getMessage());
                }

                subscriptionService.setLicenseMode(company.getGuid(), LicenseMode.SUBSCRIPTION);

                // The mail is queued as a one-off scheduler job after the license mode is stored.
                // Scheduling failures are only logged, so setup still succeeds.
                CreateSendMailJob(systemInitialVo.getEmail(), systemInitialVo.getAdminAcountName(), languageCode);

                return response;
            } else {
                throw new IncorrectRegistrationInformationException("no subscirption info or invalidate");
            }

        } else {
            throw new IncorrectRegistrationInformationException("no subscirption info ");
        }
    }


    // Trial subscription setup. It follows the same steps as InitialSystemBySubscriptionCode but
    // records SUBSCRIPTION_TRIAL_NEW and passes an empty license code to Initial.
    private TokenInfoResponseResult InitialSystemBySubscription(SystemInitialVo systemInitialVo, LanguageCode languageCode, HttpServletRequest request) {
        if (systemInitialVo.IsValidata() == false)
            throw new RequestArgumentNotValidException("one of  licenseCode, email, adminAcountName is empty");

        accountService.checkPasswordValidate(systemInitialVo.getAdminPassword());
        String newCompanyGuid = UUIDGenerator.getRandomUUID();
        subscriptionService.Initial(systemInitialVo.getEmail(), systemInitialVo.getCompanyName(),
                systemInitialVo.getCompanyTel(), systemInitialVo.getCountry(),
                systemInitialVo.getAdminAcountName(), 0, null, SubscriberCreateType.SUBSCRIPTION_TRIAL_NEW, "", newCompanyGuid);

        Company company = companyService.createCompany(newCompanyGuid, systemInitialVo.getCompanyName(), systemInitialVo.getCompanyTel());

        subscriptionService.DownloadSubscriptionInfo(company.getGuid());

        SubscriptionInfoVo subscriptionInfoVo = subscriptionService.getSubscriptionInfo(company.getGuid());

        if (subscriptionInfoVo != null) {
            LOG.debug("subscriptionInfoVo = {}", subscriptionInfoVo);
            // A subscription that allows one account is enough.
            if (subscriptionInfoVo.checkLastTrialAccountCountLimit() > 0) {
                TokenInfoResponseResult response = null;
                try {
                    AccountCreationVo accountCreationVo = new AccountCreationVo();
                    accountCreationVo.setEmail(systemInitialVo.getEmail());
                    accountCreationVo.setExportAbility(true);
                    accountCreationVo.setName(systemInitialVo.getAdminAcountName());
                    accountCreationVo.setRole(UserRole.ADMIN);
                    accountCreationVo.setBoss("");
                    accountCreationVo.setStatus(UserStatus.ACTIVE);
                    String guid = accountService.createAccount(accountCreationVo, company.getGuid(), false);
                    LOG.debug("InitialSystemBySubscription guid = {}", guid);
                    accountService.changePassword(guid, "DEFAULT_PASSWORD_PLACEHOLDER", systemInitialVo.getAdminPassword());
                    String remoteIp = NetworkUtil.getClientIp(request);
                    TokenInfo token = tokenService.createNewToken(guid, remoteIp);
                    contactPrivateService.CreateDefaultContact(guid, company.getGuid());

                    response = new TokenInfoResponseResult(
                            String.format("subscription success and account[%s] has been created.", accountCreationVo.getEmail()),
                            token);
                } catch (Exception ex) {
                    // The cause is logged at debug level before it is wrapped, because the wrapper
                    // keeps only its message.
                    LOG.debug("InitialSystemBySubscription ex = {}", ex.getMessage());
                    throw new AccountCreateException("subscription  fail by exception =" + ex.getMessage());
                }

                // Mode first, then the mail job, so the mail is queued only for a completed setup.
                subscriptionService.setLicenseMode(company.getGuid(), LicenseMode.SUBSCRIPTION);
                CreateSendMailJob(systemInitialVo.getEmail(), systemInitialVo.getAdminAcountName(), languageCode);
                return response;
            } else {
                throw new IncorrectRegistrationInformationException("no subscirption info or invalidate");
            }

        } else {
            throw new IncorrectRegistrationInformationException("no subscirption info ");
        }
    }

    // Buy-out setup. It registers the license through registryService instead of creating a
    // subscription, creates the company and an ACTIVE admin, and records LicenseMode.BUYOUT.
    private TokenInfoResponseResult InitialSystemByBuyOut(SystemInitialVo systemInitialVo, LanguageCode languageCode, HttpServletRequest request) {
        // trial registrations use the shared trial code, which is refused as a purchased code
        if (systemInitialVo.getIsTrial())
            systemInitialVo.setLicenseCode("TRIAL_LICENSE_CODE_PLACEHOLDER");
        else {
            // compareToIgnoreCase makes the check case-insensitive, so the trial code is refused
            // as a purchased code in any letter case.
            if (systemInitialVo.getLicenseCode().compareToIgnoreCase("TRIAL_LICENSE_CODE_PLACEHOLDER") == 0) {
                throw new IncorrectRegistrationInformationException("License code is not validate");
            }
        }

        // Validation runs after the trial code is filled in, so a trial request without a code
        // still passes the license code part.
        if (systemInitialVo.IsValidata() == false)
            throw new RequestArgumentNotValidException("one of  licenseCode, email, adminAcountName is empty");

        accountService.checkPasswordValidate(systemInitialVo.getAdminPassword());

        // A count above zero means a license is already registered, and buy-out then refuses. This
        // path can therefore register only once.
        int nCount = registryService.getLicenseCount(false);
        if (nCount > 0) {
            throw new PermissionDeniedException("Can't register server wiithout auth after server initialed");
        }
        // Registration happens before the company exists. The country is passed as its toString
        // text, so a request without a country throws NullPointerException here.
        registryService.register(systemInitialVo.getEmail(),
                systemInitialVo.getLicenseCode(),
                systemInitialVo.getCompanyName(),
                systemInitialVo.getCompanyTel(), false, systemInitialVo.getCountry().toString());

        TokenInfoResponseResult response = null;
        String newCompanyGuid = UUIDGenerator.getRandomUUID();
        // The company GUID is generated here because no subscription record has to share it.
        Company company = companyService.createCompany(newCompanyGuid, systemInitialVo.getCompanyName(), systemInitialVo.getCompanyTel());

        try {
            AccountCreationVo accountCreationVo = new AccountCreationVo();
            accountCreationVo.setEmail(systemInitialVo.getEmail());
            accountCreationVo.setExportAbility(true);
            accountCreationVo.setName(systemInitialVo.getAdminAcountName());
            accountCreationVo.setRole(UserRole.ADMIN);
            accountCreationVo.setBoss("");
            accountCreationVo.setStatus(UserStatus.ACTIVE);
            LOG.debug("clear account 3");
            // Passing true to createAccount is specific to buy-out; the subscription paths pass
            // false.
            String guid = accountService.createAccount(accountCreationVo, company.getGuid(), true);
            LOG.debug("clear account 4");
            accountService.changePassword(guid, "DEFAULT_PASSWORD_PLACEHOLDER", systemInitialVo.getAdminPassword());
            LOG.debug("clear account 4a");
            String remoteIp = NetworkUtil.getClientIp(request);
            TokenInfo token = tokenService.createNewToken(guid, remoteIp);
            LOG.debug("clear account 4b");
            contactPrivateService.CreateDefaultContact(guid, company.getGuid());
            LOG.debug("clear account 5");
            response = new TokenInfoResponseResult(
                    String.format("Register success and account[%s] has been created.", accountCreationVo.getEmail()),
                    token);
            LOG.debug("clear account 6");
        } catch (Exception ex) {
            LOG.debug("Exception ={}", ex.getMessage());
            // Unlike the subscription paths, a failure here also calls clearRegistry, which
            // reverses the registration above before AccountCreateException is thrown. The company
            // row is not removed by this code.
            registryService.clearRegistry();
            throw new AccountCreateException("Register  fail by exception =" + ex.getMessage());
        }
        // BUYOUT is recorded only after the account and token exist, and the mail is queued last.
        subscriptionService.setLicenseMode(company.getGuid(), LicenseMode.BUYOUT);
        CreateSendMailJob(systemInitialVo.getEmail(), systemInitialVo.getAdminAcountName(), languageCode);

        return response;
    }


    // Re-activates an existing installation. The caller proves it is an admin with email and
    // password; the method then issues a token and re-registers the license code given in the
    // request.
    @ApiOperation(value = "ReInitial system",
            notes = "ReInitial system while machine is replace new one")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Can't connect to register server. <BR>"),
            @ApiResponse(code = 401, message = "Authentication failed.<BR>"),
            @ApiResponse(code = 445, message = "This Machine is illegal for registeration"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR> Maybe admin account need or only access when first time create registry"),
            @ApiResponse(code = 405, message = "license code is invalid <BR>")
    })
    @RequestMapping(value = "/ReInitial", method = RequestMethod.POST)
    public TokenInfoResponseResult ReInitial(@RequestBody SystemReInitialVo systemReInitialVo,
                                             HttpServletRequest request) {
        try {
            // A null first argument means the account is looked up by email. A missing account
            // becomes AuthenticationFailedException instead of ItemNotFoundException.
            accountService.verifyAccount(null, systemReInitialVo.getEmail());
        } catch (ItemNotFoundException ex) {
            throw new AuthenticationFailedException(
                    String.format("Login failed, Account[%s] not found", systemReInitialVo.getEmail()));
        }

        // Existence and password are checked separately so each failure gets its own message.
        boolean passwordCorrect =
                accountService.verifyPassword(null, systemReInitialVo.getEmail(),
                        systemReInitialVo.getAdminPassword());
        if (!passwordCorrect) {
            throw new AuthenticationFailedException(
                    String.format("Failed to login User[%s] password not correct..",
                            systemReInitialVo.getEmail()));
        }

        AccountInfo accountInfo = null;
        try {
            // Any lookup error here is reported as a login failure, like a wrong password.
            accountInfo = accountService.getAccountInfo(null, systemReInitialVo.getEmail());
        } catch (Exception ex) {
            throw new AuthenticationFailedException(
                    String.format("Failed to login User[%s] password not correct..",
                            systemReInitialVo.getEmail()));

        }
        if (accountInfo != null) {
            // Only ADMIN accounts may re-register; every other role gets
            // PermissionDeniedException.
            if (accountInfo.getRole() == UserRole.ADMIN) {
                String remoteIp = NetworkUtil.getClientIp(request);
                // The token is created before ReRegister runs. If ReRegister throws, the token
                // already exists but is never returned.
                TokenInfo token = tokenService.createNewToken(accountInfo.getGuid(), remoteIp);
               registryService.ReRegister( systemReInitialVo.getEmail(),
                       systemReInitialVo.getLicenseCode());

                LOG.debug("clear account 5");
                TokenInfoResponseResult response = new TokenInfoResponseResult(
                        String.format("account[%s] login success  ",
                                accountInfo.getEmail()),
                        token);
                LOG.debug("clear account 6");
                return response;
            } else {
                throw new PermissionDeniedException(
                        String.format("login User[%s] is not admin", systemReInitialVo.getEmail()));
            }
        } else {
            throw new AuthenticationFailedException(
                    String.format("Failed to login User[%s] password not correct..",
                            systemReInitialVo.getEmail()));
        }
    }


    // Encrypts text with single DES in ECB mode without padding and returns Base64. The text is
    // taken as UTF-8 and zero-filled to a multiple of 8 bytes. The first 8 bytes of the key, read
    // in the platform charset, form the DES key, and DESKeySpec rejects keys shorter than 8 bytes.
    // Any failure is rethrown wrapped in a plain Exception.
    public static String EnCode(String key, String dataString) throws Exception {

        try {
            byte[] data = dataString.getBytes("UTF-8");
            // zero-pad to a multiple of the DES block size, since NoPadding is used
            if (data.length % 8 != 0) {
                // Example: 13 bytes give (13 / 8 + 1) * 8 = 16, so 3 zero bytes are added. An
                // exact multiple such as 16 is left alone, and empty input stays empty.
                int newDateLength = (data.length / 8 + 1) * 8;
                System.out.println(newDateLength);
                byte[] newData = Arrays.copyOf(data, newDateLength);
                for (int i = data.length; i < newData.length; i++) {
                    newData[i] = 0;
                }
                data = newData;
            }
            // DESKeySpec uses only the first 8 key bytes, so longer keys that share those 8 bytes
            // give the same ciphertext.
            DESKeySpec dks = new DESKeySpec(key.getBytes());

            // key
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            // encryption
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] bytes = cipher.doFinal(data);

            return new String(Base64.getEncoder().encodeToString(bytes));

        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    // Builds the machine identity for the caller: the hardware ID and two MAC addresses for this
    // server type, plus email and name when currentAcntID names a known account. The JSON form is
    // URL-encoded, encrypted with EnCode and percent-encoded by GetUTF8. Any failure returns a
    // fail message with an empty string.
    @RequestMapping(value = "/GetProductInfo", method = RequestMethod.GET)
    public MessageResponseResult GetProductInfo(@RequestParam
                                                        String currentAcntID) {
        MessageResponseResult productInfoResponseResult = null;
        LOG.debug("GetProductInfo ");
        ProductInfo productInfo = new ProductInfo();
        ServerType svrType = registryService.GetServerType();
        // The hardware values depend on the server type, so the same machine can report
        // differently under another type.
        productInfo.setSerialNumber(HardwareIdUtil.GetMachineID(svrType));
        productInfo.setMacAddr0(HardwareIdUtil.getEthernetInterfacebyid(svrType, 0));
        productInfo.setMacAddr1(HardwareIdUtil.getEthernetInterfacebyid(svrType, 1));


        // Account lookup errors are ignored; product info is still returned, just without email
        // and name.
        if (StringUtil.IsStringNullorEmpty(currentAcntID) == false) {
            AccountInfo acntinfo;
            try {
                acntinfo = accountService.getAccountInfo(currentAcntID, null);
                if (acntinfo != null) {
                    productInfo.setEmail(acntinfo.getEmail());
                    productInfo.setName(acntinfo.getName());
                }

            } catch (Exception e) {

            }
        }
        // JSONObject reads the ProductInfo getters, so only properties exposed by getters appear
        // in the text.
        JSONObject jproduct = new JSONObject(productInfo);
        LOG.debug("GetProductInfo string={}", jproduct.toString());
        try {


            String productinfoUrl = jproduct.toString();
            try {
                // UTF-8 is always supported by Java, so the empty catch is never reached in
                // practice.
                productinfoUrl = URLEncoder.encode(productinfoUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
            String encodeProduct = EnCode("DES_KEY_PLACEHOLDER", productinfoUrl);
            LOG.debug("GetProductInfo encodeProduct={}", encodeProduct);
            // Base64 output is ASCII, so each character becomes one %xx group; for example, Ab
            // becomes %41%62.
            encodeProduct = GetUTF8(encodeProduct);
            LOG.debug("GetProductInfo encodeProduct={}", encodeProduct);
            productInfoResponseResult = new MessageResponseResult("get product info success",
                    encodeProduct);
            return productInfoResponseResult;
        } catch (Exception e) {
            productInfoResponseResult = new MessageResponseResult("get product info fail","");
            return productInfoResponseResult;
        }
    }

    // percent-encodes every UTF-8 byte of the source string
    private String GetUTF8(String sourceS)
    {
        // Null input returns null and empty input returns an empty string.
        String strba="";
        if(sourceS!=null){
            try
            {
                byte[] ba1=sourceS.getBytes("UTF-8");
                for(byte ba:ba1){
                    // %02x prints a Byte as unsigned, so a byte of -61 becomes c3 rather than a
                    // negative number.
                    String strp="%" + String.format("%02x", ba);
                    strba=strba+strp;
                }

                return strba;
            }
            catch (Exception ex)
            {
                return null;
            }
        }
        else
            return null;
    }
    @RequestMapping(value = "/GetVersionInfo", method = RequestMethod.GET)
    @ApiOperation(value = "VersionInfo", notes = "Get versioninfo in format Major.Minor.Release.Number")
    public VersionInfoResponseResult GetVersionInfo() {
        VersionInfoResponseResult versionInfoResponseResult = null;
        ServerType svrType = registryService.GetServerType();
        // The API version text is fixed in code; only the server type in the reply varies.
        VersionInfo versionInfo = new VersionInfo("6.0.0.39", "WorldCardTeamAPI", svrType, "product version");
        versionInfoResponseResult = new VersionInfoResponseResult("System api version V Major.Minor.Release.Number", versionInfo);
        return versionInfoResponseResult;
    }

    @RequestMapping(value = "/GetProductVersionInfo", method = RequestMethod.GET)
    @ApiOperation(value = "VersionInfo", notes = "Get versioninfo in format Major.Minor.Release.Number")
    public MessageResponseResult GetProductVersionInfo() {

        // Returns a fixed product version string, the same for every server type.
        MessageResponseResult respone = new MessageResponseResult("","V1.6.14");
        return respone;
    }

    // Posts mail notification settings as a multipart form to a service on the loopback interface,
    // with accountMail as the first recipient and 30-second connect, write and read timeouts. Any
    // completed HTTP exchange returns true whatever its status; only an IOException returns false.
    boolean SetQSMNoticeMailSender(String accountMail) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        LOG.debug("SetQSMNoticeMailSender");
        okhttp3.RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mail_type", "custom")
                .addFormDataPart("mail_from", "noticesender@mail.example")
                .addFormDataPart("smtp_server", "mail.example")
                .addFormDataPart("auth_method", "1")
                .addFormDataPart("account", "noticesender")
                .addFormDataPart("password", "SMTP_PASSWORD_PLACEHOLDER")
                .addFormDataPart("mail_to_1", accountMail)
                .addFormDataPart("filter_1", "[[0,1,0],[0,1,0],[0]]")
                .addFormDataPart("filter_2", "[[0,0,0],[0,0,0],[0]]")
                .addFormDataPart("filter_3", "[[0,0,0],[0,0,0],[0]]")
                .addFormDataPart("op", "set_mail").build();
        String fullurl = "http://127.0.0.1:13080/app/WorldCardTeam/backend/Zenvetia.php";

        LOG.debug("SetQSMNoticeMailSender url={}", fullurl);
        // The later post() call replaces the empty body given to method(), so the multipart form
        // is what gets sent.
        Request request = new Request.Builder()
                .url(fullurl)
                .method("POST", okhttp3.RequestBody.create(null, new byte[0]))
                .post(requestBody)
                .build();
        LOG.debug("SetQSMNoticeMailSender b");
        // try-with-resources closes the response and releases its connection, even when the body
        // is not read.
        try (Response response = httpClient.newCall(request).execute()) {
            LOG.debug("SetQSMNoticeMailSender c");
            ResponseBody responseBody = response.body();
            String responseString = responseBody.toString();
            LOG.debug("SetQSMNoticeMailSender rsp={}", responseString);
            return true;

        } catch (IOException e) {
            LOG.error("SetQSMNoticeMailSender Fail to execute http post SetQSMNoticeMailSender method.....e={}", e);
            return false;
        }


    }

    // Queues the registration mail as a one-off scheduled job. Email, user name and language code
    // travel in the JobDataMap as strings. Errors are logged, not thrown, so callers finish even
    // when scheduling fails.
    void CreateSendMailJob(String email, String userName, LanguageCode languageCode) {
        try {
            // The random UUID suffix keeps the job name unique across repeated setups, so a second
            // registration does not clash with an earlier job.
            JobIdentify jobIdentify = new JobIdentify("SEND_MAIL_TO_REGISTER" + UUIDGenerator.getRandomUUID(), SendMailJob.class);
            JobDataMap dataMap = new JobDataMap();
            dataMap.put("SEND_EMAIL", email);
            dataMap.put("SEND_USERNAME", userName);
            // A null languageCode makes toString throw; the catch turns that into a logged error.
            dataMap.put("SEND_LANGUAGECODE", languageCode.toString());
            scheduleManager.startScheduleOnce(jobIdentify, null,dataMap);
        } catch (Exception ex) {
            LOG.error("Fail to CreateSendMailJob ", ex);
        }
    }

    // Builds and sends the registration mail on the calling thread: connection test, localized
    // content from SystemInitialMainInfoBuilder, UTF-8 HTML body, DKIM signing through
    // GlobalUtils, then send. Every error is logged and swallowed, including a ClassCastException
    // when the sender is not a JavaMailSenderImpl.
    public void SendMailtoRegister(String email, String userName, LanguageCode languageCode) {

        try {
            JavaMailSenderImpl javaMailSenderImpl = (JavaMailSenderImpl) javaMailSender;
            try {
                // A failed connection test is only logged, and sending is still attempted.
                javaMailSenderImpl.testConnection();
            } catch (Exception ex) {
                LOG.error("fail to test mail connection.....", ex);
            }

            MailInfoBuilder mailInfoBuilder = new SystemInitialMainInfoBuilder(userName, email, languageCode);
            MailInfo systemInitialMailInfo = mailInfoBuilder.createMailInfo();
            LOG.debug("Check mail info : \n {}", systemInitialMailInfo);

            MimeMessage mimeMessage = javaMailSender.createMimeMessage();
            MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, false, "UTF-8");
            helper.setTo(email);
            helper.setFrom("WorldCard Team Service<service@mail.example>");
            helper.setSubject(systemInitialMailInfo.getMailSubject());
            // setContent writes the HTML body straight onto the message with an explicit UTF-8
            // content type.
            mimeMessage.setContent(systemInitialMailInfo.getStringMailBody(), "text/html;charset=utf-8");
            // The signed copy is what gets sent; the unsigned message is not sent.
            MimeMessage dkimSignedMessage = GlobalUtils.getDkimSignMessage(mimeMessage);
            javaMailSender.send(dkimSignedMessage);
        } catch (Exception ex) {
            LOG.error("Fail to send mail ", ex);
        }
    }




    // Reports the license for on-premise servers and refuses cloud types. Only the first company
    // returned is read, and with no company the register status, subscription status and license
    // mode are all NONE.
    @RequestMapping(value = "/GetLicense", method = RequestMethod.GET)
    @ApiOperation(value = "Get Server license info",
            notes = "Get server license info")
    @ApiResponses(
            {@ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")}
    )
    public LicenseResponeResult GetLicense() {
        ServerType svrType = registryService.GetServerType();
        if (GlobalUtils.IsCloudServerType(svrType)) {
            LOG.error("not supported servertype");
            throw new PermissionDeniedException("not supported servertype");
        }

        List<Company> companys = companyService.FindAllCompany();
        LicenseVo lv = null;
        if (companys.size() > 0) {
            lv = databaseSystemSettingService.GetLicense(companys.get(0).getGuid());
        } else {
            lv = new LicenseVo();
            lv.setServerRegisterStatus(ServerRegisterStatus.NONE);
            lv.setSubscriptionStatus(SubscriptionStatus.NONE);
            lv.setLicenseMode(LicenseMode.NONE);
        }
        LicenseResponeResult response = new LicenseResponeResult("GetLicense success.", lv);
        return response;


    }

    // Allows only the Google cloud and NAS automation server types; every other type gets
    // PermissionDeniedException.
    private void CheckClientPermission(HttpServletRequest request) {

        String dispatchURL = "";
        ServerType svrType = registryService.GetServerType();
        if ((svrType != ServerType.Google_Linux_Server_Cloud) &&
                (svrType != ServerType.ASUSTOR_NAS_AUTOMATION)                 ) {
            LOG.error("not supported servertype");
            throw new PermissionDeniedException("not supported servertype");
        }
    }


    // Deletes a hosted company found by its subscription service ID. It allows the same two server
    // types as CheckClientPermission, but checks them inline.
    @RequestMapping(value = "/DeleteCompany", method = RequestMethod.POST)
    @ApiResponses({
            @ApiResponse(code = 405, message = "Server type not validate <BR>"),
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>")})
    public MessageResponseResult DeleteCompany(@RequestParam String serviceID, HttpServletRequest request) {

        ServerType svrType = registryService.GetServerType();
        if ((svrType != ServerType.Google_Linux_Server_Cloud) &&
                (svrType != ServerType.ASUSTOR_NAS_AUTOMATION))   {
            LOG.error("not supported servertype");
            throw new PermissionDeniedException("not supported servertype");
        }
        // The service ID is first turned into the company GUID that the two deletes use.
        String companyGuid = subscriptionService.getCompanyIDByServiceID(serviceID);
        // The company's accounts are deleted before the company row itself.
        accountService.deleteAccountbyCompany(companyGuid);
        companyService.DeleteCompany(companyGuid);
        MessageResponseResult response = new MessageResponseResult("Delete company success",
                companyGuid);
        return response;
    }

    @RequestMapping(value = "/GetAccounts", method = RequestMethod.GET)
    @ApiOperation(value = "Get Subscription status",
            notes = "Get Subscription status")
    public ListResponseResult<AccountInfoForDS> GetAccountList(HttpServletRequest request) {
        // Only the two server types allowed by CheckClientPermission may list accounts.
        CheckClientPermission(request);
        List<AccountInfoForDS> acountlist = accountService.getAccountList();
        ListResponseResult<AccountInfoForDS> response = new ListResponseResult<AccountInfoForDS>("GetAccountList success.", acountlist);
        return response;
    }

    @RequestMapping(value = "/GetTokens", method = RequestMethod.GET)
    @ApiOperation(value = "Get Subscription status",
            notes = "Get Subscription status")
    public ListResponseResult<String> GetTokenList(HttpServletRequest request) {
        // Same server type gate as GetAccountList; the reply carries token GUIDs only.
        CheckClientPermission(request);
        List<String> tokenlist = tokenService.GetAllTokenGuids();
        ListResponseResult<String> response = new ListResponseResult<String>("GetTokenList success.", tokenlist);
        return response;
    }

    @RequestMapping(value = "/getAvailableCompanyCount", method = RequestMethod.GET)
    @ApiOperation(value = "Get Subscription status",
            notes = "Get Subscription status")
    public LongResponseResult getAvailableCompanyCount(HttpServletRequest request) {
        CheckClientPermission(request);
        Globalinfo maxCompanyCount = globalInfoService.getPropertiesByKey("MAX_COMPANY_COUNT");
        long maxCompanyCountLimit = 1;
        if (maxCompanyCount != null)
            maxCompanyCountLimit = Long.parseLong(maxCompanyCount.getConfigValue());
        else
            maxCompanyCountLimit = 1;
        // The result can be negative: a limit of 1 with 2 companies gives -1. Without
        // MAX_COMPANY_COUNT the limit is 1, so one existing company leaves 0.
        long leftCount = maxCompanyCountLimit - companyService.FindAllCompany().size();
        LongResponseResult response = new LongResponseResult("GetTokenList success.", leftCount);
        return response;
    }

    @RequestMapping(value = "/GetSubscriptionStatus", method = RequestMethod.GET)
    @ApiOperation(value = "Get Subscription status",
            notes = "Get Subscription status")
    public SubscriptionStatusResponeResult GetSubscriptionStatus() {
        // Uses the logged-in user's company, so the request must be authenticated; a null current
        // user would throw NullPointerException on the next line.
        AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();
        SubscriptionStatus SS = subscriptionService.getSubScriptionStatus(currentLoginAccount.getCompanyGuid());
        LOG.debug("SubscriptionStatus ={}", SS);
        SubscriptionStatusResponeResult response = new SubscriptionStatusResponeResult("GetSubscriptionStatus success.", SS);
        return response;
    }

    @RequestMapping(value = "/GetRegisterStatus", method = RequestMethod.GET)
    @ApiOperation(value = "GetRegisterstatus",
            notes = "Get Register status")
    public ServerRegisterStatusResponseResult GetRegisterStatus() {
        // Register status is taken from the first company found; with no company the answer is
        // NOT_ACTIVED.
        List<Company> companys = companyService.FindAllCompany();
        ServerRegisterStatusResponseResult response = null;
        if (companys.size() > 0) {
            ServerRegisterStatus SRS = registryService.GetRegisterStatus(companys.get(0).getGuid());
            LOG.debug("ServerRegisterStatusResponseResult ={}", SRS);

            response = new ServerRegisterStatusResponseResult("GetRegisterStatus success.", SRS);
        } else
            response = new ServerRegisterStatusResponseResult("GetRegisterStatus success.",
                    ServerRegisterStatus.NOT_ACTIVED);

        return response;
    }
    @RequestMapping(value = "/IsServerNeedReActived", method = RequestMethod.GET)
    @ApiOperation(value = "IsActived",
            notes = "Check ther Worldcardteam service is IsActived")
    public BooleanResponseResult IsServerNeedReActived() {
        LOG.debug("IsServerNeedReActived 1");
        List<Company> companys = companyService.FindAllCompany();
        BooleanResponseResult response = null;
        if (companys.size() > 0) {
            // The answer is true only for NEED_REINITIAL; every other status, or having no
            // company, gives false.
            ServerRegisterStatus SRS = registryService.GetRegisterStatus(companys.get(0).getGuid());
            if (SRS == ServerRegisterStatus.NEED_REINITIAL)
                response = new BooleanResponseResult("the server is actived.", true);
            else
                response = new BooleanResponseResult("the server is not actived", false);
        } else
            response = new BooleanResponseResult("the server is not actived", false);
        return response;
    }
    @RequestMapping(value = "/IsServerActived", method = RequestMethod.GET)
    @ApiOperation(value = "IsActived",
            notes = "Check ther Worldcardteam service is IsActived")
    public BooleanResponseResult IsServerActived() {


        List<Company> companys = companyService.FindAllCompany();

        BooleanResponseResult response = null;
        if (companys.size() > 0) {
            ServerRegisterStatus SRS = registryService.GetRegisterStatus(companys.get(0).getGuid());
            // TRIAL_USE counts as active along with ACTIVED; every other status, or having no
            // company, gives false.
            if ((SRS == ServerRegisterStatus.ACTIVED) || (SRS == ServerRegisterStatus.TRIAL_USE))
                response = new BooleanResponseResult("the server is actived.", true);
            else
                response = new BooleanResponseResult("the server is not actived", false);
        } else
            response = new BooleanResponseResult("the server is not actived", false);
        return response;
    }

    @RequestMapping(value = "/GetDBBuildTime", method = RequestMethod.GET)
    @ApiOperation(value = "GetDBBuildTime",
            notes = "Get db build time ,when db is restore db build time is regenerate")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>")
    })
    public DateTimeResponseResult GetDBBuildTime() {
        // A missing DB_BUILD_TIME key gives ItemNotFoundException.
        Globalinfo DBBuildTimeInfo = globalInfoService.getPropertiesByKey("DB_BUILD_TIME");
        if (DBBuildTimeInfo != null) {


            // The stored value must match yyyy-MM-dd HH:mm:ss.SSS, with milliseconds and a space
            // before the time; any other form makes parseDateTime throw IllegalArgumentException.
            DateTimeFormatter f = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS");
            DateTime dbBuildTimeFromDB = f.parseDateTime(DBBuildTimeInfo.getConfigValue());

            DateTimeResponseResult respone = new DateTimeResponseResult("get db build time for sync", dbBuildTimeFromDB);
            return respone;
        } else
            throw new ItemNotFoundException("db build time not found in server, mayby bug");
    }


    // Reads the DDNS client's configuration as a Java properties file and derives the host name.
    // For one known DDNS server a fixed domain suffix is appended to alias; for every other
    // server, or none, alias is returned as is. A missing file or a read error gives an empty
    // name.
    @RequestMapping(value = "/GetASUSDDNSName", method = RequestMethod.GET)
    @ApiOperation(value = "Get DNS NAME",
            notes = "Get DNS Setting in ASUSTOR NAS")
    public MessageResponseResult GetASUSDDNSName() {
        String domainName = "";
        File f = new File("/usr/builtin/etc/inadyn/inadyn.conf");
        if (f.exists() && !f.isDirectory()) {
            Properties prop = new Properties();
            InputStream input = null;

            try {
                input = new FileInputStream("/usr/builtin/etc/inadyn/inadyn.conf");
                // load a properties file
                prop.load(input);
                // A missing server name reads as empty text, which takes the default branch.
                String DDNS = prop.getProperty("dyndns_server_name", "");
                // alias can be null: the default branch then returns null, and the suffix branch
                // yields the text null followed by the suffix.
                String alias = prop.getProperty("alias");
                switch (DDNS) {
                    case "api.asustor.com":
                        domainName = alias + ".myasustor.com";
                        break;
                    case "dynupdate.no-ip.com":
                    default:
                        domainName = alias;
                        break;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // The stream is closed in finally so a failed load does not leave the file open.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            domainName = "";
        }
        MessageResponseResult respone =
                new MessageResponseResult("succee to get ddndname", domainName);
        return respone;
    }


    // Cloud and automation types report fixed ports 80 and 443 and a finished image transfer
    // without probing anything. Other types probe their configured ports, read the SSL file
    // details and read the transfer status from global info.
    @RequestMapping(value = "/CheckServiceStatus", method = RequestMethod.GET)
    @ApiOperation(value = "IsActived",
            notes = "Check ther Worldcardteam service is IsActived")
    public ServiceStatusResponseResult CheckServiceStatus() {
        ServerType svrType = registryService.GetServerType();
        if (svrType.equals(ServerType.ASUSTOR_NAS_AUTOMATION) ||
                svrType.equals(ServerType.Linux_Server_Cloud) ||
                svrType.equals(ServerType.ASUSTOR_NAS_Cloud) ||
                svrType.equals(ServerType.Google_Linux_Server_Cloud)) {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setopenPortList(new ArrayList<ServicePort>());
            ServicePort servicePort = new ServicePort();
            servicePort.setopenPortNum(80);
            servicePort.setopenPortName("http");
            serviceStatus.getopenPortList().add(servicePort);
            ServicePort servicePorthttps = new ServicePort();
            servicePorthttps.setopenPortNum(443);
            servicePorthttps.setopenPortName("https");
            serviceStatus.getopenPortList().add(servicePorthttps);

            ContactImageTransferStatus status = ContactImageTransferStatus.TRANSFER_SUCCESS;
            serviceStatus.setContactImageTransferStatus(status);
            ServiceStatusResponseResult response = new ServiceStatusResponseResult("get status success.", serviceStatus);
            return response;
        }
        ServiceStatus serviceStatus = new ServiceStatus();
        serviceStatus.setopenPortList(new ArrayList<ServicePort>());
        // Text that is not a number falls back to 9080 for http and 9443 for https; for example,
        // an empty httpPort gives 9080.
        int httpPortNum=0;
        int httpsPortNum=0;
        try{
            httpPortNum= Integer.parseInt(httpPort);
        }
        catch (NumberFormatException e) {
            httpPortNum =9080;
        }
        try{
            httpsPortNum= Integer.parseInt(httpsPort);
        }
        catch (NumberFormatException e) {
            httpsPortNum = 9443;
        }

        LOG.debug("http port ={} https port={}",httpPortNum,httpsPortNum);
        // a port that cannot be bound is already in use, i.e. the service is listening on it
        try {
            LOG.debug("http init");

            // Binding and closing at once leaves a free port unlisted. Any exception, including a
            // permission error on a low port, lists the port as open.
            ServerSocket s = new ServerSocket(httpPortNum);
            LOG.debug("http new");
            s.close();
        } catch (Exception e) {
            ServicePort servicePort = new ServicePort();
            servicePort.setopenPortNum(httpPortNum);
            servicePort.setopenPortName("http");
            serviceStatus.getopenPortList().add(servicePort);
            LOG.debug("http port add");
        }

        try {
            LOG.debug("https init");
            // Same probe for https; a port already taken by the running service is added to the
            // list.
            ServerSocket s = new ServerSocket(httpsPortNum);
            s.close();
        } catch (Exception e) {

            ServicePort servicePort = new ServicePort();
            servicePort.setopenPortNum(httpsPortNum);
            servicePort.setopenPortName("https");
            serviceStatus.getopenPortList().add(servicePort);
            LOG.debug("https port add");
        }
        SSLDetailInfo rSSLDetailInfo = SSLUtil.GetCurrentSSLFileDetail();
        serviceStatus.setSSLDetailInfo(rSSLDetailInfo);
        Globalinfo globalInfo = globalInfoService.getPropertiesByKey(
                "CONTACT_IMAGE_TRANSFER_STATUS");
        // A missing key (globalInfo null) or a value that is not a ContactImageTransferStatus name
        // leaves IN_PROGRESS, because the catch also covers the NullPointerException.
        ContactImageTransferStatus status = ContactImageTransferStatus.IN_PROGRESS;
        try {
            status = ContactImageTransferStatus.valueOf(globalInfo.getConfigValue());
            LOG.info("ContactImageTransferStauts: {}", status);
        } catch (Exception e) {
            status = ContactImageTransferStatus.IN_PROGRESS;
        }
        serviceStatus.setContactImageTransferStatus(status);


        ServiceStatusResponseResult response = new ServiceStatusResponseResult("get status success.", serviceStatus);
        return response;
    }

    @RequestMapping(value = "/IsAlive", method = RequestMethod.POST)
    @ApiOperation(value = "IsAlive",
            notes = "Check ther Worldcardteam service is alive")
    public BooleanResponseResult IsAlive() {
        // Always true; reaching this handler at all is the check.
        BooleanResponseResult response = new BooleanResponseResult("the server is alive.", true);
        return response;
    }


    @RequestMapping(value = "/IsFine", method = RequestMethod.POST)
    @ApiOperation(value = "IsFine",
            notes = "Check ther Worldcardteam service is fine")
    @ApiResponses({
            @ApiResponse(code = 423, message = "The NAS memory is lessthan 4g")
    })
    public BooleanResponseResult IsFine() {
        //check if nas SYSTEM INSTALLED MEMORY is large 4g
        if (registryService.GetServerType() != ServerType.SYNOLOGY_NAS) {
            if (HardwareIdUtil.systeminstalledMemoryLargerThan4G() == false) {
                throw new ResourceLockedException("MEMORY is less than 4g");
            }
        }
        BooleanResponseResult response = new BooleanResponseResult("the server is fine.", true);
        return response;
    }

    @RequestMapping(value = "/IsReadOnfy", method = RequestMethod.POST)
    public BooleanResponseResult IsReadOnfy() {
        // Always reports that the server is not read-only.
        BooleanResponseResult response = new BooleanResponseResult("the server not readonly.", false);
        return response;
    }


    @ApiOperation(value = "getBoss",
            notes = "Get account boss.")
    @ApiResponses({
            @ApiResponse(code = 401, message = "Authentication failed.<BR>"),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>")
    })
    @RequestMapping(
            value = "/change_system_log_level",
            method = RequestMethod.POST,
            consumes = "application/x-www-form-urlencoded")
    public MessageResponseResult change_system_log_level(
            @RequestParam(required = true) LogLevel logLevel,
            @RequestParam(required = true) String securityKey) {

        // The change is applied only when securityKey matches the fixed key in code exactly, with
        // case counting; otherwise AuthenticationFailedException is thrown.
        if (securityKey.equals("LOG_SECURITY_KEY_PLACEHOLDER")) {
            //change the log level of system....
            LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
            List<ch.qos.logback.classic.Logger> loggers = lc.getLoggerList();

            // Level.toLevel falls back to DEBUG when the name is not a Logback level, so a
            // LogLevel value without a matching Logback name sets DEBUG.
            Level newLevel = Level.toLevel(logLevel.toString());
            // Logged before the change, so this line appears only if LOG already allows debug
            // output.
            LOG.debug("Change log level to new level : [{}]", newLevel.levelStr);
            // Only loggers that already exist and whose names contain the application's package
            // prefix are changed; loggers of other libraries keep their levels. The loop variable
            // is typed as the SLF4J Logger and is cast back to the Logback class to set the level.
            for (Logger logger : loggers) {
                String logogerName = logger.getName();
                if (logogerName.indexOf("com.zenvetia") >= 0) {
                    ((ch.qos.logback.classic.Logger) logger).setLevel(newLevel);
                }
            }

            MessageResponseResult response = new MessageResponseResult(
                    "Change the log level of system succeeded.", null);
            return response;
        } else {
            throw new AuthenticationFailedException("Log security key doesn't match.....");
        }
    }

    @RequestMapping(value = "/IsAdminCanViewAll", method = RequestMethod.GET)
    public BooleanResponseResult GetAdminCanViewAll() {
        // The default is true. For example, empty or unset text gives true, FALSE gives false, and
        // any other text such as NO leaves true.
        boolean CanViewAll = true;
        LOG.debug("AdminCanViewAll={}",AdminCanViewAll);
        if(StringUtil.IsStringNullorEmpty(AdminCanViewAll)){
            LOG.debug("AdminCanViewAll = TRUE");
            CanViewAll = true;
        }

        else if(StringUtil.Compare(AdminCanViewAll,"FALSE")==0)
            {
                LOG.debug("AdminCanViewAll = FALSE");
            CanViewAll = false;
            }

        return new BooleanResponseResult("get IsAdminCanViewAll success", CanViewAll);
    }


    // Resets this server to an empty installation. After isForPublicCloud passes, tokens are
    // cleared and the scheduler is paused so no job touches the database. The search index is
    // removed, sessions are dropped, the database is deleted and recreated, sessions are dropped
    // again, and Flyway rebuilds the schema. Global info is then reconfigured and the scheduler
    // resumed, with an index rebuild queued if none is running.
    @RequestMapping(value = "/RemoveServer", method = RequestMethod.POST)
    public MessageResponseResult removeServer(HttpServletRequest request) {
        boolean checkPermission = isForPublicCloud(request);
        if (checkPermission) {
            DatabaseConnectionInfo databaseConnectionInfo = createDatabaseConnectionInfo();
            DatabaseJdbcUtils restoreJdbcUtils = new PostgreSqlJdbcUtils(databaseConnectionInfo);
            Scheduler scheduler = scheduleManager.getScheduler();

            // Clearing tokens first logs every client out before their data disappears.
            tokenService.cleanTokens();
            stopAndPauseAllRunningSchedule(scheduler);

            cleanElasticSearchIndex();

            LOG.debug("create a empty database from source migration sql......");

            // clean database
            restoreJdbcUtils.cleanDatabaseSessions(databaseName);
            restoreJdbcUtils.deleteDatabase(databaseName);
            restoreJdbcUtils.createDatabase(databaseName);
            restoreJdbcUtils.cleanDatabaseSessions(databaseName);

            // Flyway applies every migration to the new empty database, so the schema matches a
            // fresh install.
            flyway.migrate();

            LOG.debug("Reconfigure global info......");
            // Global info is reconfigured after the migration because the recreated database holds
            // none of the earlier settings.
            applicationConfig.reConfigureGlobalInfo();

            // Resume or rescheduling problems are only logged at info level, and the endpoint
            // still reports success.
            try {
                scheduler.resumeAll();
                boolean rebuildElasticsearchIndexJobRunning =
                        scheduleManager.jobRunning(RebuildElasticsearchIndexJob.class);

                // The rebuild is queued only when none is running, so two rebuild jobs never start
                // from here.
                if (!rebuildElasticsearchIndexJobRunning) {
                    LOG.debug("re-schedule the RebuildElasticsearchIndexJob.");
                    JobIdentify jobIdentify = new JobIdentify(
                            "REBUILD_ELASTICSEARCH_INDEX" + UUIDGenerator.getRandomUUID(),
                            RebuildElasticsearchIndexJob.class);
                    scheduleManager.startScheduleOnce(jobIdentify, null,new JobDataMap());
                }
            } catch (Exception ex) {
                LOG.info("resume failed:{}", ex.getMessage());
            }

            MessageResponseResult response = new MessageResponseResult(
                    "Remove server success.", null);
            return response;
        } else {
            throw new PermissionDeniedException("ServerType not allowed");
        }
    }

    // Two gates. The client IP must match the server's own address as NetworkUtil decides,
    // otherwise PermissionDeniedException is thrown, and a failure of that check becomes
    // SystemIoException. The result is then true only for the four cloud or automation server
    // types, and callers throw when it is false.
    private boolean isForPublicCloud(HttpServletRequest request) {
        String remoteIp = NetworkUtil.getClientIp(request);
        LOG.info("remoteIP:{}", remoteIp);
        boolean remoteIpSameWithServer = false;
        try {
            remoteIpSameWithServer = NetworkUtil
                    .isRemoteIpAddressSameWithServerForGoogleCloud(remoteIp);
        } catch (Exception ex) {
            throw new SystemIoException(ex.getMessage());
        }
        if (!remoteIpSameWithServer) {
            throw new PermissionDeniedException("Permission denied");
        }

        ServerType serverType = registryService.GetServerType();
        return ServerType.ASUSTOR_NAS_AUTOMATION.equals(serverType)
                || ServerType.ASUSTOR_NAS_Cloud.equals(serverType)
                || ServerType.Linux_Server_Cloud.equals(serverType)
                || ServerType.Google_Linux_Server_Cloud.equals(serverType);
    }

    // Same gate as removeServer. It clears tokens, interrupts and pauses jobs and removes the
    // search index, but leaves the database alone; resume_all_scheduler resumes the jobs and
    // queues an index rebuild.
    @RequestMapping(value = "/pause_all_scheduler", method = RequestMethod.POST)
    public MessageResponseResult pauseAllScheduler(HttpServletRequest request) {

        boolean checkPermission = isForPublicCloud(request);
        if (checkPermission) {
            Scheduler scheduler = scheduleManager.getScheduler();
            tokenService.cleanTokens();
            stopAndPauseAllRunningSchedule(scheduler);
            cleanElasticSearchIndex();
            MessageResponseResult response = new MessageResponseResult(
                    "pause_all_scheduler success.", null);
            return response;
        } else {
            throw new PermissionDeniedException("ServerType not allowed");
        }


    }

    // Resumes all paused jobs and queues a search index rebuild unless one is already running,
    // because the pause step removed the index. Errors reach the caller unchanged.
    @RequestMapping(value = "/resume_all_scheduler", method = RequestMethod.POST)
    public MessageResponseResult resumeAllScheduler(HttpServletRequest request) throws Exception {
        boolean checkPermission = isForPublicCloud(request);
        if (checkPermission) {
            try {
                Scheduler scheduler = scheduleManager.getScheduler();
                scheduler.resumeAll();
                boolean rebuildElasticsearchIndexJobRunning = scheduleManager.jobRunning(RebuildElasticsearchIndexJob.class);
                if (!rebuildElasticsearchIndexJobRunning) {
                    LOG.debug("re-schedule the RebuildElasticsearchIndexJob.");
                    JobIdentify jobIdentify = new JobIdentify("REBUILD_ELASTICSEARCH_INDEX" + UUIDGenerator.getRandomUUID(), RebuildElasticsearchIndexJob.class);
                    scheduleManager.startScheduleOnce(jobIdentify, null,new JobDataMap());
                }

                MessageResponseResult response = new MessageResponseResult(
                        "resume_all_scheduler success.", null);
                return response;
            } catch (Exception ex) {
                throw ex;
            }
        } else {
            throw new PermissionDeniedException("ServerType not allowed");
        }
    }

    // Connection settings come from the dataSource.nas properties. Only Linux_Server_Cloud
    // replaces the host with dataSource.cloud.ip, which has a built-in default; any other missing
    // property stays null.
    private DatabaseConnectionInfo createDatabaseConnectionInfo() {
        final String rootUrlFormat = "%s%s:%s/";
        String serverIpAddress = env.getProperty("dataSource.nas.ip");
        String serverPort = env.getProperty("dataSource.nas.port");
        String dbUserName = env.getProperty("dataSource.nas.username");
        String dbPassword = env.getProperty("dataSource.nas.password");

        ServerType serverType = registryService.GetServerType();
        if (serverType.equals(ServerType.Linux_Server_Cloud)) {
            serverIpAddress = env.getProperty("dataSource.cloud.ip", "10.10.15.99");
        }
        DatabaseConnectionInfo databaseConnectionInfo = new DatabaseConnectionInfo(rootUrlFormat, serverIpAddress, serverPort, dbUserName, dbPassword);
        return databaseConnectionInfo;
    }

    // Interrupts every job running now, then pauses all triggers so no new run starts while the
    // data is reset. Quartz throws UnableToInterruptJobException for a job that cannot be
    // interrupted; that SchedulerException stops the loop before pauseAll and is rethrown as
    // DatabaseUtilsRuntimeException.
    private void stopAndPauseAllRunningSchedule(Scheduler scheduler) {
        LOG.debug("Stop all running schedule and shutdown schedule......");
        try {
            List<JobExecutionContext> executingJobs = scheduler.getCurrentlyExecutingJobs();
            for (JobExecutionContext jobExecutionContext : executingJobs) {
                JobDetail executingJobDetai = jobExecutionContext.getJobDetail();
                JobKey key = executingJobDetai.getKey();
                scheduler.interrupt(key);
            }

            LOG.debug("Pause all schedule .....");
            scheduler.pauseAll();
        } catch (SchedulerException e) {
            throw new DatabaseUtilsRuntimeException(
                    "Fail to interrupt current running jobs.....", e);
        }
    }

    // Index removal errors are only logged at debug level, so the reset or pause goes on without
    // the index.
    private void cleanElasticSearchIndex() {
        try {
            LOG.debug("Try to delete elasticsearch index");
            elasticSearchService.removeAllIndex();
        } catch (Exception ex) {
            LOG.debug("ElasticsearchError", ex);
            LOG.debug("Do not handle exception for elasticsearch removeindex job !!!");
        }
    }


}
