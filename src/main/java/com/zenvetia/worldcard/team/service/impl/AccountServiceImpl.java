/*
 * Manages company accounts through the account, company, category, private-setting and
 * share-target DAOs. Single-account lookups take a guid or, when the guid is empty, a
 * case-insensitive email, and turn entities into AccountInfo through the injected mapper. Writes
 * run in Spring transactions that roll back on any exception. After saving, most writes add stored
 * notices, publish web-socket events and invalidate the user's tokens, so clients must log in
 * again. Boss links form a tree inside each company that recursive walks climb for bosses and
 * descend for subordinates. updateAccount gathers its changes in two inner holder objects before
 * any notice is sent.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvetia.worldcard.team.Utils.AesUtil;
import com.zenvetia.worldcard.team.Utils.CollectionUtil;
import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.SecurityUtils;
import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.auth.TokenInfo;
import com.zenvetia.worldcard.team.config.property.SystemConstantProperties;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.AccountPrivateSettingDao;
import com.zenvetia.worldcard.team.dao.AccountShareTargetDao;
import com.zenvetia.worldcard.team.dao.CategoryDao;
import com.zenvetia.worldcard.team.dao.CompanyDao;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.AccountInfoForDS;
import com.zenvetia.worldcard.team.dto.ResignedAcountInfo;
import com.zenvetia.worldcard.team.dto.mapper.DtoMapper;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.AccountPrivateSetting;
import com.zenvetia.worldcard.team.entity.Accountsharetargetsetting;
import com.zenvetia.worldcard.team.entity.Company;
import com.zenvetia.worldcard.team.entity.Session;
import com.zenvetia.worldcard.team.enums.AccountLockCase;
import com.zenvetia.worldcard.team.enums.AccountLockedIssue;
import com.zenvetia.worldcard.team.enums.AccountSubscriptionStatus;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.enums.FailureType;
import com.zenvetia.worldcard.team.enums.InheritanceStatus;
import com.zenvetia.worldcard.team.enums.NotifyCategory;
import com.zenvetia.worldcard.team.enums.NotifyType;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;
import com.zenvetia.worldcard.team.enums.VerifySource;
import com.zenvetia.worldcard.team.exception.AccessWithUnbindingDeviceOrNotAllowedIpException;
import com.zenvetia.worldcard.team.exception.AccountCreateException;
import com.zenvetia.worldcard.team.exception.AccountUpdateException;
import com.zenvetia.worldcard.team.exception.DeleteAccountException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.LicenseCountMaxExceededException;
import com.zenvetia.worldcard.team.exception.LoginWithUnbindingDeviceException;
import com.zenvetia.worldcard.team.exception.PasswordLengthIncorrectException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.exception.UpdateToResignedException;
import com.zenvetia.worldcard.team.files.PathManager;
import com.zenvetia.worldcard.team.notice.content.AccountAbilityChangedContent;
import com.zenvetia.worldcard.team.notice.content.AccountBossChangedContent;
import com.zenvetia.worldcard.team.notice.content.AccountLockCasebyUnactive;
import com.zenvetia.worldcard.team.notice.content.AccountRoleChangedContent;
import com.zenvetia.worldcard.team.notice.content.AccountSetToResignedContent;
import com.zenvetia.worldcard.team.notice.content.AccountSetToTemplateInvalidate;
import com.zenvetia.worldcard.team.notice.content.AccountSubordinateChangedContent;
import com.zenvetia.worldcard.team.notice.event.WebSocketNoticePublisher;
import com.zenvetia.worldcard.team.service.AccountSecurityService;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.CategoryService;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.ContactPublicService;
import com.zenvetia.worldcard.team.service.ContactService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.service.LoginfailedlinfoService;
import com.zenvetia.worldcard.team.service.NoticeService;
import com.zenvetia.worldcard.team.service.RegistryService;
import com.zenvetia.worldcard.team.service.SessionService;
import com.zenvetia.worldcard.team.service.SubscriptionService;
import com.zenvetia.worldcard.team.service.SystemSettingService;
import com.zenvetia.worldcard.team.service.TokenService;
import com.zenvetia.worldcard.team.web.api.vo.AccountCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.AccountUpdateVo;
import com.zenvetia.worldcard.team.websokcet.WebSocketNotifyEvent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("accountService")
@Transactional
public class AccountServiceImpl implements AccountService {
    private static final Logger LOG = LoggerFactory.getLogger(AccountServiceImpl.class);
    /**
     * One static BCrypt encoder serves every hash and match in the class. BCrypt stores a random
     * salt inside each hash, so encoding the same text twice gives different strings; stored
     * hashes must be checked with matches(), never by string equality.
     */
    private static final BCryptPasswordEncoder PASSWORD_ENCODER = new BCryptPasswordEncoder();

    @Autowired
    private AccountDao accountDao;

    @Autowired
    private CompanyDao companyDao;

    @Autowired
    private CategoryDao categoryDao;

    @Autowired
    private GlobalInfoService globalInfoService;

    @Autowired
    private CompanyGlobalInfoService companyGlobalInfoService;

    @Autowired
    private LoginfailedlinfoService loginfailedlinfoService;

    /**
     * The qualifier picks the mapper bean by name, so this field keeps working even if several
     * DtoMapper beans exist.
     */
    @Autowired
    @Qualifier("accountInfoDtoMapper")
    private DtoMapper<Account, AccountInfo> accountInfoDtoMapper;

    @Autowired
    private AesUtil aesUtil;

    @Autowired
    private CategoryService categoryService;

    @Autowired
    private SessionService sessionService;

    /**
     * Both PathManager fields share one type and have no qualifier. When several PathManager beans
     * exist, Spring picks each one by matching the field name, so renaming this field or
     * temporaryPathManager changes which bean it receives.
     */
    @Autowired
    private PathManager accountPathManager;

    @Autowired
    private PathManager temporaryPathManager;

    @Autowired
    private AccountPrivateSettingDao accountPrivateSettingDao;

    @Autowired
    private TokenService tokenService;

    @Autowired
    private ContactPrivateService contactPrivateService;

    /**
     * Chosen by field name in the same way when several SystemSettingService beans exist; it
     * supplies the license count used in updateSubscriptionStatus.
     */
    @Autowired
    private SystemSettingService databaseSystemSettingService;

    @Autowired
    private ContactPublicService contactPublicService;

    @Autowired
    private ContactService contactService;

    @Autowired
    private RegistryService registryService;

    @Autowired
    private SubscriptionService subscriptionService;

    @Autowired
    private NoticeService noticeService;

    @Autowired
    private AccountShareTargetDao accountShareTargetDao;

    /**
     * Every web-socket event in the class goes through this publisher, always with a list that
     * holds a single account guid.
     */
    @Autowired
    @Qualifier("webSocketNoticePublisher")
    private WebSocketNoticePublisher webSocketNoticePublisher;

    @Autowired
    private AccountSecurityService accountSecurityService;


    /**
     * Returns normally when an account matches; it throws when neither key is given or when
     * nothing is found. A non-empty guid wins over the email, so a caller that passes both is
     * checked only by guid.
     */
    @Override
    public void verifyAccount(String guid, String email) {
        if (accountQueryParamsNull(guid, email)) {
            throw new RequestArgumentNotValidException("Failed to verify account , The parameter is incorrect.");
        }
        Account account = null;
        if (StringUtils.isEmpty(guid)) {//if email
            account = accountDao.findByEmailIgnoreCase(email);
        } else {
            account = accountDao.findOne(guid);
        }
        // When the account is missing, both keys go into the message, and one of them may be null.
        if (account == null) {
            throw new ItemNotFoundException(String.format("Verify account failed, Can't find account by guid[%s] Or email[%s]", guid, email));
        }
    }

    /**
     * Unlike verifyAccount, this method reports an unknown guid with
     * RequestArgumentNotValidException rather than ItemNotFoundException.
     */
    @Override
    public UserStatus getAccountStatus(String guid) {
        Account account = accountDao.findOne(guid);
        LOG.debug("account :  {}",account);
        if(account == null){
            throw new RequestArgumentNotValidException("account guid not found");
        }

        return account.getStatus();
    }

    /**
     * Sweeps every company. For each company with AUTO_LOCK_UNACTIVE switched on, each INACTIVE
     * account older than AUTO_LOCK_UNACTIVE_DAYS is marked ACCOUNT_NOT_ACTIVE_EXPIRED with lock
     * case UNACTIVE_EXPIRED, and the company's admins receive one notice per account.
     */
    @Override
    public void checkUnActiveAccountExipred(){
        LOG.info("checkUnActiveAccountExipred");
        List<Company> companys = companyDao.findAll();
        for (Company company:companys) {
            LOG.info("checkUnActiveAccountExipred COMPANY={}",company);
            // The setting is read as text and compared with "true" ignoring case. "TRUE" switches
            // the lock on; any other value, including the default when that is not "true", leaves
            // the company's accounts alone.
            if(this.companyGlobalInfoService.getStringByKeyWithDefault("AUTO_LOCK_UNACTIVE", SystemConstantProperties.DEFAULT_AUTO_LOCK_UNACTIVE
                    ,company.getGuid()).compareToIgnoreCase(Boolean.TRUE.toString())== 0)

            {
                // The limit defaults to 14 days. An account created on the 1st qualifies once the
                // 15th at the same time of day has passed.
                int days = this.companyGlobalInfoService.getValueByKeyWithDefault("AUTO_LOCK_UNACTIVE_DAYS", 14,company.getGuid());
                LOG.info("checkUnActiveAccountExipred days={}",days);
                List<Account> accounts = this.accountDao.findAllbyCompany(company.getGuid());
                for (Account account:accounts) {
                    if(account.getStatus() == UserStatus.INACTIVE)
                    {
                        LOG.info("checkUnActiveAccountExipred createtime={} plusdays={} now={} account={}",account.getCreateTime(),account.getCreateTime().plusDays(days),DateTime.now(),account);

                        // Accounts that already carry ACCOUNT_NOT_ACTIVE_EXPIRED are skipped, so a
                        // later sweep does not send the same admin notice for the same account
                        // again.
                        if(account.getCreateTime().plusDays(days).isBeforeNow() && account.getLockIssue() != AccountLockedIssue.ACCOUNT_NOT_ACTIVE_EXPIRED) {
                            // The day count is taken from creation to now and rounded down to
                            // whole days: an account created 20 days and 5 hours ago reports 20.
                            Duration duration = new Duration( account.getCreateTime(), DateTime.now() );

                             long differentDays = duration.getStandardDays();
                            account.setLockIssue(AccountLockedIssue.ACCOUNT_NOT_ACTIVE_EXPIRED);
                            account.setLockCase(AccountLockCase.UNACTIVE_EXPIRED);

                            // The JSON content holds the account's guid and display name and the
                            // elapsed day count, so the admin notice can show how long the account
                            // went unactivated.
                            String AccountLockCasebyUnactiveContent = GlobalUtils.getJsonString(new AccountLockCasebyUnactive(account.getGuid(), account.getDisplayName(),
                                    differentDays));
                            LOG.debug("checkUnActiveAccountExipred AccountLockCasebyUnactiveContent ={}", AccountLockCasebyUnactiveContent);
                            // The notice goes to the company's admins, not to the account that was
                            // locked.
                            noticeService.addSystemNoticeToAdmin(NotifyCategory.SYSTEM, NotifyType.ACCOUNT_LOCKBY_UNACTIVE,
                                    AccountLockCasebyUnactiveContent, company.getGuid());
                        }
                    }

                }
            }
        }

    }

    /**
     * Throws PasswordLengthIncorrectException for a password shorter than 8 or longer than 16
     * characters, or for any run of three identical characters; otherwise it returns normally.
     * Character classes are not checked.
     */
    @Override
    public void checkPasswordValidate(String newPassword){

        // A null password counts as length 0, so it fails the length rule before toCharArray is
        // reached. Lengths 8 and 16 are both accepted.
        int newPasswordLength = Optional.ofNullable(newPassword).orElse("").length();
        LOG.debug("newPasswordLength : {} " , newPasswordLength);
        boolean passwordLengthLessThanMin = newPasswordLength < 8;
        boolean passwordLengthLargeThanMax = newPasswordLength > 16;

        LOG.debug("passwordLengthLessThanMin : {} " , passwordLengthLessThanMin);
        LOG.debug("passwordLengthLargeThanMax : {} " , passwordLengthLargeThanMax);

        //if password has a wrong length.
        if (passwordLengthLessThanMin || passwordLengthLargeThanMax) {
            throw new PasswordLengthIncorrectException("password length has to be minimum of 8 characters and maximum of 16 characters.");
        }

        //reject three or more identical characters in a row.
        int nMaxSameCount = 2;
        // nSame counts repeats of the previous character, not the length of the run, so two
        // repeats mean three in a row. Tracing "abccc123": a is stored first, b and the first c
        // reset the count to 0, the second c makes it 1, and the third c makes it 2, which reaches
        // the limit and throws.
        int nSame = 0;
        char lastChar = 0;
        // The check runs after each character, so a run is rejected the moment its third character
        // is read, whether or not more characters follow.
        for (char charone : newPassword.toCharArray()) {
            // The zero char marks that no character has been read yet. The first character only
            // becomes lastChar and is never counted as a repeat.
            if(lastChar == 0)
            {
                lastChar = charone;
            }
            else
            {
                if(charone == lastChar)
                    nSame++;
                else
                    nSame = 0;

                lastChar = charone;
                LOG.debug("nsam={},nMaxSameCount={}" );
            }
            if (nSame >= nMaxSameCount) {
                throw new PasswordLengthIncorrectException("password has same character  ");
            }
        }


    }

    /**
     * Returns false for an unknown account or a wrong password, and throws only when both guid and
     * email are empty. Key selection matches verifyAccount: a non-empty guid wins over the email.
     */
    @Override
    public boolean verifyPassword(String guid, String email, String password) {
        if (accountQueryParamsNull(guid, email)) {
            throw new RequestArgumentNotValidException("Failed to verify account , The parameter is incorrect.");
        }
        Account account = null;
        if (StringUtils.isEmpty(guid)) {//if email
            account = accountDao.findByEmailIgnoreCase(email);
        } else {
            account = accountDao.findOne(guid);
        }
        LOG.debug("account :  {}",account);
        // A missing account gives false rather than an exception, so callers cannot tell an
        // unknown user from a wrong password.
        if(account == null){
            return false;
        }

        // A password is stored as a one-way BCrypt hash; one stored before is an AES cipher text.
        String storedPassword = account.getPassword();
        // Hashes made by encodePassword begin with "$2a$". Any other stored value goes down the
        // AES branch: it is decoded from Base64 and compared exactly, case-sensitive, with the
        // given password.
        boolean passwordCorrect = storedPassword.startsWith("$2a$") ? PASSWORD_ENCODER.matches(password, storedPassword)
                : password.equals(new String(aesUtil.decodeFromBase64(storedPassword)));
        if(!passwordCorrect){

            return false;
        }

        return true;
    }

    /**
     * Both keys count as missing only when each is null or empty. A value made only of spaces
     * still counts as given and goes to the DAO.
     */
    private boolean accountQueryParamsNull(String guid, String email) {
        boolean paramsIsNull = StringUtils.isEmpty(guid) && StringUtils.isEmpty(email);
        LOG.debug("guid : {} , email : {} , paramsIsNull : {}",guid,email,paramsIsNull);
        return paramsIsNull;
    }

    /**
     * Uses the same guid-then-email lookup as verifyAccount, but returns the mapped AccountInfo
     * and reports a miss with ItemNotFoundException.
     */
    @Override
    public AccountInfo getAccountInfo(String guid, String email) {

        if (accountQueryParamsNull(guid, email)) {
            throw new RequestArgumentNotValidException("Failed to verify account , The parameter is incorrect.");
        }

        AccountInfo accountInfo = null;

        Account account = null;
        if (StringUtils.isEmpty(guid)) {//if email
            account = accountDao.findByEmailIgnoreCase(email);
        } else {
            account = accountDao.findOne(guid);
        }
        if (account == null) {
            throw new ItemNotFoundException("Account not found.");
        }

        // The mapper does the whole entity-to-DTO conversion, so fields added to AccountInfo must
        // be filled there.
        accountInfo = getDtoFromEntity(account);

        return accountInfo;
    }

    /**
     * 這邊目前是轉成account info
     */
    private AccountInfo getDtoFromEntity(Account account) {
        // Most AccountInfo results in this class pass through this helper; getBoss calls the
        // mapper directly. A null account maps to null instead of failing.
        if (account == null) {
            return null;
        }
        LOG.debug("AccountServiceImpl getDtoFromEntity");
        AccountInfo accountInfo = this.accountInfoDtoMapper.transformToDto(account);

        return accountInfo;

    }

    /**
     * Builds the resigned-account view by hand instead of through the mapper. It adds the
     * inheritance status, inheritor guid, inherit date and resign date, and reduces the boss to
     * its guid.
     */
    private ResignedAcountInfo getResignedAccountInfoDtoFromEntity(Account account) {
        if (account == null) {
            return null;
        }
        ResignedAcountInfo accountInfo = new ResignedAcountInfo();
        accountInfo.setGuid(account.getGuid() == null ? null : account.getGuid());
        accountInfo.setEmail(account.getEmail());
        accountInfo.setName(account.getDisplayName());
        accountInfo.setRole(account.getRole());
        accountInfo.setStatus(account.getStatus());
        accountInfo.setCreateDate(account.getCreateTime());
        accountInfo.setExportAbility(account.isExportAbility());
        accountInfo.setPrintAbility(account.isPrintability());
        accountInfo.setInheritorGuid(account.getInheritedAccount());
        accountInfo.setInheritanceStatus(account.getInheritancestatus());
        LOG.debug("account: {}",account);

        LOG.debug("account.getBoss() : {}",account.getBoss());
        // An account without a boss leaves the boss field of the view unset.
        if(account.getBoss() != null)
            accountInfo.setBoss(account.getBoss().getGuid());
        accountInfo.setInheritDate(account.getInheritDate());
        accountInfo.setResignDate(account.getResignDate());

        return accountInfo;
    }

    /**
     * Lists every non-DELETED account of the company. RESIGNED and locked accounts are still
     * included.
     */
    @Override
    public List<AccountInfo> getAccountInfos(String companyGuid) {
        List<Account> accounts = accountDao.findAllbyCompany(companyGuid);

        LOG.debug("getAccountInfos companyGuid={} accounts = {}",companyGuid ,  accounts);

        // DELETED is filtered here in memory, so findAllbyCompany itself returns soft-deleted rows
        // too.
        List<AccountInfo> accountInfos = accounts.stream()
                .filter(account -> !UserStatus.DELETED.equals(account.getStatus()))
                .map(account -> getDtoFromEntity(account))
                .collect(Collectors.toList());

        LOG.debug("getAccountInfos accountInfos={} " ,  accountInfos);
        return accountInfos;
    }

    /**
     * Moves an account to another company. An unknown guid is ignored silently, and saveAndFlush
     * writes the change at once instead of at commit.
     */
    @Override
    public void UpdateAccountCompanyGuid(String accountGuid , String companyGuid)
    {
        LOG.info("UpdateAccountCompanyGuid accountGuid={} companyGuid={}" , accountGuid,companyGuid);
        Account account = accountDao.findOne(accountGuid);
        if(account != null)
        {
            LOG.info("UpdateAccountCompanyGuid accountGuid ={}" , accountGuid);
            account.setCompanyGuid(companyGuid);
            accountDao.saveAndFlush(account);
        }
    }


    @Override
    public List<AccountInfo> GetAccountByCompany(String companyGuid) throws ItemNotFoundException {
        List<Account> accounts = accountDao.findAllbyCompany(companyGuid);
         // Repeats the company match on each row, ignoring case, after the DAO query. Statuses are
         // not filtered, so DELETED accounts are included.
         List<AccountInfo> accountforCompany =  accounts.stream().filter(account -> companyGuid.compareToIgnoreCase(account.getCompanyGuid()) == 0)
                 .map(account -> getDtoFromEntity(account))
                 .collect(Collectors.toList());

         // An empty result is reported as ItemNotFoundException, so callers never receive an empty
         // list from this method.
         if (accountforCompany == null || accountforCompany.size() == 0) {
             throw new ItemNotFoundException("Account for company not found.");
         }
        return accountforCompany;
    }

    /**
     * Covers all companies: it keeps only ACTIVE or INACTIVE accounts and turns each mapped DTO
     * into its DS form with ConvertToforDS.
     */
    @Override
    public List<AccountInfoForDS> getAccountList() {

        List<AccountInfoForDS> accountInfoDS = accountDao.findAll().stream()
                .filter(account -> validatePublicAccount(account))
                .map(account -> getDtoFromEntity(account).ConvertToforDS())
                .collect(Collectors.toList());
        return accountInfoDS;
    }

    /**
     * Saves a new account in the given company, then creates its private setting, its security
     * settings and its default categories, and returns the generated guid. Because rollbackFor
     * covers every exception, a failure in any later step also removes the saved account row.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public String createAccount(AccountCreationVo accountCreationVo, String companyGuid,boolean IsNoticeBoss) {

        LOG.debug("create new accountfrom vo : {}", accountCreationVo);
        //create new account
        Account newAccount = new Account();
        newAccount.setCompanyGuid(companyGuid);
        // The guid comes from UUIDGenerator, not from the request, so callers learn it only from
        // the return value.
        newAccount.setGuid(UUIDGenerator.getRandomUUID());
        newAccount.setEmail(accountCreationVo.getEmail());
        newAccount.setDisplayName(accountCreationVo.getName());
        newAccount.setRole(accountCreationVo.getRole());

        // Every new account starts with the BCrypt hash of the fixed default string, not a
        // password from the request; resetPassword puts back the same string.
        String encodedPassword = encodePassword("DEFAULT_PASSWORD_PLACEHOLDER");
        newAccount.setPassword(encodedPassword);

        newAccount.setAccountSubscriptionStatus(AccountSubscriptionStatus.IN_SUBSCRIPTION);


        AccountType accountType = accountCreationVo.getAccountType();
        // AD accounts ignore the abilities and status in the request. Export, secretary and print
        // are switched off, the status is INACTIVE, and the AD server, base DN and account mail
        // are stored.
        if (AccountType.AD.equals(accountType)) {
            newAccount.setExportAbility(false);
            newAccount.setSecretary(false);
            newAccount.setPrintability(false);
            newAccount.setAccounttype(accountType);


            //save ad information of account
            newAccount.setActivedirectoryserver(accountCreationVo.getAdServer());
            newAccount.setActivedirectorybasedn(accountCreationVo.getAdServerBaseDn());
            newAccount.setActivedirectoryaccountmail(accountCreationVo.getAdAccountMail());

            newAccount.setStatus(UserStatus.INACTIVE);

        } else {
            newAccount.setExportAbility(accountCreationVo.isExportAbility());
            newAccount.setSecretary(accountCreationVo.isSecretary());
            newAccount.setPrintability(accountCreationVo.isPrintAbility());
            newAccount.setAccounttype(AccountType.LOCAL);
            // Local accounts take their three abilities from the request and fall back to INACTIVE
            // when no status is sent.
            if (accountCreationVo.getStatus() != null)
                newAccount.setStatus(accountCreationVo.getStatus());
            else
                newAccount.setStatus(UserStatus.INACTIVE);

        }

        // A boss guid that matches no account leaves the new account without a boss instead of
        // failing. A boss that is found must pass SecurityUtils.validUser, or creation stops
        // before anything is saved.
        Account boss = accountDao.findOne(accountCreationVo.getBoss());
        if (boss != null) {
            //只能在狀態正常的帳戶下新增
            if (!validStatusAccount(boss.getStatus())) {
                throw new AccountCreateException("New Account boss status was invalid. status : " + boss.getStatus());
            } else {
                newAccount.setBoss(boss);
            }
        }
        // Creation time and last password change are both set to now. checkUnActiveAccountExipred
        // counts its inactivity days from this creation time.
        newAccount.setCreateTime(new DateTime());
        newAccount.setLastPasswordChangeTime(new DateTime());

        //set account logo
        String logoTmpGuid = accountCreationVo.getLogoTmpGuid();
        // The logo field carries a session key that points to a temporary upload. When no session
        // matches, the account is saved without a logo.
        Session tmpGuidSession = sessionService.getSessionByKey(logoTmpGuid);
        if (tmpGuidSession != null) {
            //tmp logo exist
            String saveLogoRelativePath = accountLogoProcess(tmpGuidSession, newAccount.getGuid());
            newAccount.setLogoFilepath(saveLogoRelativePath);
        }


        // New accounts always start unlocked, whatever status was chosen above.
        newAccount.setLockIssue(AccountLockedIssue.NO_ISSUE);
        newAccount.setLockCase(AccountLockCase.NO);

        LOG.debug("create  newAccount : {}", newAccount);
        // saveAndFlush writes the row at once, so the private setting, security records and
        // categories created below can refer to the saved account.
        Account savedAccount = accountDao.saveAndFlush(newAccount);
        LOG.debug("create  newAccount after savedAccount :{}", savedAccount);
        // The boss is read from the saved entity, so the notices below go to the boss that was
        // actually stored.
        Account savedAccountBoss = savedAccount.getBoss();

        //generate default private accountPrivateSetting
        AccountPrivateSetting defaultAccountPrivateSetting = new AccountPrivateSetting();
        defaultAccountPrivateSetting.setAccount(savedAccount);
        defaultAccountPrivateSetting.setGuid(UUIDGenerator.getRandomUUID());
        defaultAccountPrivateSetting.setLastNoticeCountView(new DateTime());
        defaultAccountPrivateSetting.setModifytime(new DateTime());
        defaultAccountPrivateSetting.setShowOwnerInfo(false);
        // Each account gets exactly one private setting: owner info hidden, and the notice-view
        // and modify times set to creation time.
        accountPrivateSettingDao.save(defaultAccountPrivateSetting);

        //set security of account.
        if(accountCreationVo.getAccountSecurityInfos() == null){
            //create default setting.
            accountSecurityService.createDefaultSecuritySettingOfAccount(savedAccount);
        }else {
            // Runs only when the request carries security infos. Only null selects the defaults
            // above, so an empty list is passed on here as it is.
            accountSecurityService.createAccountSecurityInfo(savedAccount,accountCreationVo.getAccountSecurityInfos());
        }


        //create default categories
        categoryService.createDefaultCategoriesOfAccount(savedAccount);

        //notify
        String savedAccountGuid =savedAccount.getGuid();
        String savedAccountName = savedAccount.getDisplayName();

        //notify the new account of its boss, and the boss of its new subordinate.
        if (savedAccountBoss != null && IsNoticeBoss) {
            // Needs a logged-in user; the acting user is named as the author of both notices. Set
            // IsNoticeBoss to false to create an account with a boss but send no notices.
            AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();

            String savedAccountBossGuid = savedAccountBoss.getGuid();

            String newBossContnet = GlobalUtils.getJsonString(new AccountBossChangedContent(currentLoginAccount.getName(),
                    currentLoginAccount.getGuid(),
                    savedAccountBoss.getDisplayName(),
                    savedAccountBossGuid));

            // The first notice goes to the new account and names its boss.
            noticeService.addNewNotice(NotifyCategory.SYSTEM,NotifyType.ACCOUNT_BOSS_CHANGED, newBossContnet, savedAccountGuid,null);

            // notice subordinate
            String newSubordinateContent = GlobalUtils.getJsonString(new AccountSubordinateChangedContent(currentLoginAccount.getName(),
                    currentLoginAccount.getGuid(),
                    savedAccountName,
                    savedAccountGuid));

            // The second notice goes to the boss and names the new subordinate.
            noticeService.addNewNotice(NotifyCategory.SYSTEM, NotifyType.ACCOUNT_SUBORDINATE_CHANGED, newSubordinateContent, savedAccountBossGuid,null);
        }


        return savedAccount.getGuid();
    }



    private String encodePassword(String password) {
        return PASSWORD_ENCODER.encode(password);
    }

    /**
     * Soft-deletes every account of the company: the rows stay, set to DELETED, and the company
     * listings then leave them out.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void deleteAccountbyCompany(String companyGuid) {
        List<Account> accounts = accountDao.findAllbyCompany(companyGuid);
        for(Account account : accounts)
        {
            account.setStatus(UserStatus.DELETED);
            accountDao.save(account);
        }
    }

    /**
     * Deletes the row for good, but only when the account is not ACTIVE. INACTIVE, RESIGNED and
     * DELETED accounts may all be removed.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void deleteAccount(String guid) {


        Account account = accountDao.findOne(guid);
        if (accountActive(account)) {
            throw new DeleteAccountException("Account status is ACTIVE.");
        }
        LOG.debug("account : {} ",account);
        // The DAO receives the entity that was loaded, so everything it deletes along with the
        // account depends on the entity mapping.
        accountDao.delete(account);

    }

    private boolean accountActive(Account account) {
        return UserStatus.ACTIVE.equals(account.getStatus());
    }


    /**
     * Unknown guids are dropped. ACTIVE accounts are returned untouched as the refused ones, and
     * all others are soft-deleted by setting DELETED. For a ACTIVE, b RESIGNED and x unknown, b
     * becomes DELETED and the result holds only a.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    @Deprecated
    public List<AccountInfo> deleteAccounts(List<String> guids) {
        List<Account> deleteAccounts = guids.stream()
                .map(guid -> accountDao.findOne(guid))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        //status active of account can't be deleted.
        List<AccountInfo> undeletedAccounts = deleteAccounts.stream()
                .filter(account -> accountActive(account))
                .map(account -> getDtoFromEntity(account))
                .collect(Collectors.toList());

        //隱藏逻辑刪除.
        deleteAccounts = deleteAccounts.stream().filter(account -> !account.getStatus().equals(UserStatus.ACTIVE)).collect(Collectors.toList());
        deleteAccounts.forEach(account -> account.setStatus(UserStatus.DELETED));
        // All changed accounts are saved in one batch call.
        accountDao.save(deleteAccounts);
        return undeletedAccounts;
    }

    /**
     * Stores a new hash without touching lastPasswordChangeTime or status, then logs the user out
     * everywhere. checkPasswordValidate is not called here.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void updatePassword(String guid,String newPassword) {
        Account account = accountDao.findOne(guid);
        String encodedPassword = encodePassword(newPassword);
        account.setPassword(encodedPassword);
        accountDao.save(account);
        //force to log out.
        setUserTokensInvalidQuiet(guid);
    }

    /**
     * Unlike updatePassword, this also stamps the change time and sets the account ACTIVE, so the
     * first password change activates an INACTIVE account.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void changePassword(String guid,String oldPassword, String newPassword) {
        Account account = accountDao.findOne(guid);
        String encodedPassword = encodePassword(newPassword);
        account.setPassword(encodedPassword);
        account.setLastPasswordChangeTime(DateTime.now());
        account.setStatus(UserStatus.ACTIVE);
        accountDao.save(account);

        // Connected clients get the event first; their tokens are invalidated right after.
        webSocketNoticePublisher.publishNoticeEvent(WebSocketNotifyEvent.ACCOUNT_PASSWORD_CHANGED,Arrays.asList(guid));

        //force to log out.
        setUserTokensInvalidQuiet(guid);
    }

    /**
     * A failure to invalidate tokens is logged and swallowed, so it never rolls back the password,
     * role, status or subscription change around it.
     */
    private void setUserTokensInvalidQuiet(String guid) {
        try{
            LOG.debug("set user token to invalid....");
            tokenService.setTokensInvalid(guid);
        }catch (Exception ex){
            LOG.warn("failed to set user tokens expired.", ex);
        }
    }

    /**
     * Passes straight to the token service, with no company or user filter.
     */
    @Override
    public void SetAllUserTokenInvalidate()
    {
        tokenService.setAllTokenIvalidate();

    }

    /**
     * Applies an admin edit in a fixed order. The role, export, secretary, print and boss
     * detectors each compare the old and new values and record changes in the two holder objects.
     * Then the logo, name, abilities, security and AD mail are written, the account is saved, and
     * notices are sent from the recorded flags. A throw from any detector, such as demoting the
     * last admin or choosing a subordinate as boss, aborts the whole update.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    @Override
    public void updateAccount(AccountUpdateVo accountUpdateRequestVo,AccountInfo currentLoginAccount) {
        LOG.debug("accountUpdateVo : {} ", accountUpdateRequestVo);
        AccountValueChangedNotice accountValueChangedNotice = new AccountValueChangedNotice();
        AccountUpdateEventContentData accountUpdateEventContentData = new AccountUpdateEventContentData();

        Account accountToUpdate = accountDao.findOne(accountUpdateRequestVo.getGuid());
        LOG.debug("accountUpdated : {} ", accountToUpdate);
        // The guid and name are captured before the name is overwritten below, so notices name the
        // account by the name it had before the edit.
        accountUpdateEventContentData.setAccountToUpdateGuid(accountToUpdate.getGuid());
        accountUpdateEventContentData.setAccountToUpdateName(accountToUpdate.getDisplayName());

        // set role

        updateUserRole(accountUpdateRequestVo, accountToUpdate, accountValueChangedNotice, accountUpdateEventContentData,currentLoginAccount.getCompanyGuid());

        updateExportAbility(accountUpdateRequestVo, accountToUpdate, accountValueChangedNotice, accountUpdateEventContentData);

        updateSecretary(accountUpdateRequestVo, accountToUpdate, accountValueChangedNotice, accountUpdateEventContentData);

        updatePrintability(accountUpdateRequestVo, accountToUpdate, accountValueChangedNotice, accountUpdateEventContentData);
        //set boss

        updateBoss(accountUpdateRequestVo, accountToUpdate, accountValueChangedNotice, accountUpdateEventContentData,currentLoginAccount);

        //set account logo
        String logoTmpGuid = accountUpdateRequestVo.getLogo();
        // A value that is a live session key is treated as a fresh upload and moved into the
        // account folder.
        Session tmpGuidSession = sessionService.getSessionByKey(logoTmpGuid);
        if(tmpGuidSession != null)
        {
            //tmp logo exist
            String saveLogoRelativePath = accountLogoProcess(tmpGuidSession, accountToUpdate.getGuid());
            accountToUpdate.setLogoFilepath(saveLogoRelativePath);
        }else {
            // Any other value is taken as a path that is already saved and is stored unchanged.
            // Sending the current path back keeps the logo; sending an empty value clears it.
            accountToUpdate.setLogoFilepath(logoTmpGuid);
        }

        //set account display name
        accountToUpdate.setDisplayName(accountUpdateRequestVo.getName());

        // These two are written straight from the request after the detectors have run, so the
        // saved values always match the request.
        accountToUpdate.setSecretary(accountUpdateRequestVo.isSecretary());
        accountToUpdate.setPrintability(accountUpdateRequestVo.isPrintAbility());

        // set account security info
        accountSecurityService.updateAccountSecurityInfo(accountToUpdate,accountUpdateRequestVo.getAccountSecurityInfos());

        // set AD email
        accountToUpdate.setActivedirectoryaccountmail(accountUpdateRequestVo.getAdAccountMail());

        // Notices are sent only after this save, so nothing is published when a detector or the
        // security update has thrown.
        accountDao.save(accountToUpdate);

        publishAccountModifiedNoticeEvents(accountValueChangedNotice, accountUpdateEventContentData,currentLoginAccount);
    }



    /**
     * Re-checks each live token of the user against the current security rules, using the ip,
     * device id and platform stored with the token, and invalidates every token that no longer
     * passes. noRollbackFor keeps the transaction alive if one of the listed device or ip
     * exceptions escapes.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false,
            noRollbackFor = {LoginWithUnbindingDeviceException.class,AccessWithUnbindingDeviceOrNotAllowedIpException.class})
    public void publishAccountSecurityChangedEvent(AccountUpdateVo accountUpdateRequestVo){
        String updateUserGuid = accountUpdateRequestVo.getGuid();

        List<TokenInfo> updateUserTokenInfos = tokenService.getAllTokenInfoByUserGuid(updateUserGuid);
        // Any exception from verifyAccountSecurity marks the token for removal, not only the
        // device and ip ones.
        List<String> tokensNeedToRemove = updateUserTokenInfos.stream().filter(info->{
            try{
                accountSecurityService.verifyAccountSecurity(VerifySource.API,updateUserGuid,info.getIp(),info.getDeviceId(),"",info.getPlatform(),DateTime.now());
                return false;
            }catch (Exception ex){
                return true;
            }
        }).map(info->info.getToken()).collect(Collectors.toList());
        LOG.debug("Tokens:{} need to remove, because of security change", tokensNeedToRemove);
        // When every token still passes, no event is sent and nothing is invalidated.
        if(tokensNeedToRemove.size() == 0) return;

        //send event to front end , that is account security change.
        webSocketNoticePublisher.publishNoticeEvent(WebSocketNotifyEvent.ACCOUNT_SECURITY_SETTING_CHANGED,Arrays.asList(updateUserGuid));
        //force to log out.
        tokensNeedToRemove.stream().forEach(token -> tokenService.setToInvalid(token));

    }

    /**
     * Records a print-ability change only when the value differs; the new value goes into the
     * event data, and the flag triggers the ability notice.
     */
    private void updatePrintability(AccountUpdateVo accountUpdateRequestVo, Account accountToUpdate, AccountValueChangedNotice accountValueChangedNotice, AccountUpdateEventContentData accountUpdateEventContentData) {
        boolean printAbility = accountToUpdate.isPrintability();
        boolean newPrintAbility = accountUpdateRequestVo.isPrintAbility();
        if (printAbility != newPrintAbility) {
            accountToUpdate.setPrintability(newPrintAbility);
            accountUpdateEventContentData.setNewPrintAbility(newPrintAbility);
            accountValueChangedNotice.setAccountPrintAbilityChanged(true);
        }
    }

    /**
     * Follows the same pattern for the secretary flag. updateAccount later writes the request
     * value straight to the account.
     */
    private void updateSecretary(AccountUpdateVo accountUpdateRequestVo, Account accountToUpdate, AccountValueChangedNotice accountValueChangedNotice, AccountUpdateEventContentData accountUpdateEventContentData) {
        boolean secretary = accountToUpdate.isSecretary();
        boolean newSecretary = accountUpdateRequestVo.isSecretary();
        if (secretary != newSecretary) {
            accountToUpdate.setSecretary(secretary);
            accountUpdateEventContentData.setNewSecretary(newSecretary);
            accountValueChangedNotice.setAccountSecretaryChanged(true);
        }
    }

    /**
     * Uses bossChanged to decide whether the boss guid differs. It then either attaches the new
     * boss, after checking that it is not one of the account's own subordinates and has a valid
     * status, or detaches the old one. Attaching a boss also sets the company's HAVE_SET_BOSS
     * setting to true.
     */
    private void updateBoss(AccountUpdateVo accountUpdateRequestVo, Account accountToUpdate, AccountValueChangedNotice accountValueChangedNotice, AccountUpdateEventContentData accountUpdateEventContentData , AccountInfo currentLoginAccount) {
        String newBossGuid = accountUpdateRequestVo.getBoss();
        String accountToUpdateGuid = accountToUpdate.getGuid();
        LOG.debug("newBossGuid : {}  ,accountToUpdateGuid : {}  " ,newBossGuid,accountToUpdateGuid);

        Account originalBoss = accountToUpdate.getBoss();
        String originalBossGuid = originalBoss == null ? null : originalBoss.getGuid();

        boolean boossChanged = bossChanged(newBossGuid,originalBossGuid);
        LOG.debug("boossChanged : {} " ,boossChanged);
        if(boossChanged){
            if(bossGuidPresent(newBossGuid)){
                LOG.debug("newBossGuid isPresent.....originalBoss : {}  , newBossGuid : {}",originalBoss,newBossGuid);

                Account updatedBoss = accountDao.findOne(newBossGuid);
                // A new boss guid that matches no account is ignored: the old boss stays and no
                // flag is set.
                if(updatedBoss != null){
                    LOG.debug("updated boss not null....start update");
                    //不可以把自己管理的上司設定成下屬.
                    checkBossValid(accountToUpdateGuid,updatedBoss.getGuid());

                    // The status check runs after the cycle check, so a subordinate with a bad
                    // status is reported as a subordinate.
                    if (!validStatusAccount(updatedBoss.getStatus())) {
                        throw new AccountUpdateException("New boss account status was invalid. status : " + updatedBoss.getStatus());
                    } else {
                        accountToUpdate.setBoss(updatedBoss);
                        accountValueChangedNotice.setAccountBossChanged(true);
                        accountValueChangedNotice.setAccountBossSubordinateChanged(true);
                        accountUpdateEventContentData.setNewBossGuid(newBossGuid);
                        accountUpdateEventContentData.setNewBossName(updatedBoss.getDisplayName());

                        // The setting is stored for the acting user's company, not looked up from
                        // the edited account.
                        GlobalUtils.setProperty(companyGlobalInfoService, "HAVE_SET_BOSS", "true",currentLoginAccount.getCompanyGuid());
                    }
                }
            }else {
                LOG.debug("newBossGuid notPresent.....originalBoss : {} ",originalBoss);

                // Reached when the new guid is empty or the text "null". With an old boss, the
                // boss is removed. Without one, only accountBossChanged is set, and since no new
                // boss guid was recorded, publishAccountModifiedNoticeEvents sends no boss notice.
                if(originalBoss != null){
                    accountToUpdate.setBoss(null);
                    accountValueChangedNotice.setAccountBossRemoved(true);
                }else{
                    accountValueChangedNotice.setAccountBossChanged(true);
                }

            }

        }

    }

    /**
     * Records an export-ability change only when the value differs, in the same way as
     * updatePrintability.
     */
    private void updateExportAbility(AccountUpdateVo accountUpdateRequestVo, Account accountToUpdate, AccountValueChangedNotice accountValueChangedNotice, AccountUpdateEventContentData accountUpdateEventContentData) {
        boolean exportAbility = accountToUpdate.isExportAbility();
        boolean newExportAbility = accountUpdateRequestVo.isExportAbility();
        if(exportAbility != newExportAbility)
        {
            accountToUpdate.setExportAbility(newExportAbility);
            accountUpdateEventContentData.setNewExportAbility(newExportAbility);
            accountValueChangedNotice.setAccountExportAbilityChanged(true);
        }
    }


    /**
     * Refuses to demote an ADMIN when the company has at most one. With two admins, one of them
     * may become a normal user; with one, the change throws AccountUpdateException and the whole
     * update rolls back.
     */
    private void updateUserRole(AccountUpdateVo accountUpdateRequestVo, Account accountToUpdate, AccountValueChangedNotice accountValueChangedNotice, AccountUpdateEventContentData accountUpdateEventContentData,String  companyGuid) {
        UserRole userRole = accountToUpdate.getRole();
        UserRole newUserRole = accountUpdateRequestVo.getRole();
        LOG.debug("userRole : {} ,newUserRole : {}",userRole,newUserRole);
        // A null role in the request counts as a change and is written to the account.
        if (!userRole.equals(newUserRole)) {
            //if role was ADMIN should check whether the count is enough.
            if (UserRole.ADMIN.equals(userRole)) {
                Long adminAccountCounts = accountDao.countByRole(UserRole.ADMIN,companyGuid);

                if (adminAccountCounts <= 1)
                    throw new AccountUpdateException("Total ADMIN account size cannot less than 1 , update account failed.");
            }
            accountToUpdate.setRole(newUserRole);
            accountUpdateEventContentData.setNewUserRole(newUserRole);
            accountValueChangedNotice.setAccountRoleChanged(true);
        }
    }

    /**
     * Checks the user status only. The Account overload further down also checks the subscription
     * and lock states.
     */
    private boolean validStatusAccount (UserStatus accountStatus){
        boolean validUser = SecurityUtils.validUser(accountStatus);
        return  validUser;
    }

    //判斷要修改的Boss guid是否為自己的屬下.
    private void checkBossValid(String accountGuid,String newBossGuid){
        accountDao.findOne(accountGuid);

        // Loads the account's whole subordinate tree. If the proposed boss is in it, the new link
        // would form a cycle, and the recursive walks in getSubordinateGuids and getAllBossGuids
        // depend on there being none.
        List<String> subordinateGuids = getAllSubordinateGuids(accountGuid);
        if(subordinateGuids.contains(newBossGuid)){
            throw new AccountUpdateException("Fail to update account boss ,the new boss is a subordinates or subsidiary of subordinates.");

        }
    }

    /**
     * Null and empty count as the same value. (null, "") is no change; (null, "b") and ("b", null)
     * are changes; ("b", "b") is not; ("B", "b") is, because this comparison is case-sensitive.
     */
    private boolean bossChanged(String newBossGuid , String originalBossGuid) {
        LOG.debug(" >>\u3000newBossGuid : {} , originalBossGuid : {} ", newBossGuid , originalBossGuid);
        boolean newBossEmpty = StringUtils.isEmpty(newBossGuid);
        boolean originalBossEmpty = StringUtils.isEmpty(originalBossGuid);

        boolean bothGuidEmpty = newBossEmpty && originalBossEmpty;

        LOG.debug("newBossEmpty : {} ", newBossEmpty);
        LOG.debug("originalBossEmpty : {} ", originalBossEmpty);
        LOG.debug("bothGuidEmpty : {} ", bothGuidEmpty);

        if(bothGuidEmpty){
            LOG.debug("all empty > false");

            return false;
        }else{
            if((originalBossEmpty && (!newBossEmpty)) || (!originalBossEmpty && newBossEmpty)){
                LOG.debug("any one empty , change");

                return true;
            }else{
                LOG.debug("originalBossGuid.equals(newBossGuid) : {}",originalBossGuid.equals(newBossGuid));
                // Both guids are non-empty here, so neither call can hit a null.
                return !originalBossGuid.equals(newBossGuid);
            }
        }

    }

    /**
     * Null, empty and the text "null" in any letter case all count as no boss.
     */
    private boolean bossGuidPresent(String bossGuid) {
        return bossGuid != null && !bossGuid.toLowerCase().equals("null") && bossGuid.length() > 0;
    }

    /**
     * Turns the recorded flags into stored notices and web-socket events. A role change notifies
     * the account and logs it out; ability changes go through publishAccountAbilityChangedNotice;
     * the account is told about its new boss, and the new boss about its new subordinate. Removing
     * a boss only writes a debug log.
     */
    private void publishAccountModifiedNoticeEvents(AccountValueChangedNotice accountValueChangedNotice, AccountUpdateEventContentData accountUpdateEventContentData,AccountInfo currentLoginAccount) {
        String accountToUpdateGuid = accountUpdateEventContentData.getAccountToUpdateGuid();

        //Account role changed
        if(accountValueChangedNotice.isAccountRoleChanged()){

            // The content names the acting user and the new role; the notice goes to the edited
            // account.
            String userRoleChangeContent = GlobalUtils.getJsonString(new AccountRoleChangedContent(currentLoginAccount.getName(),currentLoginAccount.getGuid(),accountUpdateEventContentData.getNewUserRole()));

            noticeService.addNewNotice(NotifyCategory.SYSTEM, NotifyType.ACCOUNT_USER_ROLE_CHANGE,userRoleChangeContent, accountToUpdateGuid,null);

            //send event to front end , that is account role change.
            webSocketNoticePublisher.publishNoticeEvent(WebSocketNotifyEvent.USER_ROLE_CHANGED,Arrays.asList(accountToUpdateGuid));
            //force to log out.
            setUserTokensInvalidQuiet(accountToUpdateGuid);
        }

        //Account ability changed
        publishAccountAbilityChangedNotice(accountValueChangedNotice,accountUpdateEventContentData,accountToUpdateGuid,currentLoginAccount);

        //send notice if account boss changed (both subordinate and boss)
        if(accountValueChangedNotice.isAccountBossChanged()){
            //notice the updated account, that its boss changed.
            String newBossGuid = accountUpdateEventContentData.getNewBossGuid();

            LOG.debug("before send boss changed notice , newBossGuid :{} ",newBossGuid);

            // A boss change with no new boss guid, as in the "null" case in updateBoss, sends no
            // notice.
            if(StringUtils.isNotEmpty(newBossGuid)){
                String accountBossChangedContent = GlobalUtils.getJsonString(new AccountBossChangedContent(currentLoginAccount.getName(), currentLoginAccount.getGuid(),
                        accountUpdateEventContentData.getNewBossName(),accountUpdateEventContentData.getNewBossGuid()));

                noticeService.addNewNotice(NotifyCategory.SYSTEM, NotifyType.ACCOUNT_BOSS_CHANGED,accountBossChangedContent, accountToUpdateGuid,null);
            }

        }

        //notice the new boss, that it has a new subordinate.
        if (accountValueChangedNotice.isAccountBossSubordinateChanged()) {
            // This flag is set only when a new boss was attached, so the notice goes to that new
            // boss's guid.
            String newSubordinateContent = GlobalUtils.getJsonString(new AccountSubordinateChangedContent(currentLoginAccount.getName(),currentLoginAccount.getGuid()
                    ,accountUpdateEventContentData.getAccountToUpdateName(),accountToUpdateGuid));

            noticeService.addNewNotice(NotifyCategory.SYSTEM,NotifyType.ACCOUNT_SUBORDINATE_CHANGED, newSubordinateContent, accountUpdateEventContentData.getNewBossGuid(),null);
        }

        if(accountValueChangedNotice.isAccountBossRemoved()){
            LOG.debug("boss remove event");
        }
    }

    /**
     * Sends one combined notice for any mix of export, print and secretary changes, then logs the
     * account out.
     */
    private void publishAccountAbilityChangedNotice(AccountValueChangedNotice accountValueChangedNotice, AccountUpdateEventContentData accountUpdateEventContentData, String accountToUpdateGuid , AccountInfo currentLoginAccount) {

        //send different version of account ability changed notice base on ability changed flags.
        boolean multipleAbilitiesChanged =
                accountValueChangedNotice.isAccountExportAbilityChanged()||
                        accountValueChangedNotice.isAccountPrintAbilityChanged() ||
                        accountValueChangedNotice.isAccountSecretaryChanged();

        LOG.debug("multipleAbilitiesChanged : {} " , multipleAbilitiesChanged);

        if (multipleAbilitiesChanged) {
            // serializeNulls keeps the keys of unchanged abilities in the JSON as explicit nulls,
            // so null means unchanged and "false" means switched off. If only print was switched
            // off, export is null, print is "false" and secretary is null.
            Gson gson = new GsonBuilder().serializeNulls().create();
            String newExportAbilityVal = accountValueChangedNotice.isAccountExportAbilityChanged() ? String.valueOf(accountUpdateEventContentData.getNewExportAbility()) : null;
            String newPrintAbilityVal = accountValueChangedNotice.isAccountPrintAbilityChanged() ? String.valueOf(accountUpdateEventContentData.getNewPrintAbility()) : null;
            String newSecretaryVal = accountValueChangedNotice.isAccountSecretaryChanged() ? String.valueOf(accountUpdateEventContentData.getNewSecretary()) : null;
            String miltipleAbilitiesChangedContent =
                    gson.toJson(new AccountAbilityChangedContent(currentLoginAccount.getName(),currentLoginAccount.getGuid()
                                                                   ,newExportAbilityVal
                                                                   ,newPrintAbilityVal
                                                                   ,newSecretaryVal));


            // The notice type is the same whether one ability or all three changed.
            noticeService.addNewNotice(NotifyCategory.SYSTEM,NotifyType.ACCOUNT_MULTIPLE_ABILITIES_CHANGED, miltipleAbilitiesChangedContent, accountToUpdateGuid,null);
            //send event to front end , that is account ability change.
            webSocketNoticePublisher.publishNoticeEvent(WebSocketNotifyEvent.USER_ABILITIES_CHANGED,Arrays.asList( accountToUpdateGuid));
            //force to log out.
            setUserTokensInvalidQuiet(accountToUpdateGuid);
        }

    }

    //move the temporary logo into the account folder and return its relative path.
    private String accountLogoProcess(Session tmpGuidSession, String userAccountGuid) {
        // The session's item value is resolved through temporaryPathManager to the uploaded file.
        Path tmpLogo = temporaryPathManager.getFullyPath(tmpGuidSession.getItemValue());
        String fileName = tmpLogo.getFileName().toString();
        // Only the extension of the upload is kept: "x1.jpeg" is stored as "accountLogo.jpeg" in
        // the account's folder, so a later upload with the same extension replaces that file.
        String newFileName = String.format("%s.%s", "accountLogo", FilenameUtils.getExtension(fileName));
        Path savedLogo = accountPathManager.createNewOne(userAccountGuid, newFileName, false);
        LOG.debug("tmpLogo : {} ", tmpLogo);
        LOG.debug("fileName : {} ", fileName);
        LOG.debug("newFileName : {} ", newFileName);
        LOG.debug("savedLogo : {} ", savedLogo);
        try {
            // Parent folders are created first, because move does not create them. An IOException
            // becomes a RuntimeException, which rolls back the calling transaction.
            Files.createDirectories(savedLogo.getParent());
            Files.move(tmpLogo, savedLogo, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException("Fail to process temporary image file ....", e);
        }
        // The account stores this relative path, not the absolute one, and
        // getAccountLogoRelativePath returns it.
        String saveLogoRelativePath = accountPathManager.getRelativePath(savedLogo);
        return saveLogoRelativePath;
    }

    /**
     * Holds per-update flags that the detectors set in updateAccount and the notice publishers
     * read. A new instance is made for each call, so nothing carries over from one update to the
     * next.
     */
    class AccountValueChangedNotice{
        boolean accountRoleChanged = false;
        boolean accountExportAbilityChanged = false;
        boolean accountPrintAbilityChanged = false;
        boolean accountSecretaryChanged = false;

        /**
         * accountBossChanged triggers the notice to the edited account and
         * accountBossSubordinateChanged the notice to the new boss. Both are set together when a
         * new boss is attached.
         */
        boolean accountBossChanged = false;
        boolean accountBossSubordinateChanged = false;
        boolean accountBossRemoved = false;

        public boolean isAccountRoleChanged() {
            return accountRoleChanged;
        }
        public void setAccountRoleChanged(boolean accountRoleChanged) {
            this.accountRoleChanged = accountRoleChanged;
        }
        public boolean isAccountExportAbilityChanged() {
            return accountExportAbilityChanged;
        }
        public void setAccountExportAbilityChanged(boolean accountExportAbilityChanged) {
            this.accountExportAbilityChanged = accountExportAbilityChanged;
        }
        public boolean isAccountBossChanged() {
            return accountBossChanged;
        }
        public void setAccountBossChanged(boolean accountBossChanged) {
            this.accountBossChanged = accountBossChanged;
        }
        public boolean isAccountBossSubordinateChanged() {
            return accountBossSubordinateChanged;
        }
        public void setAccountBossSubordinateChanged(boolean accountBossSubordinateChanged) {
            this.accountBossSubordinateChanged = accountBossSubordinateChanged;
        }
        public boolean isAccountBossRemoved() {
            return accountBossRemoved;
        }
        public void setAccountBossRemoved(boolean accountBossRemoved) {
            this.accountBossRemoved = accountBossRemoved;
        }

        public boolean isAccountPrintAbilityChanged() {
            return accountPrintAbilityChanged;
        }
        public void setAccountPrintAbilityChanged(boolean accountPrintAbilityChanged) {
            this.accountPrintAbilityChanged = accountPrintAbilityChanged;
        }
        public boolean isAccountSecretaryChanged() {
            return accountSecretaryChanged;
        }
        public void setAccountSecretaryChanged(boolean accountSecretaryChanged) {
            this.accountSecretaryChanged = accountSecretaryChanged;
        }
    }

    /**
     * Holds the values the notices need: the edited account's guid and name and each new value. A
     * value is meaningful only when its flag in AccountValueChangedNotice is set; the booleans
     * default to false otherwise.
     */
    class AccountUpdateEventContentData{
        String accountToUpdateGuid;
        String accountToUpdateName;
        UserRole newUserRole;
        boolean newExportAbility;
        boolean newPrintAbility;
        boolean newSecretary;


        String originalBossGuid;
        String newBossGuid;
        String newBossName;
        public String getAccountToUpdateGuid() {
            return accountToUpdateGuid;
        }

        public void setAccountToUpdateGuid(String accountToUpdateGuid) {
            this.accountToUpdateGuid = accountToUpdateGuid;
        }

        public String getAccountToUpdateName() {
            return accountToUpdateName;
        }

        public void setAccountToUpdateName(String accountToUpdateName) {
            this.accountToUpdateName = accountToUpdateName;
        }

        public UserRole getNewUserRole() {
            return newUserRole;
        }

        public void setNewUserRole(UserRole newUserRole) {
            this.newUserRole = newUserRole;
        }

        public boolean getNewExportAbility() {
            return newExportAbility;
        }

        public void setNewExportAbility(boolean newExportAbility) {
            this.newExportAbility = newExportAbility;
        }

        public String getOriginalBossGuid() {
            return originalBossGuid;
        }

        public void setOriginalBossGuid(String originalBossGuid) {
            this.originalBossGuid = originalBossGuid;
        }

        public String getNewBossGuid() {
            return newBossGuid;
        }

        public void setNewBossGuid(String newBossGuid) {
            this.newBossGuid = newBossGuid;
        }

        public String getNewBossName() {
            return newBossName;
        }

        public void setNewBossName(String newBossName) {
            this.newBossName = newBossName;
        }
        public boolean getNewPrintAbility() {
            return newPrintAbility;
        }
        public void setNewPrintAbility(boolean newPrintAbility) {
            this.newPrintAbility = newPrintAbility;
        }
        public boolean getNewSecretary() {
            return newSecretary;
        }
        public void setNewSecretary(boolean newSecretary) {
            this.newSecretary = newSecretary;
        }


    }

    /**
     * Returns the direct boss only and throws ItemNotFoundException when none is set.
     * noRollbackFor keeps that exception from marking an outer transaction this call joins for
     * rollback.
     */
    @Override
    @Transactional(noRollbackFor = ItemNotFoundException.class, readOnly = true)
    public AccountInfo getBoss(String guid){
        Account account = accountDao.findOne(guid);
        LOG.debug("account : {} ",account);
        Account boss = account.getBoss();
        LOG.debug("boss : {} ",boss);

        if(boss == null)
            throw new ItemNotFoundException("Account boss not found.");
        LOG.debug("AccountServiceImpl getBoss");
        return accountInfoDtoMapper.transformToDto(boss);
    }


    @Override
    public List<AccountInfo> getSubordinates(String guid){
        //account find subordinates
        List<Account> subordinates = accountDao.findByBossGuid(guid);

        // Direct subordinates only, kept when their status passes validUser. An empty result
        // throws instead of returning an empty list.
        List<AccountInfo> accountInfos = subordinates.stream()
                .filter(account -> SecurityUtils.validUser(account.getStatus()))
                .map( account ->getDtoFromEntity(account))
                .collect(Collectors.toList());


        if (CollectionUtil.collectionEmpty(accountInfos)) {
            throw new ItemNotFoundException("Account subordinates not found.");
        }
        return accountInfos;

    }

    /**
     * Climbs recursively, so the guids come back topmost first, without the account itself. For D
     * under B under A, the call for D returns [A, B]. It needs an acyclic boss chain, which
     * checkBossValid keeps when bosses are updated.
     */
    @Override
    public List<String> getAllBossGuids(String guid) {

        //use recursive method
        List<String> bossGuids = new ArrayList<>();

        Account account = accountDao.findOne(guid);
        Account boss = account.getBoss();

        if(boss != null)
        {
            // Recursing before adding the direct boss puts higher bosses earlier in the list.
            List<String> rBossGuids = getAllBossGuids(boss.getGuid());
            bossGuids.addAll(rBossGuids);
            bossGuids.add(boss.getGuid());
        }

        return bossGuids;
    }


    /**
     * Scans the preloaded list for accounts whose boss guid equals the given one, ignoring case.
     * Accounts without a boss are skipped, and only direct reports are returned.
     */
    public List<String> findGuidsByBossGuid(List<Account> accounts,String guid) {
        LOG.debug("findGuidsByBossGuid guid={} " , guid);

        List<String> subGuids = new ArrayList<>();

        for (int i=0; i< accounts.size() ; i++ ) {
            Account account = accounts.get(i);

            if (account.getBoss() != null) {
                LOG.debug("findGuidsByBossGuid account.BOSS={} guid ={}", account.getBoss().getGuid() ,guid);


                if (account.getBoss().getGuid().compareToIgnoreCase(guid) == 0)
                {
                    LOG.debug("findGuidsByBossGuid ADD account={} " , account);
                    subGuids.add(account.getGuid());
                }
            }
        }
        LOG.debug("findGuidsByBossGuid all subGuids={} " , subGuids);

        return subGuids;
    }

    /**
     * Depth-first over an in-memory list: the direct reports come first, then each one's whole
     * subtree in turn. If A has direct reports B and C, and B has D, the result for A is [B, C,
     * D].
     */
    public List<String> getSubordinateGuids(List<Account> accounts,String guid) {
        LOG.debug("getSubordinateGuids guid={} " , guid);

        List<String> subGuids = findGuidsByBossGuid(accounts,guid);
        List<String> allGuids = new ArrayList<>();
        allGuids.addAll(subGuids);
        for(int i=0 ; i< subGuids.size() ; i++)
        {
            // Each recursion works on the same list, so no DAO call is made below the first level.
            List<String> guids = getSubordinateGuids(accounts ,subGuids.get(i) );
            LOG.debug("getSubordinateGuids guids={} loop i={}" , guids , i);
            LOG.debug("getSubordinateGuids allGuids={} loop i={}" , allGuids, i);
            allGuids.addAll(guids);
            LOG.debug("getSubordinateGuids allGuids={}loop i={} " , allGuids,i);
        }
        LOG.debug("getSubordinateGuids all allGuids={} " , allGuids);
        return allGuids;
    }


    /**
     * Loads the company's accounts once and walks them in memory. Statuses are not filtered, so
     * DELETED and RESIGNED subordinates are included.
     */
    @Override
    public List<String> getAllSubordinateGuids(String guid) {
        Account myAccount = accountDao.findOne(guid);
        LOG.debug("getAllSubordinateGuids guid={} " , guid);

        List<Account> accounts = accountDao.findAllbyCompany(myAccount.getCompanyGuid());
        LOG.debug("getAllSubordinateGuids accounts={} " , accounts);

        List<String> subGuids = this.getSubordinateGuids(accounts,guid);

        LOG.debug("getAllSubordinateGuids subGuids={} " , subGuids);

        return subGuids;

    }

    /**
     * Matches the given statuses with one IN query for the company. An empty result throws instead
     * of returning an empty list.
     */
    @Override
    public List<AccountInfo> getAccountsByStatus(String companyGuid,UserStatus... status) {

        List<UserStatus> statuses = Arrays.asList(status);
        List<Account> accounts = accountDao.findByStatusIn(statuses,companyGuid);
        if(CollectionUtil.collectionEmpty(accounts)){
            throw new ItemNotFoundException("Can't find accounts by status : "+ status);
        }
        List<AccountInfo> accountInfos = accounts.stream()
                .map(account -> getDtoFromEntity(account))
                .collect(Collectors.toList());
        return accountInfos;
    }

    /**
     * Resigns only ACTIVE accounts; unknown and non-ACTIVE guids come back in the returned list.
     * Each resigned account triggers one notice to all users of the acting user's company.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    @Deprecated
    public List<String> setAccountsStatusToResigned(List<String> accountGuids) {
        List<Account> accountsUpdateStatusToResigned = accountGuids.stream()
                .map(accountGuid -> accountDao.findOne(accountGuid))
                .filter(Objects::nonNull)
                .filter(account -> UserStatus.ACTIVE.equals(account.getStatus()))
                .map(account -> {
                    // The resign date is set to now, next to the status change.
                    account.setStatus(UserStatus.RESIGNED);
                    account.setResignDate(new DateTime());
                    return account;
                })
                .collect(Collectors.toList());

        accountDao.save(accountsUpdateStatusToResigned);

        //send set to resigned notice to all account.
        for(Account setToResignedAccount: accountsUpdateStatusToResigned){
            AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();
            String newAccountNoticeContent = GlobalUtils.getJsonString(new AccountSetToResignedContent(currentLoginAccount.getName()
                    ,currentLoginAccount.getGuid(),setToResignedAccount.getDisplayName(),setToResignedAccount.getGuid()));

            noticeService.addNewNoticeToAllUsers(NotifyCategory.SYSTEM,NotifyType.ACCOUNT_SET_TO_RESIGNED,newAccountNoticeContent,null,currentLoginAccount.getCompanyGuid());

        }

        List<String> accountsUnupdated = accountGuids.stream().filter(accountGuid -> {
            Account containsAccount = new Account();
            containsAccount.setGuid(accountGuid);
            // The probe Account carries only the guid, so this check relies on Account equality
            // comparing guids.
            boolean notUpdated = !accountsUpdateStatusToResigned.contains(containsAccount);
            return notUpdated;
        }).collect(Collectors.toList());


        return accountsUnupdated;
    }


    /**
     * Sets the lock fields of the account found by case-insensitive email; an unknown email is
     * ignored.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void setAccountLockissue(String accountEmail,AccountLockedIssue accountLockedIssue,AccountLockCase lockCase) {
        Account account = accountDao.findByEmailIgnoreCase(accountEmail);

        if(account != null)
        {
           account.setLockIssue(accountLockedIssue);
           account.setLockCase(lockCase);
            accountDao.save(account);

        }
    }

    /**
     * Refuses to resign the last ADMIN of the company and any account whose status fails
     * validUser. On success it stamps the resign date and removes every share-target setting of
     * the account. It then notifies all users of the company, tells the account's clients and logs
     * the account out.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void setAccountStatusToResigned(String setToResignedAccountGuid,String companyGuid) {

        Account setToResignedAccount = accountDao.findOne(setToResignedAccountGuid);
        LOG.debug("account will be setted to resigned : {}",setToResignedAccount);
        Long adminAccountCounts = accountDao.countByRole(UserRole.ADMIN,companyGuid);
        // A company with a single ADMIN cannot resign that admin. A non-admin is never blocked by
        // this check, whatever the count.
        if(UserRole.ADMIN.equals(setToResignedAccount.getRole()) && adminAccountCounts <= 1)
            throw new UpdateToResignedException("Fail to set account status to resigned , ADMIN account counts cannt less than 1.");

        boolean validUser = SecurityUtils.validUser(setToResignedAccount.getStatus());

        if(validUser){
            //front end need a timestamp.
            setToResignedAccount.setStatus(UserStatus.RESIGNED);
            setToResignedAccount.setResignDate(new DateTime());

            List<Accountsharetargetsetting> shareTargets = setToResignedAccount.getAccountsharetargetsettings();
            // The in-memory list is cleared as well as the rows being deleted through the DAO, so
            // the entity and the table agree before the save.
            shareTargets.clear();
            setToResignedAccount.setAccountsharetargetsettings(shareTargets);
            accountShareTargetDao.deleteBySharedaccountguid(setToResignedAccountGuid);

            accountDao.save(setToResignedAccount);

            //send set to resigned notice to all account.

            AccountInfo currentLoginAccount = SecurityUtils.getCurrentLoginUser();
            String newAccountNoticeContent = GlobalUtils.getJsonString(new AccountSetToResignedContent(currentLoginAccount.getName()
                    ,currentLoginAccount.getGuid(),setToResignedAccount.getDisplayName(),setToResignedAccount.getGuid()));

            // The notice goes to every user of the given company, and its content names the acting
            // user.
            noticeService.addNewNoticeToAllUsers(NotifyCategory.SYSTEM,NotifyType.ACCOUNT_SET_TO_RESIGNED,newAccountNoticeContent,null,companyGuid);

            //WebSocket >  resign
            webSocketNoticePublisher.publishNoticeEvent(WebSocketNotifyEvent.ACCOUNT_SET_TO_RESIGNED,Arrays.asList(setToResignedAccount.getGuid()));

            //force to log out.
            setUserTokensInvalidQuiet(setToResignedAccount.getGuid());

        }else{
            throw new UpdateToResignedException("Fail to set account status to resigned , account was not ACTIVE.");
        }

    }

    /**
     * Throws for an unknown account and for an account without a logo. The result is the relative
     * path stored by accountLogoProcess, or the value sent in updateAccount.
     */
    @Override
    public String getAccountLogoRelativePath(String guid) throws ItemNotFoundException {
        Account account = accountDao.findOne(guid);
        if(account == null){
            throw new ItemNotFoundException("can't find account logo , account not exists.");
        }
        String accountRelativePath = account.getLogoFilepath();

        if(StringUtils.isEmpty(accountRelativePath)){
            throw new ItemNotFoundException(String.format("No account logo image found , account guid : %s ",guid));

        }

        return accountRelativePath;
    }



    /**
     * Starts from the company's RESIGNED accounts and throws when there are none. The flag then
     * chooses between two filtered views, each of which also throws when empty.
     */
    @Override
    public List<ResignedAcountInfo> getResignedAccounts(boolean inherited,String companyGuid) {
        List<Account> accounts = accountDao.findByStatusIn(Arrays.asList(UserStatus.RESIGNED) , companyGuid);
        if(CollectionUtil.collectionEmpty(accounts))
             throw new ItemNotFoundException("No resigned status account found. inherited = "+ inherited);

        if(inherited) {

            List<ResignedAcountInfo> inheritedAndResignedAccounts = accounts.stream()
                    .filter(account -> InheritanceStatus.INHERITED.equals(account.getInheritancestatus()) || InheritanceStatus.INHERITING.equals(account.getInheritancestatus()))
                    .map(account -> getResignedAccountInfoDtoFromEntity(account)).collect(Collectors.toList());
            if(CollectionUtil.collectionEmpty(inheritedAndResignedAccounts))
                throw new ItemNotFoundException("No inherited and resigned account found.");
            return inheritedAndResignedAccounts;
        }

        List<ResignedAcountInfo> nonInheritedAndResignedAccounts = accounts.stream()
                .filter(account -> StringUtils.isEmpty(account.getInheritedAccount()))
                .map(account -> getResignedAccountInfoDtoFromEntity(account)).collect(Collectors.toList());
        if(CollectionUtil.collectionEmpty(nonInheritedAndResignedAccounts))
            throw new ItemNotFoundException("No not inherited and resigned account found.");
        return nonInheritedAndResignedAccounts;


    }

    /**
     * Puts back the hash of the same fixed default string used at creation, without touching
     * lastPasswordChangeTime. It then notifies the account's devices and logs the user out.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void resetPassword(String guid){
        Account account = accountDao.findOne(guid);
        String encodedPassword = encodePassword("DEFAULT_PASSWORD_PLACEHOLDER");
        account.setPassword(encodedPassword);
        accountDao.save(account);

        //send notice to device.
        webSocketNoticePublisher.publishNoticeEvent(WebSocketNotifyEvent.ACCOUNT_PASSWORD_RESETED,Arrays.asList(guid));

        //force to log out.
        setUserTokensInvalidQuiet(guid);
    }

    /**
     * Moves every in-subscription ACTIVE or INACTIVE account of a company to TEMPLATE_INVALIDATE
     * with the given lock case, and sends one notice per account to the company's admins. The
     * notice names the acting user unless there is none or hideAccountInNotice is set; then the
     * name and guid are blank.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void UpdateAllAccountToTemplateInvalidate(boolean IsNeedToInvalidateToken,String companyGuid,AccountInfo currentLoginAccount,AccountLockCase lockcase,boolean hideAccountInNotice )
    {

        // With the flag set, every affected account gets the web-socket event and is logged out.
        // The acting user's own account is the exception: it gets the event, but its tokens stay
        // valid.
        if(IsNeedToInvalidateToken)
        {
            List<Account> subscriptionAccounts = this.accountDao.findAllbyCompany(companyGuid).stream().filter(account -> account.getAccountSubscriptionStatus() == AccountSubscriptionStatus.IN_SUBSCRIPTION ).collect(Collectors.toList());

            for(Account account:subscriptionAccounts) {
                // Only ACTIVE and INACTIVE accounts are changed; RESIGNED, DELETED and other
                // statuses are skipped.
                if(account.getStatus() != UserStatus.INACTIVE && account.getStatus() != UserStatus.ACTIVE)
                {
                    continue;
                }

                account.setAccountSubscriptionStatus(AccountSubscriptionStatus.TEMPLATE_INVALIDATE);
                account.setLockCase(lockcase);
                accountDao.save(account);


                String AccountToTemplateInvalidateContent = "";
                if (currentLoginAccount != null && !hideAccountInNotice) {

                    AccountToTemplateInvalidateContent =  GlobalUtils.getJsonString(new AccountSetToTemplateInvalidate(currentLoginAccount.getName(), currentLoginAccount.getGuid(),
                            account.getDisplayName(),account.getGuid()));
                }
                else {
                    AccountToTemplateInvalidateContent =  GlobalUtils.getJsonString(new AccountSetToTemplateInvalidate( "","",account.getDisplayName(),account.getGuid()));
                }
                LOG.debug("UpdateAllAccountToTemplateInvalidate AccountToTemplateInvalidateContent ={}", AccountToTemplateInvalidateContent);
                noticeService.addNewNoticeToAllAdmins(NotifyCategory.SYSTEM, NotifyType.ACCOUNT_TEMPLATE_INVALIDATE, AccountToTemplateInvalidateContent,null, companyGuid);

                if(currentLoginAccount == null) {
                    webSocketNoticePublisher.publishNoticeEvent(WebSocketNotifyEvent.ACCOUNT_TEMPLATE_INVALIDATE, Arrays.asList(account.getGuid()));
                    //force to log out.
                    setUserTokensInvalidQuiet(account.getGuid());
                }
                else {
                    // The guid comparison is case-sensitive, so the acting user's account is
                    // recognised only by an exact match.
                    if(account.getGuid().compareTo(currentLoginAccount.getGuid()) == 0 ) {
                        webSocketNoticePublisher.publishNoticeEvent(WebSocketNotifyEvent.ACCOUNT_TEMPLATE_INVALIDATE, Arrays.asList(account.getGuid()));
                    }
                    else
                    {
                        webSocketNoticePublisher.publishNoticeEvent(WebSocketNotifyEvent.ACCOUNT_TEMPLATE_INVALIDATE, Arrays.asList(account.getGuid()));

                        setUserTokensInvalidQuiet(account.getGuid());
                    }
                }
            }
        }
        else
        {
            // Without the flag, accounts are taken from the acting user's company. A null
            // currentLoginAccount throws here; the exception is caught, and the given companyGuid
            // is kept.
            String currentLoginCompanyGuid = companyGuid;
            try {
                currentLoginCompanyGuid = currentLoginAccount.getCompanyGuid();
            }catch (Exception e)
            {
                //no login account, keep the given company guid.
            }


            // Notices below still go to the admins of the given companyGuid, even when the
            // accounts were taken from the acting user's company.
            List<Account> subscriptionAccounts = this.accountDao.findAllbyCompany(currentLoginCompanyGuid).stream().filter(account -> account.getAccountSubscriptionStatus() == AccountSubscriptionStatus.IN_SUBSCRIPTION ).collect(Collectors.toList());

            for(Account account:subscriptionAccounts) {

                if(account.getStatus() != UserStatus.INACTIVE && account.getStatus() != UserStatus.ACTIVE)
                {
                    continue;
                }
                account.setAccountSubscriptionStatus(AccountSubscriptionStatus.TEMPLATE_INVALIDATE);
                account.setLockCase(lockcase);
                accountDao.save(account);
                String AccountToTemplateInvalidateContent = "";
                if (currentLoginAccount != null && !hideAccountInNotice) {

                    AccountToTemplateInvalidateContent =  GlobalUtils.getJsonString(new AccountSetToTemplateInvalidate(currentLoginAccount.getName(), currentLoginAccount.getGuid(),
                            account.getDisplayName(),account.getGuid()));
                }
                else
                {
                    AccountToTemplateInvalidateContent =  GlobalUtils.getJsonString(new AccountSetToTemplateInvalidate( "","",account.getDisplayName(),account.getGuid()));
                }
                LOG.debug("UpdateAllAccountToTemplateInvalidate AccountToTemplateInvalidateContent ={}", AccountToTemplateInvalidateContent);
                noticeService.addNewNoticeToAllAdmins(NotifyCategory.SYSTEM, NotifyType.ACCOUNT_TEMPLATE_INVALIDATE, AccountToTemplateInvalidateContent,null, companyGuid);

                // On this path every affected account gets the event and is logged out, the acting
                // user included.
                webSocketNoticePublisher.publishNoticeEvent(WebSocketNotifyEvent.ACCOUNT_TEMPLATE_INVALIDATE,Arrays.asList(account.getGuid()));
                setUserTokensInvalidQuiet(account.getGuid());
            }

        }
    }

    /**
     * First puts the accounts back into subscription, which may throw
     * LicenseCountMaxExceededException before any lock is cleared. It then clears the lock issue
     * and case, resets the login failure count by email, and logs each account out.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void unLockAccount(List<String> accountsGuids,String companyGuid) {

        updateSubscriptionStatus(accountsGuids,AccountSubscriptionStatus.IN_SUBSCRIPTION,companyGuid,AccountLockCase.NO);

        for(String accountGuid:accountsGuids)
        {
            Account account = accountDao.findOne(accountGuid);
            account.setLockIssue(AccountLockedIssue.NO_ISSUE);
            account.setLockCase(AccountLockCase.NO);
            accountDao.save(account);


            //clear this account login failure count.
            loginfailedlinfoService.resetAccountLimit(account.getEmail(),FailureType.LOGIN);
            //force to log out.
            setUserTokensInvalidQuiet(account.getGuid());
        }

    }

    /**
     * For IN_SUBSCRIPTION, it checks the license count and subscribes only the accounts that are
     * not already valid. For any other status, it moves the accounts that are still
     * IN_SUBSCRIPTION to that status and lock case, notifies the admins and logs the accounts out.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void updateSubscriptionStatus(List<String> accountsGuids, AccountSubscriptionStatus accountSubscriptionStatus,String companyGuid,AccountLockCase lockCase) {

        if(accountSubscriptionStatus == AccountSubscriptionStatus.IN_SUBSCRIPTION )
        {
            //限制訂閱不可大於 dataserver upper limit.
            List<Account> subscriptionAccounts = this.accountDao.findAllbyCompany(companyGuid).stream().filter(account -> validStatusAccount(account)).collect(Collectors.toList());

            long subscriptionCount = subscriptionAccounts.size();
            LOG.debug("updateSubscriptionStatus subscriptionCount ={}" , subscriptionCount);
            long accountLimit =  this.databaseSystemSettingService.getLicenseCount(companyGuid ,true);
            LOG.debug("updateSubscriptionStatus accountLimit ={}" , accountLimit);

            List<String> needSubAccounts = new ArrayList<>();

            // Guids of accounts that are already valid are skipped, compared ignoring case, so
            // only accounts not yet counted are added toward the limit.
            for(String accountGuid:accountsGuids) {
                boolean bFound = false;
                for(Account account:subscriptionAccounts)
                {
                    if(account.getGuid().compareToIgnoreCase(accountGuid) == 0)
                    {
                        bFound = true;
                        break;
                    }
                }

                if(bFound == false)
                    needSubAccounts.add(accountGuid);
            }

            LOG.debug("updateSubscriptionStatus needSubAccounts ={}" , needSubAccounts.size());

            // With a limit of 10 and 8 valid accounts, adding 2 gives 10 and passes; adding 3
            // gives 11 and throws before any account is changed.
            if(subscriptionCount  + needSubAccounts.size() > accountLimit)
            {
                throw new LicenseCountMaxExceededException(String.format("updateSubscriptionStatus Max account count limit exceeded. (limit=%d , current=%d) " , accountLimit , needSubAccounts.size() + subscriptionAccounts.size() ) );
            }


            for (String accountGuid : needSubAccounts) {
                Account account = accountDao.findOne(accountGuid);

                // Every account that still needs subscribing is set IN_SUBSCRIPTION with lock case
                // NO, whatever its previous subscription state, and is then logged out.
                account.setAccountSubscriptionStatus(accountSubscriptionStatus);
                account.setLockCase(AccountLockCase.NO);
                accountDao.save(account);

                setUserTokensInvalidQuiet(account.getGuid());
            }
        }
        else {

            // The acting user is optional here. When none can be read, the notices carry a blank
            // name and guid.
            AccountInfo currentLoginAccount = null;
            try {
              currentLoginAccount = SecurityUtils.getCurrentLoginUser();

            } catch (Exception e) {
                LOG.debug("No login user error={}", e.getMessage());
            }
            for (String accountGuid : accountsGuids)
            {
                    Account account = accountDao.findOne(accountGuid);
                    // Only accounts that are still IN_SUBSCRIPTION change; the others are left as
                    // they are and get no notice.
                    if (account.getAccountSubscriptionStatus() == AccountSubscriptionStatus.IN_SUBSCRIPTION) {

                    account.setAccountSubscriptionStatus(accountSubscriptionStatus);
                    account.setLockCase(lockCase);
                    accountDao.save(account);

                    String AccountToTemplateInvalidateContent = "";
                    if (currentLoginAccount == null) {
                        AccountToTemplateInvalidateContent = GlobalUtils.getJsonString(new AccountSetToTemplateInvalidate("",
                                "", account.getDisplayName(), account.getGuid()));
                    }
                    else {
                        AccountToTemplateInvalidateContent = GlobalUtils.getJsonString(new AccountSetToTemplateInvalidate(currentLoginAccount.getName(),
                                currentLoginAccount.getGuid(), account.getDisplayName(), account.getGuid()));
                    }
                    LOG.debug("UpdateAllAccountToTemplateInvalidate AccountToTemplateInvalidateContent ={}", AccountToTemplateInvalidateContent);
                    // Each notice goes to the admins of that account's own company, not of
                    // companyGuid.
                    noticeService.addNewNoticeToAllAdmins(NotifyCategory.SYSTEM, NotifyType.ACCOUNT_TEMPLATE_INVALIDATE, AccountToTemplateInvalidateContent, null, account.getCompanyGuid());


                    webSocketNoticePublisher.publishNoticeEvent(WebSocketNotifyEvent.ACCOUNT_TEMPLATE_INVALIDATE, Arrays.asList(account.getGuid()));
                    //force to log out.

                    setUserTokensInvalidQuiet(account.getGuid());
                }
            }
        }


    }

    /**
     * Throws unless every given guid exists. Duplicates are removed first, so [a, a, b] expects
     * two rows and passes when a and b both exist.
     */
    @Override
    public void verifyAccountGuids(List<String> accountGuids) {
        if (CollectionUtils.isEmpty(accountGuids)){
            throw new RequestArgumentNotValidException("Input account guids are null or empty.");
        }
        List<String> distinctAccountGuids = accountGuids.stream().distinct().collect(Collectors.toList());
        List<Account> accounts = accountDao.findByGuidList(distinctAccountGuids);
        if (accounts.size() != distinctAccountGuids.size()){
            throw new ItemNotFoundException("Some account guids can not be found.");
        }
    }

    /**
     * Writes the status as given, without the admin-count or validity checks of the resign path.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void setAccountUserStatus(String guid , UserStatus userstatus)
    {
        Account account = accountDao.findOne(guid);
        account.setStatus(userstatus);
        accountDao.save(account);
    }

    /**
     * Changes only the display name; no notice or event is sent.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void changeDisplayName(String guid, String newDisplayName) {

        Account account = accountDao.findOne(guid);
        account.setDisplayName(newDisplayName);
        accountDao.save(account);

    }

    /**
     * Counts the accounts in every company that pass the status, subscription and lock checks.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public long getAccountCountforAllCompany()
    {
        long accountCount = this.accountDao.findAll().stream()
                .filter(account -> validStatusAccount(account))
                .count();

        LOG.debug("Total valid account count : {} " , accountCount);
        return accountCount;
    }

    /**
     * Uses the same filter that updateSubscriptionStatus applies before comparing with the license
     * count.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public long getAccountCount(String companyGuid){
        long accountCount = this.accountDao.findAllbyCompany(companyGuid).stream()
                .filter(account -> validStatusAccount(account))
                .count();

        LOG.debug("Total valid account count : {} " , accountCount);
        return accountCount;
    }

    /**
     * Counts every account of the company, DELETED and RESIGNED included.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public long getAccountCountIncludeNotValid(String companyGuid){
        long accountCount = this.accountDao.findAllbyCompany(companyGuid).stream().count();

        LOG.debug("Total valid account count IncludeNotValid : {} " , accountCount);
        return accountCount;
    }

    @Override
    public String getAccountPasswordMd5(String email){
        return null;
    }

    /**
     * Unlike getAccountInfos, this does not filter out DELETED accounts; the role comparison uses
     * equals on the requested role.
     */
    @Override
    public List<AccountInfo> getAccountsByRole(String companyGuid,UserRole userRole){
        List<Account> accounts = accountDao.findAllbyCompany(companyGuid);
        List<AccountInfo> accountInfos = accounts.stream()
                .filter(account -> userRole.equals(account.getRole()))
                .map(account -> getDtoFromEntity(account))
                .collect(Collectors.toList());
        return  accountInfos;
    }

    /**
     * Stamps the inherit date with now on every call, whatever the status, and flushes at once.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void updateInheritanceStatus(String accountGuid, InheritanceStatus inheritanceStatus){
        Account account = accountDao.findOne(accountGuid);
        account.setInheritancestatus(inheritanceStatus);
        account.setInheritDate(new DateTime());
        accountDao.saveAndFlush(account);
    }

    /**
     * The lookup is limited to the given company and throws when nothing matches.
     */
    @Override
    public AccountInfo getAccountInfoByDisplayName(String displayname , String companyGuid) {

        Account account = accountDao.findByDisplayname(displayname , companyGuid);
        if(account == null)
            throw new ItemNotFoundException("Account not found.");
        AccountInfo accountInfo = getDtoFromEntity(account);

		return accountInfo;
    }

    /**
     * Sets only the inheritor guid; status and date are handled by updateInheritanceStatus and
     * resetInheriteStatus.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void updateInheritorAccountField(String accountGuid, String inheritorAccountGuid) {
        Account account = accountDao.findOne(accountGuid);
        account.setInheritedAccount(inheritorAccountGuid);
        accountDao.save(account);
    }

    /**
     * Clears only the inheritor guid, leaving the inheritance status and date as they are.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void cleanInheritorAccountField(String accountGuid) {
        Account account = accountDao.findOne(accountGuid);
        account.setInheritedAccount(null);
        accountDao.save(account);
    }


    //only INACTIVE or ACTIVE accounts are listed.
    private boolean validatePublicAccount(Account account) {
		if (account == null) {
			return false;
		}
		if(account.getStatus() != UserStatus.INACTIVE && account.getStatus() != UserStatus.ACTIVE ){

			return false;
		}

		return true;
	}

    /**
     * True only when the account is non-null and its subscription, user status and lock issue each
     * pass their SecurityUtils check.
     */
    private boolean validStatusAccount(Account account) {
        if (account == null) {
            return false;
        }
        boolean validSubscribUser = SecurityUtils.validSubscribUser(account.getAccountSubscriptionStatus());
        boolean validUser = SecurityUtils.validUser(account.getStatus());
        boolean validLockUser = SecurityUtils.validLock(account.getLockIssue());
        return  account != null  && validUser && validSubscribUser && validLockUser;
    }

    /**
     * Returns false only for INHERITING with no inherit date. Every other combination, including a
     * null status, returns true.
     */
    @Override
    public boolean verifyInheritorStatus(String accountGuid){
        Account account = accountDao.findOne(accountGuid);
        InheritanceStatus inheritanceStatus = account.getInheritancestatus();
        DateTime inheritDate = account.getInheritDate();
        LOG.debug("inheritanceStatus :{} ",inheritanceStatus);
        LOG.debug("inheritDate :{} ",inheritDate);
        if((InheritanceStatus.INHERITING.equals(inheritanceStatus)) && inheritDate == null)
            return false;
        return true;
    }

    /**
     * Searches across all companies, not just one.
     */
    @Override
    public List<AccountInfo> getAccountByInheritanceStatus(InheritanceStatus inheriting){
        List<Account> inheritingAccounts = accountDao.findByInheritancestatusIn(Arrays.asList(inheriting));
        List<AccountInfo> accountInfos = inheritingAccounts.stream()
                .map(account -> getDtoFromEntity(account))
                .collect(Collectors.toList());
        return accountInfos;
    }

    /**
     * Clears the status, date and inheritor together, so the account looks as if inheritance had
     * never started.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void resetInheriteStatus(String accountGuid){
        Account account = accountDao.findOne(accountGuid);
        account.setInheritancestatus(null);
        account.setInheritDate(null);
        account.setInheritedAccount(null);
        accountDao.save(account);
    }

    /**
     * Uses the same lookup rules as getAccountInfo but returns the resigned-account view, whatever
     * the account's actual status.
     */
    @Override
    public ResignedAcountInfo getResignedAccountInfo(String guid,String email)
            throws RequestArgumentNotValidException, ItemNotFoundException {
        if (accountQueryParamsNull(guid, email)) {
            throw new RequestArgumentNotValidException("Failed to verify account , The parameter is incorrect.");
        }

        Account account = null;
        if (StringUtils.isEmpty(guid)) {//if email
            account = accountDao.findByEmailIgnoreCase(email);
        } else {
            account = accountDao.findOne(guid);
        }
        if (account == null) {
            throw new ItemNotFoundException("Account not found.");
        }

        ResignedAcountInfo resignedAccountInfo = getResignedAccountInfoDtoFromEntity(account);

        return resignedAccountInfo;
    }


    /**
     * True when at least one account names this guid as its inheritor with status INHERITING;
     * INHERITED links do not count.
     */
    @Override
    public boolean verifyAccountIsInheritor(String guid){

        long inheritorCount = accountDao.countByInheritor(guid,InheritanceStatus.INHERITING);
        LOG.debug("inheritorCount : {} ",inheritorCount);
        if(inheritorCount > 0){
            return true;
        }
        return false;
    }

    /**
     * Returns the non-DELETED accounts of one type in the company. Unlike several list methods
     * here, an empty result is returned rather than thrown.
     */
    @Override
    public List<AccountInfo> getAccountInfosByType(String companyGuid,AccountType accountType) throws ItemNotFoundException {

        List<Account> accounts = accountDao.findByAccounttype(accountType,companyGuid);

        List<AccountInfo> accountInfos = accounts.stream()
                .filter(account -> !UserStatus.DELETED.equals(account.getStatus()))
                .map(account -> getDtoFromEntity(account))
                .collect(Collectors.toList());
        return accountInfos;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void changeActiveDirectoryAccountMail(String guid, String newAdAdcountMail) {

        Account account = accountDao.findOne(guid);
        account.setActivedirectoryaccountmail(newAdAdcountMail);
        accountDao.save(account);

    }



	/**
	 * Climbs the boss chain from the subordinate and returns true at any level, so a boss's boss
	 * counts. An unknown subordinate, or reaching an account without a boss, returns false. The
	 * guid comparison is case-sensitive.
	 */
	@Override
	public boolean isSubordinateOf(String subordinateGuid, String bossGuid) {
		Account account = accountDao.findOne(subordinateGuid);
		while(account!=null) {
			Account boss = account.getBoss();
			if(boss == null){
				return false;
			}
			if(boss.getGuid().equals(bossGuid)){
				return true;
			}
			account = boss;
		}
		return false;
	}

    /**
     * Clears every INHERITING account in all companies, as if inheritance had never started;
     * INHERITED accounts keep their state.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor=Exception.class,readOnly = false)
    public void resetUnderInheritingAccountsInheritanceStatus() {
        List<Account> inheritingAccounts = accountDao.findByInheritancestatusIn(Arrays.asList(InheritanceStatus.INHERITING));
        if (CollectionUtils.isNotEmpty(inheritingAccounts)){
            LOG.info("Some accounts inheritance job are not finished");
            for (Account account:
                 inheritingAccounts) {
                LOG.debug("Ready to reset inheritingAccount: {}",account.getGuid());
                account.setInheritancestatus(null);
                account.setInheritDate(null);
                account.setInheritedAccount(null);
                accountDao.save(account);
            }
        }else{
            LOG.info("No inhering accounts found");
        }
    }

    /**
     * Returns every account guid in the caller's company, the caller's own included, for accounts
     * of any status.
     */
    @Override
    public List<String> getAllAccountGuidsInTheSameCompany(String accountGuid) {
        Account myAccount = accountDao.findOne(accountGuid);
        List<Account> accounts = accountDao.findAllbyCompany(myAccount.getCompanyGuid());
        LOG.debug("getAllAccountGuidsInTheSameCompany accounts={} " , accounts);

        return accounts.stream().map(account -> account.getGuid()).collect(Collectors.toList());
    }

}
