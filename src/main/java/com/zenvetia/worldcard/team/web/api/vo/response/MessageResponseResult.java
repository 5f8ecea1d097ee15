/*
 * Carries a plain string as data next to the message.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

public class MessageResponseResult extends BasicResponseResult<String, Object> {

    public MessageResponseResult(String message, String data) {
        super(message, data);
    }
}
