/*
 * Wires the notice WebSocket. Spring calls registerWebSocketHandlers once at start-up, binding the
 * shared NoticeWebSocketHandler to the path and putting a TokenHandshakeInterceptor in front of
 * it.
 */
package com.zenvetia.worldcard.team.websokcet;

import com.zenvetia.worldcard.team.service.TokenService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * Registers the notice WebSocket endpoint at {@value #NOTICE_PATH}; clients connect with
 * {@code ?token=<login token>}. Any origin is accepted, since the token, not a cookie, authenticates.
 */
@Configuration
@EnableWebSocket
public class NoticeWebSocketConfig implements WebSocketConfigurer {

    public static final String NOTICE_PATH = "/websocket";

    @Autowired
    private NoticeWebSocketHandler noticeWebSocketHandler;

    @Autowired
    private TokenService tokenService;

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        // The interceptor runs on every handshake before the handler sees the session, so the
        // account guid the handler reads is already set by then. One interceptor instance serves
        // all handshakes.
        registry.addHandler(noticeWebSocketHandler, NOTICE_PATH)
                .addInterceptors(new TokenHandshakeInterceptor(tokenService))
                .setAllowedOrigins("*");
    }
}
