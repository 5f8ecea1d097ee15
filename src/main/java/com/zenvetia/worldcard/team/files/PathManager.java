/*
 * Resolves and names files under one fixed root folder. createNewOne picks a free path for a new
 * file. getFullyPath turns a stored relative path back into an absolute one, and getRelativePath
 * does the reverse.
 */
package com.zenvetia.worldcard.team.files;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;

/**
 * A folder of stored files (card images, account logos or temporary uploads): files are kept as
 * root/dirKey/fileName and stored in the database by their path relative to the root.
 * The root is created when missing.
 */
public class PathManager {

    private final Path rootPath;

    public PathManager(Path rootPath) {
        // Normalizing here lets getRelativePath relativize against the same absolute, normalized
        // form that it applies to its argument.
        this.rootPath = rootPath.toAbsolutePath().normalize();
        try {
            // This also creates missing parent folders and succeeds if the folder already exists.
            // A failure is rethrown unchecked, so the manager is never built without its root.
            Files.createDirectories(this.rootPath);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public Path getRootPath() {
        return rootPath;
    }

    public Path getFullyPath(String relativePath) {
        return rootPath.resolve(relativePath).normalize();
    }

    /**
     * The path root/dirKey/fileName (only the name part of fileName); with autoRename an
     * existing file's name gets " (n)" before its extension until it is free. Creates nothing.
     */
    public Path createNewOne(String dirKey, String fileName, boolean autoRename) {
        Path dir = rootPath.resolve(dirKey);
        // Only the last name part is kept, so a fileName such as "x/../y.jpg" becomes "y.jpg"
        // inside dirKey.
        String name = FilenameUtils.getName(fileName);
        Path path = dir.resolve(name);
        if (autoRename) {
            String base = FilenameUtils.getBaseName(name);
            String extension = FilenameUtils.getExtension(name);
            for (int i = 1; Files.exists(path); i++) {
                // For example, card.jpg with card.jpg and card (1).jpg already taken becomes card
                // (2).jpg. A name without an extension gets no trailing dot.
                path = dir.resolve(base + " (" + i + ")" + (extension.isEmpty() ? "" : "." + extension));
            }
        }
        return path;
    }

    /**
     * The path relative to the root, with "/" separators.
     */
    public String getRelativePath(Path fullPath) {
        // For example, root/abc/x.jpg gives "abc/x.jpg", even on systems whose own separator is a
        // backslash.
        return FilenameUtils.separatorsToUnix(rootPath.relativize(fullPath.toAbsolutePath().normalize()).toString());
    }
}
