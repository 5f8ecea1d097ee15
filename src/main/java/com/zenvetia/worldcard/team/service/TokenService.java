/*
 * Declares the login-token contract: tokens are issued for an account (optionally with platform,
 * device id and referer host), refreshed, looked up by their string value, invalidated one at a
 * time, per account or all at once, and removed. Implementations decide storage and expiry;
 * callers work only through these methods.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.auth.TokenInfo;
import com.zenvetia.worldcard.team.enums.Platform;
import com.zenvetia.worldcard.team.enums.TokenStatus;
import com.zenvetia.worldcard.team.exception.TokenNotFoundException;

import java.util.List;

/**
 * Login tokens. Accounts are identified by GUID, tokens by their string value.
 */
public interface TokenService {

    public TokenInfo createNewToken(String accountGuid, String remoteIp);

    public TokenInfo createNewTokenWithPlatformAndIpAndDeviceId(String accountGuid, Platform platform, String remoteIp,
            String deviceId, String refererHostName);

    /**
     * Unlike the other lookups, refreshing and removing declare the checked
     * TokenNotFoundException, so callers must handle a token that does not exist.
     */
    public TokenInfo refreshTokenWithIpAndDeviceId(String token, String userGuid, String hostname)
            throws TokenNotFoundException;

    public TokenStatus getTokenStatus(String token);

    public String getUserGuid(String token);

    public TokenInfo getTokenInfo(String token);

    public List<TokenInfo> getAllTokenInfoByUserGuid(String accountGuid);

    public List<String> GetAllTokenGuids();

    public void setToInvalid(String token);

    public void setTokensInvalid(String accountGuid);

    /**
     * Invalidates the account's tokens other than exceptToken ("" keeps none).
     */
    public void setUserTokensInvalid(String accountGuid, String exceptToken);

    /**
     * Invalidating every token of every account is broader than setTokensInvalid, which covers one
     * account, and setUserTokensInvalid, which can spare one token.
     */
    public void setAllTokenIvalidate();

    public void removeToken(String token) throws TokenNotFoundException;

    /**
     * Removes every login token.
     */
    public void cleanTokens();
}
