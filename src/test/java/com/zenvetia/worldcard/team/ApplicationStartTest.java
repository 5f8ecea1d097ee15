/*
 * Boots the whole Spring context under the test profile and then checks that Hibernate is set only
 * to validate the schema, never to build it.
 */
package com.zenvetia.worldcard.team;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The application context starts against PostgreSQL, Flyway migrates and Hibernate validates the schema.
 */
@RunWith(SpringRunner.class)
@SpringBootTest
@ActiveProfiles("test")
public class ApplicationStartTest {

    @Autowired
    private Environment env;

    @Test
    public void contextStartsWithValidatedSchema() {
        // Under create or update, Hibernate would shape the schema itself, and a successful
        // startup would no longer show that the migrated schema matches the entities.
        assertEquals("validate", env.getProperty("spring.jpa.hibernate.ddl-auto"));
    }
}
