/*
 * Maps exceptions thrown from controllers to a status code and a {message, data} body through one
 * private helper, answer. Every handler calls it with a fixed code, except the CRM and LDAP
 * handlers, which pass on the code the exception itself carries. Spring picks the handler whose
 * declared exception type is closest to the thrown one, so a subclass of a listed class falls into
 * its parent's handler unless it is listed itself. Listing one class in two handlers makes Spring
 * refuse the mapping as ambiguous. Only the PermissionDenied and MaxFailureCount handlers put the
 * exception's getDetail into data; all the others send null.
 */
package com.zenvetia.worldcard.team.web;

import com.zenvetia.worldcard.team.exception.AccessWithUnbindingDeviceOrNotAllowedIpException;
import com.zenvetia.worldcard.team.exception.AccountAlreadyExistsException;
import com.zenvetia.worldcard.team.exception.AccountCreateException;
import com.zenvetia.worldcard.team.exception.AccountResignedAndExistsException;
import com.zenvetia.worldcard.team.exception.AccountUpdateException;
import com.zenvetia.worldcard.team.exception.AssignInheritorFailedException;
import com.zenvetia.worldcard.team.exception.AuthenticationFailedException;
import com.zenvetia.worldcard.team.exception.CRMOperationException;
import com.zenvetia.worldcard.team.exception.CustomFieldMaxCountException;
import com.zenvetia.worldcard.team.exception.DeleteAccountException;
import com.zenvetia.worldcard.team.exception.DifferentTimeException;
import com.zenvetia.worldcard.team.exception.DuplicateCustomFieldValueException;
import com.zenvetia.worldcard.team.exception.DuplicateItemValueException;
import com.zenvetia.worldcard.team.exception.ForgetPasswordTokenNotValidException;
import com.zenvetia.worldcard.team.exception.IncorrectRegistrationInformationException;
import com.zenvetia.worldcard.team.exception.ItemAlreadyExistsException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.LdapRuntimeException;
import com.zenvetia.worldcard.team.exception.LicenseCountMaxExceededException;
import com.zenvetia.worldcard.team.exception.LicenseNeedToReactiveException;
import com.zenvetia.worldcard.team.exception.LoginFailureLockedException;
import com.zenvetia.worldcard.team.exception.LoginWithNotAllowedDeviceOrPlatformException;
import com.zenvetia.worldcard.team.exception.LoginWithUnbindingDeviceException;
import com.zenvetia.worldcard.team.exception.LowSystemMemoryInstalledException;
import com.zenvetia.worldcard.team.exception.MailConnectionException;
import com.zenvetia.worldcard.team.exception.MaxCountExceededContactOwningException;
import com.zenvetia.worldcard.team.exception.MaxCountExceededContactPrivateException;
import com.zenvetia.worldcard.team.exception.MaxCountExceededContactTotalException;
import com.zenvetia.worldcard.team.exception.MaxFailureCountExceededException;
import com.zenvetia.worldcard.team.exception.PasswordChangeException;
import com.zenvetia.worldcard.team.exception.PasswordIncorrectException;
import com.zenvetia.worldcard.team.exception.PasswordLengthIncorrectException;
import com.zenvetia.worldcard.team.exception.PermissionDeniedException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.exception.ResourceLockedException;
import com.zenvetia.worldcard.team.exception.ScheduleStartException;
import com.zenvetia.worldcard.team.exception.SpecifiedGuidConflictException;
import com.zenvetia.worldcard.team.exception.SubscriptionLockedException;
import com.zenvetia.worldcard.team.exception.TokenInvalidException;
import com.zenvetia.worldcard.team.exception.TokenNotFoundException;
import com.zenvetia.worldcard.team.exception.UnActiveExpiredLockedException;
import com.zenvetia.worldcard.team.exception.UpdateToResignedException;
import com.zenvetia.worldcard.team.exception.UploadFileException;
import com.zenvetia.worldcard.team.exception.UserNameConflictException;
import com.zenvetia.worldcard.team.exception.ValueOutofRangeException;
import com.zenvetia.worldcard.team.web.api.vo.response.BasicResponseResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.mail.MailSendException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

/**
 * Answers each exception that reaches a client with the HTTP status the controllers document for it
 * in their @ApiResponse lists, and a BasicResponseResult body {message, data}: the exception's
 * message, and the data it carries where it carries some (null otherwise). Many of these codes are
 * not in HttpStatus, so the status is written as a number. Exceptions not handled here keep Spring's
 * default answer.
 */
@ControllerAdvice
public class ExceptionResponseAdvice {

    private static final Logger LOG = LoggerFactory.getLogger(ExceptionResponseAdvice.class);

    /**
     * TokenServiceImpl throws TokenNotFoundException for a null or unknown token and for a refused
     * refresh, so all of these reach the client as 401, just like a failed sign-in.
     */
    @ExceptionHandler({AuthenticationFailedException.class, TokenNotFoundException.class})
    public ResponseEntity<BasicResponseResult<Object, Object>> status401(RuntimeException ex) {
        return answer(401, ex, null);
    }

    /**
     * The custom-field limit gets its own code, and the body carries only the message.
     */
    @ExceptionHandler(CustomFieldMaxCountException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status402(RuntimeException ex) {
        return answer(402, ex, null);
    }

    /**
     * AccessDeniedException is Spring Security's, raised here by method security inside a
     * controller call; denials raised in the security filter chain are answered there and never
     * reach this advice.
     */
    @ExceptionHandler({UploadFileException.class, AccessDeniedException.class})
    public ResponseEntity<BasicResponseResult<Object, Object>> status403(RuntimeException ex) {
        return answer(403, ex, null);
    }

    /**
     * Same 403 as the handler above, but here data carries the exception's detail, so a client can
     * tell the two apart by the body, not by the status.
     */
    @ExceptionHandler(PermissionDeniedException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> permissionDenied(PermissionDeniedException ex) {
        return answer(403, ex, ex.getDetail());
    }

    /**
     * An unknown item of any kind maps to one 404; the message names what was missing.
     */
    @ExceptionHandler(ItemNotFoundException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status404(RuntimeException ex) {
        return answer(404, ex, null);
    }

    /**
     * The registration-information failure uses 405, which HTTP otherwise gives to a wrong request
     * method; clients read it by this API's own meaning.
     */
    @ExceptionHandler(IncorrectRegistrationInformationException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status405(RuntimeException ex) {
        return answer(405, ex, null);
    }

    /**
     * Refusals to move an account to resigned are answered with 406.
     */
    @ExceptionHandler(UpdateToResignedException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status406(RuntimeException ex) {
        return answer(406, ex, null);
    }

    /**
     * 409, or the status the exception carries (400 refused CRM sign-in, 450 CRM not reached).
     */
    @ExceptionHandler(CRMOperationException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> crmOperation(CRMOperationException ex) {
        // The status is taken straight from the exception without any check, so whatever code it
        // was built with is sent.
        return answer(ex.getStatus(), ex, null);
    }

    @ExceptionHandler(UserNameConflictException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status415(RuntimeException ex) {
        // A username clash has its own code, 415, separate from the 460 used for an account that
        // already exists.
        return answer(415, ex, null);
    }

    @ExceptionHandler(PasswordChangeException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status416(RuntimeException ex) {
        // Password-change failures get 416, separate from the length rule, which gets 462, and
        // from a wrong password, which gets 460.
        return answer(416, ex, null);
    }

    /**
     * "Request required parameters not valid": the project's own check, a failed @Valid, a missing
     * request parameter, or one that does not convert (e.g. an unknown enum name).
     */
    @ExceptionHandler({RequestArgumentNotValidException.class, AccountCreateException.class,
            MethodArgumentNotValidException.class, MissingServletRequestParameterException.class,
            MethodArgumentTypeMismatchException.class})
    public ResponseEntity<BasicResponseResult<Object, Object>> status422(Exception ex) {
        return answer(422, ex, null);
    }

    /**
     * An invalid forgot-password token and a locked resource share 423; only the message tells
     * them apart.
     */
    @ExceptionHandler({ForgetPasswordTokenNotValidException.class, ResourceLockedException.class})
    public ResponseEntity<BasicResponseResult<Object, Object>> status423(RuntimeException ex) {
        return answer(423, ex, null);
    }

    @ExceptionHandler(MaxFailureCountExceededException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> maxFailureCountExceeded(MaxFailureCountExceededException ex) {
        // Shares 424 with the contact-total limit below, but only this one fills data with the
        // exception's detail.
        return answer(424, ex, ex.getDetail());
    }

    @ExceptionHandler(MaxCountExceededContactTotalException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status424(RuntimeException ex) {
        // Reaching the overall contact limit gives 424 with no data.
        return answer(424, ex, null);
    }

    @ExceptionHandler(MaxCountExceededContactPrivateException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status425(RuntimeException ex) {
        // The private-contact limit has its own code, 425.
        return answer(425, ex, null);
    }

    @ExceptionHandler({MaxCountExceededContactOwningException.class, LicenseCountMaxExceededException.class,
            AccountUpdateException.class})
    public ResponseEntity<BasicResponseResult<Object, Object>> status426(RuntimeException ex) {
        // Three unrelated refusals share 426: the owned-contact limit, the license-count limit and
        // a failed account update.
        return answer(426, ex, null);
    }

    @ExceptionHandler(LowSystemMemoryInstalledException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status427(RuntimeException ex) {
        // A low installed memory condition is reported as 427.
        return answer(427, ex, null);
    }

    @ExceptionHandler(LicenseNeedToReactiveException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status429(RuntimeException ex) {
        // A license that must be reactivated gives 429.
        return answer(429, ex, null);
    }

    @ExceptionHandler(DuplicateItemValueException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status430(RuntimeException ex) {
        // Duplicate values are split by kind: item values get 430 here, and custom-field values
        // get 433 below.
        return answer(430, ex, null);
    }

    @ExceptionHandler(DuplicateCustomFieldValueException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status433(RuntimeException ex) {
        return answer(433, ex, null);
    }

    @ExceptionHandler(MailSendException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status435(RuntimeException ex) {
        // MailSendException is Spring's own mail exception, raised when sending fails. Connection
        // problems the project detects itself use MailConnectionException and 436 instead.
        return answer(435, ex, null);
    }

    @ExceptionHandler(MailConnectionException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status436(RuntimeException ex) {
        return answer(436, ex, null);
    }

    @ExceptionHandler(ScheduleStartException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status439(RuntimeException ex) {
        // A schedule that fails to start gives 439.
        return answer(439, ex, null);
    }

    @ExceptionHandler(AccountResignedAndExistsException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status441(RuntimeException ex) {
        // An account that is resigned but still exists gets 441, separate from the 460 for an
        // active duplicate.
        return answer(441, ex, null);
    }

    @ExceptionHandler(AssignInheritorFailedException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status442(RuntimeException ex) {
        // A failure to assign an inheritor gives 442.
        return answer(442, ex, null);
    }

    @ExceptionHandler({AccountAlreadyExistsException.class, DeleteAccountException.class,
            ItemAlreadyExistsException.class, PasswordIncorrectException.class})
    public ResponseEntity<BasicResponseResult<Object, Object>> status460(RuntimeException ex) {
        // Four exceptions share 460, among them a duplicate account and a wrong password, so
        // clients must rely on the message to tell which one happened.
        return answer(460, ex, null);
    }

    @ExceptionHandler({DifferentTimeException.class, TokenInvalidException.class})
    public ResponseEntity<BasicResponseResult<Object, Object>> status461(RuntimeException ex) {
        // A clock mismatch and an invalid token share 461. TokenInvalidException is answered apart
        // from the 401 used for TokenNotFoundException.
        return answer(461, ex, null);
    }

    @ExceptionHandler({PasswordLengthIncorrectException.class, ValueOutofRangeException.class})
    public ResponseEntity<BasicResponseResult<Object, Object>> status462(RuntimeException ex) {
        // The password-length rule and other out-of-range values share 462.
        return answer(462, ex, null);
    }

    /**
     * 470-479: the exception carries its own code (472 for ActiveDirectoryInvalidCredentialsException).
     */
    @ExceptionHandler(LdapRuntimeException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> ldap(LdapRuntimeException ex) {
        // The code comes from the exception and is sent unchecked, just as for
        // CRMOperationException.
        return answer(ex.getStatus(), ex, null);
    }

    @ExceptionHandler({LoginWithNotAllowedDeviceOrPlatformException.class, LoginWithUnbindingDeviceException.class,
            AccessWithUnbindingDeviceOrNotAllowedIpException.class})
    public ResponseEntity<BasicResponseResult<Object, Object>> status482(RuntimeException ex) {
        // All three device, platform and IP refusals, at login or on later access, answer 482.
        return answer(482, ex, null);
    }

    @ExceptionHandler(SubscriptionLockedException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status485(RuntimeException ex) {
        // A locked subscription gives 485.
        return answer(485, ex, null);
    }

    @ExceptionHandler(LoginFailureLockedException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status488(RuntimeException ex) {
        // A lock after repeated failed logins answers 488, while the attempt that crosses the
        // limit gets 424 with detail.
        return answer(488, ex, null);
    }

    @ExceptionHandler(UnActiveExpiredLockedException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status489(RuntimeException ex) {
        // An account locked as inactive or expired gives 489.
        return answer(489, ex, null);
    }

    @ExceptionHandler(SpecifiedGuidConflictException.class)
    public ResponseEntity<BasicResponseResult<Object, Object>> status490(RuntimeException ex) {
        // A guid supplied by the caller that clashes with an existing one gives 490.
        return answer(490, ex, null);
    }

    private ResponseEntity<BasicResponseResult<Object, Object>> answer(int status, Exception ex, Object data) {
        // Handled exceptions are logged only at debug level and without a stack trace; toString
        // adds the class name to the message.
        LOG.debug("answer {} for {}", status, ex.toString());
        // getMessage may be null, and then the body's message is null too.
        // ResponseEntity.status(int) accepts any integer, which is how codes outside HttpStatus
        // such as 460 or 490 are sent.
        return ResponseEntity.status(status).body(new BasicResponseResult<Object, Object>(ex.getMessage(), data));
    }
}
