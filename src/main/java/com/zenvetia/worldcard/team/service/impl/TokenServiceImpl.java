/*
 * Keeps each login token as a LoginToken in a concurrent map keyed by a random UUID. Creation and
 * refresh set two deadlines through setTimes, invalidation pulls both deadlines back to now, and
 * status() works the state out from the clock on every read instead of storing it. Lookups that
 * need a live entry go through findToken, which throws TokenNotFoundException for a null or
 * unknown token, while getTokenStatus and setToInvalid treat those as INVALID or a no-op. Entries
 * that have become INVALID stay in the map until the next token creation sweeps them out, or until
 * removeToken or cleanTokens drops them.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.auth.TokenInfo;
import com.zenvetia.worldcard.team.enums.Platform;
import com.zenvetia.worldcard.team.enums.TokenStatus;
import com.zenvetia.worldcard.team.exception.TokenNotFoundException;
import com.zenvetia.worldcard.team.service.TokenService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Login tokens. The schema has no token table, so tokens are kept in memory and a restart logs
 * everybody out. A token is VALID for token.expired-minutes after creation or refresh, then
 * EXPIRED (refreshable) until token.invalid-minutes, then INVALID. Not @Transactional: nothing
 * here touches the database, and a thrown exception must not mark the caller's transaction.
 */
@Service
public class TokenServiceImpl implements TokenService {
    private static final Logger LOG = LoggerFactory.getLogger(TokenServiceImpl.class);

    /**
     * Both windows count from the same moment. With the defaults a token is VALID for 60 minutes
     * and stops being refreshable after 10080 minutes (60 × 24 × 7, one week).
     */
    @Value("${token.expired-minutes:60}")
    private int expiredMinutes;

    @Value("${token.invalid-minutes:10080}")
    private int invalidMinutes;

    /**
     * ConcurrentHashMap lets concurrent requests read and write, and lets the removeIf, forEach
     * and stream passes run while other threads put or remove entries.
     */
    private final Map<String, LoginToken> tokens = new ConcurrentHashMap<>();

    private static class LoginToken {
        private final String accountGuid;
        private final Platform platform;
        private final String ip;
        private final String deviceId;
        /**
         * These three fields are volatile because refresh and invalidate rewrite them in place
         * while other threads call status() or toTokenInfo.
         */
        private volatile String hostname;
        private volatile DateTime expiredTime;
        private volatile DateTime invalidTime;

        LoginToken(String accountGuid, Platform platform, String ip, String deviceId, String hostname) {
            this.accountGuid = accountGuid;
            this.platform = platform;
            this.ip = ip;
            this.deviceId = deviceId;
            this.hostname = hostname;
        }

        /**
         * Example with the defaults, for a token created at 10:00: VALID until 11:00, EXPIRED
         * until 10:00 one week later, INVALID from then on. If invalid-minutes is set at or below
         * expired-minutes, a token goes straight from VALID to INVALID.
         */
        TokenStatus status() {
            DateTime now = DateTime.now();
            if (now.isBefore(expiredTime)) {
                return TokenStatus.VALID;
            }
            return now.isBefore(invalidTime) ? TokenStatus.EXPIRED : TokenStatus.INVALID;
        }

        TokenInfo toTokenInfo(String token) {
            return new TokenInfo(token, platform, ip, deviceId, hostname);
        }
    }

    @Override
    public TokenInfo createNewToken(String accountGuid, String remoteIp) {
        // Tokens made here come from the web set-up pages.
        return createNewTokenWithPlatformAndIpAndDeviceId(accountGuid, Platform.WEB, remoteIp, "", "");
    }

    @Override
    public TokenInfo createNewTokenWithPlatformAndIpAndDeviceId(String accountGuid, Platform platform, String remoteIp,
            String deviceId, String refererHostName) {
        // Only token creation removes INVALID entries, so the map holds the live tokens plus those
        // that turned invalid since the last login anywhere.
        tokens.values().removeIf(t -> t.status() == TokenStatus.INVALID);
        String token = UUIDGenerator.getRandomUUID();
        LoginToken loginToken = new LoginToken(accountGuid, platform, remoteIp, deviceId, refererHostName);
        // The deadlines are set before the put, so no other thread can find the token without
        // them.
        setTimes(loginToken);
        tokens.put(token, loginToken);
        LOG.debug("token created for account[{}] platform[{}] ip[{}] device[{}]", accountGuid, platform, remoteIp, deviceId);
        return loginToken.toTokenInfo(token);
    }

    @Override
    public TokenInfo refreshTokenWithIpAndDeviceId(String token, String userGuid, String hostname)
            throws TokenNotFoundException {
        LoginToken loginToken = findToken(token);
        // An EXPIRED token may still be refreshed. A token owned by another account gets the same
        // exception as an unknown token, so the caller cannot tell the two cases apart.
        if (!loginToken.accountGuid.equals(userGuid) || loginToken.status() == TokenStatus.INVALID) {
            throw new TokenNotFoundException(String.format("No valid token[%s] of account[%s].", token, userGuid));
        }
        // Refreshing restarts both windows from now. For example, a refresh at 10:50 makes the
        // token VALID until 11:50.
        setTimes(loginToken);
        // A null hostname keeps the one stored at creation or at the last refresh.
        if (hostname != null) {
            loginToken.hostname = hostname;
        }
        return loginToken.toTokenInfo(token);
    }

    @Override
    public TokenStatus getTokenStatus(String token) {
        // The null check is needed because ConcurrentHashMap.get(null) throws
        // NullPointerException; a missing token reads as INVALID rather than throwing.
        LoginToken loginToken = token == null ? null : tokens.get(token);
        return loginToken == null ? TokenStatus.INVALID : loginToken.status();
    }

    @Override
    public String getUserGuid(String token) {
        return findToken(token).accountGuid;
    }

    @Override
    public TokenInfo getTokenInfo(String token) {
        return findToken(token).toTokenInfo(token);
    }

    @Override
    public List<TokenInfo> getAllTokenInfoByUserGuid(String accountGuid) {
        // Entries that are INVALID but not yet swept are filtered out here; EXPIRED tokens are
        // still listed.
        return tokens.entrySet().stream()
                .filter(e -> e.getValue().accountGuid.equals(accountGuid) && e.getValue().status() != TokenStatus.INVALID)
                .map(e -> e.getValue().toTokenInfo(e.getKey()))
                .collect(Collectors.toList());
    }

    @Override
    public List<String> GetAllTokenGuids() {
        return tokens.entrySet().stream()
                .filter(e -> e.getValue().status() != TokenStatus.INVALID)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    @Override
    public void setToInvalid(String token) {
        LoginToken loginToken = token == null ? null : tokens.get(token);
        if (loginToken != null) {
            invalidate(loginToken);
        }
    }

    @Override
    public void setTokensInvalid(String accountGuid) {
        setUserTokensInvalid(accountGuid, null);
    }

    @Override
    public void setUserTokensInvalid(String accountGuid, String exceptToken) {
        LOG.debug("invalidate tokens of account[{}] except[{}]", accountGuid, exceptToken);
        // With exceptToken null, token.equals(null) is always false, so every token of the account
        // is invalidated; this is the path setTokensInvalid takes.
        tokens.forEach((token, loginToken) -> {
            if (loginToken.accountGuid.equals(accountGuid) && !token.equals(exceptToken)) {
                invalidate(loginToken);
            }
        });
    }

    @Override
    public void setAllTokenIvalidate() {
        // Marks every token INVALID but keeps the entries; they leave the map at the next token
        // creation.
        tokens.values().forEach(this::invalidate);
    }

    @Override
    public void removeToken(String token) throws TokenNotFoundException {
        // A token that is present but already INVALID is removed without error; only a null or
        // absent token throws.
        if (token == null || tokens.remove(token) == null) {
            throw new TokenNotFoundException(String.format("Token[%s] not found.", token));
        }
    }

    @Override
    public void cleanTokens() {
        // Unlike setAllTokenIvalidate, this drops the entries at once instead of leaving them
        // marked INVALID.
        tokens.clear();
    }

    private LoginToken findToken(String token) {
        LoginToken loginToken = token == null ? null : tokens.get(token);
        if (loginToken == null) {
            throw new TokenNotFoundException(String.format("Token[%s] not found.", token));
        }
        return loginToken;
    }

    private void setTimes(LoginToken loginToken) {
        DateTime now = DateTime.now();
        loginToken.expiredTime = now.plusMinutes(expiredMinutes);
        loginToken.invalidTime = now.plusMinutes(invalidMinutes);
    }

    /**
     * Setting both deadlines to now makes status() return INVALID from the next read on, because
     * isBefore is false for an equal or later instant.
     */
    private void invalidate(LoginToken loginToken) {
        DateTime now = DateTime.now();
        loginToken.expiredTime = now;
        loginToken.invalidTime = now;
    }
}
