/*
 * Looks the account up by e-mail, then checks the password in one of two ways: against the stored
 * one, or by opening and at once closing an LDAP connection bound as the user. Last it checks the
 * account status. The AD path first derives a server URL and a bind principal from the account's
 * stored server and base DN. It then turns each JNDI failure into an LdapRuntimeException with its
 * own code, and for invalid credentials the Active Directory data code in the server's message
 * picks the code.
 */
package com.zenvetia.worldcard.team.web.api.login;

import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.SecurityUtils;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.exception.ActiveDirectoryInvalidCredentialsException;
import com.zenvetia.worldcard.team.exception.AuthenticationFailedException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.LdapRuntimeException;
import com.zenvetia.worldcard.team.service.AccountService;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verifies the credentials and the status of the account. LOCAL accounts are checked against the
 * stored password (401 when wrong); AD accounts by a simple LDAP bind to the account's Active
 * Directory server, whose failures are answered with 470-479. An account whose status is not valid
 * for login is refused with 401.
 */
public class AccountVerifyRuleHandler extends LoginRuleHandler {

    private static final Logger LOG = LoggerFactory.getLogger(AccountVerifyRuleHandler.class);

    /**
     * JNDI provider settings are passed as strings, in milliseconds: 10 s to open the connection
     * and 30 s to wait for a reply.
     */
    private static final String LDAP_CONNECT_TIMEOUT_MILLIS = "10000";
    private static final String LDAP_READ_TIMEOUT_MILLIS = "30000";
    /**
     * Captures the hex digits after "data " in a bind error message; for a message containing
     * "data 52e," group 1 is "52e".
     */
    private static final Pattern AD_DATA_CODE = Pattern.compile("data ([0-9a-fA-F]+)");

    public AccountVerifyRuleHandler(LoginRuleHandler next) {
        super(next);
    }

    @Override
    protected void check(LoginRuntimeInfo loginRuntimeInfo) {
        String email = loginRuntimeInfo.getEmail();
        AccountService accountService = GlobalUtils.getBean(AccountService.class);
        AccountInfo account;
        // An unknown e-mail becomes the same AuthenticationFailedException as a wrong password, so
        // the reply does not tell the two apart.
        try {
            account = accountService.getAccountInfo(null, email);
        } catch (ItemNotFoundException ex) {
            throw new AuthenticationFailedException(String.format("Login failed, Account[%s] not found", email));
        }

        // Only AD accounts skip the stored-password check; every other account type goes through
        // verifyPassword.
        if (account.getAccountType() == AccountType.AD) {
            bindActiveDirectory(account, loginRuntimeInfo.getPassword());
        } else if (!accountService.verifyPassword(null, email, loginRuntimeInfo.getPassword())) {
            throw new AuthenticationFailedException(String.format("Failed to login User[%s] password not correct..", email));
        }

        // Checked only after the credentials passed, so a wrong password on an account with an
        // invalid status still fails with the password message.
        if (!SecurityUtils.validUser(account.getStatus())) {
            throw new AuthenticationFailedException(String.format(
                    "Failed to login , user status was not ACTIVE or INACTIVE. , status : %s ", account.getStatus()));
        }
    }

    private void bindActiveDirectory(AccountInfo account, String password) {
        // A simple bind with an empty password is an anonymous bind and would always succeed.
        if (password == null || password.isEmpty()) {
            throw new AuthenticationFailedException(String.format("Failed to login User[%s] password is empty.", account.getEmail()));
        }
        // Both helpers read the base DN, and one that is not a valid DN throws here, before any
        // connection is tried.
        String providerUrl = providerUrl(account.getAdServer(), account.getAdServerBaseDn());
        String principal = bindPrincipal(account.getEmail(), account.getAdServerBaseDn());
        LOG.debug("AD bind , url : {} , principal : {} ", providerUrl, principal);

        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, providerUrl);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, principal);
        env.put(Context.SECURITY_CREDENTIALS, password);
        env.put("com.sun.jndi.ldap.connect.timeout", LDAP_CONNECT_TIMEOUT_MILLIS);
        env.put("com.sun.jndi.ldap.read.timeout", LDAP_READ_TIMEOUT_MILLIS);

        InitialLdapContext context = null;
        try {
            // Creating the context performs the bind, so returning from the constructor means the
            // credentials were accepted. The context itself is not used and is closed in finally.
            context = new InitialLdapContext(env, null);
        } catch (AuthenticationException ex) {
            throw invalidCredentials(ex);
        } catch (CommunicationException ex) {
            // CommunicationException is what JNDI raises when the server cannot be reached or
            // talked to, and it is answered with 471.
            throw new LdapRuntimeException(471, String.format("Fail to connect to AD server[%s].", providerUrl), ex);
        } catch (ServiceUnavailableException ex) {
            // LDAP result 51 (busy) and 52 (unavailable) both arrive as ServiceUnavailableException.
            String message = String.valueOf(ex.getMessage());
            // A null message has become "null" through String.valueOf, so it falls through to 479
            // instead of throwing.
            if (message.contains("error code 51")) {
                throw new LdapRuntimeException(478, "The LDAP server is too busy to process the request.", ex);
            }
            throw new LdapRuntimeException(479, "The LDAP server cannot process the bind request.", ex);
        } catch (NamingException ex) {
            // Catches every other JNDI failure. The more specific subclasses above must stay
            // before it, or Java rejects them as unreachable.
            throw new LdapRuntimeException("Other ldap runtime exception occurs : " + ex.getMessage(), ex);
        } finally {
            // A failure to close is only logged at debug, so it never replaces the bind result or
            // an exception already thrown.
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException ex) {
                    LOG.debug("failed to close ldap context", ex);
                }
            }
        }
    }

    /**
     * Maps an LDAP "invalid credentials" (result 49) bind failure by the Active Directory data code
     * in its message.
     */
    private LdapRuntimeException invalidCredentials(AuthenticationException ex) {
        // String.valueOf keeps a null message from failing the matcher; "null" holds no data code
        // and maps to 477.
        String message = String.valueOf(ex.getMessage());
        Matcher matcher = AD_DATA_CODE.matcher(message);
        // Only the first match counts. Lower-casing lets "52E" reach the "52e" case, and no match
        // gives "", which lands in default.
        String dataCode = matcher.find() ? matcher.group(1).toLowerCase() : "";
        switch (dataCode) {
            case "52e":
                return new ActiveDirectoryInvalidCredentialsException("AD user name is valid but the password or credential is invalid.", ex);
            case "525":
                return new LdapRuntimeException(473, "AD user name is invalid.", ex);
            case "532":
                return new LdapRuntimeException(474, "AD account password has expired.", ex);
            case "701":
                return new LdapRuntimeException(475, "AD account has expired.", ex);
            case "773":
                return new LdapRuntimeException(476, "AD user must change the password before logging on the first time.", ex);
            default:
                return new LdapRuntimeException(477, "Invalid credentials on LDAP bind : " + message, ex);
        }
    }

    /**
     * ldap://host[:port] or a full ldap(s):// URL as stored; a bare host gets "ldap://"; with no
     * server stored, the AD domain named by the base DN (DC=corp,DC=local gives corp.local).
     */
    private static String providerUrl(String adServer, String baseDn) {
        // Trimmed first, so a server stored as spaces only counts as none.
        String server = adServer == null ? "" : adServer.trim();
        if (server.isEmpty()) {
            server = domainOf(baseDn);
        }
        String lower = server.toLowerCase();
        if (!lower.startsWith("ldap://") && !lower.startsWith("ldaps://")) {
            server = "ldap://" + server;
        }
        return server;
    }

    /**
     * The login name as the bind principal: a user principal name, DOMAIN\\user or DN is used as
     * given; a plain user name gets the domain of the base DN (user@corp.local).
     */
    private static String bindPrincipal(String loginName, String baseDn) {
        // The login name passed in is the account e-mail, so any name with an @ is used unchanged
        // and the base DN is not read for it. The "\\" literal is a single backslash.
        if (loginName.contains("@") || loginName.contains("\\") || loginName.contains("=")) {
            return loginName;
        }
        String domain = domainOf(baseDn);
        // A base DN without DC parts yields "", and the bare name is then sent as it is.
        return domain.isEmpty() ? loginName : loginName + "@" + domain;
    }

    private static String domainOf(String baseDn) {
        // Null or blank gives "", which both callers treat as no domain.
        if (baseDn == null || baseDn.trim().isEmpty()) {
            return "";
        }
        LdapName name;
        try {
            // An unparsable DN is not skipped: the LdapRuntimeException aborts the login before
            // any connection.
            name = new LdapName(baseDn.trim());
        } catch (NamingException ex) {
            throw new LdapRuntimeException(String.format("AD base DN[%s] is not a valid DN.", baseDn), ex);
        }
        StringBuilder domain = new StringBuilder();
        // Rdns are listed from the rightmost (most general) one.
        for (Rdn rdn : name.getRdns()) {
            // Only DC components count, and the type match ignores case, so OU and CN parts are
            // skipped; for OU=Staff,DC=corp,DC=local the loop keeps local and then corp.
            if ("DC".equalsIgnoreCase(rdn.getType())) {
                if (domain.length() > 0) {
                    domain.insert(0, '.');
                }
                // Each part goes in front of what is already built, undoing the rightmost-first
                // order: "local", then ".local", then "corp.local".
                domain.insert(0, String.valueOf(rdn.getValue()));
            }
        }
        return domain.toString();
    }
}
