/*
 * Carries no notice data itself: it only tells the clients of the listed accounts which kind of
 * event happened. The sending, including how accounts map to open sessions, is left entirely to
 * NoticeWebSocketHandler.
 */
package com.zenvetia.worldcard.team.notice.event;

import com.google.gson.JsonObject;
import com.zenvetia.worldcard.team.websokcet.NoticeWebSocketHandler;
import com.zenvetia.worldcard.team.websokcet.WebSocketNotifyEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import java.util.List;

/**
 * Pushes a notify event, as {@code {"event":"<name>"}}, to the open WebSocket sessions of the given
 * accounts.
 */
@Component("webSocketNoticePublisher")
public class WebSocketNoticePublisher {
    private static final Logger LOG = LoggerFactory.getLogger(WebSocketNoticePublisher.class);

    @Autowired
    private NoticeWebSocketHandler noticeWebSocketHandler;

    public void publishNoticeEvent(WebSocketNotifyEvent event, List<String> accountGuids) {
        JsonObject message = new JsonObject();
        // The value is the enum constant's name(), so renaming a WebSocketNotifyEvent constant
        // changes the text that clients receive and must match on.
        message.addProperty("event", event.name());
        LOG.debug("publish websocket event {} to {}", event, accountGuids);
        noticeWebSocketHandler.sendToAccounts(accountGuids, message.toString());
    }
}
