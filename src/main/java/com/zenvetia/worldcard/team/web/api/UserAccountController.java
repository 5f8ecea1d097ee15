/*
 * Exposes REST endpoints under /api/user/account through which a logged-in user reads their own
 * account, boss, subordinates, company colleagues and logo, and changes their password, display
 * name or directory mail. No handler takes an account id from the request: each starts from the
 * guid or company guid of SecurityUtils.getCurrentLoginUser(), and most then call
 * accountService.verifyAccount before doing any work. AccountService does the lookups and updates,
 * PathManager turns the stored relative logo path into a file on disk, and
 * MultiLayerCategoryService is told when a display name changes. Results are wrapped in
 * response-result objects, and list and boss results are first reduced to AccountInfoLess.
 */
package com.zenvetia.worldcard.team.web.api;

import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.SecurityUtils;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.AccountInfoLess;
import com.zenvetia.worldcard.team.enums.UserStatus;
import com.zenvetia.worldcard.team.exception.PasswordChangeException;
import com.zenvetia.worldcard.team.exception.PasswordIncorrectException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.exception.SystemIoException;
import com.zenvetia.worldcard.team.exception.UserNameConflictException;
import com.zenvetia.worldcard.team.files.PathManager;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.MultiLayerCategoryService;
import com.zenvetia.worldcard.team.web.api.vo.response.AccountInfoLessResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.AccountInfoResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.ListResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.MessageResponseResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.validator.internal.constraintvalidators.hv.EmailValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static org.springframework.http.MediaType.APPLICATION_FORM_URLENCODED_VALUE;
import static org.springframework.web.bind.annotation.RequestMethod.GET;
import static org.springframework.web.bind.annotation.RequestMethod.POST;

/**
 * The class-level PreAuthorize admits only principals whose status is ACTIVE; under Spring method
 * security a PreAuthorize on a method replaces this one for that method instead of adding to it,
 * so change_ad_account_mail repeats the ACTIVE condition in its own expression.
 */
@RestController
@CrossOrigin
@RequestMapping(value = "/api/user/account", produces = "application/json;charset=UTF-8")
@Api(tags = "user account", description = "user account operation")
@PreAuthorize("principal.status==T(com.zenvetia.worldcard.team.enums.UserStatus).ACTIVE")
public class UserAccountController {
    /**
     * Used only by changeDisplayName, to log the cause before a database conflict is turned into
     * UserNameConflictException.
     */
    private static final Logger LOG = LoggerFactory.getLogger(UserAccountController.class);
    /**
     * Does every account lookup, verification and update; this controller holds no account state
     * of its own.
     */
    @Autowired
    private AccountService accountService;
    /**
     * Resolves the logo path that AccountService stores in relative form into a full filesystem
     * Path.
     */
    @Autowired
    private PathManager accountPathManager;
    /**
     * Called after a successful display-name change so that categories created by the account can
     * be renamed to match.
     */
    @Autowired
    private MultiLayerCategoryService multiLayerCategoryService;

    @ApiOperation(value = "", notes = "")
    @ApiResponses({
        @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
        @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"
        ),
        @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_boss", method = POST)
    public AccountInfoLessResponseResult getBoss() {
        // The guid comes from the security context, so a caller can only ever ask for their own
        // boss.
        String guid = SecurityUtils.getCurrentLoginUser().getGuid();
        // The return value is ignored, so any rejection has to surface as an exception that ends
        // the request before getBoss runs; null is passed as the second argument.
        accountService.verifyAccount(guid, null);
        AccountInfo accountInfo = accountService.getBoss(guid);
        // Copies seven fields into AccountInfoLess, so the response carries only these fields and
        // not the whole AccountInfo.
        AccountInfoLess accountInfoLess = new AccountInfoLess(accountInfo.getGuid(),
                accountInfo.getEmail(),
                accountInfo.getName(),
                accountInfo.getStatus(),
                accountInfo.getAccountType(),
                accountInfo.getAccountSubscriptionStatus(),
                accountInfo.getLockedIssue()
        );

        // The message embeds the caller's guid; for guid "a1" it reads "Get boss account
        // information by guid[a1] succeeded."
        AccountInfoLessResponseResult response = new AccountInfoLessResponseResult(
                String.format("Get boss account information by guid[%s] succeeded.", guid), accountInfoLess);
        return response;
    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses({
        @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
        @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_subordinates", method = POST)
    public ListResponseResult<AccountInfoLess> getSubordinates() {
        String guid = SecurityUtils.getCurrentLoginUser().getGuid();
        accountService.verifyAccount(guid, null);
        List<AccountInfo> subordinates = accountService.getSubordinates(guid);
        // Each subordinate is reduced with the same seven-field mapping used in getBoss; an empty
        // list from the service gives an empty list and still a success message.
        List<AccountInfoLess> subordinatesLess = subordinates.stream()
                .map(accountInfo -> new AccountInfoLess(accountInfo.getGuid(),
                accountInfo.getEmail(),
                accountInfo.getName(),
                accountInfo.getStatus(),
                accountInfo.getAccountType(),
                accountInfo.getAccountSubscriptionStatus(),
                accountInfo.getLockedIssue()
        ))
                .collect(Collectors.toList());

        ListResponseResult<AccountInfoLess> response = new ListResponseResult<>("Get account all subordinates succeeded.", subordinatesLess);
        return response;
    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses({
        @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
        @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_logo", method = GET)
    public ResponseEntity<byte[]> getAccountLogo() {

        String guid = SecurityUtils.getCurrentLoginUser().getGuid();
        String accountLogoRelativePath = accountService.getAccountLogoRelativePath(guid);
        // The relative path from the service is only meaningful once PathManager joins it to its
        // base directory.
        Path accountLogo = accountPathManager.getFullyPath(accountLogoRelativePath);
        // try-with-resources closes the stream whether the body is built or an IOException is
        // thrown.
        try (InputStream is = Files.newInputStream(accountLogo)) {
            // Content-Length is taken from the file size on disk, separately from the byte array
            // read below.
            long fileSize = Files.size(accountLogo);
            String contentType = GlobalUtils.getFileContentType(accountLogo);
            // parseMediaType throws an unchecked InvalidMediaTypeException if the detected content
            // type is not a well-formed media type, which is not caught by the IOException
            // handler.
            MediaType mediaType = MediaType.parseMediaType(contentType);
            // The whole image is loaded into memory before it is returned as the response body.
            byte[] imageBytes = IOUtils.toByteArray(is);
            ResponseEntity<byte[]> responseEnty = ResponseEntity.ok()
                    .contentLength(fileSize)
                    .contentType(mediaType)
                    .body(imageBytes);
            return responseEnty;
        } catch (IOException ex) {
            // Any IOException from opening, sizing or reading the file is rethrown as
            // SystemIoException; since the method declares no checked exceptions, that type is
            // unchecked.
            throw new SystemIoException("Fail to load image file....", ex);
        }

    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses({
        @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
        @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_logo_base64", method = GET)
    public MessageResponseResult getAccountLogoBase64() {

        String accountGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        // Unlike get_logo, this endpoint verifies the account before resolving the logo path.
        accountService.verifyAccount(accountGuid, null);
        String accountLogoRelativePath = accountService.getAccountLogoRelativePath(accountGuid);
        Path accountLogo = accountPathManager.getFullyPath(accountLogoRelativePath);
        String imageBase64String = "";
        try (InputStream is = Files.newInputStream(accountLogo)) {
            byte[] imageBytes = IOUtils.toByteArray(is);
            // The bytes are returned as one Base64 string inside the JSON message instead of as an
            // image body, so the payload is about four thirds the file size.
            imageBase64String = Base64.encodeBase64String(imageBytes);
        } catch (IOException ex) {
            throw new SystemIoException("Fail to load image file....", ex);
        }
        MessageResponseResult response = new MessageResponseResult("Get base64 string of account logo image succeeded.", imageBase64String);
        return response;

    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses({
        @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
        @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>"
        ),
        @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_account_details", method = POST)
    public AccountInfoResponseResult getAccountDetails() {
        String guid = SecurityUtils.getCurrentLoginUser().getGuid();
        accountService.verifyAccount(guid, null);
        // Returns the full AccountInfo, unlike the other read endpoints which reduce to
        // AccountInfoLess.
        AccountInfo accountInfo = accountService.getAccountInfo(guid, null);
        AccountInfoResponseResult response = new AccountInfoResponseResult(
                String.format("Search account by guid[%s] succeeded.", guid), accountInfo);
        return response;
    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses({
        @ApiResponse(code = 401, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/get_other_account_list", method = POST)
    public ListResponseResult<AccountInfoLess> getOtherAccountList() {
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        // Fetches every account of the caller's company; no verifyAccount call is made here.
        List<AccountInfo> accountInfos = accountService.getAccountInfos(currentLoginUser.getCompanyGuid());
        String currentUserGuid = currentLoginUser.getGuid();
        List<AccountInfoLess> accountsInfoLess = accountInfos.stream()
                .filter(accountInfo -> !accountInfo.getGuid().equals(currentUserGuid))
                .map(accountInfo -> new AccountInfoLess(accountInfo.getGuid(),
                accountInfo.getEmail(),
                accountInfo.getName(),
                accountInfo.getStatus(),
                accountInfo.getAccountType(),
                accountInfo.getAccountSubscriptionStatus(),
                accountInfo.getLockedIssue()
        ))
                .collect(Collectors.toList());
        ListResponseResult<AccountInfoLess> response = new ListResponseResult<>("Get all account less information succeeded.", accountsInfoLess);
        return response;
    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses({
        @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
        @ApiResponse(code = 403, message = "Request required parameters not valid. <BR>"
        ),
        @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/reset_password", method = POST)
    @PreAuthorize("(principal.accountType==T(com.zenvetia.worldcard.team.enums.AccountType).LOCAL)")
    public MessageResponseResult resetPassword() {
        String currentLoginUserGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        accountService.verifyAccount(currentLoginUserGuid, null);
        // AccountService decides what resetting means; this handler only reports success once the
        // call returns without an exception.
        accountService.resetPassword(currentLoginUserGuid);
        MessageResponseResult response = new MessageResponseResult("Password has been reset.", "");
        return response;
    }

    @ApiOperation(value = "", notes = "")
    @ApiResponses({
        @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
        @ApiResponse(code = 460, message = "Password incorrect.<BR>"),
        @ApiResponse(code = 416, message = "new password cannot be same as the old password."),
        @ApiResponse(code = 462, message = "password length has to be minimum of 6 characters and maximum of 16 characters."),
        @ApiResponse(code = 403, message = "Request required parameters not valid. <BR>"
        ),
        @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/change_password", method = POST, consumes = APPLICATION_FORM_URLENCODED_VALUE)
    @PreAuthorize("(principal.accountType==T(com.zenvetia.worldcard.team.enums.AccountType).LOCAL)")
    public MessageResponseResult changePassword(@RequestParam String oldPassword, @RequestParam String newPassword) {
        String currentLoginUserGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        accountService.verifyAccount(currentLoginUserGuid, null);
        // The old password is checked only when the account is not INACTIVE; for an INACTIVE
        // account the oldPassword argument is not verified here.
        if (accountService.getAccountStatus(currentLoginUserGuid) != UserStatus.INACTIVE) {
            boolean passwordCorrect = accountService.verifyPassword(currentLoginUserGuid, null, oldPassword);
            if (!passwordCorrect) {
                throw new PasswordIncorrectException("Old password incorrect.");
            }

        }
        // Checking the new password against the stored one detects reuse: if old is "abc123" and
        // new is "abc123", this returns true and PasswordChangeException is thrown.
        boolean passwordNotChange = accountService.verifyPassword(currentLoginUserGuid, null, newPassword);
        if (passwordNotChange) {
            throw new PasswordChangeException("new password supplied is the same as the previous password.");
        }
        // Checks run in a fixed order, old password, then reuse, then the validity rule, so a
        // reused password that is also invalid reports reuse first.
        accountService.checkPasswordValidate(newPassword);
        // oldPassword is passed on even in the INACTIVE case where it was never verified.
        accountService.changePassword(currentLoginUserGuid, oldPassword, newPassword);
        MessageResponseResult response = new MessageResponseResult("Password has been changed.", "");
        return response;
    }

    @ApiOperation(value = "", notes = "修改使用者自己的顯示名稱")
    @ApiResponses({
        @ApiResponse(code = 415, message = "user name already in use."),
        @ApiResponse(code = 403, message = "Request required parameters not valid. <BR>"
        ),
        @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @RequestMapping(value = "/change_display_name", method = POST, consumes = APPLICATION_FORM_URLENCODED_VALUE)
    public MessageResponseResult changeDisplayName(@RequestParam String newDisplayName) {

        String guid = SecurityUtils.getCurrentLoginUser().getGuid();
        try {
            // A uniqueness violation from either Spring's data layer or Hibernate is treated as
            // the name already being taken.
            accountService.changeDisplayName(guid, newDisplayName);
        } catch (DataIntegrityViolationException | ConstraintViolationException ex) {
            LOG.error("fail to change user diaplay name ...", ex);
            // The original exception is logged but not attached, so the client sees only the
            // conflict message.
            throw new UserNameConflictException("Fail to change user displayname , user name already in use.");
        }

        // Runs only after a successful rename and outside the try block, so a failure here is not
        // turned into a name conflict.
        multiLayerCategoryService.renameAllSecretaryCategoriesCreatedByAccount(guid);
        MessageResponseResult response = new MessageResponseResult("Display name has been changed.", "");
        return response;
    }

    @ApiOperation(value = "", notes = "使用者修改自己記錄在WCT裡面的mail資訊(AD帳號專用)")
    @ApiResponses({
        @ApiResponse(code = 403, message = "Request required parameters not valid. <BR>"
        ),
        @ApiResponse(code = 403, message = "You don't have permission to access this request.<BR>")
    })
    @PreAuthorize("(principal.status==T(com.zenvetia.worldcard.team.enums.UserStatus).ACTIVE) and (principal.accountType==T(com.zenvetia.worldcard.team.enums.AccountType).AD) ")
    @RequestMapping(value = "/change_ad_account_mail", method = POST, consumes = APPLICATION_FORM_URLENCODED_VALUE)
    public MessageResponseResult changeActiveDirectoryAccountMail(@RequestParam String newAdAdcountMail) {
        String guid = SecurityUtils.getCurrentLoginUser().getGuid();
        // A new Hibernate EmailValidator is built per request and called with a null context,
        // checking the address form without a Bean Validation setup.
        EmailValidator validator = new EmailValidator();
        boolean emailValid = validator.isValid(newAdAdcountMail, null);
        if (!emailValid) {
            throw new RequestArgumentNotValidException("not a well-formed email address");
        }
        // The mail is changed only for the caller's own guid and only after the format check has
        // passed.
        accountService.changeActiveDirectoryAccountMail(guid, newAdAdcountMail);
        // The response message reads "Display name has been changed." even though this endpoint
        // changes the directory account mail.
        MessageResponseResult response = new MessageResponseResult("Display name has been changed.", "");
        return response;
    }

}
