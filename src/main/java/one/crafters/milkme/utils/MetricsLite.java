package one.crafters.milkme.utils;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts bStats metrics for the plug-in; bStats' own Metrics class, bundled in the jar, does the work.
 */
public class MetricsLite {
    public MetricsLite(JavaPlugin plugin, int pluginId) {
        new Metrics(plugin, pluginId);
    }
}
