/*
 * Spring Boot binds the setting application.reset-password-root-url (in relaxed form) through the
 * setter. The field stays null when the setting is absent.
 */
package com.zenvetia.worldcard.team.config.property;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Settings bean under the prefix "application"; injected by several classes.
 */
@Component
@ConfigurationProperties(prefix = "application")
public class ApplicationProperties {

    /** The server's own root URL (scheme, host, port) that the mailed reset-password link starts with. */
    private String resetPasswordRootUrl;

    public String getResetPasswordRootUrl() {
        return resetPasswordRootUrl;
    }

    /**
     * Called by the binder at startup.
     */
    public void setResetPasswordRootUrl(String resetPasswordRootUrl) {
        this.resetPasswordRootUrl = resetPasswordRootUrl;
    }
}
