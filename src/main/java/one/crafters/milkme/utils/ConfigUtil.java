package one.crafters.milkme.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigUtil {
    public static void saveConfigWithComments(File configFile, FileConfiguration config, Logger logger) {
        try {
            // Back up the original config file
            File backupFile = new File(configFile.getParent(), configFile.getName() + ".backup");
            // The copy must come before config.save, which rewrites the file without its comments;
            // the backup is the only source of the original text.
            Files.copy(configFile.toPath(), backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            
            // Save the modified config
            config.save(configFile);
            
            // Read the original content with comments
            String originalContent = new String(Files.readAllBytes(backupFile.toPath()), StandardCharsets.UTF_8);
            // Read the new content
            String newContent = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
            
            // Merge comments
            String mergedContent = mergeComments(originalContent, newContent);
            
            // Write the merged content back to file
            Files.write(configFile.toPath(), mergedContent.getBytes(StandardCharsets.UTF_8));
            
            // Clean up backup file
            backupFile.delete();
        } catch (IOException e) {
            logger.severe("Failed to save config with comments: " + e.getMessage());
        }
    }

    private static String mergeComments(String original, String updated) {
        String[] originalLines = original.split("\n");
        // Comments and blank lines come from the original only.
        String[] updatedLines = Arrays.stream(updated.split("\n")).filter(line -> !isCommentOrBlank(line)).toArray(String[]::new);
        StringBuilder result = new StringBuilder();
        
        int next = 0; // the updated lines before this one are written
        
        // Preserve original comments and blank lines
        for (String originalLine : originalLines) {
            // Comment and blank lines keep the original text and position.
            if (isCommentOrBlank(originalLine)) {
                result.append(originalLine).append("\n");
            } else {
                // Find the corresponding line in updated content
                for (int i = next; i < updatedLines.length; i++) {
                    // Matches the next updated line with the same key, the text before the first
                    // colon, e.g. "  max: 5" gives "max" and picks "  max: 10". The updated lines
                    // passed over, keys and list items found only there, are written before it.
                    if (updatedLines[i].trim().split(":")[0].equals(originalLine.trim().split(":")[0])) {
                        for (; next <= i; next++) {
                            result.append(updatedLines[next]).append("\n");
                        }
                        break;
                    }
                }
            }
        }
        for (; next < updatedLines.length; next++) {
            result.append(updatedLines[next]).append("\n");
        }
        
        return result.toString();
    }

    private static boolean isCommentOrBlank(String line) {
        return line.trim().startsWith("#") || line.trim().isEmpty();
    }
}
