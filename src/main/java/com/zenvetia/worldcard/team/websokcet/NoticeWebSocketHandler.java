/*
 * Tracks the open notice sockets of each account and pushes text to them.
 * afterConnectionEstablished adds a session to its account's set, afterConnectionClosed takes it
 * out, and sendToAccounts walks the sets from any thread. Both the map and the sets are
 * concurrent, so these calls may overlap.
 */
package com.zenvetia.worldcard.team.websokcet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The notice WebSocket endpoint: keeps the open sessions of each account (the account guid is put in
 * the session attributes by {@link TokenHandshakeInterceptor}) and sends text messages to them.
 */
@Component
public class NoticeWebSocketHandler extends TextWebSocketHandler {
    private static final Logger LOG = LoggerFactory.getLogger(NoticeWebSocketHandler.class);

    /**
     * The key shared with TokenHandshakeInterceptor, which writes it. Changing it on one side only
     * would leave every session without an account.
     */
    static final String ACCOUNT_GUID_ATTRIBUTE = "accountGuid";

    /**
     * Holds one set per account guid, so a user on two devices has two entries.
     * CopyOnWriteArraySet lets sendToAccounts iterate while sessions join or leave.
     */
    private final ConcurrentMap<String, Set<WebSocketSession>> sessionsByAccount =
            new ConcurrentHashMap<String, Set<WebSocketSession>>();

    @Override
    public void afterConnectionEstablished(final WebSocketSession session) {
        String accountGuid = getAccountGuid(session);
        Set<WebSocketSession> sessions = sessionsByAccount.get(accountGuid);
        if (sessions == null) {
            // putIfAbsent followed by a second get means that two first connections of one account
            // racing here share the winning set; neither overwrites the other.
            sessionsByAccount.putIfAbsent(accountGuid, new CopyOnWriteArraySet<WebSocketSession>());
            sessions = sessionsByAccount.get(accountGuid);
        }
        sessions.add(session);
        LOG.debug("websocket session {} opened for account {}", session.getId(), accountGuid);
    }

    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
        String accountGuid = getAccountGuid(session);
        Set<WebSocketSession> sessions = sessionsByAccount.get(accountGuid);
        if (sessions != null) {
            // The emptied set stays in the map and is reused on the account's next connection.
            sessions.remove(session);
        }
        LOG.debug("websocket session {} of account {} closed: {}", session.getId(), accountGuid, status);
    }

    /**
     * Sends the text to every open session of the given accounts; a failed send is logged only.
     */
    public void sendToAccounts(List<String> accountGuids, String text) {
        TextMessage message = new TextMessage(text);
        for (String accountGuid : accountGuids) {
            // A null guid is skipped here because ConcurrentHashMap.get throws on a null key.
            Set<WebSocketSession> sessions = accountGuid == null ? null : sessionsByAccount.get(accountGuid);
            if (sessions == null) {
                continue;
            }
            for (WebSocketSession session : sessions) {
                // Skips sessions already closed but not yet removed by afterConnectionClosed.
                if (!session.isOpen()) {
                    continue;
                }
                try {
                    // Locks on the session because one WebSocketSession must not send from two
                    // threads at once, and several callers may target it together.
                    synchronized (session) {
                        session.sendMessage(message);
                    }
                } catch (IOException ex) {
                    // Only IOException is caught, so the other sessions still get the message.
                    LOG.warn("fail to send websocket message to session {} of account {}", session.getId(), accountGuid, ex);
                }
            }
        }
    }

    private String getAccountGuid(WebSocketSession session) {
        return (String) session.getAttributes().get(ACCOUNT_GUID_ATTRIBUTE);
    }
}
