package one.crafters.milkme.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
            String originalContent = new String(Files.readAllBytes(backupFile.toPath()));
            // Read the new content
            String newContent = new String(Files.readAllBytes(configFile.toPath()));
            
            // Merge comments
            String mergedContent = mergeComments(originalContent, newContent);
            
            // Write the merged content back to file
            Files.write(configFile.toPath(), mergedContent.getBytes());
            
            // Clean up backup file
            backupFile.delete();
        } catch (IOException e) {
            logger.severe("Failed to save config with comments: " + e.getMessage());
        }
    }

    private static String mergeComments(String original, String updated) {
        String[] originalLines = original.split("\n");
        String[] updatedLines = updated.split("\n");
        StringBuilder result = new StringBuilder();
        
        // Preserve original comments and blank lines
        for (String originalLine : originalLines) {
            // Comment and blank lines keep the original text and position.
            if (originalLine.trim().startsWith("#") || originalLine.trim().isEmpty()) {
                result.append(originalLine).append("\n");
            } else {
                // Find the corresponding line in updated content
                for (String updatedLine : updatedLines) {
                    // Matches the first updated line starting with the original key, the text
                    // before the first colon, e.g. "  max: 5" gives "max" and picks "  max: 10".
                    // Keys found only in the updated content are not written.
                    if (updatedLine.trim().startsWith(originalLine.trim().split(":")[0])) {
                        result.append(updatedLine).append("\n");
                        break;
                    }
                }
            }
        }
        
        return result.toString();
    }
}
