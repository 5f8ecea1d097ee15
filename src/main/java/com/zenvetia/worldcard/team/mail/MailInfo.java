/*
 * An immutable pair of subject and HTML body returned by a MailInfoBuilder; both are set once and
 * only read afterwards.
 */
package com.zenvetia.worldcard.team.mail;

/**
 * A mail ready to send: its subject and its HTML body.
 */
public class MailInfo {

    private final String mailSubject;
    private final String stringMailBody;

    public MailInfo(String mailSubject, String stringMailBody) {
        this.mailSubject = mailSubject;
        this.stringMailBody = stringMailBody;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public String getStringMailBody() {
        return stringMailBody;
    }

    @Override
    public String toString() {
        // The full body is included, so logging this prints the whole mail.
        return "MailInfo{mailSubject=" + mailSubject + ", stringMailBody=" + stringMailBody + "}";
    }
}
