/*
 * Each call builds one OkHttp request to loginUrl plus a path, runs it on the shared client, and
 * closes the response with try-with-resources. HTTP refusals become CRMOperationException with
 * code 400. I/O failures become one with code 450. A login answer without a token becomes one made
 * without an explicit code.
 */
package com.zenvetia.worldcard.team.crm.salesforce;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenvetia.worldcard.team.crm.BasicToken;
import com.zenvetia.worldcard.team.crm.CRMAuthenticationManager;
import com.zenvetia.worldcard.team.crm.NullCRMToken;
import com.zenvetia.worldcard.team.dto.CRMSettingsDto;
import com.zenvetia.worldcard.team.exception.CRMOperationException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Salesforce sign-in over its OAuth 2 endpoints under the setting crm.salesforce.login-url:
 * username-password login (services/oauth2/token), token test (services/oauth2/userinfo) and
 * revoke (services/oauth2/revoke), with the connected app's client id and secret from settings.
 */
@Component("salesForceAuthenticationManager")
public class SalesForceAuthenticationManager implements CRMAuthenticationManager {

    private static final Logger LOG = LoggerFactory.getLogger(SalesForceAuthenticationManager.class);

    @Value("${crm.salesforce.login-url}")
    private String loginUrl;

    @Value("${crm.salesforce.client-id}")
    private String clientId;

    @Value("${crm.salesforce.client-secret}")
    private String clientSecret;

    /**
     * One client is shared by all calls, so its connection pool is reused. Connecting waits up to
     * 30 seconds and each read up to 60.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS).build();

    private final Gson gson = new Gson();

    @Override
    public BasicToken loginCRM(CRMSettingsDto crmSettings) {
        // Salesforce expects the user's security token appended to the password.
        String secretToken = crmSettings.getUserCRMSecretToken() == null ? "" : crmSettings.getUserCRMSecretToken();
        // Example: password pass1 with security token XyZ is sent as pass1XyZ; a null security
        // token adds nothing.
        FormBody form = new FormBody.Builder()
                .add("grant_type", "password")
                .add("client_id", clientId)
                .add("client_secret", clientSecret)
                .add("username", crmSettings.getUserCRMAccount())
                .add("password", crmSettings.getUserCRMPassword() + secretToken)
                .build();
        Request request = new Request.Builder().url(endpoint("services/oauth2/token")).post(form).build();
        try (Response response = httpClient.newCall(request).execute()) {
            // The body is read before the status check, since it can be read only once and is
            // closed with the response.
            String body = bodyOf(response);
            if (!response.isSuccessful()) {
                LOG.debug("CRM login refused , code : {} , body : {} ", response.code(), body);
                throw new CRMOperationException(400, String.format("CRM system login failed. (HTTP %d) %s", response.code(), body));
            }
            BasicToken token = getAccessToken(body, SalesForceOAuthTokenType.USERNAME_PASSWORD);
            // A successful answer that lacks access_token parses to NullCRMToken and still counts
            // as a failed login.
            if (token instanceof NullCRMToken) {
                throw new CRMOperationException("CRM system login failed. No access token in the answer.");
            }
            return token;
        } catch (IOException ex) {
            throw connectivityFailure("login", ex);
        }
    }

    @Override
    public boolean testAccessToken(BasicToken token, SalesForceOAuthTokenType tokenType) {
        // A missing or empty token is refused without calling Salesforce.
        if (token == null || token instanceof NullCRMToken || token.getAccess_token() == null
                || token.getAccess_token().isEmpty()) {
            return false;
        }
        Request request = new Request.Builder().url(endpoint("services/oauth2/userinfo"))
                .header("Authorization", "Bearer " + token.getAccess_token()).get().build();
        try (Response response = httpClient.newCall(request).execute()) {
            LOG.debug("CRM token test ({}) , code : {} ", tokenType, response.code());
            // Any non-2xx answer gives false; only I/O failures throw.
            return response.isSuccessful();
        } catch (IOException ex) {
            throw connectivityFailure("token test", ex);
        }
    }

    @Override
    public boolean testAccessTokenByJsonString(String tokenJson, SalesForceOAuthTokenType tokenType) {
        // Malformed or empty JSON parses to NullCRMToken, which the test refuses without a
        // request.
        return testAccessToken(getAccessToken(tokenJson, tokenType), tokenType);
    }

    @Override
    public BasicToken getAccessToken(String tokenJson, SalesForceOAuthTokenType tokenType) {
        if (tokenJson == null || tokenJson.trim().isEmpty()) {
            return new NullCRMToken();
        }
        SalesforceOAuthToken token;
        try {
            // JSON fields are matched by name, so an OAuth answer's access_token fills the field
            // directly.
            token = gson.fromJson(tokenJson, SalesforceOAuthToken.class);
        } catch (JsonParseException ex) {
            LOG.debug("stored CRM token ({}) is not a token JSON", tokenType, ex);
            return new NullCRMToken();
        }
        // Gson gives null for JSON that is just null. Valid JSON without access_token gives an
        // object with a null field. Both count as no token.
        if (token == null || token.getAccess_token() == null || token.getAccess_token().isEmpty()) {
            return new NullCRMToken();
        }
        return token;
    }

    @Override
    public void logoutCRM(String accessToken) {
        // The token goes as a form field, and no client id or secret is sent.
        FormBody form = new FormBody.Builder().add("token", accessToken).build();
        Request request = new Request.Builder().url(endpoint("services/oauth2/revoke")).post(form).build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new CRMOperationException(400, String.format("CRM system logout failed. (HTTP %d) %s", response.code(),
                        bodyOf(response)));
            }
        } catch (IOException ex) {
            throw connectivityFailure("logout", ex);
        }
    }

    private String endpoint(String path) {
        // Example: a login URL with or without a trailing slash both end up with one slash before
        // services/oauth2/token.
        return loginUrl.endsWith("/") ? loginUrl + path : loginUrl + "/" + path;
    }

    private static String bodyOf(Response response) throws IOException {
        ResponseBody body = response.body();
        // A missing body reads as empty text.
        return body == null ? "" : body.string();
    }

    private static CRMOperationException connectivityFailure(String operation, IOException ex) {
        // The failure is logged with its stack trace and returned, not thrown, so callers write
        // throw connectivityFailure(...) and the branch ends there.
        LOG.warn("CRM {} failed", operation, ex);
        return new CRMOperationException(450, String.format(
                "The CRM %s could not be executed due to cancellation, a connectivity problem or timeout. (%s)", operation,
                ex.getMessage()));
    }
}
