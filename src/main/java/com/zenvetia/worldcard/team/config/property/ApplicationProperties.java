package com.zenvetia.worldcard.team.config.property;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Settings bean under the prefix "application"; injected by several classes, none of which reads a
 * member yet.
 */
@Component
@ConfigurationProperties(prefix = "application")
public class ApplicationProperties {
}
