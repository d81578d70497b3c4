// Stand-in for Bukkit's Player, which no registry serves: a player of the stand-in server, with an
// inventory, health, metadata and an open menu. Players are in offline mode: the UUID comes from the name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class Player implements Entity, OfflinePlayer, CommandSender {
    private static final double MAX_HEALTH = 20;
    private final String name;
    private final UUID uniqueId;
    private final boolean op;
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, FixedMetadataValue> metadata = new HashMap<>();
    private double health = MAX_HEALTH;
    private Inventory openInventory;

    public Player(String name, boolean op, Location location) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    /** A player who has joined this server has played before. */
    @Override
    public boolean hasPlayedBefore() {
        // True whenever the server's player of this name is this object, even on a first join,
        // where Bukkit gives false.
        return Bukkit.getServer().getPlayer(name) == this;
    }

    public boolean isOp() {
        return op;
    }

    /** An operator has every permission, anyone else none. */
    public boolean hasPermission(String permission) {
        // Bukkit would also grant a non-operator any permission whose default includes everyone.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[to " + name + "] " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Does nothing; in Bukkit it resends the inventory to the client.
     */
    public void updateInventory() {
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public double getHealth() {
        return health;
    }

    /** At 0 health the player dies, the death message is printed and the player respawns. */
    public void damage(double amount) {
        double before = health;
        health = Math.max(0, health - amount);
        Bukkit.getServer().print("[" + name + "] health " + before + " -> " + health);
        if (health == 0) {
            PlayerDeathEvent event = new PlayerDeathEvent(this, name + " died");
            Bukkit.getPluginManager().callEvent(event);
            Bukkit.getServer().print("[death] " + event.getDeathMessage());
            // Health is restored at once; in Bukkit a dead player stays at 0 until respawning.
            health = MAX_HEALTH;
            Bukkit.getServer().print("[" + name + "] respawns with health " + health);
        }
    }

    public void setMetadata(String key, FixedMetadataValue value) {
        metadata.put(key, value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public void removeMetadata(String key, Plugin owningPlugin) {
        if (metadata.containsKey(key) && metadata.get(key).getOwningPlugin() == owningPlugin) {
            metadata.remove(key);
        }
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        Bukkit.getServer().print("[" + name + " opens] " + inventory);
    }

    public void closeInventory() {
        if (openInventory != null) {
            Bukkit.getServer().print("[" + name + " closes] " + openInventory.getTitle());
            openInventory = null;
        }
    }
}
