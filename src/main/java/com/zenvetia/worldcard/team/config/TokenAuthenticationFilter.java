/*
 * Runs once per request, placed by WebSecurityConfig before UsernamePasswordAuthenticationFilter.
 * It asks TokenService for the token's status and user guid, AccountService for the account, and
 * TokenService again for the TokenInfo. It then stores the result in the SecurityContextHolder
 * that SecurityUtils reads. It never rejects a request itself; the authorization rules further on
 * decide access.
 */
package com.zenvetia.worldcard.team.config;

import com.zenvetia.worldcard.team.auth.TokenInfo;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.enums.TokenStatus;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.TokenService;

import java.io.IOException;
import java.util.Collections;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Reads the login token from the request header "token". When TokenService finds it VALID, the
 * account becomes the authenticated user: principal = its AccountInfo, credentials = the token,
 * details = its TokenInfo, authority = its role name. Any other request goes on unauthenticated.
 */
public class TokenAuthenticationFilter extends OncePerRequestFilter {

    public static final String TOKEN_HEADER = "token";

    private static final Logger LOG = LoggerFactory.getLogger(TokenAuthenticationFilter.class);

    private final TokenService tokenService;
    private final AccountService accountService;

    public TokenAuthenticationFilter(TokenService tokenService, AccountService accountService) {
        this.tokenService = tokenService;
        this.accountService = accountService;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        String token = request.getHeader(TOKEN_HEADER);
        // A missing, empty or blank header skips all lookups.
        if (StringUtils.hasText(token)) {
            try {
                if (TokenStatus.VALID.equals(tokenService.getTokenStatus(token))) {
                    // A null account or null role throws inside the try, so the request continues
                    // unauthenticated.
                    AccountInfo accountInfo = accountService.getAccountInfo(tokenService.getUserGuid(token), null);
                    TokenInfo tokenInfo = tokenService.getTokenInfo(token);
                    UsernamePasswordAuthenticationToken authentication = new UsernamePasswordAuthenticationToken(
                            accountInfo, token,
                            Collections.singletonList(new SimpleGrantedAuthority(accountInfo.getRole().name())));
                    authentication.setDetails(tokenInfo);
                    SecurityContextHolder.getContext().setAuthentication(authentication);
                }
            } catch (Exception ex) {
                // Every failure is logged only at debug level, so a bad token acts like no token.
                // On protected paths the entry point later answers 401.
                LOG.debug("Token not accepted: {}", ex.getMessage());
            }
        }
        // The chain always continues, authenticated or not.
        filterChain.doFilter(request, response);
    }
}
