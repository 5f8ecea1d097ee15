/*
 * Static helpers with no state: one removes a folder tree bottom-up, the other formats a byte
 * count for display.
 */
package com.zenvetia.worldcard.team.Utils;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DecimalFormat;

/**
 * File system helpers of the backup and restore code.
 */
public class FileSystemUtil {

    private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

    /**
     * Deletes the directory with everything in it.
     */
    public static void deleteDirectory(Path directory) throws IOException {
        // The walk does not follow symbolic links, so a link is deleted as a file and its target
        // is left alone. A plain file passed as the start is simply deleted.
        Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                // A failure while listing the folder arrives here after its entries are visited;
                // rethrowing it stops the walk before the folder is deleted.
                if (exc != null) {
                    throw exc;
                }
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * A byte count as text in 1024-based units, e.g. "1.2 GB".
     */
    public static String convertToStringRepresentation(long bytes) {
        double value = bytes;
        int unit = 0;
        // Divides by 1024 until the value falls below 1024 or PB is reached; for example
        // 1288490189 bytes become 1258291.2 KB, then 1228.8 MB, then 1.2 GB. Math.abs lets
        // negative counts scale too.
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // The format keeps one decimal and digit grouping in the default locale, so 1536 gives
        // "1.5 KB" and 500 gives "500 B".
        return new DecimalFormat("#,##0.#").format(value) + " " + UNITS[unit];
    }
}
