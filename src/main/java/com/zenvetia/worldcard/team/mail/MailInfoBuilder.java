/*
 * Implementations hold their data and turn it into a MailInfo on demand.
 */
package com.zenvetia.worldcard.team.mail;

/**
 * Builds the subject and HTML body of one kind of mail in the language it was given.
 */
public interface MailInfoBuilder {

    MailInfo createMailInfo();
}
