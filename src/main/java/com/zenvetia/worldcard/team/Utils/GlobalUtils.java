/*
 * Keeps the Spring ApplicationContext in a static field, so that code with no injection can look
 * up beans and the Environment. SSLUtil and resolveCompanyGuid depend on it. The rest are
 * stateless helpers. Company settings go through CompanyGlobalInfoService, with an empty company
 * guid meaning the first company by guid. The contact sort rules are shared by the JPA Sort and
 * the SQL ORDER BY text, so both stay in step. Intervals get open ends filled in. Outgoing mail
 * can be wrapped for DKIM signing with key settings read from the Environment.
 */
package com.zenvetia.worldcard.team.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvetia.worldcard.team.dao.CompanyDao;
import com.zenvetia.worldcard.team.entity.Company;
import com.zenvetia.worldcard.team.entity.Globalinfocompany;
import com.zenvetia.worldcard.team.enums.ContactField;
import com.zenvetia.worldcard.team.enums.CrmTargetType;
import com.zenvetia.worldcard.team.enums.NameDisplayOrderSettingType;
import com.zenvetia.worldcard.team.enums.ServerType;
import com.zenvetia.worldcard.team.service.CRMOperationService;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;
import com.zenvetia.worldcard.team.web.api.vo.IntervalFilter;
import com.zenvetia.worldcard.team.web.api.vo.ItemBasicVo;
import com.zenvetia.worldcard.team.web.api.vo.PageInfo;

import net.markenwerk.utils.mail.dkim.DkimMessage;
import net.markenwerk.utils.mail.dkim.DkimSigner;

/**
 * The one static access to the Spring context, and static helpers shared by controllers and
 * services: JSON of notice contents, company settings, contact sorting, intervals, MIME types and
 * DKIM signing of mails.
 */
@Component
public class GlobalUtils implements ApplicationContextAware {

    private static final Logger LOG = LoggerFactory.getLogger(GlobalUtils.class);

    private static final Gson GSON = Converters.registerDateTime(new GsonBuilder()).create();

    /**
     * Set once by Spring when this bean is created. Every static bean lookup throws
     * NullPointerException before that, so static callers must not run during early startup.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // An instance callback writes the static field, so with several contexts the last one
        // created wins.
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        // Spring throws when no bean, or more than one bean, of the type exists.
        return context.getBean(type);
    }

    public static <T> T getBean(String name, Class<T> type) {
        return context.getBean(name, type);
    }

    public static String getJsonString(Object object) {
        // Joda DateTime fields are written as ISO-8601 text through the registered converters.
        return GSON.toJson(object);
    }

    /**
     * Creates or updates the company setting; companyGuid "" means the only company.
     */
    public static void setProperty(CompanyGlobalInfoService companyGlobalInfoService, String key, String value,
            String companyGuid) {
        companyGlobalInfoService.createNewProperties(key, value, resolveCompanyGuid(companyGuid));
    }

    /**
     * The company setting, or "" when it is missing; companyGuid "" means the only company.
     */
    public static String getProperty(CompanyGlobalInfoService companyGlobalInfoService, String key,
            String companyGuid) {
        Globalinfocompany info = companyGlobalInfoService.getPropertiesByKey(key, resolveCompanyGuid(companyGuid));
        // A missing row and a row with a null value both give "", so callers cannot tell an unset
        // setting from an empty one.
        if (info == null || info.getConfigValue() == null) {
            return "";
        }
        return info.getConfigValue();
    }

    /**
     * A null or "" guid resolves to the company with the smallest guid. With no companies at all,
     * the input (null or "") is passed on unchanged.
     */
    private static String resolveCompanyGuid(String companyGuid) {
        if (companyGuid != null && !companyGuid.isEmpty()) {
            return companyGuid;
        }
        // Sorting by guid picks the same company on every call. The lookup reads the database each
        // time.
        List<Company> companies = getBean(CompanyDao.class).findAll(new Sort("guid"));
        if (companies.isEmpty()) {
            return companyGuid;
        }
        return companies.get(0).getGuid();
    }

    /**
     * The Sort over Contactsimpleinfo properties for the page's sort field; NAME sorts by the
     * full-name form the user sees. No sort field means NAME, no direction ascending.
     */
    public static Sort getSortProperty(PageInfo<ContactField> pageInfo,
            NameDisplayOrderSettingType nameDisplayOrderSettingType) {
        return new Sort(getSortDirection(pageInfo), getSortColumn(pageInfo, nameDisplayOrderSettingType));
    }

    /**
     * The same sort as getSortProperty, as an ORDER BY list of contactsimpleinfo columns without the
     * keywords, e.g. "fullnameeastlastwestfirst ASC".
     */
    public static String getSortString(PageInfo<ContactField> pageInfo,
            NameDisplayOrderSettingType nameDisplayOrderSettingType) {
        // For example, sort field COMPANY with direction DESC gives "company DESC", and a null
        // pageInfo gives the name column with "ASC".
        return getSortColumn(pageInfo, nameDisplayOrderSettingType) + " " + getSortDirection(pageInfo).name();
    }

    private static Sort.Direction getSortDirection(PageInfo<ContactField> pageInfo) {
        if (pageInfo == null || pageInfo.getSortDirection() == null) {
            return Sort.Direction.ASC;
        }
        return pageInfo.getSortDirection();
    }

    // Contactsimpleinfo property names equal its column names.
    private static String getSortColumn(PageInfo<ContactField> pageInfo,
            NameDisplayOrderSettingType nameDisplayOrderSettingType) {
        // Any other sort field value falls to the default branch and sorts by name.
        ContactField field = pageInfo == null || pageInfo.getSortField() == null ? ContactField.NAME
                : pageInfo.getSortField();
        switch (field) {
        case COMPANY:
            return "company";
        case JOB_TITLE:
            return "jobtitle";
        case DEPARTMENT:
            return "department";
        case CREATE_TIME:
            return "createtime";
        case NAME:
        default:
            // A null display order means EAST_LAST_WEST_FIRST. The column name is "fullname" plus
            // the enum name lower-cased without underscores, so EAST_LAST_WEST_FIRST gives
            // "fullnameeastlastwestfirst"; each enum constant therefore needs a column of that
            // form.
            NameDisplayOrderSettingType type = nameDisplayOrderSettingType == null
                    ? NameDisplayOrderSettingType.EAST_LAST_WEST_FIRST : nameDisplayOrderSettingType;
            return "fullname" + type.name().toLowerCase().replace("_", "");
        }
    }

    /**
     * The text cut to at most maxLength characters.
     */
    public static String getFieldString(String text, int maxLength) {
        // Null passes through unchanged, and for example "abcdef" with 4 gives "abcd". The cut
        // counts UTF-16 chars, so it can split a surrogate pair. A negative maxLength makes
        // substring throw.
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }

    public static String[] getGuidArrayFromBasicItems(List<ItemBasicVo> items) {
        // A null list gives an empty array, but a null element inside the list throws
        // NullPointerException.
        if (items == null) {
            return new String[0];
        }
        String[] guids = new String[items.size()];
        for (int i = 0; i < guids.length; i++) {
            guids[i] = items.get(i).getGuid();
        }
        return guids;
    }

    /**
     * The CRMOperationService bean: the single bean of that type serves every target type.
     */
    public static CRMOperationService getCrmOperationService(CrmTargetType crmTargetType) {
        return getBean(CRMOperationService.class);
    }

    public static boolean stringContainsChineseWord(String text) {
        if (text == null) {
            return false;
        }
        // Scans code points rather than chars so Han characters outside the basic plane count too;
        // one Han code point anywhere is enough.
        return text.codePoints().anyMatch(cp -> Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN);
    }

    /**
     * The lower bound of every time interval: the epoch.
     */
    public static DateTime getEarliestTime() {
        return new DateTime(0L, DateTimeZone.UTC);
    }

    /**
     * The filter with a missing start set to the earliest time and a missing end to now; null
     * gives the whole interval.
     */
    public static IntervalFilter checkIntervalFilter(IntervalFilter intervalFilter) {
        // A non-null filter is changed in place and returned as the same instance. The end is
        // "now" in the default zone at the moment of the call.
        IntervalFilter filter = intervalFilter == null ? new IntervalFilter() : intervalFilter;
        if (filter.getTimeStart() == null) {
            filter.setTimeStart(getEarliestTime());
        }
        if (filter.getTimeEnd() == null) {
            filter.setTimeEnd(new DateTime());
        }
        return filter;
    }

    public static boolean IsCloudServerType(ServerType serverType) {
        // Calling equals on the constants makes a null serverType give false.
        return ServerType.ASUSTOR_NAS_Cloud.equals(serverType) || ServerType.Linux_Server_Cloud.equals(serverType)
                || ServerType.Google_Linux_Server_Cloud.equals(serverType);
    }

    /**
     * The MIME type of the file, e.g. "image/png".
     */
    public static String getFileContentType(Path path) throws IOException {
        // probeContentType depends on the installed detectors and may return null. The fallback
        // guesses from the file name extension, so "a.png" gives "image/png".
        String type = Files.probeContentType(path);
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(path.getFileName().toString());
        }
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * The DKIM-signed copy of the mail, with the PKCS#8 DER private key file, selector and domain
     * of the settings mail.dkim.*; with no key file configured the mail is returned unsigned.
     */
    public static MimeMessage getDkimSignMessage(MimeMessage message) throws Exception {
        // Read from the Environment on every call, and with no key file each mail is sent unsigned
        // with a warning.
        String keyFile = context.getEnvironment().getProperty("mail.dkim.private-key-file", "");
        if (keyFile.isEmpty()) {
            LOG.warn("No DKIM key configured (mail.dkim.private-key-file): mail is sent unsigned");
            return message;
        }
        String domain = context.getEnvironment().getProperty("mail.dkim.domain", "");
        String selector = context.getEnvironment().getProperty("mail.dkim.selector", "");
        // The signer reads the key file here, so a missing or bad file makes the call throw rather
        // than fall back to an unsigned mail.
        DkimSigner signer = new DkimSigner(domain, selector, new File(keyFile));
        // Receivers check the signature against DNS; no DNS look-up of our own key when sending.
        signer.setCheckDomainKey(false);
        // The result is a new message wrapping the original; callers must send it in place of the
        // one they passed in.
        return new DkimMessage(message, signer);
    }
}
