/*
 * Guards the notice WebSocket. It reads the login token from the query string, asks TokenService
 * whether the token is VALID and, if so, for its user guid, and stores that guid under
 * NoticeWebSocketHandler.ACCOUNT_GUID_ATTRIBUTE. Any other outcome answers 401 and refuses the
 * handshake.
 */
package com.zenvetia.worldcard.team.websokcet;

import com.zenvetia.worldcard.team.enums.TokenStatus;
import com.zenvetia.worldcard.team.service.TokenService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.server.HandshakeInterceptor;

import java.util.Map;

/**
 * Lets a WebSocket handshake through only with a valid login token in the query parameter
 * {@code token}, and puts the token's account guid in the session attributes.
 */
public class TokenHandshakeInterceptor implements HandshakeInterceptor {
    private static final Logger LOG = LoggerFactory.getLogger(TokenHandshakeInterceptor.class);

    private final TokenService tokenService;

    public TokenHandshakeInterceptor(TokenService tokenService) {
        this.tokenService = tokenService;
    }

    @Override
    public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
            Map<String, Object> attributes) {
        String token = null;
        // The token is read only from servlet requests; any other request type leaves it null and
        // is refused.
        if (request instanceof ServletServerHttpRequest) {
            token = ((ServletServerHttpRequest) request).getServletRequest().getParameter("token");
        }
        String accountGuid = null;
        // An empty value, as in ?token=, is refused without calling the service.
        if (token != null && !token.isEmpty()) {
            try {
                // getUserGuid is called only after the status check passes, so a token in any
                // status other than VALID never yields a guid.
                if (TokenStatus.VALID.equals(tokenService.getTokenStatus(token))) {
                    accountGuid = tokenService.getUserGuid(token);
                }
            } catch (RuntimeException ex) {
                LOG.debug("websocket handshake token check failed", ex);
            }
        }
        if (accountGuid == null) {
            LOG.debug("websocket handshake refused, no valid token");
            response.setStatusCode(HttpStatus.UNAUTHORIZED);
            return false;
        }
        attributes.put(NoticeWebSocketHandler.ACCOUNT_GUID_ATTRIBUTE, accountGuid);
        return true;
    }

    @Override
    public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
            Exception exception) {
    }
}
