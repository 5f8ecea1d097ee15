/*
 * Holds the fixed text for the web layer's Swagger API documentation: short names for API groups
 * and operations, each paired with a longer description in Chinese or English that uses HTML <BR>
 * tags as line breaks. All but two fields are compile-time constants built only from literals, so
 * Java allows them inside annotation attributes and copies their values into every class that
 * reads them; after editing a value, those classes must be recompiled to see it. The two example
 * fields are computed from enum values when the class initializes, so they are not constants. A
 * few private fragments are joined into several public descriptions so that shared parameter notes
 * stay word-for-word identical. The class keeps no mutable state and has no methods.
 */
package com.zenvetia.worldcard.team.web.servlet.swagger;

import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;

import java.util.Arrays;

/**
 * 
 * SwaggerConstantProperties defines variables used by swagger automatically.
 * 
 */


public class SwaggerConstantProperties {

    /**
     * Sample timestamp in the layout yyyy-MM-dd HH:mm:ss.SSS, the same layout that the login,
     * contact-info and other descriptions below ask clients to send. Here the milliseconds are
     * 999, three digits, so a parser for that pattern accepts the sample as it is.
     */
    public static final String DATE_FORMAT_EXAMPLE = "1970-01-01 11:22:33.999";

    /**
     * Computed with Arrays.toString over UserRole.values(), which returns a new array in
     * declaration order. The result is a bracketed, comma-separated list of each constant's
     * toString(): two constants printing X and Y give "[X, Y]". A method call is not a constant
     * expression, so this field is set when the class initializes, cannot be used in an annotation
     * attribute, and changes whenever the enum gains, loses or reorders constants.
     */
    public static final String USER_ROLE_EXAMPLE =  Arrays.toString(UserRole.values());
    /**
     * Built the same way as the role example, from UserStatus.values(). Reading this field, unlike
     * reading the literal constants, triggers initialization of this class and loads the
     * UserStatus enum.
     */
    public static final String USER_STATUS_EXAMPLE =  ""+ Arrays.toString(UserStatus.values());

    /**
     * Constants come in NAME and DESCRIPTION pairs. Here the pair covers a group of authentication
     * operations, and the pairs after it cover the single operations in that group.
     */
    public static final String AUTH_NAME = "authentication";
    public static final String AUTH_DESCRIPTION = "authentication operation";
    public static final String AUTH_LOGIN_NAME = "Login";
    /**
     * The description is one constant expression joined from literals with +, so it stays a
     * compile-time constant. It lists the login request fields: clientLocalTime uses the
     * DATE_FORMAT_EXAMPLE layout, deviceId and deviceName are not needed when the platform is WEB,
     * then come the email and password, and platform is the calling platform.
     */
    public static final String AUTH_LOGIN_DESCRIPTION = "以帳號/密碼登入,取回呼叫API所需的token等資訊." +
            "<BR><BR>" +
            " clientLocalTime : 傳入呼叫端的目前時間(字串格式為 yyyy-MM-dd HH:mm:ss.SSS)<BR>" +
            " deviceId/deviceName : 用來登入的裝置Id/Name(若平台為WEB，則兩者都不需要)<BR>" +
            " email/password : 用來登入的email/password<BR>" +
            " platform : 呼叫API的平台";
    public static final String AUTH_LOGOUT_NAME = "Logout";
    /**
     * The text tells clients that logout is a form post whose body must be sent as
     * application/x-www-form-urlencoded, not JSON.
     */
    public static final String AUTH_LOGOUT_DESCRIPTION = "Form post登出api, 使用conten-type為 application/x-www-form-urlencoded";

    public static final String AUTH_REFRESH_TOKEN_NAME = "";
    /**
     * The text says this operation resets both the expiry time and the invalidation time of the
     * token.
     */
    public static final String AUTH_REFRESH_TOKEN_DESCRIPTION = "重置token的expired & invalid time ";

    
    /**
     * Group pair for the test operations. The GET and POST pairs that follow describe one
     * operation per HTTP method.
     */
    public static final String API_TEST_NAME = "test";
    public static final String API_TEST_DESCRIPTION = "simple test api for http GET and POST request.";

    public static final String API_TEST_GET_NAME = "test_get";
    public static final String API_TEST_GET_DESCRIPTION = "simple test api for http GET.";

    public static final String API_TEST_POST_NAME = "test_post";
    public static final String API_TEST_POST_DESCRIPTION = "simple test api for http POST.";

    public static final String API_SYNC_NAME = "Sync";
    /**
     * The text calls this the first step of a sync: the server compares the data and returns which
     * changes must be made. The category, contact, existence and update-check operations below are
     * steps within that sync.
     */
    public static final String API_SYNC_START = "同步的第一個步驟,藉由此api來比對須進行異動的結果";

    public static final String API_UPDATE_CATEGORY_INSYNC_NAME = "Update Category in sync";
    public static final String API_UPDATE_CATEGORY_INSYNC_DESCRIPTION = "同步程序中更新類別資訊";

    public static final String API_UPDATE_CONTACT_INSYNC_NAME = "Update Contact in sync";
    public static final String API_UPDATE_CONTACT_INSYNC_DESCRIPTION = "同步程序中更新連絡人資訊";

    /**
     * The text says clients call this before adding a contact to the server, to find out whether
     * the contact already exists.
     */
    public static final String API_SYNC_ISEXIST_NAME = "Check contact Is exist";
    public static final String API_SYNC_ISEXIST_DESCRIPTION = "在新增至server前先檢查連絡人是否存在";


    /**
     * The text says clients call this before updating a contact on the server, to learn which
     * parts of the contact will change.
     */
    public static final String API_SYNC_UPDATE_CHECK_NAME = "update contact ";
    public static final String API_SYNC_UPDATE_CHECK_DESCRIPTION = "在更新至server前先檢查連絡人要更新的部份是什麼";


    public static final String API_SYNC_CHECK_CONTACT_CHECK_NAME = "Check Contact Status";
    /**
     * This sets a call order. When the sync start step returns UnCheck for a contact, the client
     * calls this operation next to get the real update action for that contact.
     */
    public static final String API_SYNC_CHECK_CONTACT_DESCRIPTION = "在Statsync 後回傳UnCheck時再呼叫該func得到真正的update action";

    /**
     * Group pair for admin account operations. Most operation descriptions in this group state
     * that the caller's user role must be ADMIN.
     */
    public static final String API_ADMIN_ACCOUNT_NAME = "admin_account";
    public static final String API_ADMIN_ACCOUNT_DESCRIPTION = "Admin account operation";
    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNT_NAME = "getAccount";
    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNT_DESCRIPTION = "使用特定的Account guid搜尋Account. <BR><BR>USER ROLE必需為ADMIN";

    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNTS_NAME = "getAllAccounts";
    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNTS_DESCRIPTION = "取得所有的Account清單. <BR><BR>USER ROLE必需為ADMIN";

    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNTS_BY_TYPE_NAME = "getAllAccountsByType";
    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNTS_BY_TYPE_DESCRIPTION = "取得所有指定的AccountTYpe的Account清單. <BR><BR>USER ROLE必需為ADMIN";

    public static final String API_ADMIN_ACCOUNT_CREATE_ACCOUNTS_NAME = "createNewAccount";
    /**
     * The text tells clients that a new account starts as INACTIVE and becomes ACTIVE only after a
     * /change_password call. It also says logoTmpGuid must come from a prior
     * /api/account/upload_logo call, and that the response data holds the new account guid.
     * accountSecurityInfos may be empty, and then defaults are used, as when the first account is
     * created. Otherwise the list must have exactly 5 entries, one each for IOS, ANDROID, WINDOWS,
     * MAC and WEB, with none missing and none repeated.
     */
    public static final String API_ADMIN_ACCOUNTS_CREATE_ACCOUNT_DESCRIPTION = "建立新的Account. <BR> Response的json裡面的data會包含新建立的account guid. <BR><BR> 預設的帳號密碼為 <B></B> <BR> 新建的account狀態為<B>INACTIVE</B><BR> 新建的account必需調用/change_password 的api 進行密碼變更後轉為 ACTIVE 才可使用account相關的API<BR> logoTmpGuid請使用/api/account/upload_logo 的api 來取得.<BR><BR>accountSecurityInfos可以為空(第一筆帳號建立的情況)，會使用預設值設定<BR>accountSecurityInfos List的長度必須為5.<BR>且platform必須分別為IOS, ANDROID, WINDOWS, MAC, WEB(不得缺少或重複).<BR>";

    public static final String API_ADMIN_ACCOUNT_DELETE_ACCOUNT_NAME = "deleteAccountByGuid";
    /**
     * The text says the account is chosen by its guid and that an account in ACTIVE status cannot
     * be deleted.
     */
    public static final String API_ADMIN_ACCOUNT_DELETE_ACCOUNT_DESCRIPTION = "聞除特定Account 使用其guid.<BR> Account的狀態為ACTIVE的無法被刪除.";

    public static final String API_ADMIN_ACCOUNT_GET_ACTIVE_ACCOUNTS_NAME = "";
    public static final String API_ADMIN_ACCOUNT_GET_ACTIVE_ACCOUNTS_DESCRIPTION = "";

    public static final String API_ADMIN_ACCOUNT_DELETE_ACCOUNTS_NAME = "deleteAccountByList";
    /**
     * This is the list form of the delete operation. The text says the guids that could not be
     * removed come back in the response data, and that ACTIVE accounts are refused here too.
     */
    public static final String API_ADMIN_ACCOUNT_DELETE_ACCOUNTS_DESCRIPTION = "聞除整個account guid清單. <BR> 未能被移除的account清單會在response data裡面.<BR> Account的狀態為ACTIVE的無法被刪除.";

    public static final String API_ADMIN_ACCOUNT_CHANGE_PASSWORD_NAME = "changePassword";
    public static final String API_ADMIN_ACCOUNT_CHANGE_PASSWORD_DESCRIPTION = "修改舊的密碼為新的密碼";

    public static final String API_ADMIN_ACCOUNT_UPDATE_ACCOUNTS_NAME = "updateAccount";
    /**
     * The text says logo may be either the current relative file path, meaning no change, or a new
     * tmpImageGuid from the upload-logo operation. The same five-platform rule for
     * accountSecurityInfos applies as on create. When bindingDeviceEnable is false,
     * bindingdevicesAndIpConstraint must be empty.
     */
    public static final String API_ADMIN_ACCOUNTS_UPDATE_ACCOUNT_DESCRIPTION = "更新account資料 . <BR> logo可為檔案相對路徑(未變更)或著新的tmpImageGuid(上傳新的logo得到tmpImageGuid)<BR><BR>accountSecurityInfos List的長度必須為5.<BR>且platform必須分別為IOS, ANDROID, WINDOWS, MAC, WEB(不得缺少或重複).<BR>當bindingDeviceEnable為false時，bindingdevicesAndIpConstraint必須為空.";

    public static final String API_ADMIN_ACCOUNT_GET_RESIGNED_ACCOUNTS_NAME = "getResignedAccounts";
    /**
     * The text says this returns every account whose status is RESIGNED.
     */
    public static final String API_ADMIN_ACCOUNT_GET_RESIGNED_ACCOUNTS_DESCRIPTION = "取得所有已離職的帳號,account狀態為RESIGNED.";

    public static final String API_ADMIN_ACCOUNT_GET_NON_INHERITED_AND_RESIGNED_ACCOUNTS_NAME = "";
    public static final String API_ADMIN_ACCOUNT_GET_NON_INHERITED_AND_RESIGNED_ACCOUNTS_DESCRIPTION = "";

    public static final String API_ADMIN_ACCOUNT_GET_INHERITED_AND_RESIGNED_ACCOUNTS_NAME = "";
    /**
     * The text says this selects accounts whose UserStatus is RESIGNED and whose inheritance state
     * is RESIGNED or RESIGNING.
     */
    public static final String API_ADMIN_ACCOUNT_GET_INHERITED_AND_RESIGNED_ACCOUNTS_DESCRIPTION = "取得所有UserStatus為RESIGNED,並且繼承狀態為RESIGNED, RESIGNING 的帳號";

    public static final String API_ADMIN_ACCOUNT_GET_USER_ROLES_NAME = "getUserRoles";
    public static final String API_ADMIN_ACCOUNT_GET_USER_ROLES_DESCRIPTION = "Return all UserRole defined.";

    public static final String API_ADMIN_ACCOUNT_GET_BOSS_NAME = "getBoss";
    public static final String API_ADMIN_ACCOUNT_GET_BOSS_DESCRIPTION = "Get account boss.";

    public static final String API_ADMIN_ACCOUNT_GET_SUBORDINATES_NAME = "getSubordinates.";
    public static final String API_ADMIN_ACCOUNT_GET_SUBORDINATES_DESCRIPTION = "Get account all subordinates.";

    public static final String API_ADMIN_ACCOUNT_SET_ACCOUNT_STATUS_TO_RESIGNED_NAME = "setAccountStatusToResigned";
    public static final String API_ADMIN_ACCOUNT_SET_ACCOUNT_STATUS_TO_RESIGNED_DESCRIPTION = "Set account status to RESIGNED.";

    public static final String API_ADMIN_ACCOUNT_SET_ACCOUNTS_STATUS_TO_RESIGNED_NAME = "setAccountsStatusToResigned";
    /**
     * Joined from two literals. The text says any account whose status cannot be changed to
     * RESIGNED, for example one that is already RESIGNED or is INACTIVE, has its guid returned in
     * the response data.
     */
    public static final String API_ADMIN_ACCOUNT_SET_ACCOUNTS_STATUS_TO_RESIGNED_DESCRIPTION = "Set account list status to RESIGNED .<BR>" +
            "  account guid list will be put in the response data , if the acouunt stats failed to change to RESIGNED. (e.g RESIGNED or INACTIVE)";


    public static final String API_ADMIN_ACCOUNT_UPLOAD_LOGO_NAME = "uploadLogoImage";
    /**
     * This sets an order for account create and update: upload the logo first, then pass the
     * temporary guid it returns to the create or update operation.
     */
    public static final String API_ADMIN_ACCOUNT_UPLOAD_LOGO_DESCRIPTION = "上傳Account logo圖片, 檔案上傳後會得到一個暫時的guid, <BR>此guid用於create和update account";

    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNT_LOGO_NAME = "";
    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNT_LOGO_DESCRIPTION = "";

    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNT_LOGO_BASE64_NAME = "";
    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNT_LOGO_BASE64_DESCRIPTION = "";

    public static final String API_ADMIN_ACCOUNT_RESET_PASSWORD_DESCRIPTION = "";
    public static final String API_ADMIN_ACCOUNT_RESET_PASSWORD_NAME = "";


    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNT_SECURITY_INFOS_NAME = "";
    /**
     * The text says each account has security info for five platforms: IOS, ANDROID, WINDOWS, MAC
     * and WEB. This matches the five-entry rule in the create and update descriptions.
     */
    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNT_SECURITY_INFOS_DESCRIPTION = "使用指定accoung guid取得該帳號所有AccountSecurityInfo，每個帳號都有五個平台(IOS,ANDROID,WINDOWS,MAC,WEB)的Security info";

    public static final String API_ADMIN_ACCOUNT_GET_RECENT_LOGIN_DEVICES_BY_PLATFORM_NAME = "";
    /**
     * The text says the lookup takes an account guid and a platform and returns at most ten recent
     * logins on that platform.
     */
    public static final String API_ADMIN_ACCOUNT_GET_RECENT_LOGIN_DEVICES_BY_PLATFORM_DESCRIPTION = "使用指定的Account guid和Platform，搜尋Account最近在該平台的登入紀錄(上限十筆)";

    public static final String API_ADMIN_ACCOUNT_CHENAGE_SUBSCRIPTIONSTATUS_DESCRIPTION = "change Subscriptionstatus";
    public static final String API_ADMIN_ACCOUNT_CHENAGE_SUBSCRIPTIONSTATUS_NAME = "changeSubscriptionstatus";
    
    /**
     * The text says unlockaccount takes the place of the change-subscription-status operation
     * described just above.
     */
    public static final String API_ADMIN_ACCOUNT_UNLOCKACCOUNT_DESCRIPTION = "unlockaccount replace for change subscriptionstatus";
    public static final String API_ADMIN_ACCOUNT_UNLOCKACCOUNT_NAME = "unlockaccount";
    
    /**
     * Group pair for operations that a user performs on their own account, as opposed to the admin
     * group above.
     */
    public static final String API_USER_ACCOUNT_NAME = "user account";
    public static final String API_USER_ACCOUNT_DESCRIPTION = "user account operation";

    public static final String API_USER_ACCOUNT_GET_BOSS_NAME = "";
    public static final String API_USER_ACCOUNT_GET_BOSS_DESCRIPTION = "";

    public static final String API_USER_ACCOUNT_GET_SUBORDINATES_NAME = "";
    public static final String API_USER_ACCOUNT_GET_SUBORDINATES_DESCRIPTION = "";

    public static final String API_USER_ACCOUNT_GET_ACCOUNT_LOGO_NAME = "";
    public static final String API_USER_ACCOUNT_GET_ACCOUNT_LOGO_DESCRIPTION = "";

    public static final String API_USER_ACCOUNT_GET_ACCOUNT_NAME = "";
    public static final String API_USER_ACCOUNT_GET_ACCOUNT_DESCRIPTION = "";

    public static final String API_USER_ACCOUNT_RESET_PASSWORD_NAME = "";
    public static final String API_USER_ACCOUNT_RESET_PASSWORD_DESCRIPTION = "";
    
    public static final String API_USER_ACCOUNT_CHANGE_PASSWORD_NAME = "";
    public static final String API_USER_ACCOUNT_CHANGE_PASSWORD_DESCRIPTION = "";

    public static final String API_USER_ACCOUNT_GET_ACCOUNT_LOGO_BASE64_DESCRIPTION = "";
    public static final String API_USER_ACCOUNT_GET_ACCOUNT_LOGO_BASE64_NAME = "";

    public static final String API_USER_ACCOUNT_GET_ACCOUNTS_NAME = "";
    public static final String API_USER_ACCOUNT_GET_ACCOUNTS_DESCRIPTION = "";
    
    
    /**
     * Bare group names for the customer and contact areas. The private and public names use a
     * slash to split the contact area into two sub-groups.
     */
    public static final String API_CUSTOMER_NAME = "customer";

    public static final String API_CONTACT_NAME = "contact";

    public static final String API_CONTACT_PRIVATE_NAME = "contact/private";
    
    public static final String API_CONTACT_PUBLIC_NAME = "contact/public";

    /**
     * The text says the request carries a set of contacts and an account, and the answer tells,
     * for each contact, whether it is in that account's favorite category.
     */
    public static final String API_ARE_CONTACTS_IN_ACCOUNT_FAVORITE = "傳入一堆名片以及帳號,看每一筆名片是否屬於該帳號的最愛類別";

    

    /**
     * The text describes a partial-failure response: a message plus a list of failed contacts,
     * each with its guid and an error description. A known cause comes as a numeric code, here 404
     * for item not found and 426 for reaching the limit on contacts one account may own. An
     * unexpected cause comes as an error string.
     */
    public static final String API_CONTACT_SETOWNER_DESCRIPTION = "設定名片的OWNER.<BR>" +
            "Response Model裡,包含回傳的訊息,以及一個設定失敗的名片列表. 列表裡每一個項目,是該失敗名片的guid,及其錯誤描述. <BR>" +
            "描述分兩種,流程上可知原因的為錯誤碼,意外原因的則為錯誤字串. 可知原因的錯誤碼有以下幾個:<BR>" +
            "404 : Item not found<BR>" +
            "426 : Max count limit of contact owning is reached.";


    /**
     * Same partial-failure response layout as setting the owner. Deleting marks a contact as
     * deleted, and the known codes are 404 for not found and 423 when other accounts still hold
     * the contact in their private area.
     */
    public static final String API_CONTACT_DELETE_DESCRIPTION = "將名片設定為isdeleted.<BR>" +
            "Response Model裡,包含回傳的訊息,以及一個設定失敗的名片列表. 列表裡每一個項目,是該失敗名片的guid,及其錯誤描述. <BR>" +
            "描述分兩種,流程上可知原因的為錯誤碼,意外原因的則為錯誤字串. 可知原因的錯誤碼有以下幾個:<BR>" +
            "404 : Item not found<BR>" +
            "423 : Some other accounts have this contact in Private";


    /**
     * Same partial-failure response layout. The known codes are 422 for invalid required
     * parameters and 425 for reaching the limit on contacts in the private area.
     */
    public static final String API_CONTACT_SETCATEGORIES_DESCRIPTION = "設定名片的類別.<BR>" +
            "Response Model裡,包含回傳的訊息,以及一個設定失敗的名片列表. 列表裡每一個項目,是該失敗名片的guid,及其錯誤描述. <BR>" +
            "描述分兩種,流程上可知原因的為錯誤碼,意外原因的則為錯誤字串. 可知原因的錯誤碼有以下幾個:<BR>" +
            "422 : Request required parameters not valid. <BR>" +
            "425 : Max count limit of contact in private is reached.";
    
    /**
     * The text sets two create paths apart: the one that uploads images together with the contact
     * is for batch creation, and the one that uses images uploaded beforehand is for manual
     * creation.
     */
    public static final String API_CONTACT_UPLOAD_IMAGE_DESCRIPTION = "Upload image, includes card image and logo image.";
    public static final String API_CONTACT_CREATE_WITH_IMAGE_DESCRIPTION = "Add contact. Used for batch creating contacts.";
    public static final String API_CONTACT_CREATE_WITH_PRE_UPLOAD_IMAGE_DESCRIPTION = "Add contact. Used for manually creating contact.";
    /**
     * The text says this create path is for someone scanning on behalf of another user, so the
     * request must include the GUID of the account the contact is meant for.
     */
    public static final String API_CONTACT_CREATE_WITH_PRE_UPLOAD_IMAGE_FOR_ACCOUNT_DESCRIPTION = "新增名片(協助掃描者專用API). <BR><BR>NOTE: 要傳入指定要掃給哪一個帳號的GUID";
    public static final String API_CONTACT_UPDATE_DESCRIPTION = "更新contact.";
    
    /**
     * The text says the salesforceTarget parameter accepts only SALESFORCE_CONTACT or
     * SALESFORCE_LEAD.
     */
    public static final String API_CONTACT_EXPORT_TO_SALESFORCE_DESCRIPTION = "匯出名片到Salesforce. <BR><BR>NOTE: salesforceTarget參數,只能傳 SALESFORCE_CONTACT 或 SALESFORCE_LEAD";
    
    
    /**
     * The text says the response holds several groups of duplicate contacts, one list per group.
     * beDefaultSelected marks which contacts start checked for deletion: those owned by others, or
     * those with fewer card images. Deleting a duplicate means moving it out of the private area
     * through an existing operation, not through a delete call here.
     */
    public static final String API_CONTACT_GET_DUPLICATE_FOR_DELETE_DESCRIPTION = "取得登入帳號的重複名片清單.(刪除用)<BR>"+
                                                                    "會回傳多組重複名片,每一組就是一個list,裡面包含N筆名片.<BR>"+
                                                                    "依規格要求,優先勾選刪除別人的名片,或名片圖數量較少的名片,因此每一筆名片會以beDefaultSelected標示要不要預設顯示為勾選狀態.<BR><BR>"+
                                                                    "依規格刪除重複名片的做法是移出私有區,所以請使用既有API執行此動作.";

    /**
     * Unlike the delete variant, every duplicate here starts with beDefaultSelected set to true,
     * because the default is to merge the whole group.
     */
    public static final String API_CONTACT_GET_DUPLICATE_FOR_MERGE_DESCRIPTION = "取得登入帳號的重複名片清單.(合併用)<BR>" +
                                                                    "會回傳多組重複名片,每一組就是一個list,裡面包含N筆名片.<BR>" +
                                                                    "針對重複名片,預設是全部合併,所以預設都是顯示為勾選狀態(beDefaultSelected is true).";
                                                                    

    /**
     * The text says merging works on one group per call: the client sends the contact IDs that
     * belong to one person and gets back the ID of the merged contact.
     */
    public static final String API_CONTACT_MERGE_DUPLICATE_DESCRIPTION = "合併重複名片,一次合併一組,把屬於同一個人的名片ID列表傳進來.<BR>" +
                                                                    "會回傳合併後的那一筆名片ID.";

    public static final String API_CONTACT_WITH_SAME_COMPANY = "取得一張新的,有同樣公司資訊的名片.";

    /**
     * The escaped quotes put literal double quotes around the quoted term in the shown text, and
     * they are part of the constant.
     */
    public static final String API_CONTACT_MY_CARD_GET = "取得\"我的名片\".";
    public static final String API_CONTACT_MY_CARD_SET = "新增/修改\"我的名片\".";

    public static final String API_CONTACT_MY_CARD_TEMPLATE_CREATE = "新增名片樣版.";
    public static final String API_CONTACT_MY_CARD_TEMPLATE_UPDATE = "修改名片樣版.";
    public static final String API_CONTACT_MY_CARD_TEMPLATE_GET = "取得名片樣版.";
    public static final String API_CONTACT_MY_CARD_TEMPLATE_DELETE = "刪除名片樣版.";

    /**
     * The text says the request carries category guids from the public area and the response gives
     * the number of contacts in each of those categories.
     */
    public static final String API_CONTACT_GET_NUMBER_SHARED_BY_CATEGORIES_DESCRIPTION = "傳入公有區裡的類別guid列表,取回這些類別裡的名片數量.";

    /**
     * The text says this counts public-area contacts that a given account owns and shares with the
     * caller but that are not in that account's own private area.
     */
    public static final String API_CONTACT_GET_NUMBER_SHARED_IN_UNCATEGORY_OF_ACCOUNT_DESCRIPTION = "取得公有區裡,某帳號所擁有並且有分享給我,但卻不在他的私有區裡的名片數量.";

    public static final String API_CONTACT_GET_SHARED_BY_CATEGORY_DESCRIPTION = "取得公有區裡,某一個類別裡的名片列表.";

    public static final String API_CONTACT_GET_SHARED_IN_UNCATEGORY_OF_ACCOUNT_DESCRIPTION = "取得公有區裡,某帳號所擁有並且有分享給我,但卻不在他的私有區裡的名片列表.";

    public static final String API_CATEGORY_NAME = "category";
    
    // Admin user settings
    public static final String API_SETTING_ADMIN_NAME = "admin_user_settings";
    public static final String API_SETTING_ADMIN_DESCRIPTION = "Admin user settings";
    
    public static final String API_SETTING_ADMIN_GET_CUSTOMFIELD_NAME = "";
    public static final String API_SETTING_ADMIN_GET_CUSTOMFIELDNAME_DESCRIPTION = "取得指定的自訂欄位內容";

    public static final String API_SETTING_ADMIN_GET_ALL_CUSTOMFIELD_BY_CATEGORY_NAME = "";
    /**
     * The text says the caller must give a category, one of CONTACT, TASK or ACTIVITY.
     */
    public static final String API_SETTING_ADMIN_GET_ALL_CUSTOMFIELD_BY_CATEGORY_DESCRIPTION = "取的所有的自訂欄位內容(需指定category CONTACT,TASK,ACTIVITY)";
    
    public static final String API_SETTING_ADMIN_CREATE_CUSTOMFIELD_NAME = "";
    /**
     * The text says customFieldContents and customFieldContactAttribute take effect only when the
     * category is contact, and clients should send null for them when the category is task or
     * activity.
     */
    public static final String API_SETTING_ADMIN_CREATE_CUSTOMFIELD_DESCRIPTION = "建立新的自訂欄位<BR>" + 
                                                                                  "customFieldContents 和 customFieldContactAttribute在category為contact的時候才有效<BR>" + 
                                                                                  "如果為task或著是activity的時候請傳入null<BR>";

    public static final String API_SETTING_ADMIN_CREATE_CUSTOMFIELD_CONTENT_NAME = "";
    public static final String API_SETTING_ADMIN_CREATE_CUSTOMFIELD_CONTENT_DESCRIPTION = "";
    
    public static final String API_SETTING_ADMIN_DELETE_CUSTOMFIELD_NAME = "";
    public static final String API_SETTING_ADMIN_DELETE_CUSTOMFIELD_DESCRIPTION = "刪除一個指定的自訂欄位";
    
    public static final String API_SETTING_ADMIN_UPDATE_CUSTOMFIELD_NAME = "";
    public static final String API_SETTING_ADMIN_UPDATE_CUSTOMFIELD_DESCRIPTION = "更新自訂欄位的內容";

    public static final String API_SETTING_ADMIN_GET_ALL_CUSTOM_TAG_TYPES_NAME = "";
    public static final String API_SETTING_ADMIN_GET_ALL_CUSTOM_TAG_TYPES_DESCRIPTION = "";

    public static final String API_SETTING_ADMIN_GET_ALL_CUSTOM_TAGS_NAME = "";
    public static final String API_SETTING_ADMIN_GET_ALL_CUSTOM_TAGS_DESCRIPTION = "";
    
    public static final String API_SETTING_ADMIN_GET_CUSTOM_TAGS_NAME = "";
    public static final String API_SETTING_ADMIN_GET_CUSTOM_TAGS_DESCRIPTION = "";

    public static final String API_SETTING_ADMIN_CREATE_CUSTOM_TAG_NAME = "";
    public static final String API_SETTING_ADMIN_CREATE_CUSTOM_TAG_DESCRIPTION = "";
    
    public static final String API_SETTING_ADMIN_DELETE_CUSTOM_TAG_NAME = "";
    public static final String API_SETTING_ADMIN_DELETE_CUSTOM_TAG_DESCRIPTION = "";
    
    public static final String API_SETTING_ADMIN_UPDATE_CUSTOM_TAG_NAME = "";
    public static final String API_SETTING_ADMIN_UPDATE_CUSTOM_TAG_DESCRIPTION = "";
    
    public static final String API_SETTING_ADMIN_UPDATE_SHARE_RULE_NAME = "";
    public static final String API_SETTING_ADMIN_UPDATE_SHARE_RULE_DESCRIPTION = "";
    
    public static final String API_SETTING_ADMIN_GET_GLOBAL_SHARE_RULE_NAME = "";
    /**
     * The text lists the two share-rule values: ALL shares everything, and BY_SETTING follows
     * permissions and share settings.
     */
    public static final String API_SETTING_ADMIN_GET_GLOBAL_SHARE_RULE_DESCRIPTION = "取得管理者的共享規則設定<BR>" +
            " ALL - 全部共享 <BR>" +
            " BY_SETTING - 依據權限與分享設定";
    
    public static final String API_SETTING_ADMIN_CREATE_SHARE_RULE_NAME = "";
    public static final String API_SETTING_ADMIN_CREATE_SHARE_RULE_DESCRIPTION = "";
    
    public static final String API_SETTING_ADMIN_CREATE_IP_ALLOWED_INFO_NAME = "";
    /**
     * The text lists two ipConstraintType values: BY_RANGE sets an IP range, and BY_SPECIFIC sets
     * a single address, in which case ipEnd must not have a value. The update description below
     * repeats this rule.
     */
    public static final String API_SETTING_ADMIN_CREATE_IP_ALLOWED_INFO_DESCRIPTION = "建立IP允許資訊，ipConstraintType<BR>" +
            "BY_RANGE - 設定IP區段<BR>" +
            "BY_SPECIFIC - 設定單一IP位址(ipEnd不可有值)";
    
    public static final String API_SETTING_ADMIN_GET_ALL_IP_ALLOWED_INFO_NAME = "";
    public static final String API_SETTING_ADMIN_GET_ALL_IP_ALLOWED_INFO_DESCRIPTION = "取得所有的IP允許資訊";
    
    public static final String API_SETTING_ADMIN_GET_IP_ALLOWED_INFO_NAME = "";
    public static final String API_SETTING_ADMIN_GET_IP_ALLOWED_INFO_DESCRIPTION = "取得指定的IP允許資訊";
    
    public static final String API_SETTING_ADMIN_UPDATE_IP_ALLOWED_INFO_NAME = "";
    public static final String API_SETTING_ADMIN_UPDATE_IP_ALLOWED_INFO_DESCRIPTION = "更新IP允許資訊，ipConstraintType<BR>" +
                     "BY_RANGE - 設定IP區段<BR>" +
                     "BY_SPECIFIC - 設定單一IP位址(ipEnd不可有值)";
    
    public static final String API_SETTING_ADMIN_DELETE_IP_ALLOWED_INFO_NAME = "";
    public static final String API_SETTING_ADMIN_DELETE_IP_ALLOWED_INFO_DESCRIPTION = "刪除一個IP允許資訊";

    public static final String API_SETTING_ADMIN_GET_IP_NEED_TO_CONSTRAINT_NAME = "";
    public static final String API_SETTING_ADMIN_GET_IP_NEED_TO_CONSTRAINT_DESCRIPTION = "取得IP是否需要受到限制的設定";

    public static final String API_SETTING_ADMIN_UPDATE_IP_NEED_TO_CONSTRAINT_NAME = "";
    public static final String API_SETTING_ADMIN_UPDATE_IP_NEED_TO_CONSTRAINT_DESCRIPTION = "開啟或關閉IP是否需要受到限制的設定";

    public static final String API_SETTING_ADMIN_IS_IP_FIT_RULE_NAME = "";
    /**
     * The text says the check passes when the request IP is on the same local network as the
     * server or appears in the external IP exception list.
     */
    public static final String API_SETTING_ADMIN_IS_IP_FIT_RULE_DESCRIPTION = "檢查request ip是否與server為同一區網或在外部IP例外清單內";
    
    // Normal user settings
    public static final String API_SETTING_NORMAL_NAME = "normal_user_settings";
    public static final String API_SETTING_NORMAL_DESCRIPTION = "Normal user settings";
    
    public static final String API_SETTING_NORMAL_GET_SUPPORT_MAP_ENGINES_NAME = "";
    public static final String API_SETTING_NORMAL_GET_SUPPORT_MAP_ENGINES_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_GET_WESTERN_SURNAME_ORDER_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_GET_WESTERN_SURNAME_ORDER_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_GET_ASIAN_SURNAME_ORDER_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_GET_ASIAN_SURNAME_ORDER_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_SET_WESTERN_SURNAME_ORDER_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_SET_WESTERN_SURNAME_ORDER_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_SET_ASIAN_SURNAME_ORDER_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_SET_ASIAN_SURNAME_ORDER_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_GET_SHOW_OWNER_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_GET_SHOW_OWNER_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_SET_SHOW_OWNER_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_SET_SHOW_OWNER_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_GET_MAP_ENGINE_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_GET_MAP_ENGINE_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_SET_MAP_ENGINE_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_SET_MAP_ENGINE_SETTING_DESCRIPTION = "";
    
    
    public static final String API_SETTING_NORMAL_GET_AUTO_SHARE_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_GET_AUTO_SHARE_SETTING_DESCRIPTION = "取得自動分享開啟和關閉的設定";
    
    public static final String API_SETTING_NORMAL_SET_AUTO_SHARE_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_SET_AUTO_SHARE_SETTING_DESCRIPTION = "設定自動分享功能開啟和關閉";
    
    public static final String API_SETTING_NORMAL_GET_SHARE_CONTACT_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_GET_SHARE_CONTACT_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_SET_SHARE_CONTACT_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_SET_SHARE_CONTACT_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_GET_SHARE_ACTIVITY_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_GET_SHARE_ACTIVITY_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_SET_SHARE_ACTIVITY_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_SET_SHARE_ACTIVITY_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_GET_SHARE_TASK_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_GET_SHARE_TASK_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_SET_SHARE_TASK_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_SET_SHARE_TASK_SETTING_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_REMOVE_ACCOUNT_SHARE_TARGET_NAME = "";
    public static final String API_SETTING_NORMAL_REMOVE_ACCOUNT_SHARE_TARGET_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_UPDATE_ACCOUNT_SHARE_TARGET_LIST_NAME = "";
    public static final String API_SETTING_NORMAL_UPDATE_ACCOUNT_SHARE_TARGET_LIST_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_GET_ACCOUNT_SHARE_TARGETS_NAME = "";
    public static final String API_SETTING_NORMAL_GET_ACCOUNT_SHARE_TARGETS_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_ADD_ACCOUNT_SHARE_TARGET_NAME = "";
    public static final String API_SETTING_NORMAL_ADD_ACCOUNT_SHARE_TARGET_DESCRIPTION = "";
    
    public static final String API_SETTING_NORMAL_GET_SORTING_ORDER_SETTING_NAME = "";
    /**
     * The text says this setting holds the field that contact lists are sorted by. The matching
     * set operation follows.
     */
    public static final String API_SETTING_NORMAL_GET_SORTING_ORDER_SETTING_DESCRIPTION = "取得要依那個欄位排序的設定值";
    
    public static final String API_SETTING_NORMAL_SET_SORTING_ORDER_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_SET_SORTING_ORDER_SETTING_DESCRIPTION = "設定要依那個欄位排序的設定值";
    
    public static final String API_SETTING_NORMAL_GET_IDENTIFICATION_RESULT_SETTING_NAME = "";
    /**
     * The text lists three display modes for Chinese recognition results: CONTACT_CONTENT keeps
     * the same text as the card, GB shows Simplified Chinese, and BIG5 shows Traditional Chinese.
     */
    public static final String API_SETTING_NORMAL_GET_IDENTIFICATION_RESULT_SETTING_DESCRIPTION = "取得中文辨識結果要顯示的方式<BR>" +
                                                                                                   " CONTACT_CONTENT - 同名片內容<BR>" +
                                                                                                   "GB - 簡體中文<BR>" + 
                                                                                                   "BIG5 - 繁體中文";
    
    public static final String API_SETTING_SET_IDENTIFICATION_RESULT_SETTING_NAME = "";
    /**
     * The set counterpart of the recognition-result setting above. It lists the same three values
     * in the same text.
     */
    public static final String API_SETTING_NORMAL_SET_IDENTIFICATION_RESULT_SETTING_DESCRIPTION = "設定中文辨識結果要顯示的方式<BR>" +
                                                                                                   " CONTACT_CONTENT - 同名片內容<BR>" +
                                                                                                   "GB - 簡體中文<BR>" + 
                                                                                                   "BIG5 - 繁體中文";
    
    public static final String API_SETTING_NORMAL_GET_ALL_USER_SETTINGS_NAME = "";
    public static final String API_SETTING_NORMAL_GET_ALL_USER_SETTINGS_DESCRIPTION = "取得使用者所有的一般系統設定";
    
    public static final String API_SETTING_NORMAL_GET_CUSTOM_FIELD_PICKLIST_CONTENT_NAME = "";
    public static final String API_SETTING_NORMAL_GET_CUSTOM_FIELD_PICKLIST_CONTENT_DESCRIPTION = "取得特定CustomField的picklist content";

    public static final String API_STATISTICS_INFO_NAME = "statistics_info";
    public static final String API_STATISTICS_DESCRIPTION = "";

    public static final String API_STATISTICS_INFO_GET_AUTHORIZED_INFO_NAME = "";
    public static final String API_STATISTICS_INFO_GET_AUTHORIZED_INFO_DESCRIPTION = "";

    public static final String API_STATISTICS_INFO_GET_CONTACT_TOTAL_COUNT_NAME = "";
    public static final String API_STATISTICS_INFO_GET_CONTACT_TOTAL_COUNT_DESCRIPTION = "";


    public static final String API_STATISTICS_INFO_GET_TASK_TOTAL_COUNT_NAME = "";
    public static final String API_STATISTICS_INFO_GET_TASK_TOTAL_COUNT_DESCRIPTION = "";


    public static final String API_STATISTICS_INFO_GET_ACTIVITY_TOTAL_COUNT_NAME = "";
    public static final String API_STATISTICS_INFO_GET_ACTIVITY_TOTAL_COUNT_DESCRIPTION = "";


    public static final String API_STATISTICS_INFO_GET_STORAGE_INFO_NAME = "";
    public static final String API_STATISTICS_INFO_GET_STORAGE_INFO_DESCRIPTION = "";
    
    
    public static final String API_NORMAL_SEARCH_NAME = "normal search";
    public static final String API_NORMAL_SEARCH_DESCRIPTION = "normal search";
    
    public static final String API_NORMAL_SEARCH_SEARCH_PRIVATE_CONTACT_BY_KEYWORD_NAME = "";
    public static final String API_NORMAL_SEARCH_SEARCH_PRIVATE_CONTACT_BY_KEYWORD_DESCRIPTION = "";

    public static final String API_NORMAL_SEARCH_SEARCH_PUBLIC_CONTACT_BY_KEYWORD_NAME = "";
    /**
     * The text documents two status codes. 495 means low disk space: if the search engine has not
     * finished initializing, the call fails with error code 495; if it has, the search still
     * returns data but errorData holds the int 495, meaning the index could not be updated and the
     * results may be stale. 491 means the first use of the search engine is still initializing,
     * and errorData holds the completion percentage as a double.
     */
    public static final String API_NORMAL_SEARCH_SEARCH_PUBLIC_CONTACT_BY_KEYWORD_DESCRIPTION = "StatusCode:495<BR><BR>" +
            "在磁碟空間不足時，會導致以下兩種狀況：<BR>" +
            "1. 搜尋引擎尚未初始化完成，會丟errorCode:495 exception，說明因磁碟空間不足導致searchEngine無法初始化<BR>" +
            "2. 搜尋引擎初始化已完成，可以搜尋到資料，但[errorData]會回傳495(type=int)，說明因磁碟空間不足導致searchEngine的index無法更新(搜尋到舊資料)<BR>" +
            "<BR>" +
            "StatusCode:491<BR>" +
            "第一次使用searchEngine時，會進行初始化的動作，若此時進行搜尋，會丟errorCode:491 exception<BR>" +
            "並在errorDate顯示初始化完成進度的百分比。(type=double)";
    
    public static final String API_NORMAL_SEARCH_SEARCH_PRIVATE_CONTACT_BY_KEYWORD_sorted_NAME = "";
    /**
     * Begins with two <BR> tags and then repeats the 495 and 491 status-code notes of the public
     * keyword search.
     */
    public static final String API_NORMAL_SEARCH_SEARCH_PRIVATE_CONTACT_BY_KEYWORD_sorted_DESCRIPTION = "<BR>" +
            "<BR>" +
            "StatusCode:495<BR>" +
            "因磁碟空間不足時，會導致以下兩種狀況：<BR>" +
            "1. 搜尋引擎尚未初始化完成，會丟errorCode:495 exception，說明因磁碟空間不足導致searchEngine無法初始化<BR>" +
            "2. 搜尋引擎初始化已完成，可以搜尋到資料，但[errorData]會回傳495(type=int)，說明因磁碟空間不足導致searchEngine的index無法更新(搜尋到舊資料)<BR>" +
            "<BR>" +
            "StatusCode:491<BR>" +
            "第一次使用searchEngine時，會進行初始化的動作，若此時進行搜尋，會丟errorCode:491 exception<BR>" +
            "並在[errorData]顯示初始化完成進度的百分比。(type=double)";
    
    public static final String API_NORMAL_SEARCH_GET_PUBLIC_CONTACT_AUTOCOMPLETE_LIST_NAME = "";
    /**
     * The text says the autocomplete list returns 10 entries from the public area, drawn from
     * fullname and company only, and carries the same 495 and 491 notes.
     */
    public static final String API_NORMAL_SEARCH_GET_PUBLIC_CONTACT_AUTOCOMPLETE_LIST_DESCRIPTION = "取得10筆公有區名片關鍵字autocomplete的清單(目前只列fullname和company)<BR><BR>" + 
            "StatusCode:495<BR>" +
            "因磁碟空間不足時，會導致以下兩種狀況：<BR>" +
            "1. 搜尋引擎尚未初始化完成，會丟errorCode:495 exception，說明因磁碟空間不足導致searchEngine無法初始化<BR>" +
            "2. 搜尋引擎初始化已完成，可以搜尋到資料，但[errorData]會回傳495(type=int)，說明因磁碟空間不足導致searchEngine的index無法更新(搜尋到舊資料)<BR>" +
            "<BR>" +
            "StatusCode:491<BR>" +
            "第一次使用searchEngine時，會進行初始化的動作，若此時進行搜尋，會丟errorCode:491 exception<BR>" +
            "並在[errorData]顯示初始化完成進度的百分比。(type=double)";
    
    public static final String API_NORMAL_SEARCH_GET_PRIVATE_CONTACT_AUTOCOMPLETE_LIST_NAME = "";
    /**
     * The private-area counterpart of the autocomplete text above: the same 10-entry limit and the
     * same status-code notes.
     */
    public static final String API_NORMAL_SEARCH_GET_PRIVATE_CONTACT_AUTOCOMPLETE_LIST_DESCRIPTION = "取得10筆私有區名片關鍵字autocomplete的清單(目前只列fullname和company)<BR><BR>" + 
            "StatusCode:495<BR>" +
            "因磁碟空間不足時，會導致以下兩種狀況：<BR>" +
            "1. 搜尋引擎尚未初始化完成，會丟errorCode:495 exception，說明因磁碟空間不足導致searchEngine無法初始化<BR>" +
            "2. 搜尋引擎初始化已完成，可以搜尋到資料，但[errorData]會回傳495(type=int)，說明因磁碟空間不足導致searchEngine的index無法更新(搜尋到舊資料)<BR>" +
            "<BR>" +
            "StatusCode:491<BR>" +
            "第一次使用searchEngine時，會進行初始化的動作，若此時進行搜尋，會丟errorCode:491 exception<BR>" +
            "並在[errorData]顯示初始化完成進度的百分比。(type=double)";

    /**
     * Group pair for the WebSocket test operations, followed by the pair for the broadcast test.
     */
    public static final String API_WEBSOCKET_NAME = "WebSocket_Test";
    public static final String API_WEBSOCKET_DESCRIPTION = "";
    
    public static final String API_WEBSOCKET_INFO_BROADCAST_TEST_DESCRIPTION = "";
    public static final String API_WEBSOCKET_INFO_BROADCAST_TEST_NAME = "";
    
    public static final String API_NOTICE_NAME = "notice";
    public static final String API_NOTICE_DESCRIPTION = "";

    public static final String API_NOTICE_GET_NOTICE_LIST_NAME = "";
    public static final String API_NOTICE_GET_NOTICE_LIST_DESCRIPTION = "";

    public static final String API_NOTICE_GET_UNVIEWED_NOTICE_COUNT_NAME = "";
    public static final String API_NOTICE_GET_UNVIEWED_NOTICE_COUNT_DESCRIPTION = "";

    public static final String API_NOTICE_SET_LAST_NOTICE_VIEWED_NAME = "";
    /**
     * The text says this records when the user last read the notice count, which the
     * unviewed-count operation above appears to count against.
     */
    public static final String API_NOTICE_SET_LAST_NOTICE_VIEWED_DESCRIPTION = "設定使用者最後讀取通知數量的時間.";

    public static final String API_NOTICE_SEND_SHARE_CONTACTS_NOTICE_DESCRIPTION = "送出分享名片的通知給被分享者.";

    public static final String API_USER_ACCOUNT_CHANGE_DISPLAY_NAME_DESCRIPTION = "修改使用者自己的顯示名稱";

    public static final String API_USER_ACCOUNT_CHANGE_DISPLAY_NAME_NAME = "";

    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNTS_WITH_PAGEABLE_DESCRIPTION = "取得所有的帳號(分頁功能)";

    public static final String API_ADMIN_ACCOUNT_GET_ACCOUNTS_WITH_PAGEABLE_NAME = "";

    public static final String LOG_NAME = "log";
    public static final String LOG_DESCRIPTION = "modify log properties";

    public static final String API_LOG_CHANGE_LOG_PERFORMANCE_FLAG_NAME = "";
    /**
     * The text says this turns on or off the flag that logs how long each controller takes to run.
     */
    public static final String API_LOG_CHANGE_LOG_PERFORMANCE_FLAG_DESCRIPTION = "開啟/關閉log每個controller的執行時間的flag";


    public static final String API_NOTICE_GET_NOTICE_LIST_WITH_PAGEABLE_NAME = "";
    /**
     * The text sets the paging rules: page counts from 0, and a page of -1 returns all data. In
     * that case pageSize becomes the system's default maximum, so 0 is accepted. For example,
     * page=-1 with pageSize=0 returns every notice.
     */
    public static final String API_NOTICE_GET_NOTICE_LIST_WITH_PAGEABLE_DESCRIPTION = "取得和該ACCOUNT相關的所有NOTICE，包含分頁參數 <BR><BR>" +
        "page從0開始, 如果輸入為-1時 視為查詢全部資料<BR>" +
        "此時pageSize 將會是系統預設最大值(可輸入0)<BR>";

    public static final String API_NOTICE_GET_NOTICE_CONTENT_NAME = "" ;
    /**
     * The text says the notice content is JSON holding the GUID or attributes of the event that
     * raised the notice.
     */
    public static final String API_NOTICE_GET_NOTICE_CONTENT_DESCRIPTION = "取得特定NOTICE的詳細內容(CONTENT 內容為JSON格式，包含對應事件的GUID或屬性)";

    public static final String AUTH_FORGET_PASSWORD_NAME = "";
    /**
     * The text says the forgot-password mail leads to a URL, and that URL calls the reset
     * operation on the next line. So the mail operation comes first in that flow.
     */
    public static final String AUTH_FORGET_PASSWORD_DESCRIPTION = "寄送忘記密碼的信件給指定的使用者";

    public static final String AUTH_RESET_PASSWORD_NAME = "";
    public static final String AUTH_RESET_PASSWORD_DESCRIPTION = "忘記密碼導引的URL會呼叫此API來重設密碼";

    public static final String API_ADMIN_ACCOUNT_ASSIGN_INHERITOR_ACCOUNT_NAME = "";
    public static final String API_ADMIN_ACCOUNT_ASSIGN_INHERITOR_ACCOUNT_DESCRIPTION = "指定繼承人.";

    /**
     * The text says account A moves under account B and becomes B's subordinate, while A's former
     * direct subordinates become direct subordinates of A's former boss. For example, if A
     * reported to C and had subordinate D, after the move A reports to B and D reports to C.
     */
    public static final String API_ADMIN_ACCOUNT_MOVE_SOMEONE_AS_SUBORDINATE_DESCRIPTION = "把A帳號移動到B帳號下面,成為其下屬.<BR>" +
            " 而A帳號原來的直接下屬,變成A帳號原主管的直接下屬.";

    public static final String API_SETTING_ADMIN_SET_CRM_SYSTEM_SETTING_NAME = "";
    public static final String API_SETTING_ADMIN_SET_CRM_SYSTEM_SETTING_DESCRIPTION = "設定目前系統要使用的CRM系統設定";

    public static final String API_SETTING_ADMIN_GET_CRM_SYSTEM_SETTING_NAME = "";
    public static final String API_SETTING_ADMIN_GET_CRM_SYSTEM_SETTING_DESCRIPTION = "取得目前系統使用的CRM設定";

    public static final String API_SETTING_NORMAL_GET_CRM_SYSTEM_SETTING_NAME = "";
    public static final String API_SETTING_NORMAL_GET_CRM_SYSTEM_SETTING_DESCRIPTION = "取得目前系統使用的CRM設定";

    public static final String API_SETTING_NORMAL_GET_USER_CRM_EXPORT_SETTING_NAME = "";
    /**
     * The text lists three CRM export modes: AUTO_EXPORT_OPPORTUNITY exports automatically to
     * opportunities, AUTO_EXPORT_CONTACT exports automatically to contacts, and MANUAL_EXPORT
     * exports only by hand. The set operation below accepts the same three values.
     */
    public static final String API_SETTING_NORMAL_GET_USER_CRM_EXPORT_SETTING_DESCRIPTION = "取得使用者CRM匯出的設定<BR>" +
                                                                                            "AUTO_EXPORT_OPPORTUNITY : 自動匯出到商機<BR>" +
                                                                                            "AUTO_EXPORT_CONTACT : 自動匯出到聯絡人<BR>" +
                                                                                            "MANUAL_EXPORT : 手動匯出";

    public static final String API_SETTING_NORMAL_GET_USER_CRM_LAST_EXPORT_INFO_DESCRIPTION = "取得使用者最後匯出的時間";
    public static final String API_SETTING_NORMAL_GET_USER_CRM_LAST_EXPORT_INFO_NAME = "";

    public static final String API_SETTING_NORMAL_SET_CRM_ACCOUNT_NAME = "";
    /**
     * The text says the user binds a CRM account with its password and a secret token, which comes
     * from that CRM's own settings.
     */
    public static final String API_SETTING_NORMAL_SET_CRM_ACCOUNT_DESCRIPTION = "設定使用者目前要綁定的CRM帳號，密碼和secret token(從各CRM的系統裡面設定取得)";

    public static final String API_SETTING_NORMAL_GET_CRM_ACCOUNT_NAME = "";
    public static final String API_SETTING_NORMAL_GET_CRM_ACCOUNT_DESCRIPTION = "取得使用者目前已綁定的CRM帳號";

    public static final String API_SETTING_NORMAL_SET_CRM_EXPORT_MODE_NAME = "";
    public static final String API_SETTING_NORMAL_SET_CRM_EXPORT_MODE_DESCRIPTION = "設定使用者綁定CRM之後所使用的匯出模式<BR>" +
                                                                                     "AUTO_EXPORT_OPPORTUNITY : 自動匯出到商機<BR>" +
                                                                                     "AUTO_EXPORT_CONTACT : 自動匯出到聯絡人<BR>" +
                                                                                     "MANUAL_EXPORT : 手動匯出";

    public static final String API_SETTING_NORMAL_LOGOUT_CRM_NAME = "";
    /**
     * The text says logging out of the bound CRM also clears the settings stored for it on the
     * system.
     */
    public static final String API_SETTING_NORMAL_LOGOUT_CRM_DESCRIPTION = "登出目前使用者綁定的CRM,清除系統儲存的設定";

    // for upload SSL Module
    public static final String API_SETTING_ADMIN_UPLOAD_SSL_NAME = "上傳SSL憑證";
    public static final String API_SETTING_ADMIN_UPLOAD_SSL_DESCRIPTION = "上傳SSL憑證到SERVER 並取得一個GUID";

    public static final String API_SETTING_ADMIN_REPLACE_SSL_NAME = "置換SSL憑證";
    public static final String API_SETTING_ADMIN_REPLACE_SSL_DESCRIPTION = "使用上傳的SSL憑證GUID 及密碼置換SSL憑證並重啟 Service";

    public static final String API_SETTING_ADMIN_GET_SSL_DETAIL = "取得上傳的SSL憑證詳細資訊";
    public static final String API_SETTING_ADMIN_GET_SSL_DETAIL_DESCRIPTION = "上傳SSL憑證到SERVER SSL憑證詳細資訊";
    
    public static final String API_SUBSCRIBE_GET_INFO = "Subscribe";
    public static final String API_SUBSCRIBE_GET_INFO_DESCRIPTION = "Get subscription info";
    
    public static final String API_SUBSCRIBE_REFRESH_SUBSCRIPTION = "refresh Subscribe";
    /**
     * The text says this makes the server fetch subscription info again from an external source,
     * instead of using what it already holds.
     */
    public static final String API_SUBSCRIBE_REFRESH_SUBSCRIPTION_DESCRIPTION = "triager wct server to get subscriptionn info from PRS";
    
    public static final String API_SUBSCRIBE_SUBSCRIB_BY_REDDEMCODE = "subscription by redeemkey";
    public static final String API_SUBSCRIBE_SUBSCRIB_BY_REDDEMCODE_DESCRIPTION = "subscription by redeemkey";
    
    public static final String API_SUBSCRIBE_GET_URL = "Get Subscription url";
    public static final String API_SUBSCRIBE_GET_URL_DESCRIPTION = "get Subscription url and open it to subscribe";
    
    public static final String API_SUBSCRIBE_ISSUPPORT = "is Current location support subscription";
    public static final String API_SUBSCRIBE_ISSUPPORT_DESCRIPTION = "is Current location support subscription";
    
    public static final String API_SYSTEM_ISMULTI_COMPANY_FRAME = "multi company frame";
    public static final String API_SYSTEM_ISMULTI_COMPANY_FRAME_DESCRIPTION = "Is current db support multicompany";
    
    public static final String API_SYSTEM_IS_SIMPLIFY_UI = "Simplify_UI";
    public static final String API_SYSTEM_IS_SIMPLIFY_UI_DESCRIPTION = "Simplify_UI will save cpu resource";
    
    public static final String API_REGISTER_CREATE_NAME = "Register";
    public static final String API_REGISTER_CREATE_DESCRIPTION = "Register server whit auth";
    
    public static final String API_SYSTEM_INITIAL_NAME = "Initial system";
    /**
     * The text says initializing the system registers the product, creates the admin account and
     * logs in, all in one operation. The re-initialize pair below is for when the machine is
     * replaced.
     */
    public static final String API_SYSTEM_INITIAL_DESCRIPTION = "Initial system include register product,create admin account and login";
    
    public static final String API_SYSTEM_REINITIAL_NAME = "ReInitial system";
    public static final String API_SYSTEM_REINITIAL_DESCRIPTION = "ReInitial system while machine is replace new one";
    
    public static final String API_SYSTEM_ISALIVE_NAME = "IsAlive";
    public static final String API_SYSTEM_ISALIVE_DESCRIPTION = "Check ther Worldcardteam service is alive";
    
    public static final String API_SYSTEM_ISALIVE_FINE = "IsFine";
    public static final String API_SYSTEM_ISFINE_DESCRIPTION = "Check ther Worldcardteam service is fine";
    
    public static final String API_SYSTEM_GET_PROPERTY_NAME = "Get Property";
    public static final String API_SYSTEM_GET_PROPERTY_DESCRIPTION = "Get system property";
    
    public static final String API_SYSTEM_SET_PROPERTY_NAME = "Set Property";
    public static final String API_SYSTEM_SET_PROPERTY_DESCRIPTION = "Set system property";
    
    public static final String API_SYSTEM_GET_LICENSE_NAME = "Get Server license info";
    public static final String API_SYSTEM_GET_LICENSE_DESCRIPTION = "Get server license info";
    
    public static final String API_SYSTEM_GET_SUBSCRIPTION_STATUS_NAME = "Get Subscription status";
    public static final String API_SYSTEM_GET_SUBSCRIPTION_STATUS_DESCRIPTION = "Get Subscription status";
    
    public static final String API_SYSTEM_GETREGISTERSTATUS_NAME = "GetRegisterstatus";
    public static final String API_SYSTEM_GETREGISTERSTATUS_DESCRIPTION = "Get Register status";
    
    public static final String API_SYSTEM_ISACTIVED_NAME = "IsActived";
    public static final String API_SYSTEM_ISACTIVED_DESCRIPTION = "Check ther Worldcardteam service is IsActived";
    
    public static final String API_SYSTEM_GET_DBBUILD_TIME_NAME = "GetDBBuildTime";
    /**
     * The text says the database build time is generated again when a database is restored, so a
     * restore changes the value this returns.
     */
    public static final String API_SYSTEM_GET_DBBUILD_TIME_DESCRIPTION = "Get db build time ,when db is restore db build time is regenerate";
    
    public static final String API_SYSTEM_VERSION_INFO_NAME = "VersionInfo";
    /**
     * The text says the version comes back as four dotted parts: Major.Minor.Release.Number.
     */
    public static final String API_SYSTEM_VERSION_INFO_DESCRIPTION = "Get versioninfo in format Major.Minor.Release.Number";
    
    public static final String API_SYSTEM_GETASUSDNSNAME = "Get DNS NAME";
    public static final String API_SYSTEM_GETASUSDNSNAME_DESCRIPTION = "Get DNS Setting in ASUSTOR NAS";
    
    public static final String API_REGISTER_CONVERTMODE_NAME = "Convert license mode";
    public static final String API_REGISTER_CONVERTMODE_DESCRIPTION = "Convert license mode to subscription mode";
    
    public static final String API_REGISTER_GETALL_NAME = "Get Registries";
    public static final String API_REGISTER_GETALL_DESCRIPTION = "Get All Registry information";
    
    public static final String API_REGISTER_GET_LIMIT_NAME = "Get Registries limit";
    public static final String API_REGISTER_GET_LIMIT_DESCRIPTION = "Get the maxium registry count";
    
    /**
     * This description has no name pair. Its text says this variant of the registry-limit query
     * needs no authentication, unlike the one above.
     */
    public static final String API_REGISTER_GET_LIMIT_NO_AUTH_DESCRIPTION = "Get the maxium registry count WITHOUT auth" ;
    
    public static final String API_REGISTER_REFRESH_REGISTION_INFO = "refresh Register";
    public static final String API_REGISTER_REFRESH_REGISTION_INFO_DESCRIPTION = "triager wct server to get Register info from Reg server";
    
    public static final String API_SETTING_NORMAL_SET_CRM_SETTINGS_NAME = "";
    /**
     * The text says these settings are for the username-password OAuth flow, while the user-agent
     * flow uses update_CRM_access_token. Saving them calls the CRM's login function and returns an
     * error code if that login fails.
     */
    public static final String API_SETTING_NORMAL_SET_CRM_SETTINGS_DESCRIPTION = "設定使用者CRM相關的設定(此為Username-Password oauth使用，user-agent請使用update_CRM_access_token)<BR>" +
                                                                                 " 此設定會呼叫CRM的login function<BR>" +
                                                                                 " 如果失敗會回傳錯誤代碼<BR>";
    
    public static final String API_SETTING_NORMAL_GET_CRM_SETTINGS_NAME = "";
    public static final String API_SETTING_NORMAL_GET_CRM_SETTINGS_DESCRIPTION = "取得使用者所有CRM相關的設定, ";
    
    public static final String API_SETTING_ADMIN_REMOVE_CRM_SYSTEM_SETTING_NAME = "";
    /**
     * The description ends with a tab character, and that tab is part of the constant text.
     */
    public static final String  API_SETTING_ADMIN_REOVE_CRM_SYSTEM_SETTING_DESCRIPTION = "移從目前系統綁定的CRM設定\t";
    
    public static final String API_SETTING_NORMAL_UPDATE_CRM_ACCESS_TOKEN_NAME = "";
    public static final String API_SETTING_NORMAL_UPDATE_CRM_ACCESS_TOKEN_DESCRIPTION = "更新目前使用者已儲存的CRM access_token.";
    
    
    
    private static final String  PARAMETER_DESCRIPTION_LIST = "<BR> 提醒 : request裡的\"list\"為要被設定的類別guid清單";
    /**
     * The text says omitting the category returns the account's top-level categories, and
     * needMarkHasChild asks the server to mark whether each returned category has children.
     */
    public static final String API_CATEGORY_MULTI_LAYER_GET_LIST_BY_PARENT_DESCRIPTION = "取得指定帳號,指定類別底下一層的類別列表,如果不指定類別,會取得該帳號的第一層類別" +
            "<BR><BR>" +
            "needMarkHasChild : 是否需要標示類別底下有沒有子類別.";


    /**
     * The text says that because every category under the account comes back at once, hasChildren
     * in the response is never filled and is always false.
     */
    public static final String API_CATEGORY_MULTI_LAYER_GET_ALL_DESCRIPTION = "取得指定帳號所擁有的全部類別" +
            "<BR><BR> 提醒 : 因為回傳了帳號底下的所有類別,所以response model裡的hasChildren不會給值,一律為false.";


    /**
     * The text says accountGuid picks the account whose categories are listed, and
     * movedCategoryGuid is the category being moved. The list holds the categories that can be its
     * destination.
     */
    public static final String API_CATEGORY_MULTI_LAYER_GET_LIST_FOR_MOVE_DESCRIPTION = "取回指定帳號底下,可做為類別移動目的地的類別列表" +
            "<BR><BR>" +
            "accountGuid : 要取哪一個帳號底下的列表<BR>" +
            "movedCategoryGuid : 被移動的類別GUID" ;


    /**
     * The text says the pinned categories come back in the user's display order, and hasChildren
     * is always false here too.
     */
    public static final String API_CATEGORY_MULTI_LAYER_GET_LIST_TOGGLED_DESCRIPTION = "按使用者設定的顯示順序,取回登入帳號底下,被標為釘選的類別列表" +
            "<BR><BR> 提醒 : response model裡的hasChildren不會給值,一律為false." ;

    /**
     * The text names the three request fields of a move: movedCategoryGuid,
     * targetParentCategoryGuid and categoryOwnerGuid.
     */
    public static final String API_CATEGORY_MULTI_LAYER_MOVE_DESCRIPTION = "將類別移動到某一個指定的父類別底下" +
            "<BR><BR>" +
            "movedCategoryGuid : 被移動的類別GUID<BR>" +
            "targetParentCategoryGuid : 做為目的地的父類別GUID<BR>" +
            "categoryOwnerGuid : 類別擁有者的GUID" ;

    public static final String API_CATEGORY_MULTI_LAYER_TOGGLE_USUALS_DESCRIPTION = "將多個類別指定或取消為登入帳號的釘選類別" +
            "<BR><BR> 提醒 : request裡的\"list\"為要被設定的類別guid清單" ;


    /**
     * The text says the "list" field carries the pinned category guids, and their order in the
     * request becomes the stored order.
     */
    public static final String API_CATEGORY_MULTI_LAYER_SET_USUALS_ORDER_DESCRIPTION = "設定釘選類別的順序" +
            "<BR><BR> 提醒 : request裡的\"list\"為要被設定的類別guid清單, 按需要的順序排列." ;


    public static final String API_CATEGORY_CREATE_DESCRIPTION = "新建一個類別";

    /**
     * The text says each level of the category path is separated by "/". For example,
     * Asia/Taiwan/Reseller gives three nested levels, and the response returns the guid of the
     * last one, Reseller.
     */
    public static final String API_CATEGORY_CREATE_WITH_LAYERS_DESCRIPTION = "新建一個包含階層的類別,每個階層的類別名稱,以 / 來隔開, 例如: Asia/Taiwan/Reseller ." +
            "<BR>會回傳最後一層的類別guid." ;
    public static final String API_CATEGORY_DELETE_DESCRIPTION = "刪除指定類別";
    public static final String API_CATEGORY_UPDATE_DESCRIPTION = "修改指定類別的名稱";

    /**
     * The text says a lookup by name must also give the parent category to search under, since
     * only that parent's children are searched.
     */
    public static final String API_CATEGORY_GET_BY_NAME_DESCRIPTION = "以名稱來取得類別.<BR> 提醒: 必須指定要取的是位於哪一個parent類別底下" ;
    
    public static final String API_CATEGORY_GETORDER_NAME = "Get Category Order";
    public static final String API_CATEGORY_GETORDER_DESCRIPTION = "取得個人的類別次序in guid 及最後的次序更新時間 ";

    public static final String API_CATEGORY_SETORDER_NAME = "Set Category Order";
    /**
     * The text says that if the order stored on the server is newer than the request,
     * isForceUpdate in the request decides whether to overwrite it, and a failed update returns
     * exception 462.
     */
    public static final String API_CATEGORY_SETORDER_DESCRIPTION = "設定個人的類別次序in guid 如果伺服器上的次序記錄比較新,會依參數中的isForceUpdate來決定是否更新,如果更新失敗會回傳exception 462";

    public static final String API_SETTING_ADMIN_UPDATE_CUSTOMFIELDS_ORDER_NAME = "";
    /**
     * The text says list position sets the sort order, and only the custom fields sent in the
     * request are updated. Fields left out keep their stored order.
     */
    public static final String API_SETTING_ADMIN_UPDATE_CUSTOMFIELDS_ORDER_DESCRIPTION = "更新整個自訂欄位清單的排序順序, 依照傳入的list裡面item的順序儲存到資料庫裡面來做排序的依據"
                        + "<br><br><b>注意： 此api只會更新傳入的清單照順序做order的儲存，如果有少傳的資料不會做更新</b>";


    public static final String API_SETTING_PURCHASE_LICENSE_NAME = "";
    public static final String API_SETTING_PURCHASE_LICENSE_DESCRIPTION = "寄送加購授權的信件";
    
    public static final String API_LDAP_OPERATION_NAME = "Ldap_Operations";
    public static final String API_LDAP_OPERATION_DESCRIPTION = "LDAP & AD 相關的資料操作api";
    
    
    public static final String API_LDAP_GET_ACCOUNTS_NAME = "getAllAdAccounts";
    public static final String API_LDAP_GET_ACCOUNTS_DESCRIPTION = "取得所有AD的Account清單. <BR><BR>USER ROLE必需為ADMIN";
    
    

    /**
     * A private fragment joined into the whole-database contact-info description. The text says
     * modifiedTimeFrom uses the yyyy-MM-dd HH:mm:ss.SSS layout and, when omitted, starts from the
     * earliest record; contactNumberGet sets how many records to fetch, and isDeletedSkip chooses
     * whether deleted contacts are left out.
     */
    private static final String PARAMETER_DESCRIPTION_CONTACT_INFOS_GET_FROM_TIME = "<BR> modifiedTimeFrom : 指定時間(字串格式為 yyyy-MM-dd HH:mm:ss.SSS),不指定則從最早的一筆開始回傳<BR> contactNumberGet : 指定要抓取幾筆<BR> isDeletedSkip : 是否要忽略已經被刪除的名片";
    
    /**
     * The same parameter notes as the fragment above, with accountGuid added first. It is shared
     * by the by-account and by-owner descriptions.
     */
    private static final String PARAMETER_DESCRIPTION_CONTACT_INFOS_GET_FROM_TIME_WITH_ACCOUNT = "<BR> accountGuid : 指定Account Guid<BR> modifiedTimeFrom : 指定時間(字串格式為 yyyy-MM-dd HH:mm:ss.SSS),不指定則從最早的一筆開始回傳<BR> contactNumberGet : 指定要抓取幾筆<BR> isDeletedSkip : 是否要忽略已經被刪除的名片";
    
    /**
     * Appended to all three contact-info descriptions. It says each summary carries a SHA-1 of the
     * card text and a SHA-1 of the card image, so a client can compare them with local copies and
     * skip downloading data that matches.
     */
    private static final String PARAMETER_DESCRIPTION_CONTACT_INFOS_GET_FROM_TIME_NOTE =   "<BR> 提醒 : 簡要資訊裡包含名片文字內容的sha1值,以及名片影像的sha1值,可以用來判斷是否和LOCAL端的資料一致,若一致則不需要重複下載.";


    public static final String API_CUSTOMER_GET_ALL_ACCOUNTS_DESCRIPTION = "取得所有的Account清單.";
    
    /**
     * Built from two private fragments, and still a compile-time constant because both fragments
     * are constant variables. This variant searches the whole database, while the two below are
     * limited to one account's private area or to the contacts that account owns.
     */
    public static final String API_CUSTOMER_GET_CONTACT_INFOS_FROM_TIME_DESCRIPTION = "從整個資料庫裡面,在指定時間點之後,取得有修改過的名片簡要資訊清單.<BR>"+
                                                                      PARAMETER_DESCRIPTION_CONTACT_INFOS_GET_FROM_TIME + 
                                                                      "<BR>" + 
                                                                      PARAMETER_DESCRIPTION_CONTACT_INFOS_GET_FROM_TIME_NOTE;
    
    public static final String API_CUSTOMER_GET_CONTACT_INFOS_FROM_TIME_BY_ACCOUNT_DESCRIPTION = "從指定Account的私有區裡面,在指定時間點之後,取得有修改過的名片簡要資訊清單.<BR>"+ 
                                                                                PARAMETER_DESCRIPTION_CONTACT_INFOS_GET_FROM_TIME_WITH_ACCOUNT +
                                                                                "<BR>" +
                                                                                PARAMETER_DESCRIPTION_CONTACT_INFOS_GET_FROM_TIME_NOTE;
    
    public static final String API_CUSTOMER_GET_CONTACT_INFOS_FROM_TIME_BY_OWNER_DESCRIPTION = "從指定Account所擁有的名片裡面,在指定時間點之後,取得有修改過的名片簡要資訊清單.<BR>" + 
                                                                                PARAMETER_DESCRIPTION_CONTACT_INFOS_GET_FROM_TIME_WITH_ACCOUNT +
                                                                                "<BR>" +
                                                                                PARAMETER_DESCRIPTION_CONTACT_INFOS_GET_FROM_TIME_NOTE;

    
    
    public static final String API_CUSTOMER_GET_CONTACT_CONTENT_DESCRIPTION = "取得名片的詳細資訊以及文字內容.<BR><BR>" + 
                                                              "contactGuid : 指定名片的 Guid";
    

    /**
     * The text says the image comes back as a base64 string, and imageType picks which of the
     * contact's images is returned.
     */
    public static final String API_CUSTOMER_GET_CONTACT_IMAGE_DESCRIPTION = "取得名片影像的base64字串.<BR><BR>" +  
                                                            "contactGuid : 指定名片的 Guid<BR>" + 
                                                            "imageType : 指定要哪一張名片影像";

    public static final String API_USER_ACCOUNT_CHANGE_ACTIVE_DIRECTORY_MAIL_NAME = "";
    public static final String API_USER_ACCOUNT_CHANGE_ACTIVE_DIRECTORY_MAIL_DESCRIPTION = "使用者修改自己記錄在WCT裡面的mail資訊(AD帳號專用)";
    

    
    // Backup Setting API List
    
    public static final String API_BACKUP_NAME = "";
    /**
     * Group description for backup and restore operations. The name beside it is empty, and the
     * operation pairs follow below.
     */
    public static final String API_BACKUP_DESCRIPTION = "備份相關的API操作";
    
    
    
    public static final String API_BACKUP_GET_LAST_BACKUP_ERROR_MESSAGE_INFORMATION_NAME = "";
    public static final String API_BACKUP_GET_LAST_BACKUP_ERROR_MESSAGE_INFORMATION_DESCRIPTION = "取得上次備份失敗的Error Message";
    
    
    
    public static final String API_BACKUP_GET_BACKUP_STORAGE_INFOS_NAME = "";
    public static final String API_BACKUP_GET_BACKUP_STORAGE_INFOS_DESCRIPTION = "取得備份的資料夾清單(USB)";
    
    
    
    public static final String API_BACKUP_START_BACKUP_NAME = "";
    public static final String API_BACKUP_START_BACKUP_DESCRIPTION = "立即啟動備份";
    
    
    
    public static final String API_BACKUP_GET_BACKUP_SCHEDULE_INFORMATION_NAME = "";
    public static final String API_BACKUP_GET_BACKUP_SCHEDULE_INFORMATION_DESCRIPTION = "取得定期備份的設定資料";
    
    
    
    public static final String API_BACKUP_SET_BACKUP_SCHEDULE_INFORMATION_NAME = "";
    public static final String API_BACKUP_SET_BACKUP_SCHEDULE_INFORMATION_DESCRIPTION = "設定定期備份";
    
    
    
    public static final String API_BACKUP_GET_LAST_BACKUP_TIME_INFORMATION_NAME = "";
    public static final String API_BACKUP_GET_LAST_BACKUP_TIME_INFORMATION_DESCRIPTION = "取得最後一次備份的時間";
    
    
    
    public static final String API_BACKUP_GET_BACKUP_JOB_PROGRESS_NAME = "";
    /**
     * The text says this returns the percentage done of the backup currently running, if one is
     * running.
     */
    public static final String API_BACKUP_GET_BACKUP_JOB_PROGRESS_DESCRIPTION = "取的目前備份的處理百分比數字(如果有在執行中)";
    
    
    
    public static final String API_BACKUP_GET_BACKUP_JOB_STATUS_NAME = "";
    public static final String API_BACKUP_GET_BACKUP_JOB_STATUS_DESCRIPTION = "取的備份的狀態";
    
    
    public static final String API_BACKUP_REMOVE_BACKUP_SCHEDULE_INFORMATION_NAME = "";
    /**
     * The text says this removes all scheduled backup settings at once, not a single schedule.
     */
    public static final String API_BACKUP_REMOVE_BACKUP_SCHEDULE_INFORMATION_DESCRIPTION = "移除目前所有定期備份的設定";
    
    
    
    public static final String API_BACKUP_GET_RESTORE_JOB_STATUS_NAME = "";
    public static final String API_BACKUP_GET_RESTORE_JOB_STATUS_DESCRIPTION = "";
    
    
    public static final String API_BACKUP_GET_RESTORE_JOB_PROGRESS_NAME = "";
    public static final String API_BACKUP_GET_RESTORE_JOB_PROGRESS_DESCRIPTION = "";
    
    
    public static final String API_BACKUP_START_RESTORE_NAME = "";
    public static final String API_BACKUP_START_RESTORE_DESCRIPTION = "";
    
    
    public static final String API_ADVANCED_SEARCH_NAME = "advanced search";
    public static final String API_ADVANCED_SEARCH_DESCRIPTION = "進階搜尋相關api";
    
    public static final String API_ADVANCED_SEARCH_SEARCH_CONTACT_NAME = "";
    /**
     * The text says the first SearchInfo in a condition list leaves out
     * logicWithPreviousAllResults, and each later one joins with AND or OR against everything
     * before it. The matching input depends on the custom field's attribute: TEXT and EMAIL use
     * keyword, PICKLIST uses picklistContentGuids, NUMBER and FLOAT use numberInterval, and DATE
     * and DATE_TIME use timeInterval. The same 495 and 491 status notes as the keyword search
     * apply.
     */
    public static final String API_ADVANCED_SEARCH_SEARCH_CONTACT_DESCRIPTION = "根據ContactRangeType搜尋公有區及私有區名片<BR><BR>" +
                                                                                "在ContactInfoCondition和CustomFieldCondition中<BR>" +
                                                                                "第一組SearchInfo不需包含logicWithPreviousAllResults<BR>" +
                                                                                "之後的logicWithPreviousAllResults是和上面的結果做AND或OR<BR><BR>" +
                                                                                "CustomFieldCondtion搜尋規則：當CustomField的CustomFieldContactAttribute為<BR>" +
                                                                                "TEXT,EMAIL：使用keyword進行搜尋<BR>" +
                                                                                "PICKLIST：使用picklistContentGuids進行搜尋<BR>" +
                                                                                "NUMBER,FLOAT：使用numberInterval進行搜尋<BR>" +
                                                                                "DATE,DATE_TIME：使用timeInterval進行搜尋<BR><BR>" +
                                                                                "StatusCode:495<BR>" +
                                                                                "在磁碟空間不足時，會導致以下兩種狀況：<BR>" +
                                                                                "1. 搜尋引擎尚未初始化完成，會丟errorCode:495 exception，說明因磁碟空間不足導致searchEngine無法初始化<BR>" +
                                                                                "2. 搜尋引擎初始化已完成，可以搜尋到資料，但[errorData]會回傳495(type=int)，說明因磁碟空間不足導致searchEngine的index無法更新(搜尋到舊資料)<BR>" +
                                                                                "<BR>" +
                                                                                "StatusCode:491<BR>" +
                                                                                "第一次使用searchEngine時，會進行初始化的動作，若此時進行搜尋，會丟errorCode:491 exception<BR>" +
                                                                                "並在[errorData]顯示初始化完成進度的百分比(type=double)。";
        
    public static final String API_BACKUP_CHECK_BACKUP_STORAGE_SPACE_NAME = "";
    /**
     * The text sorts the backup target into three states by the ratio of database size to free
     * space: below 1 is NOT_ENOUGH, between 1 and 2 is WARNING, and above 2 is NORMAL. Tab
     * characters align these lines and are part of the string.
     */
    public static final String API_BACKUP_CHECK_BACKUP_STORAGE_SPACE_DESCRIPTION = "取得預計備份路徑的存儲空間狀態<BR>" +
                                                                                   "(資料庫大小 / 可用空間)之值 < 1\t\t: NOT_ENOUGH<BR>" +
                                                                                   "(資料庫大小 / 可用空間)之值介於1-2之間\t: WARNING<BR>" +
                                                                                   "(資料庫大小 / 可用空間)之值大於2\t\t: NORMAL<BR>" ;
    
}
