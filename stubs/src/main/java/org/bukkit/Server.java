// Stand-in for Bukkit's Server, which no registry serves: the players, commands, plug-in manager
// and scheduler of the stand-in server, and the console it prints to.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File pluginsFolder;
    private final PrintStream out;
    private final BukkitScheduler scheduler;
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public Server(File pluginsFolder, PrintStream out, BukkitScheduler scheduler) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        this.scheduler = scheduler;
    }

    public String getName() {
        return "StandIn";
    }

    public String getVersion() {
        return "stand-in";
    }

    /**
     * Always false in this stub; Bukkit reports the server's configured online mode.
     */
    public boolean getOnlineMode() {
        return false;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld() {
        return world;
    }

    public File getPluginsFolder() {
        return pluginsFolder;
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public void addPlayer(Player player) {
        players.put(player.getName(), player);
    }

    /** A name that never joined gives a player who has not played before. */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = players.get(name);
        return player != null ? player : new Player(name, false, null);
    }

    /**
     * An id of no joined player gives null here, while Bukkit returns an OfflinePlayer object for
     * any id.
     */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void addCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    /** Prints a line on the console, colour codes stripped. */
    public void print(String text) {
        out.println(ChatColor.stripColor(text));
    }
}
