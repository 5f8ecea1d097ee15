/*
 * Builds the setup-complete mail for the administrator, greeting them by name and showing the
 * login account. createMailInfo escapes the name and e-mail, mapping null to empty. It then
 * returns the zh_TW or zh_CN text or, for any other language code, the English text.
 */
package com.zenvetia.worldcard.team.mail;

import com.zenvetia.worldcard.team.enums.LanguageCode;

import org.springframework.web.util.HtmlUtils;

/**
 * The welcome mail to the administrator who has just set up the system.
 */
public class SystemInitialMainInfoBuilder implements MailInfoBuilder {

    private final String userName;
    private final String email;
    private final LanguageCode languageCode;

    public SystemInitialMainInfoBuilder(String userName, String email, LanguageCode languageCode) {
        this.userName = userName;
        this.email = email;
        this.languageCode = languageCode;
    }

    @Override
    public MailInfo createMailInfo() {
        String name = HtmlUtils.htmlEscape(userName == null ? "" : userName);
        // The escaped e-mail is printed as the login account, so a null e-mail leaves that line
        // with only its label.
        String mail = HtmlUtils.htmlEscape(email == null ? "" : email);
        if (languageCode == LanguageCode.zh_TW) {
            return new MailInfo("系統設定完成",
                    "<html><body><p>" + name + " 您好：</p>"
                    + "<p>系統已設定完成，您的管理員帳號已建立。</p>"
                    + "<p>登入帳號：" + mail + "</p>"
                    + "<p>現在您可以登入並新增團隊成員。</p></body></html>");
        }
        if (languageCode == LanguageCode.zh_CN) {
            return new MailInfo("系统设置完成",
                    "<html><body><p>" + name + " 您好：</p>"
                    + "<p>系统已设置完成，您的管理员账号已创建。</p>"
                    + "<p>登录账号：" + mail + "</p>"
                    + "<p>现在您可以登录并添加团队成员。</p></body></html>");
        }
        // The fallback for any code other than zh_TW and zh_CN, including null, because both
        // checks use ==.
        return new MailInfo("Your system is ready",
                "<html><body><p>Hello " + name + ",</p>"
                + "<p>The system has been set up and your administrator account has been created.</p>"
                + "<p>Login account: " + mail + "</p>"
                + "<p>You can now sign in and add your team members.</p></body></html>");
    }
}
