// Stand-in for Bukkit's YamlConfigurationOptions, which no registry serves.
package org.bukkit.configuration.file;

/**
 * Holds two chainable settings read by FileConfiguration and YamlConfiguration: copyDefaults adds
 * the defaults to what is saved, and header is written first as comment lines.
 */
public class YamlConfigurationOptions {
    private boolean copyDefaults;
    private String header;

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public YamlConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public String header() {
        return header;
    }

    public YamlConfigurationOptions header(String value) {
        header = value;
        return this;
    }
}
