/*
 * Builds the license purchase request from the sender's details in Traditional Chinese, Simplified
 * Chinese or, for any other language code, English. createMailInfo first runs every value through
 * escape, which maps null to empty. It then turns newlines in the requirement into line breaks and
 * fills in the chosen template.
 */
package com.zenvetia.worldcard.team.mail;

import com.zenvetia.worldcard.team.enums.LanguageCode;

import org.springframework.web.util.HtmlUtils;

/**
 * The request to buy more licenses: who asks (name, mail, phone) and what they need.
 */
public class PurchaseLicensedMailInfoBuilder implements MailInfoBuilder {

    private final String senderName;
    private final String senderMail;
    private final String senderPhone;
    private final String senderRequirement;
    private final LanguageCode languageCode;

    public PurchaseLicensedMailInfoBuilder(String senderName, String senderMail, String senderPhone,
            String senderRequirement, LanguageCode languageCode) {
        this.senderName = senderName;
        this.senderMail = senderMail;
        this.senderPhone = senderPhone;
        this.senderRequirement = senderRequirement;
        this.languageCode = languageCode;
    }

    @Override
    public MailInfo createMailInfo() {
        String name = escape(senderName);
        String mail = escape(senderMail);
        String phone = escape(senderPhone);
        // Newlines are replaced after escaping, so the inserted br tags stay markup; for example,
        // "a<b" followed by a newline and "c" becomes "a&lt;b<br>c".
        String requirement = escape(senderRequirement).replace("\n", "<br>");
        if (languageCode == LanguageCode.zh_TW) {
            // The subject appends the unescaped senderName, and string concatenation shows a null
            // name there as the text null.
            return new MailInfo("加購授權申請 - " + senderName,
                    "<html><body><p>您好：</p><p>以下使用者想要加購授權：</p>"
                    + "<p>姓名：" + name + "<br>電子郵件：" + mail + "<br>電話：" + phone + "</p>"
                    + "<p>需求：<br>" + requirement + "</p></body></html>");
        }
        if (languageCode == LanguageCode.zh_CN) {
            return new MailInfo("加购授权申请 - " + senderName,
                    "<html><body><p>您好：</p><p>以下用户想要加购授权：</p>"
                    + "<p>姓名：" + name + "<br>电子邮件：" + mail + "<br>电话：" + phone + "</p>"
                    + "<p>需求：<br>" + requirement + "</p></body></html>");
        }
        return new MailInfo("License purchase request - " + senderName,
                "<html><body><p>Hello,</p><p>The following user would like to buy more licenses:</p>"
                + "<p>Name: " + name + "<br>Mail: " + mail + "<br>Phone: " + phone + "</p>"
                + "<p>Requirement:<br>" + requirement + "</p></body></html>");
    }

    /**
     * Shared by all four fields, so a missing value shows as blank in the body.
     */
    private static String escape(String value) {
        return value == null ? "" : HtmlUtils.htmlEscape(value);
    }
}
