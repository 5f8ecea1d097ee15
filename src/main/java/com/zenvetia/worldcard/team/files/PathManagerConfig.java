/*
 * Builds one PathManager for each kind of file. Each root comes from a property or, when that is
 * unset, from a folder under the user's home. Since PathManager creates its root, startup fails if
 * a folder cannot be made.
 */
package com.zenvetia.worldcard.team.files;

import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The three PathManager beans; callers pick one by field name, so the bean names are fixed.
 */
@Configuration
public class PathManagerConfig {

    @Bean
    public PathManager cardPathManager(@Value("${files.card.root:${user.home}/worldcard_team/files/card}") String root) {
        return new PathManager(Paths.get(root));
    }

    @Bean
    public PathManager temporaryPathManager(
            @Value("${files.temporary.root:${user.home}/worldcard_team/files/temporary}") String root) {
        return new PathManager(Paths.get(root));
    }

    @Bean
    public PathManager accountPathManager(
            @Value("${files.account.root:${user.home}/worldcard_team/files/account}") String root) {
        return new PathManager(Paths.get(root));
    }
}
