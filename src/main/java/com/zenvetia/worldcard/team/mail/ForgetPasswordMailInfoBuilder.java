/*
 * Builds the reset-password mail for one account in one of three languages. The constructor only
 * stores its arguments. createMailInfo escapes the name and URL for HTML, wraps the URL in a link
 * and picks the text by language code, falling back to English for every other code, including
 * null.
 */
package com.zenvetia.worldcard.team.mail;

import com.zenvetia.worldcard.team.enums.LanguageCode;

import org.springframework.web.util.HtmlUtils;

/**
 * The forgot-password mail: greets the account and gives the link to the reset-password page.
 */
public class ForgetPasswordMailInfoBuilder implements MailInfoBuilder {

    private final String accountName;
    private final String resetPasswordUrl;
    private final LanguageCode languageCode;

    public ForgetPasswordMailInfoBuilder(String accountName, String resetPasswordUrl, LanguageCode languageCode) {
        this.accountName = accountName;
        this.resetPasswordUrl = resetPasswordUrl;
        this.languageCode = languageCode;
    }

    @Override
    public MailInfo createMailInfo() {
        // A null name becomes an empty string before escaping, so the greeting then reads with no
        // name.
        String name = HtmlUtils.htmlEscape(accountName == null ? "" : accountName);
        // Escaping keeps characters such as & in the URL's query from breaking the attribute, and
        // the same escaped text serves both as the href and as the visible link text.
        String url = HtmlUtils.htmlEscape(resetPasswordUrl);
        String link = "<a href=\"" + url + "\">" + url + "</a>";
        if (languageCode == LanguageCode.zh_TW) {
            return new MailInfo("重設密碼",
                    "<html><body><p>" + name + " 您好：</p>"
                    + "<p>我們收到了您重設密碼的要求，請在 24 小時內點選以下連結設定新密碼：</p>"
                    + "<p>" + link + "</p>"
                    + "<p>如果您沒有提出這個要求，請忽略這封信。</p></body></html>");
        }
        if (languageCode == LanguageCode.zh_CN) {
            return new MailInfo("重设密码",
                    "<html><body><p>" + name + " 您好：</p>"
                    + "<p>我们收到了您重设密码的请求，请在 24 小时内点击以下链接设置新密码：</p>"
                    + "<p>" + link + "</p>"
                    + "<p>如果您没有提出这个请求，请忽略这封邮件。</p></body></html>");
        }
        // This branch is reached for any code other than zh_TW and zh_CN; the checks use ==, so a
        // null code also lands here.
        return new MailInfo("Reset your password",
                "<html><body><p>Hello " + name + ",</p>"
                + "<p>We received a request to reset your password. Open the link below within 24 hours to set a new password:</p>"
                + "<p>" + link + "</p>"
                + "<p>If you did not ask for this, please ignore this mail.</p></body></html>");
    }
}
