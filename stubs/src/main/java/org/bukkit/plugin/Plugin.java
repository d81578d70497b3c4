// Stand-in for Bukkit's Plugin, which no registry serves: the members bStats calls.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    PluginDescriptionFile getDescription();

    Logger getLogger();
}
