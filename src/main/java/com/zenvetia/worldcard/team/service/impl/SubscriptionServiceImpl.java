/*
 * Keeps each company's subscription and licence state in step with a remote subscription server,
 * called PRS in the code. State lives in per-company properties read and written through
 * GlobalUtils and companyGlobalInfoService under keys such as SUBSCRIBE_INFO, SUBSCRIBE_SERVICEID,
 * SUBSCRIBE_CHECK_RESOULT and SUBSCRIBE_CHECK_CONNECT_STATUS. Every outbound call goes through
 * RequestToPRS, which attaches a signed header built from the service ID, the current UTC time and
 * the MAC address. Downloaded subscription data is stored as Base64 text and decoded on each read
 * by getSubscriptionInfo, which feeds the status, account-limit and licence-validation methods.
 * MakeDataBaseSign, SignDBSign and CheckDBSign must run in that order: build a usage snapshot,
 * register it for a sign ID, then have it checked.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.HardwareIdUtil;
import com.zenvetia.worldcard.team.Utils.LocalDateAdapter;
import com.zenvetia.worldcard.team.Utils.LocalDateTimeAdapter;
import com.zenvetia.worldcard.team.Utils.SSLTrustManager;
import com.zenvetia.worldcard.team.Utils.StringUtil;
import com.zenvetia.worldcard.team.Utils.SubscribCode;
import com.zenvetia.worldcard.team.Utils.TrustAllHostnameVerifier;
import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.config.property.ApplicationProperties;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.AccountLoginRecordDao;
import com.zenvetia.worldcard.team.dao.LogPerformanceDao;
import com.zenvetia.worldcard.team.dao.SystemMonitorDao;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.ServerStatus;
import com.zenvetia.worldcard.team.dto.SubscribeDBSign;
import com.zenvetia.worldcard.team.dto.WctInfo;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Accountloginrecord;
import com.zenvetia.worldcard.team.entity.Company;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Globalinfo;
import com.zenvetia.worldcard.team.enums.AccountLockCase;
import com.zenvetia.worldcard.team.enums.AccountLockedIssue;
import com.zenvetia.worldcard.team.enums.Country;
import com.zenvetia.worldcard.team.enums.IssueStatus;
import com.zenvetia.worldcard.team.enums.LicenseMode;
import com.zenvetia.worldcard.team.enums.NotifyCategory;
import com.zenvetia.worldcard.team.enums.NotifyType;
import com.zenvetia.worldcard.team.enums.RequestMethod;
import com.zenvetia.worldcard.team.enums.ServerRegisterStatus;
import com.zenvetia.worldcard.team.enums.ServerType;
import com.zenvetia.worldcard.team.enums.SubscriberCreateType;
import com.zenvetia.worldcard.team.enums.SubscriptionStatus;
import com.zenvetia.worldcard.team.enums.SubscriptionType;
import com.zenvetia.worldcard.team.enums.UserStatus;
import com.zenvetia.worldcard.team.exception.IncorrectRegistrationInformationException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.PermissionDeniedException;
import com.zenvetia.worldcard.team.scheduler.JobIdentify;
import com.zenvetia.worldcard.team.scheduler.ScheduleManager;
import com.zenvetia.worldcard.team.scheduler.job.CheckSubscriptionValidateJob;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;
import com.zenvetia.worldcard.team.service.CompanyService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.service.NoticeService;
import com.zenvetia.worldcard.team.service.RegistryService;
import com.zenvetia.worldcard.team.service.SubscriptionService;
import com.zenvetia.worldcard.team.web.api.vo.FreeTrialServerStartupVo;
import com.zenvetia.worldcard.team.web.api.vo.LicenseVo;
import com.zenvetia.worldcard.team.web.api.vo.PassToDMBody;
import com.zenvetia.worldcard.team.web.api.vo.SignPRS;
import com.zenvetia.worldcard.team.web.api.vo.SignPRSToken;
import com.zenvetia.worldcard.team.web.api.vo.SubCheckRespone;
import com.zenvetia.worldcard.team.web.api.vo.SubCheckResult;
import com.zenvetia.worldcard.team.web.api.vo.SubRespone;
import com.zenvetia.worldcard.team.web.api.vo.SubscriptionInfoVo;
import com.zenvetia.worldcard.team.web.api.vo.SubscriptionPeriod;
import com.zenvetia.worldcard.team.web.api.vo.WCTStartupNotice;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.servlet.ServletContext;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.quartz.JobDataMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("subscriptionService")
@Transactional
public class SubscriptionServiceImpl implements SubscriptionService {

    private static final Logger LOG = LoggerFactory.getLogger(SubscriptionServiceImpl.class);

    /**
     * Fallback API base used whenever GetSUBSCRIPTION_URL cannot read its resource file. It ends
     * with the same "/PRS" suffix that the file-based path appends, so RequestToPRS can add
     * endpoint paths such as "/api/sub/token" to either form.
     */
    private static  final String SUBSCRIPTION_URL = "https://service.example/PRS";

    /**
     * Fallback web base used by GetSUBSCRIPTION_WEB_URL. It ends in "?token=", so
     * getSubscriptionURL can append the token returned by the server directly to it.
     */
    private static  final String SUBSCRIPTION_WEB_URL = "https://service.example/?token=";
    @Autowired
    private ContactPrivateService contactPrivateService;

    @Autowired
    private AccountService accountService;

    @Autowired
    private ApplicationProperties applicationProperties;

    @Autowired
    private ScheduleManager scheduleManager;

    @Autowired
    private GlobalInfoService globalInfoService;

    @Autowired
    private CompanyGlobalInfoService companyGlobalInfoService;

    @Autowired
    private CompanyService companyService;

    @Autowired
    private DatabaseSystemSettingService databaseSystemSettingService;

    @Autowired
    private AccountLoginRecordDao accountLoginRecordDao;

    @Autowired
    private SystemMonitorDao systemMonitorDao;

    @Autowired
    private LogPerformanceDao logPerformanceDao;


    @Autowired
    private RegistryService registryService;

    @Autowired
    private AccountDao accountDao;

    @Autowired
    private NoticeService noticeService;

    /**
     * A single field for the whole service bean, not one per company. Each
     * StartCheckLastValidateTime call deletes the job held here and replaces it, whichever company
     * that job was scheduled for.
     */
    private JobIdentify jobIdentify;

    @Autowired
    private ServletContext context;

    private SSLTrustManager mMyTrustManager;

    /**
     * Text of the Servertype property. GetServerType turns it into a ServerType with valueOf, so
     * it must match an enum constant exactly, case included, or every call that needs the server
     * type throws IllegalArgumentException.
     */
    @Value("${Servertype}")
    private String serverType;

    /**
     *  回傳現在訂閱的狀況是否為可以動作的
     * @param companyGuid
     */
    @Override
    public SubscriptionStatus getSubScriptionStatus(String companyGuid)
    {
        // A fresh ServerStatus is filled only so checkScriptionStatus has something to write into.
        // The issue status and expiry date it also sets are discarded, and only the subscription
        // status is returned.
        ServerStatus serverStatus = new ServerStatus();
        checkScriptionStatus(serverStatus,companyGuid);
        return  serverStatus.getSubscriptionStatus();
    }

    @Override
    public void setLicenseMode(String companyGuid, LicenseMode licenseMode) {
        // Stores licenseMode.toString(), which getLicenseMode later parses back with
        // LicenseMode.valueOf.
        GlobalUtils.setProperty(companyGlobalInfoService, "SUBSCRIBE_LICENSE_MODE",licenseMode.toString(), companyGuid);
    }

    @Override
    public LicenseMode getLicenseMode(String companyGuid)
    {
        // NONE is the result when the stored text names no LicenseMode constant. Only
        // IllegalArgumentException is caught, so if getProperty yields null, the
        // NullPointerException from Enum.valueOf reaches the caller.
        LicenseMode lm = LicenseMode.NONE;
        try {
            lm = LicenseMode.valueOf(GlobalUtils.getProperty(companyGlobalInfoService, "SUBSCRIBE_LICENSE_MODE", companyGuid));
        } catch (IllegalArgumentException e) {
            lm = LicenseMode.NONE;
        }
        return lm;
    }

    @Override
    public long getAllCompanyAccountCount()
    {
        // Adds up the account number from each company's decoded subscription info. A company with
        // no SUBSCRIBE_INFO adds nothing: for three companies holding 5, 10 and no info, the
        // result is 15.
        List<Company> companys = companyService.FindAllCompany();
        long accountCount = 0;
        for(Company company : companys)
        {
            SubscriptionInfoVo subscriptionInfoVo = getSubscriptionInfo(company.getGuid());
            if(subscriptionInfoVo != null)
                accountCount += subscriptionInfoVo.getAccountNum();
        }
        return accountCount;
    }


    /**
     * Reads the web base URL as plain text, not as JSON, from the classpath resource
     * surscrpitionurl.json. Any failure falls back to SUBSCRIPTION_WEB_URL: a missing resource
     * (getResource returns null, and the NPE reaches the outer catch), a file that does not exist,
     * an IOException, or an empty file (read returns -1, and new String then throws).
     */
    private String GetSUBSCRIPTION_WEB_URL(){

        try {
            LOG.debug("GetSUBSCRIPTION_WEB_URL in");
            ClassLoader classLoader = getClass().getClassLoader();
            // getFile() gives the URL's path part with spaces and other characters
            // percent-encoded, so the path is decoded before Paths.get. A resource packed inside a
            // jar yields a path that Files.exists cannot find, which leads to the fallback
            // constant.
            String url = classLoader.getResource("surscrpitionurl.json").getFile();
            File file = new File(url);
            url = file.getAbsolutePath();
            LOG.debug("GetSUBSCRIPTION_WEB_URL in URL={}", url);
            url = URLDecoder.decode(url, "UTF-8");
            Path surscriptionurlJsonFile = Paths.get(url);
            LOG.debug("GetSUBSCRIPTION_WEB_URL surscriptionurlJsonFile={}", surscriptionurlJsonFile);
            if (!Files.exists(surscriptionurlJsonFile)) {
                return  SUBSCRIPTION_WEB_URL;
            }
            LOG.debug("GetSUBSCRIPTION_WEB_URL exist");
            try (FileReader fr = new FileReader(surscriptionurlJsonFile.toFile())) {
                LOG.debug("GetSUBSCRIPTION_WEB_URL file can read");
                // Only one read of at most 100 characters is made, so the base URL must fit in the
                // first 100 characters of the file.
                char[] cbuf = new char[100];
                int nLength = fr.read(cbuf);
                LOG.debug("geturl ={}",cbuf);
                String rtnUrl =  new String(cbuf, 0, nLength);

                // Line breaks and tabs are stripped so that a trailing newline in the file does
                // not end up inside the URL. For example, "base\r\n" becomes "base/?token=".
                rtnUrl = rtnUrl.replace("\r","");
                rtnUrl = rtnUrl.replace("\n","");
                rtnUrl = rtnUrl.replace("\r\n","");
                rtnUrl = rtnUrl.replace("\t","");
                return  rtnUrl +  "/?token=";
            } catch (IOException ex) {
                LOG.debug("GetSUBSCRIPTION_WEB_URL IOException={}", ex);
                return  SUBSCRIPTION_WEB_URL;
            }
        }
        catch(Exception e)
        {
            String err = e.getMessage();
            LOG.debug("GetSUBSCRIPTION_WEB_URL exce={}",e);
            return  SUBSCRIPTION_WEB_URL;
        }
    }

    /**
     * Same file-reading steps as GetSUBSCRIPTION_WEB_URL, but appends "/PRS" to form the API base.
     * Every RequestToPRS call reopens and rereads the file, so editing it changes the target
     * without a restart.
     */
    private String GetSUBSCRIPTION_URL(){

        try {
            LOG.debug("GetSUBSCRIPTION_URL in");
            ClassLoader classLoader = getClass().getClassLoader();
            String url = classLoader.getResource("surscrpitionurl.json").getFile();
            File file = new File(url);
            url = file.getAbsolutePath();
            LOG.debug("GetSUBSCRIPTION_URL in URL={}", url);
            url = URLDecoder.decode(url, "UTF-8");
            Path surscriptionurlJsonFile = Paths.get(url);
            LOG.debug("GetSUBSCRIPTION_URL surscriptionurlJsonFile={}", surscriptionurlJsonFile);
            if (!Files.exists(surscriptionurlJsonFile)) {
                return SUBSCRIPTION_URL;
            }
            LOG.debug("GetSUBSCRIPTION_URL exist");
            try (FileReader fr = new FileReader(surscriptionurlJsonFile.toFile())) {
                LOG.debug("GetSUBSCRIPTION_URL file can read");
                char[] cbuf = new char[100];
                int nLength = fr.read(cbuf);
                LOG.debug("geturl ={}", cbuf);
                String rtnUrl = new String(cbuf, 0, nLength);
                rtnUrl = rtnUrl.replace("\r", "");
                rtnUrl = rtnUrl.replace("\n", "");
                rtnUrl = rtnUrl.replace("\r\n", "");
                rtnUrl = rtnUrl.replace("\t", "");
                return rtnUrl + "/PRS";
            } catch (IOException ex) {
                LOG.debug("GetSUBSCRIPTION_URL IOException={}", ex);
                return SUBSCRIPTION_URL;
            }
        }
        catch(Exception e)
        {
            String err = e.getMessage();
            LOG.debug("GetSUBSCRIPTION_URL exce={}", e.getMessage());
            return SUBSCRIPTION_URL;
        }
    }

    /**
     * Builds a TLS socket factory from a new SSLTrustManager and a fresh SecureRandom, and keeps
     * the trust manager in mMyTrustManager. Any exception is printed and null is returned.
     */
    private SSLSocketFactory createSSLSocketFactory() {


        SSLSocketFactory ssfFactory = null;
        try {
            mMyTrustManager = new SSLTrustManager();

            SSLContext sc = SSLContext.getInstance("TLS");

            sc.init(null, new TrustManager[]{mMyTrustManager}, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        }catch(Exception ignored){
            ignored.printStackTrace();
        }

        return ssfFactory;
    }

    /**
     * Sends one request to the subscription server and returns the raw response text. Callers
     * parse that text themselves and read the status code from the JSON, not from HTTP. Callers
     * with no company pass an empty companyGuid, and the service ID for the auth header is then
     * looked up under that empty guid.
     */
    private String RequestToPRS(String apiUrl,RequestMethod requestMethod,String bodyData,String companyGuid)
    {
        LOG.debug("apiUrl = {} method ={} RequestToPRS requestbody={}",apiUrl,requestMethod,bodyData);

        // A new client is built for every call, with a 60-second connect timeout and 30-second
        // write and read timeouts. A slow server can therefore block the calling thread for about
        // two minutes.
        OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        String responseString = "";
        MediaType type = MediaType.parse("application/json;charset=UTF-8");
        // The body is built even for GET, where it is never attached, so bodyData must be non-null
        // on every call. GET callers pass "".
        RequestBody body = RequestBody.create(type, bodyData.getBytes());

        Request request = null;

        String url = GetSUBSCRIPTION_URL() + apiUrl;
        LOG.debug("url = {} ",url);
        // The auth header holds the service ID, the current UTC time and the MAC address. It is
        // serialized with the LocalDateTime and LocalDate adapters and then passed through
        // SubscribCode.Encode with the server type, producing the value sent as PRS-WCT-AUTH.
        SignPRSToken signPRStoken = new SignPRSToken();

        signPRStoken.setServiceId(GetServiceID(companyGuid));
        signPRStoken.setcurrDateTime(LocalDateTime.now(ZoneOffset.UTC));
        String macAddress = HardwareIdUtil.getEthernetInterfaceMac(GetServerType());
        signPRStoken.setMacaddress(macAddress);
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
        String signToken = gson.toJson(signPRStoken);
        LOG.debug("getSubscriptionURL token={}", signToken);
        String SignTokenEncode = SubscribCode.Encode(signToken, GetServerType());
        LOG.debug("getSubscriptionURL SignTokenEncode created");


        // Only POST and GET produce a request. Any other RequestMethod leaves request null, so no
        // call is made and "" is returned, which callers treat as an empty response.
        if(requestMethod == RequestMethod.POST)
            request = new Request.Builder().url(url).addHeader("PRS-WCT-AUTH",SignTokenEncode).post(body).build();
        else if(requestMethod ==  RequestMethod.GET)
            request = new Request.Builder().url(url).addHeader("PRS-WCT-AUTH",SignTokenEncode).get().build();

        if(request != null) {
            // The body is read whatever the HTTP status code. A connection failure or timeout
            // (IOException) becomes ItemNotFoundException, which
            // IsCurrentLocateSupportSubscription catches to fall back to a cached value. The other
            // callers let it propagate, so SUBSCRIBE_CHECK_CONNECT_STATUS is written as OK only
            // after a call has returned.
            try (Response response = httpClient.newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                responseString = responseBody.string();
            } catch (IOException e) {
                LOG.error("RequestToPRS Fail toe={}", e);
                throw new ItemNotFoundException("Connect to subscription server fail");
            }
        }
        LOG.debug("RequestToPRS respone={}", responseString);
        return responseString;
    }

    /**
     * Reads SUBSCRIBE_SERVICEID. It stays unset until Initial, ConvertToSubscription,
     * SubscribByRedeem or DupcateServiceID stores an ID returned by the server from
     * /api/sub/service_id.
     */
    public String GetServiceID(String companyGuid)
    {
        return GlobalUtils.getProperty(companyGlobalInfoService, "SUBSCRIBE_SERVICEID", companyGuid);
    }


    @Override
    public void SetServiceID(String serviceID,String companyGuid)
    {
         GlobalUtils.setProperty(companyGlobalInfoService, "SUBSCRIBE_SERVICEID", serviceID, companyGuid);
    }

    /**
     * Generic writer over the same per-company property store. CheckDBSign, SignDBSign,
     * MakeDataBaseSign and DownloadSubscriptionInfo use it for the sign and subscription keys.
     */
    public void SetPropty(String proptiesID,String value,String companyGuid)
    {
        GlobalUtils.setProperty(companyGlobalInfoService, proptiesID, value , companyGuid);
    }

    public String  getPropty(String proptiesID,String companyGuid)
    {
        return GlobalUtils.getProperty(companyGlobalInfoService, proptiesID, companyGuid);
    }

    /**
     * 依據訂閱資訊填入伺服器的訂閱狀態
     * @param serverStatus
     */
    void checkScriptionStatus(ServerStatus serverStatus,String companyGuid)
    {
        String checkResult = GlobalUtils.getProperty(companyGlobalInfoService, "SUBSCRIBE_CHECK_RESOULT", companyGuid);
        String connectStatus = GlobalUtils.getProperty(companyGlobalInfoService, "SUBSCRIBE_CHECK_CONNECT_STATUS", companyGuid);

        IssueStatus issueStatus = IssueStatus.OK;
        IssueStatus connectissueStatus = IssueStatus.OK;
        // IssueStatus.valueOf throws for text that names no constant. When both values are
        // present, setIssueStatuss is called twice and the connection status overwrites the check
        // result: a check of WARNING with a connection of OK leaves the issue status OK.
        if (!StringUtil.IsStringNullorEmpty(checkResult)) {
            issueStatus = IssueStatus.valueOf(checkResult);
            serverStatus.setIssueStatuss(issueStatus);
        }
        if (!StringUtil.IsStringNullorEmpty(connectStatus)) {
            connectissueStatus = IssueStatus.valueOf(connectStatus);
            serverStatus.setIssueStatuss(connectissueStatus);
        }

        if(connectissueStatus == IssueStatus.LOCKED ||
                issueStatus  == IssueStatus.LOCKED )
        {
            serverStatus.setSubscriptionStatus(SubscriptionStatus.LOCK);
            return;
        }

        LOG.debug("checkScriptionStatus serverStatus={}", serverStatus);

        // With no stored subscription info the status is LOCK. Otherwise the period from
        // GetLastPeriod decides, and failing that the last element of
        // getLastExpiredSubscriptionInfos. That choice relies on the list's own order, with the
        // latest period last.
        SubscriptionInfoVo subscriptionInfoVo = getSubscriptionInfo(companyGuid);
        LOG.debug("checkScriptionStatus subscriptionInfoVo={}", subscriptionInfoVo);
        if(subscriptionInfoVo != null)
        {
            SubscriptionPeriod lastSubscriptionPeriod = subscriptionInfoVo.GetLastPeriod();
            LOG.debug("checkScriptionStatus lastSubscriptionPeriod={}", lastSubscriptionPeriod);
            if(lastSubscriptionPeriod != null) {
                SubscriptionStatus subscriptionStatus = checPeriodkScriptionStatus(lastSubscriptionPeriod);
                LOG.debug("checkScriptionStatus subscriptionStatus={}", subscriptionStatus);
                serverStatus.setSubscriptionStatus(subscriptionStatus);
                serverStatus.setExpiredDate(lastSubscriptionPeriod.getTimeRangeEnd());
            }
            else
            {

                List<SubscriptionPeriod> lastExipredSubscription = subscriptionInfoVo.getLastExpiredSubscriptionInfos();
                if(lastExipredSubscription.size() > 0) {
                    // Passing an expired period through checPeriodkScriptionStatus still applies
                    // the six-month grace window. A period that ended three months ago gives
                    // OUT_OF_TRIAL or OUT_OF_SUBSCRIPTION, not LOCK.
                    SubscriptionPeriod  expiredPeriod = lastExipredSubscription.get(lastExipredSubscription.size() - 1);
                    SubscriptionStatus subscriptionStatus = checPeriodkScriptionStatus(expiredPeriod);
                    LOG.debug("checkScriptionStatus expiredsubscriptionStatus={}", subscriptionStatus);
                    serverStatus.setSubscriptionStatus(subscriptionStatus);
                    serverStatus.setExpiredDate(expiredPeriod.getTimeRangeEnd());
                }
                else
                {
                    LOG.debug("checkScriptionStatus LOCK 1");
                    serverStatus.setSubscriptionStatus(SubscriptionStatus.LOCK);
                }
            }
        }
        else {
            LOG.debug("checkScriptionStatus LOCK 2");
            serverStatus.setSubscriptionStatus(SubscriptionStatus.LOCK);
        }
    }

    /**
     * Maps one period's end time to a status. The end time must not be null, or the first
     * comparison throws. Only the TRIAL type gives the trial variants; every other
     * SubscriptionType gives the subscription ones.
     */
    public SubscriptionStatus checPeriodkScriptionStatus(SubscriptionPeriod subscriptionPeriod)
    {
        LOG.debug("checPeriodkScriptionStatus subscriptionPeriod={}", subscriptionPeriod);
        SubscriptionStatus serverStatus = SubscriptionStatus.LOCK;
        if(subscriptionPeriod != null) {
            // More than six months past the end gives LOCK. For example, an end seven months ago
            // gives LOCK, while an end one month ago falls through to the expired branch.
            if( subscriptionPeriod.getTimeRangeEnd().plusMonths(6).isBeforeNow()) {
                serverStatus = SubscriptionStatus.LOCK;
            }
            else {
                LOG.debug("checPeriodkScriptionStatus subscriptionPeriod 1");
                if( subscriptionPeriod.getTimeRangeEnd().isBeforeNow()) {
                    LOG.debug("checPeriodkScriptionStatus subscriptionPeriod 2");
                    if(subscriptionPeriod.getSubscriptionType() == SubscriptionType.TRIAL)
                        serverStatus = SubscriptionStatus.OUT_OF_TRIAL;
                    else
                        serverStatus = SubscriptionStatus.OUT_OF_SUBSCRIPTION;
                }
                else {
                    LOG.debug("checPeriodkScriptionStatus subscriptionPeriod 3");
                    // Inside the last 14 days before the end, the LEFT_2_WEEK status is returned.
                    // An end 10 days from now has its minus-14-days point 4 days in the past, so
                    // it gives SUBSCRIPTION_LEFT_2_WEEK. An end 30 days from now gives plain
                    // SUBSCRIPTION or TRIAL.
                    if (subscriptionPeriod.getTimeRangeEnd().minusDays(14).isBeforeNow()) {
                        LOG.debug("checPeriodkScriptionStatus subscriptionPeriod 4");
                        if (subscriptionPeriod.getSubscriptionType() == SubscriptionType.TRIAL)
                            serverStatus = SubscriptionStatus.TRIAL_LEFT_2_WEEK;
                        else
                            serverStatus = SubscriptionStatus.SUBSCRIPTION_LEFT_2_WEEK;
                    }
                    else
                    {
                        LOG.debug("checPeriodkScriptionStatus subscriptionPeriod 5");
                        if(subscriptionPeriod.getSubscriptionType() == SubscriptionType.TRIAL)
                            serverStatus = SubscriptionStatus.TRIAL;
                        else
                            serverStatus = SubscriptionStatus.SUBSCRIPTION;
                    }
                }
            }
        }
        else
            serverStatus = SubscriptionStatus.LOCK;
        return serverStatus;
    }

    /**
     *  回傳現在訂閱的狀況是否為可以動作的 for resthful api
     * @param accountGUID
     */
    @Override
    public ServerStatus getServerStatus(String accountGUID) {
        LOG.debug("getServerStatus accountGUID={}", accountGUID);
        Account account = accountDao.findOne(accountGUID);
        ServerStatus serverStatus = new ServerStatus();
        serverStatus.setAccountSubscriptionStatus(account.getAccountSubscriptionStatus());
        if (getLicenseMode(account.getCompanyGuid()) == LicenseMode.BUYOUT) {
            switch (registryService.GetRegisterStatus(account.getCompanyGuid())) {
                case NEED_REINITIAL:
                case NOT_ACTIVED:
                case TRIAL_EXPIRED:
                    serverStatus.setSubscriptionStatus(SubscriptionStatus.LOCK);
                    serverStatus.setIsReadOnly(true);
                    return serverStatus;
                case ACTIVED:
                case TRIAL_USE:
                    serverStatus.setSubscriptionStatus(SubscriptionStatus.BUYOUT);
                    serverStatus.setIsReadOnly(false);
                    return serverStatus;
                default:
                    break;
            }
        }

        checkScriptionStatus(serverStatus,account.getCompanyGuid());

        // checkScriptionStatus sets a status on every path, so this switch never sees null. Only
        // the five listed statuses leave the server writable; LOCK, OUT_OF_TRIAL and
        // OUT_OF_SUBSCRIPTION make it read-only.
        switch (serverStatus.getSubscriptionStatus()) {
            case BUYOUT:
            case TRIAL:
            case SUBSCRIPTION:
            case TRIAL_LEFT_2_WEEK:
            case SUBSCRIPTION_LEFT_2_WEEK:
                serverStatus.setIsReadOnly(false);
                break;
            default:
                serverStatus.setIsReadOnly(true);

        }

        // The issue status is worked out again with an explicit precedence: a LOCKED connection
        // wins, then any stored check result, then OK. This replaces the last-write value from
        // checkScriptionStatus. With connection OK and check WARNING, the issue status here is
        // WARNING.
        String checkResult = GlobalUtils.getProperty(companyGlobalInfoService, "SUBSCRIBE_CHECK_RESOULT", account.getCompanyGuid());
        String connectStatus = GlobalUtils.getProperty(companyGlobalInfoService, "SUBSCRIBE_CHECK_CONNECT_STATUS", account.getCompanyGuid());



        LOG.debug("getServerStatus checkResult={}   connectStatus={}",checkResult,connectStatus);
        if (!StringUtil.IsStringNullorEmpty(connectStatus)) {
            LOG.debug("getServerStatus 2");
            IssueStatus connectissueStatus = IssueStatus.valueOf(connectStatus);
            if(connectissueStatus == IssueStatus.LOCKED) {
                LOG.debug("getServerStatus 3");
                serverStatus.setIssueStatuss(IssueStatus.LOCKED);
            }
            else if (!StringUtil.IsStringNullorEmpty(checkResult)) {
                LOG.debug("getServerStatus 3");
                IssueStatus issueStatus = IssueStatus.valueOf(checkResult);
                serverStatus.setIssueStatuss(issueStatus);
            }
            else{
                LOG.debug("getServerStatus 4");
                serverStatus.setIssueStatuss(IssueStatus.OK);
            }
        }
        else if (!StringUtil.IsStringNullorEmpty(checkResult)) {
            LOG.debug("getServerStatus 5");
            IssueStatus issueStatus = IssueStatus.valueOf(checkResult);
            serverStatus.setIssueStatuss(issueStatus);
        }
        else{
            LOG.debug("getServerStatus 6");
            serverStatus.setIssueStatuss(IssueStatus.OK);
        }

        LOG.debug("getServerStatus serverStatus={}", serverStatus);
        return serverStatus;
    }

    /**
     *  回傳現在的訂閱資訊
     */
    @Override
    public SubscriptionInfoVo getSubscriptionInfo(String companyGuid) {
        String SubscriptionInfo = GlobalUtils.getProperty(companyGlobalInfoService, "SUBSCRIBE_INFO", companyGuid);
        if(SubscriptionInfo != null)
            return ConvertSubscriptioninfo(SubscriptionInfo);
        return null;
    }


    /**
     * Uses the standard Base64 alphabet, so text that is not valid Base64 makes decode throw
     * IllegalArgumentException. The bytes are turned into text with the platform default charset.
     */
    private static String DecodeSubscription(String src)
    {
        LOG.debug("DecodeSubscription src = {}",src);
        Base64.Decoder decoder = Base64.getDecoder();
        byte [] subinfobyte = decoder.decode(src);
        String Subinfo = new String(subinfobyte);
        LOG.debug("DecodeSubscription Subinfo = {}",Subinfo);
        return  Subinfo;
    }

    /**
     * Converters.registerDateTime adds Joda DateTime adapters. These let the period end times in
     * the JSON become DateTime values, which checPeriodkScriptionStatus then compares with
     * plusMonths and isBeforeNow.
     */
    private  SubscriptionInfoVo ConvertSubscriptioninfo(String  subscriptionJson)
    {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder = Converters.registerDateTime(gsonBuilder);
        Gson subscription = gsonBuilder.create();

        subscriptionJson = DecodeSubscription(subscriptionJson);
        return  subscription.fromJson(subscriptionJson, SubscriptionInfoVo.class);
    }


    /**
     *  回傳現在訂閱的方案可以支援的最大帳號數
     */
    @Override
    public int getAccountLimit(String companyGuid)
    {
        String subscriberInfo = GlobalUtils.getProperty(companyGlobalInfoService, "SUBSCRIBE_INFO", companyGuid);

        SubscriptionInfoVo subscriptionInfoVo = getSubscriptionInfo(companyGuid);
        LOG.error("getAccountLimit subscriptionInfoVo={}",subscriptionInfoVo);
        if(subscriptionInfoVo != null) {
           int nRtn = subscriptionInfoVo.checkCurrentAccountCountLimit();
            LOG.error("getAccountLimit nRtn={}",nRtn);
            return nRtn;
        }
        return 0;
    }

    /**
     *  將account guid 傳給訂閱server釵接回應為訂閱網站的url
     * @param accountGuid
     */
    @Override
    public String getSubscriptionURL(String accountGuid,String companyGuid) {
        SignPRS signPRS = new SignPRS();
        signPRS.setServiceId(GetServiceID(companyGuid));
        signPRS.setWctAccountGuid(accountGuid);
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
        String signInfo = gson.toJson(signPRS);
        LOG.error("getSubscriptionURL body={}", signInfo);
        String tokenRespone =RequestToPRS("/api/sub/token",RequestMethod.POST,signInfo,companyGuid);
        // Reaching this line means RequestToPRS got a response, because a connection failure would
        // have thrown. The connection status is therefore reset to OK, which lifts the LOCK that
        // checkScriptionStatus derives from a LOCKED connection status.
        GlobalUtils.setProperty(companyGlobalInfoService, "SUBSCRIBE_CHECK_CONNECT_STATUS", IssueStatus.OK.toString(), companyGuid);
        LOG.error("getSubscriptionURL responne={}", tokenRespone);
        if(!StringUtil.IsStringNullorEmpty(tokenRespone))
        {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gsonRespone =  gsonb.create();
            SubRespone subRespone = gsonRespone.fromJson(tokenRespone, SubRespone.class);
            if(subRespone != null) {
                switch (subRespone.getStatus())
                {
                    case 0:
                    case 200:
                        // The data field is cast to String, so a server reply whose data is not a
                        // JSON string throws ClassCastException here instead of returning null.
                        String token = (String) subRespone.getData();
                        if (!StringUtil.IsStringNullorEmpty(token))
                            return GetSUBSCRIPTION_WEB_URL() + token;
                        else {
                            LOG.error("getSubscriptionURL Fail subRespone can't resolve subRespone={}", subRespone);
                        }
                        break;
                    case 403:
                        LOG.debug("getSubscriptionURL account not access ={}", subRespone.getMessage());
                        // For 403, the message field is treated as an account GUID. If it matches
                        // a local account, the exception carries that account's display name;
                        // otherwise it carries the raw message.
                        Account account = accountDao.findOne(subRespone.getMessage());
                        if (account != null) {
                            LOG.debug("getSubscriptionURL account  ={}", account.getDisplayName());
                            throw new PermissionDeniedException("getSubscriptionURL account not found account", account.getDisplayName());
                        } else {
                            LOG.debug("getSubscriptionURL account not found account  ={}", subRespone.getMessage());
                            throw new PermissionDeniedException(subRespone.getMessage());
                        }
                    default:
                        LOG.error("getSubscriptionURL unknow error   subRespone={}", subRespone);
                        throw new PermissionDeniedException("Subscription server return unknown error ");
                }
            }
            else {
                LOG.error("getSubscriptionURL Fail subRespone can't resolve signRespone={}", tokenRespone);
            }
        }
        else
        {
            LOG.error("getSubscriptionURL Fail respone null");
        }
        return null;
    }


    public ServerType GetServerType()
    {
        LOG.debug("ServerType={}",serverType);
        ServerType svrType=ServerType.valueOf(serverType);
        LOG.debug("ServerTypeA={}",svrType);
        return svrType;
    }

    /**
     * The listed server types support subscription without contacting the server. Every other type
     * asks the server, caches the answer under CAN_SUPPORTED_SUBSCRIPTION, and falls back to that
     * cached value when the server cannot be reached. With no cached value, the connection failure
     * is thrown again.
     */
    @Override
    public boolean IsCurrentLocateSupportSubscription() {
        ServerType serverType= GetServerType();

        switch(serverType)
        {
            case ASUSTOR_NAS_AUTOMATION:
            case ASUSTOR_NAS_Cloud:
            case Google_Linux_Server_Cloud:
            case Linux_Server_Cloud:
            case Linux_Server:
                return  true;
            default: {
                String checkRespone = "";
                try {
                     // Called with an empty companyGuid, because the question is per server, not
                     // per company. The auth header then uses the service ID stored under that
                     // empty guid.
                     checkRespone = RequestToPRS("/country/can_subscribe",RequestMethod.GET, "","");
                }
                catch (ItemNotFoundException e)
                {
                    //connect to prs fail check from db
                    Globalinfo globalinfo = globalInfoService.getPropertiesByKey("CAN_SUPPORTED_SUBSCRIPTION");
                    if (globalinfo != null) {
                        boolean cansupportSubscribFromLog =  Boolean.parseBoolean(globalinfo.getConfigValue());
                        return cansupportSubscribFromLog;
                    }
                    throw new ItemNotFoundException("Connect to subscription server fail");
                }

                LOG.debug("IsCurrentLocateSupportSubscription ={}",checkRespone);
                if(!StringUtil.IsStringNullorEmpty(checkRespone)) {
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gsonRespone = gsonb.create();
                    SubRespone subRespone = gsonRespone.fromJson(checkRespone, SubRespone.class);
                    if (subRespone != null) {
                        // The data is cast straight to boolean, so the server must send a JSON
                        // true or false. The text form of the same value is what gets cached and
                        // later read back with Boolean.parseBoolean.
                        boolean cansupportSubscrib = (boolean) subRespone.getData();
                        Globalinfo globalinfo = globalInfoService.getPropertiesByKey("CAN_SUPPORTED_SUBSCRIPTION");
                        if (globalinfo == null) {
                            globalInfoService.createNewProperties("CAN_SUPPORTED_SUBSCRIPTION", subRespone.getData().toString());
                        } else {
                            globalInfoService.updatePropertyValue(globalinfo.getGuid(), subRespone.getData().toString());
                        }
                        LOG.info("ConvertGlobalInfoToCompanyGlobalInfo end");
                        return cansupportSubscrib;
                    } else {
                        LOG.error("IsCurrentLocateSupportSubscription Fail subRespone can't resolve subRespone={}", subRespone);
                    }
                }
                else
                {
                    LOG.error("IsCurrentLocateSupportSubscription Fail respone null");
                }
            }
            break;
        }
        return  false;
    }


    /**
     * Makes sure a template sign ID exists by calling SignDBSign when none is stored, then reads
     * it again. If signing failed, the ID is still empty and the method returns without checking.
     * The stored snapshot from MakeDataBaseSign must exist beforehand, because it is sent as
     * dbsign.
     */
    @Override
    public void CheckDBSign(String companyGuid) {
        /*
             check wct server goto prs server
         */
        //check if find from template sign id if no then make new template
        String  SignID = getPropty("SUBSCRIBE_TEMPLATE_SIGNID",companyGuid);
        if(StringUtil.IsStringNullorEmpty(SignID)) {
            SignDBSign(companyGuid);
        }

        SignID = getPropty("SUBSCRIBE_TEMPLATE_SIGNID",companyGuid);

        if(StringUtil.IsStringNullorEmpty(SignID)) {
            return;
        }

        SignPRS signPRS = new SignPRS();
        signPRS.setSignInDailyGuid(SignID);
        String  dbSign = getPropty("SUBSCRIBE_DATABASE_SIGN",companyGuid);
        signPRS.setDbsign(dbSign);
        String  serviceID = GetServiceID(companyGuid);
        signPRS.setServiceId(serviceID);
        String macAddress = HardwareIdUtil.getEthernetInterfaceMac(GetServerType());
        signPRS.setMacaddress(macAddress);
        String ip = HardwareIdUtil.GetCurrentNetIP();
        signPRS.setIp(ip);

        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
        String signInfo = gson.toJson(signPRS);
        LOG.error("CheckDBSign body={}", signInfo);
        String checkRespone = RequestToPRS("/api/sub/check",RequestMethod.POST, signInfo, companyGuid);
        GlobalUtils.setProperty(companyGlobalInfoService, "SUBSCRIBE_CHECK_CONNECT_STATUS", IssueStatus.OK.toString(), companyGuid);
        LOG.error("CheckDBSign responne={}", checkRespone);

        if(!StringUtil.IsStringNullorEmpty(checkRespone))
        {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gsonRespone = gsonb.create();
            SubCheckRespone subCheckRespone = gsonRespone.fromJson(checkRespone, SubCheckRespone.class);
            if(subCheckRespone != null) {
                SubCheckResult subCheckResult = subCheckRespone.getData();
                if(subCheckResult != null) {
                    // Clearing the template sign ID after every parsed result makes the next
                    // CheckDBSign run sign in again. The last-check time and the issue status are
                    // stored too, and checkScriptionStatus reads that status back with
                    // IssueStatus.valueOf.
                    SetPropty("SUBSCRIBE_TEMPLATE_SIGNID","",companyGuid);//reset all single data when db check resualt even if it alway same
                    DateTime currDt = new DateTime();
                    SetPropty("SUBSCRIBE_LASTCHECK_TIME",currDt.toString(),companyGuid);
                    SetPropty("SUBSCRIBE_CHECK_RESOULT",subCheckResult.getIssueStatus().toString(),companyGuid);
                    switch(subCheckResult.getIssueStatus()) {
                        case OK:
                            break;
                        case WARNING:
                            noticeService.addNewNoticeToAllAdmins(NotifyCategory.SYSTEM, NotifyType.SUBSCRIPTION_DUPLICATE_SERVICE,"",null,companyGuid);
                            break;
                        // The order is required. DupcateServiceID stores a replacement service ID,
                        // DownloadSubscriptionInfo fetches data for that new ID through
                        // GetServiceID, and CheckLicenseValidate then judges the accounts against
                        // the data just downloaded. If DupcateServiceID throws, the later two
                        // steps never run.
                        case LOCKED:
                            DupcateServiceID(serviceID,companyGuid);
                            DownloadSubscriptionInfo(companyGuid);//when illegal use we need to reDownload sub
                            CheckLicenseValidate( companyGuid, false, null, true);
                            break;
                        default:
                            break;
                    }

                }else{
                    LOG.error("CheckDBSign Fail subRespone can't resolve subCheckRespone={}",subCheckRespone);
                }
            }
            else {
                LOG.error("CheckDBSign Fail subRespone can't resolve checkRespone={}", checkRespone);
            }
        }
        else
        {
            LOG.error("CheckDBSign Fail respone null");
        }
    }

    /**
     * Posts the stored database snapshot with today's sign-in date, the service ID, MAC, IP and
     * fixed version strings, and stores the returned sign GUID as SUBSCRIBE_TEMPLATE_SIGNID. On an
     * empty or unparsable reply it only logs. CheckDBSign detects that case by rereading the
     * still-empty ID.
     */
    @Override
    public void SignDBSign(String companyGuid) {
        SignPRS signPRS = new SignPRS();
        String  dbSign = getPropty("SUBSCRIBE_DATABASE_SIGN",companyGuid);
        signPRS.setDbsign(dbSign);
        String  serviceID = GetServiceID(companyGuid);
        signPRS.setServiceId(serviceID);
        String macAddress = HardwareIdUtil.getEthernetInterfaceMac( GetServerType());
        signPRS.setMacaddress(macAddress);
        String ip = HardwareIdUtil.GetCurrentNetIP();
        signPRS.setIp(ip);
        signPRS.setWctVersione("6.0.0.39");
        signPRS.setWebVersion("1.6.14");

        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
        signPRS.setSignInDate(LocalDate.now());
        String signInfo = gson.toJson(signPRS);
        LOG.error("SignDBSign body={}", signInfo);
        String signRespone = RequestToPRS("/api/sub/sign_in",RequestMethod.POST, signInfo, companyGuid);
        GlobalUtils.setProperty(companyGlobalInfoService, "SUBSCRIBE_CHECK_CONNECT_STATUS", IssueStatus.OK.toString(), companyGuid);
        LOG.error("SignDBSign responne={}", signRespone);

        if(!StringUtil.IsStringNullorEmpty(signRespone))
        {
            // This Gson has Joda DateTime adapters registered, unlike the plain parsers in the
            // other reply handlers. The data is still read as a String sign GUID.
            Gson gsonRespone = Converters.registerDateTime(new GsonBuilder()).create();
            SubRespone subRespone = gsonRespone.fromJson(signRespone, SubRespone.class);
            if(subRespone != null) {
                String signGUID = (String) subRespone.getData();
                if(!StringUtil.IsStringNullorEmpty(signGUID)) {
                    SetPropty("SUBSCRIBE_TEMPLATE_SIGNID",signGUID,companyGuid);
                    return;
                }
                else {
                    LOG.error("SignDBSign Fail subRespone can't resolve subRespone={}",subRespone);
                }
            }
            else {
                LOG.error("SignDBSign Fail subRespone can't resolve signRespone={}", signRespone);
            }
        }
        else
        {
            LOG.error("SignDBSign Fail respone null");
        }
    }

    /**
     * Checks with the server that the code belongs to a subscription, then requests a new service
     * ID with the code sent as serviceId and the current ID as oldServiceId. Only a non-empty
     * returned ID is stored. Every other outcome, including a code that does not belong to a
     * subscription, ends in IncorrectRegistrationInformationException.
     */
    @Override
    public void SubscribByRedeem(String ReedeemCode,String companyGuid) {
        if (CheckSerialBelongSubscription(ReedeemCode)) {
            SubscriptionInfoVo subscriptionInfoVo = new SubscriptionInfoVo();
            subscriptionInfoVo.setSubscriberCreateType(SubscriberCreateType.SUBSCRIPTION_BY_SERIAL);
            subscriptionInfoVo.setWctVersione("6.0.0.39");
            subscriptionInfoVo.setWebVersion("1.6.14");
            subscriptionInfoVo.setServiceId(ReedeemCode);
            subscriptionInfoVo.setOldServiceId(GetServiceID(companyGuid));
            String macAddress = HardwareIdUtil.getEthernetInterfaceMac(GetServerType());
            subscriptionInfoVo.setMacaddress(macAddress);
            Gson gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
            String initInfo = gson.toJson(subscriptionInfoVo);
            LOG.error("InitialToPRS body={}", initInfo);
            String initRespone = RequestToPRS("/api/sub/service_id", RequestMethod.POST, initInfo, companyGuid);
            LOG.error("InitialToPRS responne={}", initRespone);

            if (!StringUtil.IsStringNullorEmpty(initRespone)) {
                GsonBuilder gsonb = new GsonBuilder();
                Gson gsonRespone = gsonb.create();
                SubRespone subRespone = gsonRespone.fromJson(initRespone, SubRespone.class);
                if (subRespone != null) {
                    String ServicdID = (String) subRespone.getData();
                    if (!StringUtil.IsStringNullorEmpty(ServicdID)) {
                        SetServiceID(ServicdID, companyGuid);
                        return;
                    } else {
                        LOG.error("InitialToPRS Fail subRespone can't resolve subRespone={}", subRespone);
                    }
                } else {
                    LOG.error("InitialToPRS Fail subRespone can't resolve initRespone={}", initRespone);
                }
            } else {
                LOG.error("InitialToPRS Fail respone null");
            }
        }  else
        {
            LOG.error("InitialToPRS Fail respone null");
        }
        throw new IncorrectRegistrationInformationException("subscriptionn data invalid.");
    }

    /***
     * CheckLicenseValidate 檢測權限級別
     * @param companyGuid  公司號碼
     * @param IsNeedToInvalidateToken JWT token 是否無效
     * @param currentLoginAccount 現在的登入帳號
     * @param hideAccountInNotice 要不要隱藏帳號資訊
     */
    @Override
    public void CheckLicenseValidate(String companyGuid,boolean IsNeedToInvalidateToken,AccountInfo currentLoginAccount,boolean hideAccountInNotice) {


        int validateAcntCount = 0;
        SubscriptionInfoVo subscriptionInfoVo = getSubscriptionInfo(companyGuid);
        LOG.debug("CheckLicenseValidate subscriptionInfoVo ={}",subscriptionInfoVo);
        if(subscriptionInfoVo != null)
        {
            validateAcntCount = subscriptionInfoVo.checkCurrentAccountCountLimit();
            if(subscriptionInfoVo.checkCurrentPeriod() == null)
            {
                LOG.debug("CheckLicenseValidate UpdateAllAccountToTemplateInvalidate 1");
                accountService.UpdateAllAccountToTemplateInvalidate(IsNeedToInvalidateToken,companyGuid,currentLoginAccount, AccountLockCase.SUBSCRIPTION_EXPIRED, hideAccountInNotice);
                return;
            }
        }
        LOG.debug("CheckLicenseValidate validateAcntCount ={}",validateAcntCount);
        List<AccountInfo> accountInfos = accountService.getAccountInfos(companyGuid);
        LOG.debug("CheckLicenseValidate accountInfossize ={}",accountInfos.size());
        // Only accounts with no locked issue and with status ACTIVE or INACTIVE count against the
        // limit. Accounts already locked for any reason do not take up a place.
        List<String> accountsGuidsInSubscription=accountInfos.stream().filter(account -> AccountLockedIssue.NO_ISSUE.equals(account.getLockedIssue()))
                .filter(account->UserStatus.ACTIVE.equals(account.getStatus())||UserStatus.INACTIVE.equals(account.getStatus()))
                .map(account -> account.getGuid()).collect(Collectors.toList());

        LOG.debug("CheckLicenseValidate accountsGuidsInSubscriptionsize ={}",accountsGuidsInSubscription.size());
        // The lock case depends on the limit. With limit 5 and 7 counted accounts, the case is
        // SUBSCRIPTION_REDUCE. With limit 0 and 1 counted account, it is SUBSCRIPTION_EXPIRED.
        // With 5 and 5, nothing changes. In each case the whole company is passed to
        // UpdateAllAccountToTemplateInvalidate.
        if(accountsGuidsInSubscription.size() > validateAcntCount) {
            if(validateAcntCount == 0) {
                LOG.debug("CheckLicenseValidate UpdateAllAccountToTemplateInvalidate 2");
                accountService.UpdateAllAccountToTemplateInvalidate( IsNeedToInvalidateToken, companyGuid,currentLoginAccount,AccountLockCase.SUBSCRIPTION_EXPIRED, hideAccountInNotice);
            }
            else
            {
                accountService.UpdateAllAccountToTemplateInvalidate( IsNeedToInvalidateToken, companyGuid,currentLoginAccount,AccountLockCase.SUBSCRIPTION_REDUCE, hideAccountInNotice);
            }
        }
    }

    /**
     * Copies the date and time fields one by one, keeping the millisecond. The result is the
     * wall-clock time in the DateTime's own zone, with the zone itself dropped.
     */
    private static LocalDateTime JodaTimeToJavaTime(DateTime dt)
    {
        LocalDateTime currTime = LocalDateTime.of(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth(),
                dt.getHourOfDay(), dt.getMinuteOfHour(), dt.getSecondOfMinute(),dt.getMillisOfSecond());
        return currTime;
    }

    /**
     * Builds a usage snapshot for the company and stores it as SUBSCRIBE_DATABASE_SIGN. It also
     * clears the template sign ID, so the next CheckDBSign signs in again with the new snapshot
     * instead of reusing an ID issued for the old one.
     */
    @Override
    public void MakeDataBaseSign(String companyGuid) {
        LocalDate today = LocalDate.now();
        SubscribeDBSign SDBS = new SubscribeDBSign();
        // Requesting page 0 of size 1, sorted by logintime descending, fetches only the most
        // recent login record.
        Sort sortnew = new Sort(Sort.Direction.DESC, "logintime");
        PageRequest newpageRequest = new PageRequest(0, 1, sortnew);
        List<Accountloginrecord>accountloginrecords = accountLoginRecordDao.FindWithCompanyGuid(companyGuid, newpageRequest).getContent();
        LOG.debug("MakeDataBaseSign COMPANYGUID={},accountloginrecordsize ={} ", companyGuid, accountloginrecords.size());
        if(accountloginrecords != null && accountloginrecords.size() > 0) {
            LOG.debug("MakeDataBaseSign COMPANYGUID={},accountloginrecord ={} ", companyGuid, accountloginrecords.get(0).getLogintime());
            SDBS.setLastLoginTime( JodaTimeToJavaTime(accountloginrecords.get(0).getLogintime()));
        }

        List<AccountInfo> acounts = accountService.getAccountInfos(companyGuid);
        // Counts every account that getAccountInfos returns, without the lock and status filter
        // that CheckLicenseValidate applies.
        SDBS.setActivedAccountNum(acounts.size());

        SDBS.setContacNum(contactPrivateService.getContactNumByAll(companyGuid));
        Contact contact = contactPrivateService.getLastModifyContact(companyGuid);
        if(contact != null) {
            LOG.debug("MakeDataBaseSign COMPANYGUID={},getModifyTime ={} ", companyGuid, contact.getModifyTime());
            SDBS.setLastUpdateCnntactTime(JodaTimeToJavaTime(contact.getModifyTime()));
        }

        SDBS.setToday(today);
        SDBS.setVersion("1.6.14(6.0.0.39)");

        // Each flag is true when its property text is non-empty. getPropty must return a non-null
        // string here, or length() throws.
        if(getPropty("HAVE_SET_BOSS",companyGuid).length() > 0)
            SDBS.setIshasboss(true);
        else
            SDBS.setIshasboss(false);

        if(getPropty("HAVE_SCAN_BY_SECRETARY",companyGuid).length() > 0)
            SDBS.setIsUseSecretary(true);
        else
            SDBS.setIsUseSecretary(false);

        if(getPropty("HAVE_SET_SALSEFORCE",companyGuid).length() > 0)
            SDBS.setIsSetSaleforce(true);
        else
            SDBS.setIsSetSaleforce(false);

        // The window runs from 00:00:00 to 23:59:59 of the current day in the default time zone.
        // The same window is passed to every count below.
        DateTime currDatetime = new DateTime();
        DateTime startDateTime = new DateTime(currDatetime.getYear(), currDatetime.getMonthOfYear(), currDatetime.getDayOfMonth(), 0, 0, 0);
        DateTime endDateTime = new DateTime(currDatetime.getYear(), currDatetime.getMonthOfYear(), currDatetime.getDayOfMonth(),23, 59, 59);

        // The same window is counted at CPU thresholds of 95, 90, 80, 65 and 45, one query each.
        SDBS.setcpu95upp(systemMonitorDao.CountByUsageLageThanByTimeRange(95,startDateTime,endDateTime));
        SDBS.setcpu90upp(systemMonitorDao.CountByUsageLageThanByTimeRange(90,startDateTime,endDateTime));
        SDBS.setcpu80upp(systemMonitorDao.CountByUsageLageThanByTimeRange(80,startDateTime,endDateTime));
        SDBS.setcpu65upp(systemMonitorDao.CountByUsageLageThanByTimeRange(65,startDateTime,endDateTime));
        SDBS.setcpu45upp(systemMonitorDao.CountByUsageLageThanByTimeRange(45,startDateTime,endDateTime));

        // The response-time thresholds are in milliseconds: 10000, 5000, 3000 and 1000 are ten,
        // five, three and one second. Threshold 0 gives responeAll.
        SDBS.setrespone10up(logPerformanceDao.CountConsumetimeLageThanByTimeRange(10000,startDateTime,endDateTime));
        SDBS.setrespone5up(logPerformanceDao.CountConsumetimeLageThanByTimeRange(5000,startDateTime,endDateTime));
        SDBS.setrespone3up(logPerformanceDao.CountConsumetimeLageThanByTimeRange(3000,startDateTime,endDateTime));
        SDBS.setrespone1up(logPerformanceDao.CountConsumetimeLageThanByTimeRange(1000,startDateTime,endDateTime));
        SDBS.setresponeAll(logPerformanceDao.CountConsumetimeLageThanByTimeRange(0,startDateTime,endDateTime));

        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
        String dbSign = gson.toJson(SDBS);
        LOG.debug("MAKEDBSIGN   dbSign={}",dbSign);

        SetPropty("SUBSCRIBE_DATABASE_SIGN",dbSign,companyGuid);
        SetPropty("SUBSCRIBE_TEMPLATE_SIGNID","",companyGuid);
    }



    /**
     * The serial is encoded with SubscribCode and the server type, then placed as-is in the query
     * string of a POST with an empty body and no company. The result is true only when the reply's
     * data is the string "true" in any letter case. An unreachable server throws
     * ItemNotFoundException rather than returning false.
     */
    @Override
    public boolean CheckSerialBelongSubscription(String SerialCode) {
        /*
         check serial number goto prs server
         */

        String SerialCodeEncode = SubscribCode.Encode(SerialCode,GetServerType());

        LOG.debug("CheckSerialBelongSubscription Encode ={}",SerialCodeEncode);
        String CheckSerialNumespone = RequestToPRS("/api/sub/checkXD?SerialCode="+ SerialCodeEncode, RequestMethod.POST, "","");

        if(!StringUtil.IsStringNullorEmpty(CheckSerialNumespone)) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder = Converters.registerDateTime(gsonBuilder);
            Gson gsonRespone = gsonBuilder.create();
            SubRespone subRespone = gsonRespone.fromJson(CheckSerialNumespone, SubRespone.class);
            if (subRespone != null) {
                String BelongSubscription = (String)subRespone.getData();
                if(!StringUtil.IsStringNullorEmpty(BelongSubscription)) {
                    if(BelongSubscription.compareToIgnoreCase("true") == 0)
                        return  true;
                }
                else
                {
                    LOG.error("CheckSerialBelongSubscription Fail subRespone can't resolve subRespone={}",BelongSubscription);
                }
            }
            else {
                LOG.error("CheckSerialBelongSubscription Fail subRespone can't resolve CheckSerialNumespone={}",CheckSerialNumespone);
            }
        }
        else
        {
            LOG.error("CheckSerialBelongSubscription Fail respone null");
        }
        return  false;
    }

    /**
     * REQUIRED joins a transaction that is already open, and rollbackFor=Exception extends
     * rollback to checked exceptions. Without a stored service ID, the method logs and returns
     * without contacting the server.
     */
    @Transactional(propagation= Propagation.REQUIRED, rollbackFor=Exception.class)
    @Override
    public void DownloadSubscriptionInfo(String companyGuid) {
        String  serviceID = GetServiceID(companyGuid);
        LOG.error("DownloadSubscriptionInfo ={}",serviceID);

        if(!StringUtil.IsStringNullorEmpty(serviceID))
        {
            String SubInfoRespone = RequestToPRS("/api/sub/"+serviceID, RequestMethod.GET, "", companyGuid);
            GlobalUtils.setProperty(companyGlobalInfoService, "SUBSCRIBE_CHECK_CONNECT_STATUS", IssueStatus.OK.toString(), companyGuid);
            LOG.error("DownloadSubscriptionInfo ={}", SubInfoRespone);

            if(!StringUtil.IsStringNullorEmpty(SubInfoRespone)) {
                GsonBuilder gsonb = new GsonBuilder();
                Gson gsonRespone =  gsonb.create();
                SubRespone  subRespone = gsonRespone.fromJson(SubInfoRespone, SubRespone.class);
                if(subRespone != null) {
                    // A 404 status in the reply body stores an empty SUBSCRIBE_INFO in place of
                    // the old data, so the previous subscription periods are no longer used.
                    if(subRespone.getStatus() == 404)
                    {
                        SetPropty("SUBSCRIBE_INFO","",companyGuid);
                        LOG.error("DownloadSubscriptionInfo Fail item not found.");
                    }
                    else {
                        // The data is stored exactly as received, still Base64-encoded, and
                        // getSubscriptionInfo decodes it on each read. The validity job is
                        // rescheduled only after the new data is stored, because
                        // StartCheckLastValidateTime reads it back.
                        String SubscriptionInfo = (String) subRespone.getData();
                        if (!StringUtil.IsStringNullorEmpty(SubscriptionInfo)) {
                            SetPropty("SUBSCRIBE_INFO", SubscriptionInfo, companyGuid);
                            StartCheckLastValidateTime(companyGuid);
                        } else {
                            LOG.error("DownloadSubscriptionInfo Fail subRespone can't resolve SubscriptionInfo={}", SubscriptionInfo);
                        }
                    }
                }
                else {
                    LOG.error("DownloadSubscriptionInfo Fail subRespone can't resolve subRespone={}",subRespone);
                }
            }
            else
            {
                LOG.error("DownloadSubscriptionInfo Fail respone null");
            }
        } else {
            LOG.error("DownloadSubscriptionInfo no serviceID");
        }
    }


    @Override
    public void CheckLastValidateTime()
    {
    }


    /**
     * StartCheckLastValidateTime 開始檢查有有效時間
     */
    public void StartCheckLastValidateTime(String companyGuid)
    {
        LOG.debug("StartCheckLastValidateTime Start ");
        SubscriptionInfoVo subscriptionInfoVo = getSubscriptionInfo(companyGuid);
        DateTime lastValidateTime = subscriptionInfoVo.checkLastValidateTime();
        if(jobIdentify != null)
        {
            scheduleManager.deleteSchedule(jobIdentify);
            jobIdentify = null;
        }

        if(lastValidateTime != null)
        {
            // A random UUID suffix keeps each job name unique. CheckSubscriptionValidateJob is
            // told which company to check through the COMPANY_GUID entry of the data map.
            jobIdentify = new JobIdentify("CHECK_SUBSCRIPTION_VALIDATE_JOG" + UUIDGenerator.getRandomUUID(), CheckSubscriptionValidateJob.class);
            LOG.debug("StartCheckLastValidateTime job lastValidateTime ={}",lastValidateTime);
            Date lastValidateDate = lastValidateTime.toDate();
            LOG.debug("StartCheckLastValidateTime job lastValidateDate ={}",lastValidateDate);
            JobDataMap dataMap = new JobDataMap();
            dataMap.put("COMPANY_GUID", companyGuid);
            scheduleManager.startScheduleOnce(jobIdentify, lastValidateTime.toDate(), dataMap);
        }
    }

    /**
     * Asks the server for a replacement service ID after a duplicate use is reported. It sends the
     * old ID with type ILLEGAL_DUPCATE, and stores the new ID only when one is returned. Any other
     * outcome throws IncorrectRegistrationInformationException, which in CheckDBSign stops the
     * download and validation that follow it.
     */
    public void DupcateServiceID(String oldServiceID,String companyGuid)
    {
        SubscriptionInfoVo subscriptionInfoVo = new SubscriptionInfoVo();
        subscriptionInfoVo.setOldServiceId(oldServiceID);
        subscriptionInfoVo.setSubscriberCreateType(SubscriberCreateType.ILLEGAL_DUPCATE);
        String macAddress = HardwareIdUtil.getEthernetInterfaceMac(GetServerType());
        subscriptionInfoVo.setMacaddress(macAddress);
        subscriptionInfoVo.setWctVersione("6.0.0.39");
        subscriptionInfoVo.setWebVersion("1.6.14");


        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
        String initInfo = gson.toJson(subscriptionInfoVo);
        LOG.error("InitialToPRS body={}", initInfo);
        String initRespone = RequestToPRS("/api/sub/service_id",RequestMethod.POST, initInfo, companyGuid);
        LOG.error("InitialToPRS responne={}", initRespone);

        if(!StringUtil.IsStringNullorEmpty(initRespone))
        {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gsonRespone = gsonb.create();
            SubRespone subRespone = gsonRespone.fromJson(initRespone, SubRespone.class);
            if(subRespone != null) {
                String ServicdID = (String) subRespone.getData();
                if(!StringUtil.IsStringNullorEmpty(ServicdID)) {
                    SetServiceID(ServicdID,companyGuid);
                    return;
                }
                else {
                    LOG.error("InitialToPRS Fail subRespone can't resolve subRespone={}",subRespone);
                }
            }
            else {
                LOG.error("InitialToPRS Fail subRespone can't resolve initRespone={}",initRespone);
            }
        }
        else
        {
            LOG.error("InitialToPRS Fail respone null");
        }
        throw new IncorrectRegistrationInformationException("subscriptionn data invalid.");
    }

    /**
     * Moves an existing registration onto a subscription, carrying over the days of service left.
     * country must be non-null, since its toString is called directly, while Initial falls back to
     * a default country.
     */
    @Override
    public void ConvertToSubscription(String eMail,String CompanyName,String Telphone,Country country,String contactName,long serviceDayLeft,String companyGuid) {
        SubscriptionInfoVo subscriptionInfoVo = new SubscriptionInfoVo();
        subscriptionInfoVo.setCompanyName(CompanyName);
        subscriptionInfoVo.setCoutryID(country.toString());
        subscriptionInfoVo.setEmail(eMail);
        subscriptionInfoVo.setPhone(Telphone);
        subscriptionInfoVo.setServiceDays(serviceDayLeft);
        subscriptionInfoVo.setContactName(contactName);
        subscriptionInfoVo.setSubscriberCreateType(SubscriberCreateType.REGISTER_TRANSER);
        subscriptionInfoVo.setWctVersione("6.0.0.39");
        subscriptionInfoVo.setWebVersion("1.6.14");
        String macAddress = HardwareIdUtil.getEthernetInterfaceMac( GetServerType());
        subscriptionInfoVo.setMacaddress(macAddress);

        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
        String initInfo = gson.toJson(subscriptionInfoVo);
        LOG.error("InitialToPRS body={}", initInfo);
        String initRespone = RequestToPRS("/api/sub/service_id",RequestMethod.POST, initInfo, companyGuid);
        LOG.error("InitialToPRS responne={}", initRespone);

        if(!StringUtil.IsStringNullorEmpty(initRespone))
         {
             GsonBuilder gsonb = new GsonBuilder();
             Gson gsonRespone = gsonb.create();
             SubRespone subRespone = gsonRespone.fromJson(initRespone, SubRespone.class);
             if(subRespone != null) {
                 String ServicdID = (String) subRespone.getData();
                 if(!StringUtil.IsStringNullorEmpty(ServicdID)) {
                     SetServiceID(ServicdID,companyGuid);
                     return;
                 }
                 else {
                     LOG.error("InitialToPRS Fail subRespone can't resolve subRespone={}",subRespone);
                 }
             }
             else {
                 LOG.error("InitialToPRS Fail subRespone can't resolve initRespone={}",initRespone);
             }
         }
         else
         {
             LOG.error("InitialToPRS Fail respone null");
         }
         throw new IncorrectRegistrationInformationException("subscriptionn data invalid.");
    }


    /**
     * Requests the first service ID from the server. A null country becomes Country.Taiwan, the
     * service days are fixed at 180, and the serial code is sent as serviceId. The ID is stored
     * only on success, and the thrown exception on every other path rolls back the surrounding
     * transaction.
     */
    @Transactional(propagation= Propagation.REQUIRED, rollbackFor=Exception.class)
    @Override
    public void Initial(String eMail,String CompanyName,String Telphone,Country country,String contactName,int accountNum, LocalDate validateDate,SubscriberCreateType subscriberCreateType,String SerialCode,String companyGuid){
        SubscriptionInfoVo subscriptionInfoVo = new SubscriptionInfoVo();
        subscriptionInfoVo.setCompanyName(CompanyName);
        if(country != null)
            subscriptionInfoVo.setCoutryID(country.toString());
        else
            subscriptionInfoVo.setCoutryID(Country.Taiwan.toString());

        subscriptionInfoVo.setEmail(eMail);
        subscriptionInfoVo.setPhone(Telphone);
        subscriptionInfoVo.setServiceDays(180);
        subscriptionInfoVo.setContactName(contactName);
        subscriptionInfoVo.setSubscriberCreateType(subscriberCreateType);
        subscriptionInfoVo.setWctVersione("6.0.0.39");
        subscriptionInfoVo.setWebVersion("1.6.14");
        subscriptionInfoVo.setAccountNum(accountNum);
        subscriptionInfoVo.setValidateDate(validateDate);
        subscriptionInfoVo.setServiceId(SerialCode);

        String macAddress = HardwareIdUtil.getEthernetInterfaceMac(GetServerType());

        subscriptionInfoVo.setMacaddress(macAddress);

        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
        String initInfo = gson.toJson(subscriptionInfoVo);
        LOG.error("InitialToPRS body={}", initInfo);
        String initRespone = RequestToPRS("/api/sub/service_id",RequestMethod.POST, initInfo, companyGuid);
        LOG.error("InitialToPRS responne={}", initRespone);

        if(!StringUtil.IsStringNullorEmpty(initRespone))
        {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gsonRespone = gsonb.create();
            SubRespone subRespone = gsonRespone.fromJson(initRespone, SubRespone.class);
            if(subRespone != null) {
                String ServicdID = (String) subRespone.getData();
                if(!StringUtil.IsStringNullorEmpty(ServicdID)) {
                    SetServiceID(ServicdID,companyGuid);
                    return;
                }
                else {
                    LOG.error("InitialToPRS Fail subRespone can't resolve subRespone={}",subRespone);
                }
            }
            else {
                LOG.error("InitialToPRS Fail subRespone can't resolve initRespone={}",initRespone);
            }
        }
        else
        {
            LOG.error("InitialToPRS Fail respone null");
        }
        throw new IncorrectRegistrationInformationException("subscriptionn data invalid.");
}
    /**
     * Reads wct_info.json from the parent of the web application's directory and reports its IP
     * and port to the server; the reply is only logged. The file's company limit, account limit
     * and dispatch address are then copied into global properties, each created if absent and
     * updated otherwise.
     */
    @Override
    public void freeTrialServerStartup() {
        // getRealPath returns null when the container cannot map the web application to a
        // directory on disk, which makes Paths.get throw here.
        Path wctServerInfoPath = Paths.get(context.getRealPath("")).getParent();
        Gson gson = new Gson();
        if (Files.exists(wctServerInfoPath)) {
            Path wctInfoFile = wctServerInfoPath.resolve("wct_info.json");
            // The existence check covers only the directory, so a missing file surfaces as
            // FileNotFoundException. That and any other IOException are swallowed without logging.
            // An ItemNotFoundException from RequestToPRS is not caught, and it stops the method
            // before the global properties are written.
            try (FileReader fr = new FileReader(wctInfoFile.toFile())) {
                WctInfo wctInfo = gson.fromJson(fr, WctInfo.class);
                FreeTrialServerStartupVo freeTrialServerStartupVo = new FreeTrialServerStartupVo();
                freeTrialServerStartupVo.setIp(wctInfo.getIp());
                freeTrialServerStartupVo.setPort(wctInfo.getPort());
                LOG.info("FreeTrial Server startup success: ip:{}, port:{}", wctInfo.getIp(), wctInfo.getPort());
                String startupVo = gson.toJson(freeTrialServerStartupVo);
                LOG.error("FreeTrialServerStartup body={}", startupVo);
                String startupRespone = RequestToPRS("/api/sub/free_trial_server_startup", RequestMethod.POST, startupVo, "");
                LOG.error("FreeTrialServerStartup responne={}", startupRespone);
                Globalinfo maxCompanyCount = globalInfoService.getPropertiesByKey("MAX_COMPANY_COUNT");
                if (maxCompanyCount == null) {
                    globalInfoService.createNewProperties("MAX_COMPANY_COUNT", wctInfo.getMaxCompanyCount());
                } else {
                    globalInfoService.updatePropertyValue(maxCompanyCount.getGuid(), wctInfo.getMaxCompanyCount());
                }
                Globalinfo maxAccountCount = globalInfoService.getPropertiesByKey("MAX_ACCOUNT_COUNT");
                if (maxAccountCount == null) {
                    globalInfoService.createNewProperties("MAX_ACCOUNT_COUNT", wctInfo.getMaxAccountCount());
                } else {
                    globalInfoService.updatePropertyValue(maxAccountCount.getGuid(), wctInfo.getMaxAccountCount());
                }
                Globalinfo dispatchServerURL = globalInfoService.getPropertiesByKey("DISPATCH_SERVER_URL");
                if (dispatchServerURL == null) {
                    globalInfoService.createNewProperties("DISPATCH_SERVER_URL", wctInfo.getDispatchServerIP());
                } else {
                    globalInfoService.updatePropertyValue(dispatchServerURL.getGuid(), wctInfo.getDispatchServerIP());
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Finds the company by a case-insensitive GUID match in a linear scan of all companies. A
     * known company gets its licence from databaseSystemSettingService. An unknown one gets a
     * LicenseVo with register status, subscription status and licence mode all NONE.
     */
    @Override
    public LicenseVo GetLicense(String companyGuid)
    {

        List<Company> companys = companyService.FindAllCompany();
        Company currcompany = null;
        for(Company company : companys)
        {
            if(company.getGuid().compareToIgnoreCase(companyGuid) == 0)
            {
                currcompany = company;
                break;
            }
        }
        LicenseVo lv = null;
        if(currcompany != null)
        {
            lv =  databaseSystemSettingService.GetLicense(currcompany.getGuid());
        }
        else
        {
            lv = new LicenseVo();
            lv.setServerRegisterStatus(ServerRegisterStatus.NONE);
            lv.setSubscriptionStatus(SubscriptionStatus.NONE);
            lv.setLicenseMode(LicenseMode.NONE);

        }
        return lv;
    }


    /**
     * Returns the first company whose stored service ID equals the given one, ignoring case,
     * provided the given ID is non-empty. Each company's stored ID must be non-null for the
     * comparison, and no match ends in ItemNotFoundException.
     */
    @Override
    public String getCompanyIDByServiceID(String ServiceID)  {

        List<Company> companys = companyService.FindAllCompany();
        long accountCount = 0;
        for(Company company : companys)
        {
            String currServiceID =  GlobalUtils.getProperty(companyGlobalInfoService, "SUBSCRIBE_SERVICEID", company.getGuid());
            if(currServiceID.compareToIgnoreCase(ServiceID) == 0 &&
                    !StringUtil.IsStringNullorEmpty(ServiceID)) {
                return company.getGuid();
            }
        }
        throw new ItemNotFoundException("No serviceID");
    }

    /**
     * Reads the same wct_info.json as the startup methods and builds a notice from its IP and
     * port. Any exception, including a missing file or bad JSON, is logged and swallowed. A
     * missing parent directory is logged separately.
     */
    @Override
    public void MessageToDispatchServerReady() {

        Path wctServerInfoPath = Paths.get(context.getRealPath("")).getParent();
        Gson gson = new Gson();
        if (Files.exists(wctServerInfoPath)) {
            Path wctInfoFile = wctServerInfoPath.resolve("wct_info.json");
            try (FileReader fr = new FileReader(wctInfoFile.toFile())) {
                WctInfo wctInfo = gson.fromJson(fr, WctInfo.class);
                WCTStartupNotice wctStartupNotice = new WCTStartupNotice();
                wctStartupNotice.setIp(wctInfo.getIp());
                wctStartupNotice.setPort(wctInfo.getPort());
                Gson gsonStartupnotic = new GsonBuilder()
                        .setPrettyPrinting().create();
                gsonStartupnotic.toJson(wctStartupNotice);
            } catch (Exception e) {
                LOG.error("MessageToDispatchServerReady error={}",e.getMessage());
            }
        }
        else{
            LOG.error("MessageToDispatchServerReady wctinfo not exist");
        }
    }

    /**
     * Wraps the target API name and a JSON body in a PassToDMBody and posts it to the server's
     * trans_to_dm endpoint, returning the raw reply. bodyString is a String field, so Gson writes
     * it as an escaped JSON string inside the envelope, not as a nested object.
     */
    @Override
    public String RequestToDispatchServerPassByPRS(String apiUrl,String bodyString) {
        PassToDMBody passToDMBody = new PassToDMBody();
        passToDMBody.setApiName(apiUrl);
        passToDMBody.setJsonBody(bodyString);
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
        String passToDMBodyString = gson.toJson(passToDMBody);
        String respone = RequestToPRS("/api/sub/trans_to_dm",RequestMethod.POST,passToDMBodyString,"");
        LOG.debug("RequestToDispatchServerPassByPRS respone={}",respone);
        return respone;
    }


    /**
     * Same envelope and return as RequestToDispatchServerPassByPRS, sent to the free-trial variant
     * of the endpoint.
     */
    @Override
    public String RequestToDispatchServerFromFreeTrialPassByPRS(String apiUrl,String bodyString) {
        PassToDMBody passToDMBody = new PassToDMBody();
        passToDMBody.setApiName(apiUrl);
        passToDMBody.setJsonBody(bodyString);
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
        String passToDMBodyString = gson.toJson(passToDMBody);
        String respone = RequestToPRS("/api/sub/trans_to_dm_from_freetrial",RequestMethod.POST,passToDMBodyString,"");
        LOG.debug("RequestToDispatchServerFromFreeTrialPassByPRS respone={}",respone);
        return respone;
    }

    /**
     * Same steps as freeTrialServerStartup, including the silently swallowed IOException, but it
     * reports to the cloud server startup endpoint. It copies the same three values into global
     * properties.
     */
    @Override
    public void googleCloudServerStartup() {
        Path wctServerInfoPath = Paths.get(context.getRealPath("")).getParent();
        Gson gson = new Gson();
        if (Files.exists(wctServerInfoPath)) {
            Path wctInfoFile = wctServerInfoPath.resolve("wct_info.json");
            try (FileReader fr = new FileReader(wctInfoFile.toFile())) {
                WctInfo wctInfo = gson.fromJson(fr, WctInfo.class);
                FreeTrialServerStartupVo googleCloudServerStartupVo = new FreeTrialServerStartupVo();
                googleCloudServerStartupVo.setIp(wctInfo.getIp());
                googleCloudServerStartupVo.setPort(wctInfo.getPort());
                LOG.info("Google cloud linux server startup success: ip:{}, port:{}", wctInfo.getIp(), wctInfo.getPort());
                String startupVo = gson.toJson(googleCloudServerStartupVo);
                LOG.error("GoogleCloudServerStartup body={}", startupVo);
                String startupRespone = RequestToPRS("/api/sub/cloud_server_startup", RequestMethod.POST, startupVo, "");
                LOG.error("GoogleCloudServerStartup responne={}", startupRespone);
                Globalinfo maxCompanyCount = globalInfoService.getPropertiesByKey("MAX_COMPANY_COUNT");
                if (maxCompanyCount == null) {
                    globalInfoService.createNewProperties("MAX_COMPANY_COUNT", wctInfo.getMaxCompanyCount());
                } else {
                    globalInfoService.updatePropertyValue(maxCompanyCount.getGuid(), wctInfo.getMaxCompanyCount());
                }
                Globalinfo maxAccountCount = globalInfoService.getPropertiesByKey("MAX_ACCOUNT_COUNT");
                if (maxAccountCount == null) {
                    globalInfoService.createNewProperties("MAX_ACCOUNT_COUNT", wctInfo.getMaxAccountCount());
                } else {
                    globalInfoService.updatePropertyValue(maxAccountCount.getGuid(), wctInfo.getMaxAccountCount());
                }
                Globalinfo dispatchServerURL = globalInfoService.getPropertiesByKey("DISPATCH_SERVER_URL");
                if (dispatchServerURL == null) {
                    globalInfoService.createNewProperties("DISPATCH_SERVER_URL", wctInfo.getDispatchServerIP());
                } else {
                    globalInfoService.updatePropertyValue(dispatchServerURL.getGuid(), wctInfo.getDispatchServerIP());
                }
            } catch (IOException e) {
            }
        }
    }
}
