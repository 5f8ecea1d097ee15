/*
 * At startup, Springfox collects the request handlers of the controllers in the web.api package
 * into one Swagger 2 Docket. WebSecurityConfig leaves those document paths open.
 */
package com.zenvetia.worldcard.team.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * Swagger 2 document (/v2/api-docs) of the REST controllers.
 */
@Configuration
@EnableSwagger2
public class SwaggerConfig {

    @Bean
    public Docket api() {
        // Only that package's handlers are selected; the paths are not filtered any further.
        return new Docket(DocumentationType.SWAGGER_2)
                .select()
                .apis(RequestHandlerSelectors.basePackage("com.zenvetia.worldcard.team.web.api"))
                .paths(PathSelectors.any())
                .build();
    }
}
