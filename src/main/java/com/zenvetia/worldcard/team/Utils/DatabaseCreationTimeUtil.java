/*
 * Saves one DatabaseCreationTime as JSON at a fixed path and reads it back. The path is resolved
 * once, when the bean is built. Callers check IsSettingFileExist before reading, because a missing
 * file makes the read throw. Both I/O methods turn IOException into UncheckedIOException.
 */
package com.zenvetia.worldcard.team.Utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Keeps the database creation time in a JSON setting file (path from the setting
 * database.creation-time.file).
 */
@Component
public class DatabaseCreationTimeUtil {

    /**
     * The Joda converters let Gson write the DateTime field as ISO-8601 text and parse it back.
     */
    private static final Gson GSON = Converters.registerDateTime(new GsonBuilder()).create();

    private final Path settingFile;

    public DatabaseCreationTimeUtil(
            @Value("${database.creation-time.file:${user.home}/worldcard_team/settings/database_creation_time.json}")
            String settingFile) {
        this.settingFile = Paths.get(settingFile);
    }

    public boolean IsSettingFileExist() {
        // A folder or a missing path both count as absent.
        return Files.isRegularFile(settingFile);
    }

    /**
     * Writes the file, creating it and its folder when missing.
     */
    public void writeCreationTime(DatabaseCreationTime databaseCreationTime) {
        try {
            // A bare file name has no parent, so folder creation is skipped for it.
            if (settingFile.getParent() != null) {
                Files.createDirectories(settingFile.getParent());
            }
            // Files.write truncates an existing file, so the new time always replaces the old one.
            Files.write(settingFile, GSON.toJson(databaseCreationTime).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public DatabaseCreationTime readDatabaseCreationTime() {
        try {
            // A missing file throws NoSuchFileException, which is wrapped as UncheckedIOException.
            // An empty file makes Gson return null instead of an object.
            return GSON.fromJson(new String(Files.readAllBytes(settingFile), StandardCharsets.UTF_8),
                    DatabaseCreationTime.class);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
