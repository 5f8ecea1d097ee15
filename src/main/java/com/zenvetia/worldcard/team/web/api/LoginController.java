/*
 * Serves the unauthenticated /auth REST endpoints: two login variants, token refresh and logout,
 * captcha images, the forgotten-password mail, token check and reset, and a license purchase mail.
 * Both login endpoints look up the account by email, run credential and device checks, issue a
 * token through TokenService and return LoginInfo with server status and a login code. Failed
 * attempts are counted per IP, email and FailureType in LoginfailedlinfoService. The company's
 * LOGIN_FAILURE_OPTION setting decides whether too many failures delay further attempts for a
 * period or lock the account. The forgotten-password flow needs calls in this order: getCaptcha,
 * then forgetPassword with the captcha key and text, then verify_forget_password_token and
 * resetPassword with the mailed token within 24 hours.
 */
package com.zenvetia.worldcard.team.web.api;

import com.zenvetia.worldcard.team.Utils.DatabaseCreationTime;
import com.zenvetia.worldcard.team.Utils.DatabaseCreationTimeUtil;
import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.NetworkUtil;
import com.zenvetia.worldcard.team.Utils.SecurityUtils;
import com.zenvetia.worldcard.team.Utils.StringUtil;
import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.auth.TokenInfo;
import com.zenvetia.worldcard.team.config.property.ApplicationProperties;
import com.zenvetia.worldcard.team.config.property.SystemConstantProperties;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.LoginCode;
import com.zenvetia.worldcard.team.dto.LoginInfo;
import com.zenvetia.worldcard.team.entity.ForgetPasswordSession;
import com.zenvetia.worldcard.team.entity.Globalinfocompany;
import com.zenvetia.worldcard.team.entity.Loginfailedlinfo;
import com.zenvetia.worldcard.team.enums.AccountLockCase;
import com.zenvetia.worldcard.team.enums.AccountLockedIssue;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.enums.FailureType;
import com.zenvetia.worldcard.team.enums.LanguageCode;
import com.zenvetia.worldcard.team.enums.LicenseMode;
import com.zenvetia.worldcard.team.enums.LoginFailureOption;
import com.zenvetia.worldcard.team.enums.NotifyCategory;
import com.zenvetia.worldcard.team.enums.NotifyType;
import com.zenvetia.worldcard.team.enums.Platform;
import com.zenvetia.worldcard.team.enums.ServerType;
import com.zenvetia.worldcard.team.enums.TokenStatus;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;
import com.zenvetia.worldcard.team.enums.VerifySource;
import com.zenvetia.worldcard.team.exception.AccessWithUnbindingDeviceOrNotAllowedIpException;
import com.zenvetia.worldcard.team.exception.ActiveDirectoryInvalidCredentialsException;
import com.zenvetia.worldcard.team.exception.AuthenticationFailedException;
import com.zenvetia.worldcard.team.exception.DifferentTimeException;
import com.zenvetia.worldcard.team.exception.ForgetPasswordTokenNotValidException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.LdapRuntimeException;
import com.zenvetia.worldcard.team.exception.LicenseNeedToReactiveException;
import com.zenvetia.worldcard.team.exception.LoginFailureLockedException;
import com.zenvetia.worldcard.team.exception.LoginWithNotAllowedDeviceOrPlatformException;
import com.zenvetia.worldcard.team.exception.LoginWithUnbindingDeviceException;
import com.zenvetia.worldcard.team.exception.LowSystemMemoryInstalledException;
import com.zenvetia.worldcard.team.exception.MailConnectionException;
import com.zenvetia.worldcard.team.exception.MaxFailureCountExceededException;
import com.zenvetia.worldcard.team.exception.PasswordChangeException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.exception.SpecifiedGuidConflictException;
import com.zenvetia.worldcard.team.exception.SubscriptionLockedException;
import com.zenvetia.worldcard.team.exception.TokenInvalidException;
import com.zenvetia.worldcard.team.exception.TokenNotFoundException;
import com.zenvetia.worldcard.team.exception.UnActiveExpiredLockedException;
import com.zenvetia.worldcard.team.mail.ForgetPasswordMailInfoBuilder;
import com.zenvetia.worldcard.team.mail.MailInfo;
import com.zenvetia.worldcard.team.mail.MailInfoBuilder;
import com.zenvetia.worldcard.team.mail.PurchaseLicensedMailInfoBuilder;
import com.zenvetia.worldcard.team.notice.content.AccountLockedCasebyLoginFailureContent;
import com.zenvetia.worldcard.team.service.AccountSecurityService;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;
import com.zenvetia.worldcard.team.service.ForgetPasswordSessionService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.service.LoginfailedlinfoService;
import com.zenvetia.worldcard.team.service.NoticeService;
import com.zenvetia.worldcard.team.service.RegistryService;
import com.zenvetia.worldcard.team.service.SubscriptionService;
import com.zenvetia.worldcard.team.service.SystemSettingService;
import com.zenvetia.worldcard.team.service.TokenService;
import com.zenvetia.worldcard.team.web.api.login.AccountSecurityRuleHandler;
import com.zenvetia.worldcard.team.web.api.login.AccountVerifyRuleHandler;
import com.zenvetia.worldcard.team.web.api.login.LocalTimeRuleHandler;
import com.zenvetia.worldcard.team.web.api.login.LoginRuleHandler;
import com.zenvetia.worldcard.team.web.api.login.LoginRuntimeInfo;
import com.zenvetia.worldcard.team.web.api.login.LoginTokenPlatformRuleHandler;
import com.zenvetia.worldcard.team.web.api.login.LowSystemMemoryRuleHandler;
import com.zenvetia.worldcard.team.web.api.login.ReactiveLicenseRuleHandler;
import com.zenvetia.worldcard.team.web.api.vo.CaptchaInfo;
import com.zenvetia.worldcard.team.web.api.vo.LicenseVo;
import com.zenvetia.worldcard.team.web.api.vo.LoginFailureCountExceeded;
import com.zenvetia.worldcard.team.web.api.vo.LoginVo;
import com.zenvetia.worldcard.team.web.api.vo.PurchaseLiceneseInfo;
import com.zenvetia.worldcard.team.web.api.vo.response.CaptchaInfoResponseReault;
import com.zenvetia.worldcard.team.web.api.vo.response.LoginResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.MessageResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.TokenInfoResponseResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Optional;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeMessage;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.codec.binary.Base64;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Hours;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.MailSendException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler signals failure by throwing an exception; the ApiResponses blocks list the status
 * codes clients are told to expect.
 */
@RestController
@CrossOrigin
@RequestMapping(value = "/auth", produces = "application/json;charset=UTF-8") //--> produce Json charset utf-8
@Api(tags = "authentication", description = "authentication operation")
public class LoginController {

    private static final Logger LOG = LoggerFactory.getLogger(LoginController.class);


    @Autowired
    private TokenService tokenService;
    @Autowired
    private AccountService accountService;
    @Autowired
    private RegistryService registryService;
    @Autowired
    private ApplicationProperties applicationProperties;
    /**
     * Counts failed attempts keyed by IP, email and FailureType, so login failures and
     * forgotten-password failures are tracked separately.
     */
    @Autowired
    private LoginfailedlinfoService loginfailedlinfoService;
    @Autowired
    private NoticeService noticeService;
    @Autowired
    private GlobalInfoService globalInfoService;
    @Autowired
    private CompanyGlobalInfoService companyGlobalInfoService;

    /**
     * Supplies each company's license; its LicenseMode decides which login code a login response
     * carries.
     */
    @Autowired
    private SystemSettingService databaseSystemSettingService;

    @Autowired
    private SubscriptionService subscriptionService;

    /**
     * Reads and writes the setting file holding the database creation time that login returns.
     */
    @Autowired
    private DatabaseCreationTimeUtil databaseCreationTimeUtil;

    /**
     * Must be a JavaMailSenderImpl at runtime, because purchaseLicense and forgetPassword cast it
     * to test the SMTP connection before sending; any other implementation fails with
     * ClassCastException.
     */
    @Autowired
    private JavaMailSender javaMailSender;

    /**
     * Stores captcha codes under a key, and forgotten-password sessions (token plus creation date)
     * per email.
     */
    @Autowired
    private ForgetPasswordSessionService forgetPasswordSessionService;

    @Autowired
    private AccountSecurityService accountSecurityService;

    /**
     * JSON-body login, used for local and directory accounts alike. Non-admin lock states are
     * checked before and after the rule chain. Admins are refused for a lock state only when their
     * credentials fail, so a locked admin with correct credentials still gets in.
     */
    @ApiOperation(value = "Login", notes = "以帳號/密碼登入,取回呼叫API所需的token等資訊." +
            "<BR><BR> clientLocalTime : 傳入呼叫端的目前時間(字串格式為 yyyy-MM-dd HH:mm:ss.SSS)" +
            "<BR> deviceId/deviceName : 用來登入的裝置Id/Name(若平台為WEB，則兩者都不需要)" +
            "<BR> email/password : 用來登入的email/password" +
            "<BR> platform : 呼叫API的平台")
    @ApiResponses({
            @ApiResponse(code = 470, message = "Other ldap runtime exception occurs."),
            @ApiResponse(code = 477, message = "Indicates that during a bind operation one of the following occurred:<BR>The client passed either an incorrect DN or password,<BR>or the password is incorrect because it has expired,<BR>intruder detection has locked the account, or another similar reason."),
            @ApiResponse(code = 478, message = "Indicates that the LDAP server is too busy to process the client request at this time<BR>but if the client waits and resubmits the request,<BR>the server may be able to process it then."),
            @ApiResponse(code = 479, message = "Indicates that the LDAP server cannot process the client's bind request,<BR>usually because it is shutting down."),
            @ApiResponse(code = 472, message = "Indicates an Active Directory (AD) AcceptSecurityContext error, <BR>which is returned when the username is valid<BR>but the combination of password and user credential is invalid. "),
            @ApiResponse(code = 473, message = "Indicates an Active Directory (AD) AcceptSecurityContext data error<BR> that is returned when the username is invalid."),
            @ApiResponse(code = 474, message = "Indicates an Active Directory (AD) AcceptSecurityContext data error that is a logon failure.<BR>The specified account password has expired.<BR>Returns only when presented with valid username and password credential."),
            @ApiResponse(code = 475, message = "Indicates an Active Directory (AD) AcceptSecurityContext data error that is a logon failure.<BR>The user's account has expired.<BR>Returns only when presented with valid username and password credential."),
            @ApiResponse(code = 476, message = "Indicates an Active Directory (AD) AcceptSecurityContext data error.<BR>The user's password must be changed before logging on the first time.<BR>Returns only when presented with valid user-name and password credential."),
            @ApiResponse(code = 471, message = "Fail to connect to AD server."),
            @ApiResponse(code = 401, message = "Authentication failed.<BR>"),
            @ApiResponse(code = 429, message = "Server license is fail"),
            @ApiResponse(code = 427, message = "Not enough physical memory.(lower than 4G)"),
            @ApiResponse(code = 461, message = "client and server time different value was larger than server value."),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 482, message = "Login with unbinding device or platform"),
            @ApiResponse(code = 424, message = "Max count limit is reached."),
            @ApiResponse(code = 485, message = "Subscription mode service locked."),
            @ApiResponse(code = 488, message = "Login lock case by failure"),
            @ApiResponse(code = 489, message = "Unactive account Exipred lock case by failure"),
    })
    @RequestMapping(value = "/login_with_ad", method = RequestMethod.POST)
    public LoginResponseResult login(@RequestBody @Valid LoginVo loginVO, HttpServletRequest request, HttpServletResponse response) {

        String email = loginVO.getEmail();
        String password = loginVO.getPassword();
        DateTime clientLocalTime = loginVO.getClientLocalTime();
        Platform platform = loginVO.getPlatform();
        String deviceId = loginVO.getDeviceId();
        String deviceName = loginVO.getDeviceName();
        DateTime serverTime = DateTime.now();
        ServerType serverType = registryService.GetServerType();
        // The client IP is one half of the failure-count key, so every increase, check and reset
        // below must use this same value.
        String remoteIpaddress = NetworkUtil.getClientIp(request);
        LOG.debug("try to login , email : {} ,  remoteIpaddress :{} ", email, remoteIpaddress);

        AccountInfo account = null;
        try {
            // An unknown email leaves as AuthenticationFailedException carrying the lookup
            // message. No failure is counted for it, because the counter is raised only inside the
            // rule-chain catch below.
            account = accountService.getAccountInfo(null, email);
            // Non-admins with a listed lock issue are refused here, before any credential or count
            // check; NO_ISSUE and any other value fall through the switch.
            if (account.getRole() != UserRole.ADMIN) {
                switch (account.getLockedIssue()) {
                    case ACCOUNT_NOT_ACTIVE_EXPIRED: {
                        throw new UnActiveExpiredLockedException("Account is locked");
                    }
                    case LOGIN_FAIL: {
                        throw new LoginFailureLockedException("Account is locked");
                    }
                    case SUBSCRIPTION_TEMPLATE_INVALIDATE: {
                            throw new SubscriptionLockedException("Account is locked");
                    }
                }

            }
        } catch (ItemNotFoundException ex) {
            throw new AuthenticationFailedException(ex.getMessage());
        }
        //Check MaxFailureCountExceeded

        checkFailureCountExceededforPreCheck(email, remoteIpaddress, FailureType.LOGIN, account.getCompanyGuid());

        // The pre-check above runs first, so a caller still inside the delay period, or a locked
        // non-admin, is refused without the rule chain running.
        LicenseVo lv = databaseSystemSettingService.GetLicense(account.getCompanyGuid());
        LOG.debug("login license mode={}  ", lv);
        // serverTime was taken once at the start, so the rule chain and the returned LoginInfo use
        // the same instant.
        LoginRuntimeInfo loginRuntimeInfo = new LoginRuntimeInfo(email, password, lv, clientLocalTime, platform, deviceId, deviceName, remoteIpaddress, serverTime, serverType);
        LOG.debug("login license loginRuntimeInfo={}  ", loginRuntimeInfo);
        // Each handler wraps the next one: LowSystemMemoryRuleHandler is outermost and
        // LoginTokenPlatformRuleHandler is innermost, with null ending the chain.
        LoginRuleHandler loginConditionHandler =
                new LowSystemMemoryRuleHandler(
                        new LocalTimeRuleHandler(
                                new AccountVerifyRuleHandler(
                                        new AccountSecurityRuleHandler(
                                                new LoginTokenPlatformRuleHandler(null)
                                        ))));
        try {
            loginConditionHandler.doCheck(loginRuntimeInfo);
        } catch (LicenseNeedToReactiveException | DifferentTimeException | AuthenticationFailedException | LdapRuntimeException ex) {
            //Check MaxFailureCountExceeded after pre check..
            LOG.debug("login check excpetion={}", ex.getClass().toString());
            // The counter is raised before checkFailureCountExceededaftercheck runs, so that
            // method's decision to lock includes this attempt.
            loginfailedlinfoService.increaseFailureCount(remoteIpaddress, email, FailureType.LOGIN);

            checkFailureCountExceededaftercheck(email, remoteIpaddress, FailureType.LOGIN, account.getCompanyGuid());

            // Only credential failures get the admin lock mapping; license, time and directory
            // runtime errors are rethrown unchanged. A locked admin whose password is wrong sees
            // the lock reason instead of the plain authentication failure.
            if (ex.getClass() == AuthenticationFailedException.class || ex.getClass() == ActiveDirectoryInvalidCredentialsException.class) {
                if (account.getLockedIssue() != AccountLockedIssue.NO_ISSUE && account.getRole() == UserRole.ADMIN) {
                    switch (account.getLockedIssue()) {
                        case ACCOUNT_NOT_ACTIVE_EXPIRED: {
                            throw new UnActiveExpiredLockedException("Account is locked");
                        }
                        case SUBSCRIPTION_TEMPLATE_INVALIDATE: {
                            throw new SubscriptionLockedException("Account is locked");
                        }
                        default: {
                            throw new LoginFailureLockedException("Account is locked");
                        }
                    }
                } else {
                    throw ex;
                }

            } else {
                throw ex;
            }
        } catch (LoginWithUnbindingDeviceException e) {
            // Device-binding failures are reported as
            // LoginWithNotAllowedDeviceOrPlatformException. None of the exceptions caught from
            // here on counts as a failed attempt.
            throw new LoginWithNotAllowedDeviceOrPlatformException(e.getMessage());
        } catch (LowSystemMemoryInstalledException e) {
            LOG.debug("LowSystemMemoryInstalledException msg={} serverType={}", e.getMessage(), registryService.GetServerType());
            throw e;
        } catch (AccessWithUnbindingDeviceOrNotAllowedIpException e) {
            LOG.debug(e.getMessage());
            // Only messages containing "platform" are remapped; other IP or device refusals pass
            // through with their own type.
            if (e.getMessage().contains("platform")) {
                throw new LoginWithNotAllowedDeviceOrPlatformException(e.getMessage());
            } else {
                throw e;
            }
        }
        // account was loaded before the chain and is not reloaded, so this check sees the same
        // lock state as the first one.
        if (account.getRole() != UserRole.ADMIN) {
            switch (account.getLockedIssue()) {
                case ACCOUNT_NOT_ACTIVE_EXPIRED: {
                    throw new UnActiveExpiredLockedException("Account is locked");
                }
                case LOGIN_FAIL: {
                    throw new LoginFailureLockedException("Account is locked");
                }
                case SUBSCRIPTION_TEMPLATE_INVALIDATE: {
                    throw new SubscriptionLockedException("Account is locked");
                }
            }

        }

        LOG.debug("login check success ");
        // The first successful login creates the setting file with the current time, and every
        // later login returns that stored time.
        DateTime databaseCreateTime = ReadDBCreateTimeFromSettingFile();

        // The Referer's host, without port or path, is stored with the token and reused by
        // refreshToken; a missing or malformed Referer leaves it empty.
        Optional<String> Referer = Optional.ofNullable(request.getHeader("Referer"));
        String hostName = "";
        if (Referer.isPresent()) {
            try {
                URL aURL = new URL(Referer.get());
                hostName = aURL.getHost();
            } catch (MalformedURLException e) {
                //左耳進,右耳出...
            }
        }
        TokenInfo token = tokenService.createNewTokenWithPlatformAndIpAndDeviceId(account.getGuid(), platform, remoteIpaddress, deviceId, hostName);
        // The company's SERVER_ID setting becomes the serverId in LoginInfo.
        Globalinfocompany globalinfocompany = companyGlobalInfoService.getPropertiesByKey("SERVER_ID", account.getCompanyGuid());
        String serverId = globalinfocompany.getConfigValue();
        LoginInfo loginInfo = new LoginInfo(serverId, token, account, serverTime, databaseCreateTime);
        LOG.debug("loginInfo : {} ", loginInfo);
        // A successful login clears the failure count for this IP and email, so the delay or lock
        // count starts over.
        loginfailedlinfoService.resetIpAddressLimit(remoteIpaddress, email, FailureType.LOGIN);
        loginInfo.setServerStatus(subscriptionService.getServerStatus(account.getGuid()));

        // An inactive AD account is activated now and needs no change. An inactive account of any
        // other type must change its password. An active LOCAL account must change it only under
        // FORCE_CHANGE_PASSWORD "true" (case ignored) after the period below. Other active types
        // never need to.
        loginInfo.setIsNeedChangePassword(false);
        if (account.getStatus() == UserStatus.INACTIVE) {
            if (account.getAccountType() == AccountType.AD) {
                //New AD account
                loginInfo.setIsNeedChangePassword(false);
                accountService.setAccountUserStatus(account.getGuid(), UserStatus.ACTIVE);
                loginInfo.getAccountInfo().setStatus(UserStatus.ACTIVE);
            } else {
                loginInfo.setIsNeedChangePassword(true);
            }
        } else {
            //AD User does not have to change password
            if (account.getAccountType() == AccountType.LOCAL) {
                if (companyGlobalInfoService.getStringByKeyWithDefault("FORCE_CHANGE_PASSWORD", SystemConstantProperties.DEFAULT_FORCE_CHANGE_PASSWORD, account.getCompanyGuid()).compareToIgnoreCase(Boolean.TRUE.toString()) == 0) {
                    int changePasswordPeriod = companyGlobalInfoService.getValueByKeyWithDefault("CHANGE_PASSWORD_PERIOD", 90, account.getCompanyGuid());
                    // Example with a period of 90: a last change 100 days ago plus 90 days is 10
                    // days in the past, so a change is required; at 80 days it is 10 days ahead,
                    // so it is not. A null last change time never forces a change.
                    if (account.getLastPasswordChangeTime() != null && account.getLastPasswordChangeTime().plusDays(changePasswordPeriod).isBeforeNow()) {
                        loginInfo.setIsNeedChangePassword(true);
                    }
                }
            } else {
                // THIRD USER does not have to change password
                loginInfo.setIsNeedChangePassword(false);
            }


        }

        // Only admin logins download fresh subscription info, and only for OUT_OF_TRIAL,
        // OUT_OF_SUBSCRIPTION or LOCK. Any error is logged and swallowed, so login still succeeds
        // with the earlier status.
        if (loginInfo.getServerStatus().getSubscriptionStatus() != null && account.getRole() == UserRole.ADMIN) {
            switch (loginInfo.getServerStatus().getSubscriptionStatus()) {
                case OUT_OF_TRIAL:
                case OUT_OF_SUBSCRIPTION:
                case LOCK: {
                    try {
                        LOG.debug("download subscriptioninfo");
                        subscriptionService.DownloadSubscriptionInfo(account.getCompanyGuid());
                        loginInfo.setServerStatus(subscriptionService.getServerStatus(account.getGuid()));
                    } catch (Exception e) {
                        LOG.debug("Login download subscription info exception", e);
                    }
                    break;
                }

            }
        }


        LoginResponseResult result = new LoginResponseResult("Login succeeded.", loginInfo);
        // BUYOUT licenses get registryService.getLoginCode; every other mode gets
        // getfakeLoginCode.
        if (lv.getLicenseMode() == LicenseMode.BUYOUT) {
            LoginCode loginCode = registryService.getLoginCode();
            result.setLoginCode(loginCode);
        } else {
            result.setLoginCode(registryService.getfakeLoginCode());
        }

        return result;
    }


    /**
     * Mails a license purchase request; both receiver and sender addresses come from the request
     * body. The connection test runs first, so an unreachable SMTP server gives
     * MailConnectionException. Any later failure, including building the mail, becomes
     * MailSendException.
     */
    @RequestMapping(value = "/purchase_license", method = RequestMethod.POST)
    @ApiOperation(value = "", notes = "寄送加購授權的信件")
    @ApiResponses({
            @ApiResponse(code = 435, message = "Fail to send mail."),
            @ApiResponse(code = 436, message = "Fail to connection to SMPT server."),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>"),
    })
    public MessageResponseResult purchaseLicense(@RequestBody @Valid PurchaseLiceneseInfo purchaseLiceneseInfo) {
        JavaMailSenderImpl javaMailSenderImpl = (JavaMailSenderImpl) javaMailSender;

        try {
            javaMailSenderImpl.testConnection();
        } catch (Exception ex) {
            LOG.error("fail to test mail connection.....", ex);
            throw new MailConnectionException(ex.getMessage(), ex);
        }
        try {
            MailInfoBuilder mailInfoBuilder = new PurchaseLicensedMailInfoBuilder(purchaseLiceneseInfo.getSenderName(), purchaseLiceneseInfo.getSenderMail(), purchaseLiceneseInfo.getSenderPhone(), purchaseLiceneseInfo.getSenderRequirement(), purchaseLiceneseInfo.getLanguageCode());
            final MailInfo purchaseLicenseMailInfo = mailInfoBuilder.createMailInfo();
            final MimeMessage mimeMessage = javaMailSender.createMimeMessage();
            final MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, false, "UTF-8");
            helper.setTo(purchaseLiceneseInfo.getReceiverMail());
            helper.setFrom(purchaseLiceneseInfo.getSenderMail());
            helper.setSubject(purchaseLicenseMailInfo.getMailSubject());
            mimeMessage.setContent(purchaseLicenseMailInfo.getStringMailBody(), "text/html;charset=utf-8");
            javaMailSender.send(mimeMessage);
        } catch (Exception ex) {
            LOG.error("Fail to send mail ", ex);
            throw new MailSendException("Fail to send purchase license mail....", ex);
        }

        MessageResponseResult result = new MessageResponseResult(String.format("The purchase licnese requirement mail has been send to %s.", purchaseLiceneseInfo.getReceiverMail()), "");


        return result;
    }

    /**
     * Runs before credentials are checked. Under DELAY_LOGIN it refuses the caller while the count
     * is exceeded and the last failure is at most LOGIN_FAILURE_BLOCK_PERIOD minutes old; unlike
     * checkFailureCountExceeded, it never resets the counter. Under any other option it refuses
     * only non-admins already locked for LOGIN_FAIL. LoginFailureOption.valueOf throws
     * IllegalArgumentException if the setting is not an enum name.
     */
    private void checkFailureCountExceededforPreCheck(String email, String remoteIpaddress, FailureType failureType, String companyGuid) {

        String loginFailureOptionString = companyGlobalInfoService.getStringByKeyWithDefault("LOGIN_FAILURE_OPTION", SystemConstantProperties.DEFAULT_DELAY_LOGIN, companyGuid);
        LoginFailureOption loginFailureOption = LoginFailureOption.valueOf(loginFailureOptionString);

        if (loginFailureOption == LoginFailureOption.DELAY_LOGIN) {
            int maxFailureCountExceeded = loginfailedlinfoService.maxFailureCountexceeded(remoteIpaddress, email, failureType, companyGuid);
            if (maxFailureCountExceeded >= 0) {
                Loginfailedlinfo loginfailedlinfo = loginfailedlinfoService.getLoginfailedlinfo(remoteIpaddress, email, failureType);
                DateTime lastFailureTime = loginfailedlinfo.getLastfailuretime();
                DateTime now = new DateTime();
                Duration duration = new Duration(lastFailureTime, now);
                // getStandardMinutes truncates. With a block period of 5, a failure 5 minutes 59
                // seconds ago gives 5 and still blocks; at 6 minutes the check passes and the
                // counter is left as it was.
                long differentMinutes = duration.getStandardMinutes();
                int loginFailureCountlimit = companyGlobalInfoService.getValueByKeyWithDefault("LOGIN_FAILURE_COUNT_LIMIT", 5, companyGuid);
                int loginFailureBlockPeriod = companyGlobalInfoService.getValueByKeyWithDefault("LOGIN_FAILURE_BLOCK_PERIOD", 5, companyGuid);
                LOG.debug("checkFailureCountExceededforDelayLogin  lastFailureTime{}, nOW= {},differentMinutes = {} loginFailureBlockPeriod ={}", lastFailureTime, DateTime.now(), differentMinutes, loginFailureBlockPeriod);
                if (differentMinutes <= loginFailureBlockPeriod) {
                    // The thrown exception carries the limit, period, email and IP both as a JSON
                    // string and as the object itself.
                    LoginFailureCountExceeded loginFailureCountExceeded = new LoginFailureCountExceeded();
                    loginFailureCountExceeded.setEmail(email);
                    loginFailureCountExceeded.setLoginFailureBlockPeriod(loginFailureBlockPeriod);
                    loginFailureCountExceeded.setLoginFailureCountlimit(loginFailureCountlimit);
                    loginFailureCountExceeded.setRemoteIpaddress(remoteIpaddress);
                    String loginFailureCountExceededString = GlobalUtils.getJsonString(loginFailureCountExceeded);
                    throw new MaxFailureCountExceededException(loginFailureCountExceededString, loginFailureCountExceeded);
                }
            }
        } else {
            AccountInfo accountInfo = accountService.getAccountInfo(null, email);
            if (accountInfo.getLockedIssue() == AccountLockedIssue.LOGIN_FAIL && accountInfo.getRole() != UserRole.ADMIN) {
                throw new LoginFailureLockedException("Account is locked");
            }

        }
    }
    /**
     * Runs after a counted failure and acts only under AUTO_LOCK_ACCOUNT. When the count is
     * exceeded it marks the account LOGIN_FAIL with PASSWORD_FAILURE. The admin notice and
     * invalidation of all the user's tokens happen only when the account was not yet LOGIN_FAIL or
     * the result is exactly 0, so repeated failures on a locked account don't repeat them. It
     * throws nothing itself; the caller rethrows the original failure.
     */
    private void checkFailureCountExceededaftercheck(String email, String remoteIpaddress, FailureType failureType, String companyGuid) {

        String loginFailureOptionString = companyGlobalInfoService.getStringByKeyWithDefault("LOGIN_FAILURE_OPTION", SystemConstantProperties.DEFAULT_DELAY_LOGIN, companyGuid);
        LoginFailureOption loginFailureOption = LoginFailureOption.valueOf(loginFailureOptionString);

        if (loginFailureOption == LoginFailureOption.AUTO_LOCK_ACCOUNT) {
            AccountInfo accountInfo = accountService.getAccountInfo(null, email);
            int maxFailureCountExceeded = loginfailedlinfoService.maxFailureCountexceeded(remoteIpaddress, email, failureType, companyGuid);
            if (maxFailureCountExceeded >= 0) {
                Loginfailedlinfo loginfailedlinfo = loginfailedlinfoService.getLoginfailedlinfo(remoteIpaddress, email, failureType);
                if (accountInfo != null && (accountInfo.getLockedIssue() != AccountLockedIssue.LOGIN_FAIL || maxFailureCountExceeded == 0)) {

                    String AccountLockedCasebyLoginFailureContentString = GlobalUtils.getJsonString(new AccountLockedCasebyLoginFailureContent(loginfailedlinfo.getGuid(), loginfailedlinfo.getUseraccount(), loginfailedlinfo.getFailurecount(), loginfailedlinfo.getLastfailuretime()));
                    LOG.debug("checkFailureCountExceededforAutoLock AccountLockedCasebyLoginFailureContent ={}", AccountLockedCasebyLoginFailureContentString);
                    noticeService.addSystemNoticeToAdmin(NotifyCategory.SYSTEM, NotifyType.ACCOUNT_LOCKBY_LOGIN_FAILURE, AccountLockedCasebyLoginFailureContentString, accountInfo.getCompanyGuid());
                    LOG.debug("LOGIN FAIL LOCK ACCOUNT= : {} ", email);
                    tokenService.setUserTokensInvalid(accountInfo.getGuid(), "");
                }
                accountService.setAccountLockissue(email, AccountLockedIssue.LOGIN_FAIL, AccountLockCase.PASSWORD_FAILURE);


            }

        }
    }


        /**
         * Combined delay-or-lock check used by login2 and the forgotten-password endpoints. Under
         * DELAY_LOGIN it throws MaxFailureCountExceededException within the block period and
         * otherwise resets the counter, so an exceeded count older than the period starts fresh.
         * Under other options it locks the account. On the first lock, or a result of 0, it sends
         * the notice to all users through addNewNoticeToAllUsers rather than to admins only.
         */
        private void checkFailureCountExceeded(String email, String remoteIpaddress, FailureType failureType, String companyGuid) {
        int maxFailureCountExceeded = loginfailedlinfoService.maxFailureCountexceeded(remoteIpaddress, email, failureType, companyGuid);
        LOG.debug("maxFailureCountExceeded : {} ", maxFailureCountExceeded);
        if (maxFailureCountExceeded >= 0) {
            String loginFailureOptionString = companyGlobalInfoService.getStringByKeyWithDefault("LOGIN_FAILURE_OPTION", SystemConstantProperties.DEFAULT_DELAY_LOGIN, companyGuid);
            LoginFailureOption loginFailureOption = LoginFailureOption.valueOf(loginFailureOptionString);

            Loginfailedlinfo loginfailedlinfo = loginfailedlinfoService.getLoginfailedlinfo(remoteIpaddress, email, failureType);

            if (loginFailureOption == LoginFailureOption.DELAY_LOGIN) {

                DateTime lastFailureTime = loginfailedlinfo.getLastfailuretime();
                DateTime now = new DateTime();
                Duration duration = new Duration(lastFailureTime, now);
                long differentMinutes = duration.getStandardMinutes();
                int loginFailureCountlimit = companyGlobalInfoService.getValueByKeyWithDefault("LOGIN_FAILURE_COUNT_LIMIT", 5, companyGuid);
                int loginFailureBlockPeriod = companyGlobalInfoService.getValueByKeyWithDefault("LOGIN_FAILURE_BLOCK_PERIOD", 5, companyGuid);
                LOG.debug("checkFailureCountExceeded  lastFailureTime{}, nOW= {},differentMinutes = {} loginFailureBlockPeriod ={}", lastFailureTime, DateTime.now(), differentMinutes, loginFailureBlockPeriod);
                // Example with a block period of 5: a call 3 minutes after the last failure
                // throws; a call 7 minutes after resets the counter and lets the request continue.
                if (differentMinutes <= loginFailureBlockPeriod) {
                    LoginFailureCountExceeded loginFailureCountExceeded = new LoginFailureCountExceeded();
                    loginFailureCountExceeded.setEmail(email);
                    loginFailureCountExceeded.setLoginFailureBlockPeriod(loginFailureBlockPeriod);
                    loginFailureCountExceeded.setLoginFailureCountlimit(loginFailureCountlimit);
                    loginFailureCountExceeded.setRemoteIpaddress(remoteIpaddress);
                    String loginFailureCountExceededString = GlobalUtils.getJsonString(loginFailureCountExceeded);
                    throw new MaxFailureCountExceededException(loginFailureCountExceededString, loginFailureCountExceeded);
                } else {
                    //reset ip limit
                    loginfailedlinfoService.resetIpAddressLimit(remoteIpaddress, email, failureType);
                    LOG.debug("LOGIN FAIL DELAY ACCOUNT= : {} ", email);

                }

            } else {
                AccountInfo accountInfo = accountService.getAccountInfo(null, email);

                if (accountInfo != null && (accountInfo.getLockedIssue() != AccountLockedIssue.LOGIN_FAIL || maxFailureCountExceeded == 0)) {

                    String AccountLockedCasebyLoginFailureContentString = GlobalUtils.getJsonString(new AccountLockedCasebyLoginFailureContent(loginfailedlinfo.getGuid(), loginfailedlinfo.getUseraccount(), loginfailedlinfo.getFailurecount(), loginfailedlinfo.getLastfailuretime()));
                    LOG.debug("checkFailureCountExceeded AccountLockedCasebyLoginFailureContent ={}", AccountLockedCasebyLoginFailureContentString);
                    noticeService.addNewNoticeToAllUsers(NotifyCategory.SYSTEM, NotifyType.ACCOUNT_LOCKBY_LOGIN_FAILURE, AccountLockedCasebyLoginFailureContentString, loginfailedlinfo.getGuid(), accountInfo.getCompanyGuid());
                    LOG.debug("LOGIN FAIL LOCK ACCOUNT= : {} ", email);
                }
                accountService.setAccountLockissue(email, AccountLockedIssue.LOGIN_FAIL, AccountLockCase.PASSWORD_FAILURE);
            }
        }
    }

    /**
     * Creates the setting file with the current time on first use, then always reads the value
     * back, so the returned time is the stored one.
     */
    private DateTime ReadDBCreateTimeFromSettingFile() {

        if (databaseCreationTimeUtil.IsSettingFileExist() == false) {
            DatabaseCreationTime newDatabaseCreationTime = new DatabaseCreationTime();
            newDatabaseCreationTime.setCreationTime(new DateTime());
            databaseCreationTimeUtil.writeCreationTime(newDatabaseCreationTime);
        }
        DatabaseCreationTime databaseCreationTime = databaseCreationTimeUtil.readDatabaseCreationTime();
        return databaseCreationTime.getCreationTime();
    }


    /**
     * Form-post login for the WEB platform with an empty device id and name; it checks the
     * password directly through AccountService instead of the rule chain. An unknown account, a
     * wrong password and an invalid status each count a failure and run checkFailureCountExceeded,
     * which may throw or lock, before AuthenticationFailedException is thrown. No failure check
     * runs before the password is tried.
     */
    @ApiOperation(value = "Login", notes = "以帳號/密碼登入,取回呼叫API所需的token等資訊." +
            "<BR><BR> clientLocalTime : 傳入呼叫端的目前時間(字串格式為 yyyy-MM-dd HH:mm:ss.SSS)" +
            "<BR> deviceId/deviceName : 用來登入的裝置Id/Name(若平台為WEB，則兩者都不需要)" +
            "<BR> email/password : 用來登入的email/password" +
            "<BR> platform : 呼叫API的平台")
    @ApiResponses({

            @ApiResponse(code = 401, message = "Authentication failed.<BR>"),
            @ApiResponse(code = 461, message = "client and server time different value was larger than server value."),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 424, message = "Max count limit is reached."),
    })
    @RequestMapping(value = "/login2", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public LoginResponseResult login2(@RequestParam String email, @RequestParam String password, HttpServletRequest request, HttpServletResponse response) {

        String remoteIpaddress = NetworkUtil.getClientIp(request);
        LOG.debug("try to login , email : {} ,  remoteIpaddress :{} ", email, remoteIpaddress);

        // The account is loaded first because the failure branches below need its company GUID for
        // checkFailureCountExceeded.
        AccountInfo account = accountService.getAccountInfo(null, email);
        LOG.debug("account & password verify succeeded.... search accountInfo : {} ", account);
        try {
            accountService.verifyAccount(null, email);
        } catch (ItemNotFoundException ex) {
            loginfailedlinfoService.increaseFailureCount(remoteIpaddress, email, FailureType.LOGIN);
            //Check MaxFailureCountExceeded after pre check..
            checkFailureCountExceeded(email, remoteIpaddress, FailureType.LOGIN, account.getCompanyGuid());
            throw new AuthenticationFailedException(String.format("Login failed, Account[%s] not found", email));
        }

        //check password & role
        boolean passwordCorrect = accountService.verifyPassword(null, email, password);
        if (passwordCorrect) {
            //Continue to check user status
        } else {
            loginfailedlinfoService.increaseFailureCount(remoteIpaddress, email, FailureType.LOGIN);
            //Check MaxFailureCountExceeded after pre check..
            checkFailureCountExceeded(email, remoteIpaddress, FailureType.LOGIN, account.getCompanyGuid());
            throw new AuthenticationFailedException(String.format("Failed to login User[%s] password not correct..", email));
        }
        //check account status
        UserStatus status = account.getStatus();
        boolean validUser = SecurityUtils.validUser(status);
        if (!validUser) {
            loginfailedlinfoService.increaseFailureCount(remoteIpaddress, email, FailureType.LOGIN);
            //Check MaxFailureCountExceeded after pre check..
            checkFailureCountExceeded(email, remoteIpaddress, FailureType.LOGIN, account.getCompanyGuid());
            throw new AuthenticationFailedException(String.format("Failed to login , user status was not ACTIVE or INACTIVE. , status : %s ", status.toString()));
        }

        // Lock states are checked only after the credentials pass, so a locked non-admin's wrong
        // password is still counted as a failure.
        if (account.getRole() != UserRole.ADMIN) {
            switch (account.getLockedIssue()) {
                case ACCOUNT_NOT_ACTIVE_EXPIRED: {
                    throw new UnActiveExpiredLockedException("Account is locked");
                }
                case LOGIN_FAIL: {
                    throw new LoginFailureLockedException("Account is locked");
                }
                case SUBSCRIPTION_TEMPLATE_INVALIDATE: {
                    throw new SubscriptionLockedException("Account is locked");
                }
            }
        }

        String deviceId = "";
        String deviceName = "";
        // Web logins carry no device, so platform and device are checked with empty id and name.
        accountSecurityService.verifyPlatformAndDevice(deviceId, deviceName, Platform.WEB);


        // A fixed creation time is returned here, not the setting-file value that login returns.
        DateTime databaseCreateTime = new DateTime(2018, 6, 14, 12, 0, 0, 0);
        DateTime serverTime = DateTime.now();
        // The login record is written before verifyAccountSecurity, and the backup/restore login
        // time after it; all three calls use the same GUID, empty device id and server time.
        accountSecurityService.createNewLoginRecord(account.getGuid(), deviceId, deviceName, Platform.WEB, serverTime);
        accountSecurityService.verifyAccountSecurity(VerifySource.LOGIN, account.getGuid(), remoteIpaddress, deviceId, deviceName, Platform.WEB, DateTime.now());
        accountSecurityService.updateLoginTimeForBackupRestoreRecord(account.getGuid(), deviceId, serverTime);

        Optional<String> Referer = Optional.ofNullable(request.getHeader("Referer"));
        String hostName = "";
        if (Referer.isPresent()) {
            try {
                URL aURL = new URL(Referer.get());
                hostName = aURL.getHost();
            } catch (MalformedURLException e) {
                //左耳進,右耳出...
            }
        }
        //create a new token for user
        TokenInfo token = tokenService.createNewTokenWithPlatformAndIpAndDeviceId(account.getGuid(), Platform.WEB, remoteIpaddress, deviceId, hostName);
        Globalinfocompany globalinfocompany = companyGlobalInfoService.getPropertiesByKey("SERVER_ID", account.getCompanyGuid());
        String serverId = globalinfocompany.getConfigValue();

        LicenseVo lv = databaseSystemSettingService.GetLicense(account.getCompanyGuid());
        LoginInfo loginInfo = new LoginInfo(serverId, token, account, serverTime, databaseCreateTime);
        LOG.debug("loginInfo : {} ", loginInfo);
        loginfailedlinfoService.resetIpAddressLimit(remoteIpaddress, email, FailureType.LOGIN);
        loginInfo.setServerStatus(subscriptionService.getServerStatus(account.getGuid()));
        // The login code is always fetched but is placed in the result only for BUYOUT licenses.
        LoginCode loginCode = registryService.getLoginCode();

        LoginResponseResult result = new LoginResponseResult("Login succeeded.", loginInfo);
        if (lv.getLicenseMode() == LicenseMode.BUYOUT) {
            result.setLoginCode(loginCode);
        } else {
            result.setLoginCode(registryService.getfakeLoginCode());
        }

        return result;
    }

    /**
     * Extends a token's life. Any status other than INVALID may refresh. The only rule applied is
     * ReactiveLicenseRuleHandler, fed a LoginRuntimeInfo holding just the email, license and
     * server type with nulls elsewhere; a handler added here that needs other fields must have
     * them filled first.
     */
    @ApiOperation(value = "", notes = "重置token的expired & invalid time ")
    @ApiResponses({
            @ApiResponse(code = 401, message = "Authentication failed.<BR>"),
            @ApiResponse(code = 429, message = "Server license is fail"),
            @ApiResponse(code = 461, message = "Invalid token<BR>"),
            @ApiResponse(code = 485, message = "Subscription mode service locked."),
    })
    @RequestMapping(value = "/refreshToken", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public TokenInfoResponseResult refreshToken(@RequestParam("token") String token, HttpServletRequest request, HttpServletResponse response) {

        TokenInfo tokenInfo = null;
        try {

            TokenStatus tokenStatus = tokenService.getTokenStatus(token);
            LOG.debug("check tokenStatus(before) , status:{} ", tokenStatus);

            if (TokenStatus.INVALID.equals(tokenStatus)) {
                throw new TokenInvalidException("Failed to refresh token , token[{}] status was invalid.");
            }

            String userGuid = tokenService.getUserGuid(token);
            AccountInfo accountInfo = accountService.getAccountInfo(userGuid, null);

            LOG.debug("check tokenStatus(after) , status:{} ", tokenStatus);

            LicenseVo lv = databaseSystemSettingService.GetLicense(accountInfo.getCompanyGuid());
            ServerType serverType = registryService.GetServerType();
            LoginRuntimeInfo loginRuntimeInfo = new LoginRuntimeInfo(
                    accountInfo.getEmail(), null, lv, null,
                    null, null, null, null,
                    null, serverType);
            LoginRuleHandler loginConditionHandler = new ReactiveLicenseRuleHandler(null);
            loginConditionHandler.doCheck(loginRuntimeInfo);

            // The refreshed token keeps the hostname stored with the current one, so the Referer
            // host captured at login carries over.
            TokenInfo currentTokenInfo = tokenService.getTokenInfo(token);

            tokenInfo = tokenService.refreshTokenWithIpAndDeviceId(token, userGuid, currentTokenInfo.getHostname());
        } catch (TokenNotFoundException ex) {
            // A TokenNotFoundException from any of the token calls above is reported as an
            // authentication failure.
            throw new AuthenticationFailedException(String.format("Can't refresh token , token[%s] was not found.", token));
        }
        TokenInfoResponseResult result = new TokenInfoResponseResult("Token refresh succeeded.", tokenInfo);

        return result;
    }

    /**
     * Removing an unknown token is reported as AuthenticationFailedException rather than as a
     * successful logout.
     */
    @ApiOperation(value = "Logout", notes = "Form post登出api, 使用conten-type為 application/x-www-form-urlencoded")
    @ApiResponses(
            @ApiResponse(code = 401, message = "Authentication failed.<BR>")
    )
    @RequestMapping(value = "/logout", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public MessageResponseResult logout(@RequestParam("token") String token) {
        try {
            tokenService.removeToken(token);
        } catch (TokenNotFoundException ex) {
            throw new AuthenticationFailedException(String.format("Can't remove token , token[%s] was not found.", token));
        }
        MessageResponseResult result = new MessageResponseResult(String.format("Logout succeeded. token[%s] has been removed.", token), "");

        return result;

    }


    /**
     * Draws a 160x38 JPEG with 15 random ovals and a 6-character code. It stores the code under a
     * fresh GUID and returns that GUID with the Base64 image. forgetPassword later needs the GUID
     * as securityKey and the code as CaptchaCode.
     */
    @RequestMapping(value = "/getCaptcha", method = RequestMethod.GET)
    public CaptchaInfoResponseReault getCaptcha(HttpServletRequest req) throws ServletException, IOException {

        int iTotalChars = 6;
        int iHeight = 38;
        int iWidth = 160;

        Font fntStyle1 = new Font("Arial", Font.BOLD, 30);

        Random randChars = new SecureRandom();
        // The code is the first six base-36 digits of a random long's absolute value, so it holds
        // only digits and lowercase letters; forgetPassword compares it ignoring case.
        String sImageCode = Long.toString(Math.abs(randChars.nextLong()), 36).substring(0, iTotalChars);
        String guid = UUIDGenerator.getRandomUUID();
        LOG.debug("getCaptcha GUID={}", guid);

        BufferedImage biImage =
                new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB);

        Graphics2D g2dImage = (Graphics2D) biImage.getGraphics();
        g2dImage.setPaint(new Color(220, 220, 220));
        g2dImage.fillRect(0, 0, biImage.getWidth(), biImage.getHeight());

        int iCircle = 15;
        for (int i = 0; i < iCircle; i++) {
            // nextInt(255) gives 0 to 254 for each colour channel.
            g2dImage.setColor(new Color(randChars.nextInt(255), randChars.nextInt(255), randChars.nextInt(255)));
            g2dImage.drawOval(randChars.nextInt(iWidth), randChars.nextInt(iHeight), 5 + randChars.nextInt(20), 5 + randChars.nextInt(20));
        }

        g2dImage.setFont(fntStyle1);
        // Characters sit 25 pixels apart with baselines alternating between 24 and 35: index 0 at
        // (0,24), index 1 at (25,35), index 5 at (125,35).
        for (int i = 0; i < iTotalChars; i++) {
            g2dImage.setColor(new Color(randChars.nextInt(255), randChars.nextInt(255), randChars.nextInt(255)));
            if (i % 2 == 0) {
                g2dImage.drawString(sImageCode.substring(i, i + 1), 25 * i, 24);
            } else {
                g2dImage.drawString(sImageCode.substring(i, i + 1), 25 * i, 35);
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(biImage, "jpeg", baos);
        baos.flush();
        byte[] imageInByte = baos.toByteArray();
        baos.close();
        g2dImage.dispose();
        // The code is stored only after the image has been encoded, so an ImageIO failure leaves
        // no stored captcha behind.
        forgetPasswordSessionService.addCaptcha(sImageCode, guid);
        String imageBase64 = Base64.encodeBase64String(imageInByte);

        CaptchaInfo captchaInfo = new CaptchaInfo(guid, imageBase64);
        CaptchaInfoResponseReault captchaInfoResponseReault = new CaptchaInfoResponseReault("get captcha", captchaInfo);
        return captchaInfoResponseReault;
    }

    /**
     * Mails a reset link to a local account after a captcha check. Order: captcha first (a missing
     * key gives RequestArgumentNotValidException, wrong text gives
     * SpecifiedGuidConflictException), then the failure count, then account type and status, then
     * session creation and the mail. The captcha is deleted and the counter reset only after
     * sending, so a failed send leaves the same captcha usable for a retry.
     */
    @RequestMapping(value = "/forgetPassword", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    @ApiResponses({
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>"),
            @ApiResponse(code = 435, message = "Fail to send mail."),
            @ApiResponse(code = 436, message = "Fail to connection to SMPT server."),
            @ApiResponse(code = 404, message = "Account not found."),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 424, message = "Max count limit is reached."),
            @ApiResponse(code = 490, message = "Captcha check fail.<BR>"),
            @ApiResponse(code = 401, message = "Authentication failed.<BR>"),
    })
    @ApiOperation(value = "", notes = "寄送忘記密碼的信件給指定的使用者")
    public MessageResponseResult forgetPassword(@RequestParam("email") String email, @RequestParam("languageCode") LanguageCode languageCode, @RequestParam("securityKey") String securityKey, @RequestParam("CaptchaCode") String CaptchaCode, HttpServletRequest request, HttpServletResponse response) {

        LOG.debug("getCaptcha securityKey={}", securityKey);

        String ImageCode = forgetPasswordSessionService.getCaptcha(securityKey);
        if (StringUtil.IsStringNullorEmpty(ImageCode)) {
            throw new RequestArgumentNotValidException("token is invalidate");
        }
        if (ImageCode.compareToIgnoreCase(CaptchaCode) != 0) {
            throw new SpecifiedGuidConflictException("Captcha check  fail");
        }
        String remoteIpaddress = NetworkUtil.getClientIp(request);
        AccountInfo accountInfo = null;
        try {
            // Only an unknown account or an argument exception counts as a FORGET_PASSWORD
            // failure; MaxFailureCountExceededException from the check passes through uncounted.
            accountInfo = accountService.getAccountInfo(null, email);
            checkFailureCountExceeded(email, remoteIpaddress, FailureType.FORGET_PASSWORD, accountInfo.getCompanyGuid());
        } catch (ItemNotFoundException | RequestArgumentNotValidException e) {
            loginfailedlinfoService.increaseFailureCount(remoteIpaddress, email, FailureType.FORGET_PASSWORD);
            throw e;
        }

        //Pre check if specify account can use Forget password feature ....
        AccountType accountType = accountInfo.getAccountType();
        // AD accounts are refused before any session is created.
        if (AccountType.AD.equals(accountType)) {
            throw new AccessDeniedException("Can't use forget password feature with AD account type.");
        }

        try {
            //check account status
            UserStatus accountStatus = accountInfo.getStatus();
            // Only ACTIVE or INACTIVE accounts may continue; other statuses get
            // AccessDeniedException, which the outer catch rethrows unchanged.
            boolean validStatus = UserStatus.ACTIVE.equals(accountStatus) || UserStatus.INACTIVE.equals(accountStatus);
            if (!validStatus) {
                throw new AccessDeniedException("Account status is " + accountStatus.toString());
            }
            //check all status finish
            ForgetPasswordSession session = this.forgetPasswordSessionService.createNewSession(email);
            // The link starts with the server's configured root URL, never with the request's Host.
            String rootUrl = applicationProperties.getResetPasswordRootUrl();

            // The session already exists when the connection test runs, so a failed SMTP test
            // still leaves a new latest session for this email.
            JavaMailSenderImpl javaMailSenderImpl = (JavaMailSenderImpl) javaMailSender;
            try {
                javaMailSenderImpl.testConnection();
            } catch (Exception ex) {
                LOG.error("fail to test mail connection.....", ex);
                throw new MailConnectionException(ex.getMessage(), ex);
            }

            LOG.debug("rootUrl  : {} ", rootUrl);
            // The email is URL-encoded so that + and @ survive in the query: "a+b@x" becomes
            // "a%2Bb%40x". The session token is inserted as stored.
            String resetPasswordUrl = String.format("%s/reset-password-redirect/index.html?account_email=%s&token=%s", rootUrl, URLEncoder.encode(email, "UTF-8"), session.getToken());
            MailInfoBuilder mailInfoBuilder = new ForgetPasswordMailInfoBuilder(accountInfo.getName(), resetPasswordUrl, languageCode);
            final MailInfo forgetPasswordMailInfo = mailInfoBuilder.createMailInfo();
            LOG.debug("Check mail info : \n {}", forgetPasswordMailInfo);
            final MimeMessage mimeMessage = javaMailSender.createMimeMessage();
            final MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, false, "UTF-8" );
            helper.setTo(email);
            helper.setFrom("Example Support<noreply@mail.example>");
            helper.setSubject(forgetPasswordMailInfo.getMailSubject());
            mimeMessage.setContent(forgetPasswordMailInfo.getStringMailBody(), "text/html;charset=utf-8");
            // The message is DKIM-signed through GlobalUtils, and the signed copy is the one sent.
            MimeMessage dkimSignedMessage = GlobalUtils.getDkimSignMessage(mimeMessage);
            javaMailSender.send(dkimSignedMessage);

        } catch (AccessDeniedException | MailConnectionException ex) {
            // AccessDeniedException and MailConnectionException keep their own types; any other
            // failure, including URL encoding and signing, becomes MailSendException.
            throw ex;
        } catch (Exception ex) {
            LOG.error("Fail to send mail ", ex);
            throw new MailSendException("Fail to send forgetpassword mail....", ex);
        }
        forgetPasswordSessionService.delCaptcha(securityKey);
        loginfailedlinfoService.resetIpAddressLimit(remoteIpaddress, email, FailureType.FORGET_PASSWORD);
        MessageResponseResult result = new MessageResponseResult(String.format("The reset password URL has been send to %s.", email), "");
        return result;
    }


    /**
     * Changes the password using the mailed token. An unknown account, a missing session and a
     * wrong token each count a FORGET_PASSWORD failure; an expired token or a reused password is
     * refused without counting. Only the latest session is matched, so an older mailed token stops
     * working once a newer one is requested.
     */
    @RequestMapping(value = "/resetPassword", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    @ApiResponses({
            @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>"),
            @ApiResponse(code = 423, message = "Invalid forget password token."),
            @ApiResponse(code = 416, message = "new password cannot be same as the old password."),
            @ApiResponse(code = 404, message = "Account not found."),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 424, message = "Max count limit is reached."),
            @ApiResponse(code = 401, message = "Authentication failed.<BR>"),
    })
    @ApiOperation(value = "", notes = "忘記密碼導引的URL會呼叫此API來重設密碼")
    public MessageResponseResult resetPassword(@RequestParam("email") String email, @RequestParam("token") String token, @RequestParam("newPassword") String newPassword, HttpServletRequest request, HttpServletResponse response) {
        String remoteIpaddress = NetworkUtil.getClientIp(request);

        AccountInfo accountInfo = null;
        try {
            accountInfo = accountService.getAccountInfo(null, email);
            checkFailureCountExceeded(email, remoteIpaddress, FailureType.FORGET_PASSWORD, accountInfo.getCompanyGuid());
        } catch (ItemNotFoundException | RequestArgumentNotValidException e) {
            loginfailedlinfoService.increaseFailureCount(remoteIpaddress, email, FailureType.FORGET_PASSWORD);
            throw e;
        }
        //Pre check if specify account can use Forget password feature ....
        AccountType accountType = accountInfo.getAccountType();
        if (AccountType.AD.equals(accountType)) {
            throw new AccessDeniedException("Can't reset password with AD account type.");
        }

        //check token, token exist , not timeout
        ForgetPasswordSession session = this.forgetPasswordSessionService.getLatestSession(email);

        if (session == null) {
            loginfailedlinfoService.increaseFailureCount(remoteIpaddress, email, FailureType.FORGET_PASSWORD);
            throw new ItemNotFoundException("No forget password item found , token not exists.");
        }
        if (!session.getToken().equals(token)) {
            loginfailedlinfoService.increaseFailureCount(remoteIpaddress, email, FailureType.FORGET_PASSWORD);
            throw new ForgetPasswordTokenNotValidException("Invalid forget password token.");
        }
        DateTime sessionCreationTime = session.getCreateDate();
        Hours hours = Hours.hoursBetween(sessionCreationTime, DateTime.now());
        // hoursBetween counts whole hours: a session created 23 h 59 min ago gives 23 and passes;
        // one created 24 h ago gives 24 and is refused.
        if (hours.getHours() >= 24) {
            throw new ForgetPasswordTokenNotValidException("Invalid forget password token. token was timeout.");
        }
        //check newPassword == old password
        String accountGuid = accountInfo.getGuid();
        // verifyPassword by GUID returns true when the new password already matches the current
        // one, and that case is refused.
        boolean passwordNotChange = accountService.verifyPassword(accountGuid, null, newPassword);
        if (passwordNotChange) {
            throw new PasswordChangeException("new password supplied is the same as the previous password.");
        }
        accountService.changePassword(accountGuid, null, newPassword);
        // All of the email's sessions are removed after the change, so the mailed token cannot be
        // used again; a failed removal is only logged.
        removeAllForgetPasswordSessionQuiet(email);

        loginfailedlinfoService.resetIpAddressLimit(remoteIpaddress, email, FailureType.FORGET_PASSWORD);

        MessageResponseResult result = new MessageResponseResult(String.format("account[%s] password has been reset and changed to new password.", email), "");


        return result;
    }

    /**
     * Checks the mailed token without changing anything or consuming the session, so resetPassword
     * can still use it afterwards. The failure count is checked before the account is verified.
     * getAccountInfo runs outside the try, so an unknown email here is not counted.
     */
    @RequestMapping(value = "/verify_forget_password_token", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    @ApiOperation(value = "", notes = "忘記密碼導引的URL會呼叫此API來重設密碼")
    @ApiResponses({
            @ApiResponse(code = 423, message = "Invalid forget password token."),
            @ApiResponse(code = 404, message = "Account not found."),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"),
            @ApiResponse(code = 424, message = "Max count limit is reached."),
            @ApiResponse(code = 401, message = "Authentication failed.<BR>"),
    })
    public MessageResponseResult verifyForgetPasswordToken(@RequestParam("email") String email, @RequestParam("token") String token, HttpServletRequest request, HttpServletResponse response) {
        String remoteIpaddress = NetworkUtil.getClientIp(request);

        AccountInfo accountInfo = accountService.getAccountInfo(null, email);
        checkFailureCountExceeded(email, remoteIpaddress, FailureType.FORGET_PASSWORD, accountInfo.getCompanyGuid());

        try {
            accountService.verifyAccount(null, email);
        } catch (ItemNotFoundException | RequestArgumentNotValidException e) {
            loginfailedlinfoService.increaseFailureCount(remoteIpaddress, email, FailureType.FORGET_PASSWORD);
            throw e;
        }

        ForgetPasswordSession session = this.forgetPasswordSessionService.getLatestSession(email);
        if (session == null) {
            loginfailedlinfoService.increaseFailureCount(remoteIpaddress, email, FailureType.FORGET_PASSWORD);
            throw new ItemNotFoundException("No forget password item found , token not exists.");
        }
        if (!session.getToken().equals(token)) {
            loginfailedlinfoService.increaseFailureCount(remoteIpaddress, email, FailureType.FORGET_PASSWORD);
            throw new ForgetPasswordTokenNotValidException("Invalid forget password token.");
        }
        DateTime sessionCreationTime = session.getCreateDate();
        Hours hours = Hours.hoursBetween(sessionCreationTime, DateTime.now());
        if (hours.getHours() >= 24) {
            throw new ForgetPasswordTokenNotValidException("Invalid forget password token. token was timeout.");
        }

        loginfailedlinfoService.resetIpAddressLimit(remoteIpaddress, email, FailureType.FORGET_PASSWORD);

        MessageResponseResult result = new MessageResponseResult(String.format("valid forget password token.", email), "");


        return result;
    }

    /**
     * Logs and swallows any exception so that a session cleanup failure does not turn a completed
     * password change into an error response.
     */
    private void removeAllForgetPasswordSessionQuiet(String email) {
        try {
            forgetPasswordSessionService.removeAllSession(email);
        } catch (Exception ex) {
            LOG.warn("remove all forgetpassword session by email failed.", ex);
        }
    }
}
