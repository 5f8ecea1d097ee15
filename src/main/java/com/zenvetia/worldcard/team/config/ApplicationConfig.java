/*
 * Spring calls the bean methods when the context starts. databaseName cuts the name out of the
 * datasource URL, and dateTimeReader adds a DateTime reader to the ObjectMapper that Boot builds.
 * After injection, the @PostConstruct step asks GlobalInfoService for each setting key and creates
 * only the missing ones, so values already stored are never overwritten. DATE_TIME_FORMATTER is
 * shared by the reader and by the seeding.
 */
package com.zenvetia.worldcard.team.config;

import com.zenvetia.worldcard.team.enums.ContactImageTransferStatus;
import com.zenvetia.worldcard.team.enums.DatabaseType;
import com.zenvetia.worldcard.team.service.GlobalInfoService;

import java.io.IOException;

import javax.annotation.PostConstruct;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Application-wide values: the date-time format of native queries, the database name (bean
 * "databaseName", taken from spring.datasource.url), and the server-wide settings (globalinfo rows)
 * a fresh database needs, seeded at start and after the database is re-created.
 */
@Configuration
public class ApplicationConfig {

    private static final Logger LOG = LoggerFactory.getLogger(ApplicationConfig.class);

    /**
     * The pattern has no zone, so it prints and parses in the JVM default time zone.
     */
    public static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS");

    @Autowired
    private GlobalInfoService globalInfoService;

    /**
     * The last path segment of the JDBC URL, without its parameters, e.g.
     * jdbc:postgresql://127.0.0.1:5432/worldcard_team?ssl=false gives worldcard_team.
     */
    @Bean(name = "databaseName")
    public String databaseName(@Value("${spring.datasource.url}") String datasourceUrl) {
        // With no slash in the URL, lastIndexOf gives -1 and the whole text is kept; for example,
        // jdbc:h2:mem:test stays jdbc:h2:mem:test.
        String name = datasourceUrl.substring(datasourceUrl.lastIndexOf('/') + 1);
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        return name;
    }

    /**
     * Request bodies give times in the documented yyyy-MM-dd HH:mm:ss.SSS (as the answers write
     * them, spring.jackson.joda-date-time-format); ISO-8601 text and epoch milliseconds still read.
     */
    @Bean
    public Jackson2ObjectMapperBuilderCustomizer dateTimeReader() {
        return builder -> builder.deserializerByType(DateTime.class, new JsonDeserializer<DateTime>() {
            @Override
            public DateTime deserialize(JsonParser parser, DeserializationContext context) throws IOException {
                // An integer token is read as epoch milliseconds in the default zone, so 0 gives
                // the epoch.
                if (parser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
                    return new DateTime(parser.getLongValue());
                }
                String text = parser.getValueAsString().trim();
                try {
                    return DATE_TIME_FORMATTER.parseDateTime(text);
                } catch (IllegalArgumentException ex) {
                    // Text that does not match the pattern falls back to Joda's ISO-8601 parsing.
                    // Text that fits neither makes this constructor throw
                    // IllegalArgumentException.
                    return new DateTime(text);
                }
            }
        });
    }

    @PostConstruct
    public void reConfigureGlobalInfo() {
        // Written only when the key is missing, so the stored value is the time of the first start
        // on this database, not of each restart.
        createIfMissing("DB_BUILD_TIME", DATE_TIME_FORMATTER.print(new DateTime()));
        createIfMissing("DATABASE_TYPE", DatabaseType.POSTGRESQL.name());
        createIfMissing("CONTACT_IMAGE_TRANSFER_STATUS", ContactImageTransferStatus.IN_PROGRESS.name());
        createIfMissing("MAX_CONTACT_COUNT_IN_PRIVATE", "25000");
        createIfMissing("MAX_CONTACT_COUNT_IN_DB", "360000");
    }

    private void createIfMissing(String key, String value) {
        // A null result from the lookup is what marks a key as missing.
        if (globalInfoService.getPropertiesByKey(key) == null) {
            LOG.info("Create global info {}={}", key, value);
            globalInfoService.createNewProperties(key, value);
        }
    }
}
