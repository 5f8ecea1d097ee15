/*
 * Boots the Spring application context from this package, so that components in its subpackages
 * such as AesUtil and GlobalUtils are created as beans.
 */
package com.zenvetia.worldcard.team;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the team server.
 */
@SpringBootApplication
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
