// Stand-in for Bukkit's JavaPlugin, which no registry serves: a plug-in's data folder, config.yml,
// logger and commands. load() does the host's part: it reads plugin.yml from the jar and creates
// the main class, whose fields may already use the members here, as on a real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private static URLClassLoader loadingClassLoader;
    private static PluginDescriptionFile loadingDescription;

    private final URLClassLoader classLoader = loadingClassLoader;
    private final PluginDescriptionFile description = loadingDescription;
    private final File dataFolder = new File(Bukkit.getServer().getPluginsFolder(), description.getName());
    private final File configFile = new File(dataFolder, "config.yml");
    private final Logger logger = Logger.getAnonymousLogger();
    private FileConfiguration config;
    private boolean enabled;

    protected JavaPlugin() {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                Bukkit.getServer().print(record.getLevel() + " [" + description.getName() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** Loads the plug-in in a jar (or a folder of classes) and registers the commands of its plugin.yml. */
    public static JavaPlugin load(File file) throws Exception {
        loadingClassLoader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        try (InputStream stream = loadingClassLoader.findResource("plugin.yml").openStream()) {
            loadingDescription = new PluginDescriptionFile(stream);
        }
        JavaPlugin plugin = Class.forName(loadingDescription.getMain(), true, loadingClassLoader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        for (String name : loadingDescription.getCommands()) {
            Bukkit.getServer().addCommand(new PluginCommand(name));
        }
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /** Enables or disables the plug-in, as the server does at start and stop. */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        logger.info((enabled ? "Enabling " : "Disabling ") + description.getName() + " v" + description.getVersion());
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final Logger getLogger() {
        return logger;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final Server getServer() {
        return Bukkit.getServer();
    }

    public PluginCommand getCommand(String name) {
        return Bukkit.getServer().getPluginCommand(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        URL defaults = classLoader.findResource("config.yml");
        if (defaults != null) {
            try (InputStream stream = defaults.openStream()) {
                YamlConfiguration defaultConfig = new YamlConfiguration();
                defaultConfig.loadFromString(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
                config.setDefaults(defaultConfig);
            } catch (IOException e) {
                logger.severe("Cannot read the default config.yml: " + e);
            }
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.severe("Could not save config to " + configFile + ": " + e);
        }
    }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            dataFolder.mkdirs();
            try (InputStream stream = classLoader.findResource("config.yml").openStream()) {
                Files.copy(stream, configFile.toPath());
            } catch (IOException e) {
                logger.severe("Could not save config.yml to " + configFile + ": " + e);
            }
        }
    }
}
