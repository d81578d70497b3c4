/*
 * Lets players milk other players. A main-hand right click with a bucket on a player in the
 * milkable list gives a milk bucket, optional sounds and the configured damage. It also marks the
 * victim for five seconds so that a death in that window gets the configured death message.
 * onEnable fills in missing config keys, saves and reloads the config, registers this class as
 * listener and the milkme command executor, loads userdata.yml and parses the cooldown. The
 * milkable list is kept under milkable-players in userdata.yml, read from the loaded YAML on each
 * check and saved to disk on each change, while per-player cooldown timestamps live only in
 * memory.
 */
package one.crafters.milkme;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import one.crafters.milkme.commands.MilkmeCommandExecutor;
import one.crafters.milkme.utils.ConfigUtil;
import one.crafters.milkme.utils.MetricsLite;
import one.crafters.milkme.utils.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class Milkme extends JavaPlugin implements Listener {
    /**
     * Gates the extra info logging in the interact handler and in the delayed metadata cleanup
     * task.
     */
    Boolean debug = false;
    private boolean eventsRegistered = false;

    /**
     * Set in onEnable and used by the delayed metadata task and the update-check callbacks to
     * reach the plugin's logger and config.
     */
    private static Milkme instance;

    /**
     * Both this file and its loaded YAML stay null until onEnable or reloadUserDataConfig runs,
     * and saveUserDataConfig does nothing while either is null.
     */
    private File userDataFile;
    private FileConfiguration userDataConfig;

    /**
     * Maps each milking player's UUID to the time in milliseconds of their last milking, so a
     * relog keeps the cooldown.
     */
    private Map<UUID, Long> cooldowns = new HashMap<>();

    // Msg stuff
    String getprefix = getConfig().getString("prefix");
    /**
     * Built once when the plugin object is constructed, from the prefix key with a trailing space,
     * so later config changes do not alter it.
     */
    String prefix = ChatColor.translateAlternateColorCodes('&', getprefix + " ");

    @Override
    public void onEnable() {
        // Milkme initialization
        instance = this;
        saveDefaultConfig(); // saves config.yml if not yet existing, dont delete
        getConfig().options().copyDefaults(true); // dont delete

        // Each key is set only when absent, so values the server owner already set are kept.
        checkAndAddDefaultConfigValues();

        // The file is created if missing before ConfigUtil writes to it; an IOException is logged
        // and enabling continues.
        saveConfigWithComments();
        reloadConfig(); // getConfig() was read before saveDefaultConfig: take the keys now saved

        getServer().getPluginManager().registerEvents(this, this);
        getCommand("milkme").setExecutor(new MilkmeCommandExecutor(this));

        int pluginId = 21835;
        new MetricsLite(this, pluginId);

        // Initialize the userdata file
        userDataFile = new File(getDataFolder(), "userdata.yml");
        // Creates an empty userdata.yml on first start, so the milkable list then reads as empty.
        reloadUserDataConfig();

        // Check for cooldown time
        updateCooldownDuration();

        // Compares the reported version with the plugin's own version, ignoring case, and logs
        // either a confirmation or an outdated notice.
        new UpdateChecker(this, 116697).getLatestVersion(version -> {
            String currentversion = getDescription().getVersion();
            if (this.getDescription().getVersion().equalsIgnoreCase(version)) {
                instance.getLogger().info("Plugin is running the latest version! (" + version + ")");
            } else {
                instance.getLogger().info("--------------------");
                instance.getLogger().info("Your version (" + currentversion + ") is outdated! Please download the latest version (" + version + ")");
                instance.getLogger().info("https://downloads.example/plugins/milkme/latest/");
                instance.getLogger().info("--------------------");
            }
        });

    }

    /**
     * checkAndAddDefaultConfigValues ends with saveConfig, so the added keys are written before
     * saveConfigWithComments and reloadConfig run.
     */
    public void checkAndAddDefaultConfigValues() {
        FileConfiguration config = getConfig();

        if (!config.contains("milked-moo-sound")) {
            config.set("milked-moo-sound", true);
        }
        if (!config.contains("milked-hurt-sound")) {
            config.set("milked-hurt-sound", true);
        }
        if (!config.contains("milked-sound-vol")) {
            config.set("milked-sound-vol", 1.0);
        }
        if (!config.contains("use-permission")) {
            config.set("use-permission", false);
        }

        saveConfig();
    }

    public void saveConfigWithComments() {
        File configFile = new File(getDataFolder(), "config.yml");

        try {
            if (!configFile.exists()) {
                configFile.createNewFile();
            }

            FileConfiguration config = getConfig();
            ConfigUtil.saveConfigWithComments(configFile, config, getLogger());
        } catch (IOException e) {
            getLogger().severe("Could not save config to " + configFile);
            e.printStackTrace();
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Only operators are told on join about an outdated version, and the two empty strings
        // frame the notice with blank chat lines.
        if (event.getPlayer().isOp()) {
            new UpdateChecker(this, 116697).getLatestVersion(version -> {
                String currentVersion = getDescription().getVersion();
                if (!currentVersion.equalsIgnoreCase(version)) {
                    event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                    event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&fPlugin outdated!"));
                    event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7https://downloads.example/plugins/milkme/latest/"));
                    event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                }
            });
        }
    }

    /**
     * Stores the parsed value in seconds; a value that fails to parse becomes 0, which turns the
     * cooldown off.
     */
    public void updateCooldownDuration() {
        String cooldownString = getConfig().getString("cool-down");
        long cooldownDuration = parseCooldown(cooldownString);
        setCooldownDuration(cooldownDuration);
    }

    /**
     * Accepts whole seconds with or without a trailing s, so "30s" and "30" both give 30, while
     * "1m" or "abc" log a warning and give 0.
     */
    public long parseCooldown(String cooldownString) {
        try {
            if (cooldownString.endsWith("s")) {
                String numericString = cooldownString.substring(0, cooldownString.length() - 1);
                return Long.parseLong(numericString);
            } else {
                return Long.parseLong(cooldownString);
            }
        } catch (NumberFormatException e) {
            getLogger().warning("Invalid cooldown duration specified in config: " + cooldownString);
            return 0;
        }
    }

    /**
     * Cooldown in seconds, where 0 means milking has no cooldown and no timestamps are recorded.
     */
    private long cooldownDuration = 0;

    private void setCooldownDuration(long duration) {
        cooldownDuration = duration;
    }

    private long getCooldownDuration() {
        return cooldownDuration;
    }

    @Override
    public void onDisable() {
    }

    @EventHandler
    public void onPlayerRightClickEntity(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof Player)) {
            return;
        }

        FileConfiguration config = getConfig();
        // use-permission falls back to true here if the key is absent, although
        // checkAndAddDefaultConfigValues writes false when it is missing.
        boolean usePermissionEnabled = config.getBoolean("use-permission", true);
        boolean milkedMooSoundEnabled = config.getBoolean("milked-moo-sound", true);
        boolean milkedHurtSoundEnabled = config.getBoolean("milked-hurt-sound", true);
        float milkedSoundVolume = (float) config.getDouble("milked-sound-vol", 1.0);

        Player clickedPlayer = (Player) event.getRightClicked();
        Player player = event.getPlayer();


        // The server fires this event once per hand, and returning on the off hand means a single
        // right click milks at most once.
        if (event.getHand() == EquipmentSlot.OFF_HAND && event.getHand() != null) {
            return; // off hand stuff
        }

        if (usePermissionEnabled && !player.hasPermission("milkme.use")) {
            return;
        }
        if (debug) {
            getLogger().info("Player " + player.getName() + " interacted with " + clickedPlayer.getName());
        }
        // Milkability belongs to the clicked player and is looked up in the userdata list; the
        // clicker needs only the permission, and only when use-permission is on.
        if (!isMilkable(clickedPlayer.getUniqueId())) {
            return;
        }

        // A player on cooldown is stopped here, before the bucket check, so the event is not
        // cancelled and the click acts as a normal interaction.
        if (hasBucketCooldown(player)) {
            return;
        }

        // Check if the player has a bucket in their hand
        if (player.getInventory().getItemInMainHand().getType() == Material.BUCKET) {
            event.setCancelled(true); // Cancel the event to prevent other interactions

            // Check if the player has a bucket in their inventory
            ItemStack bucket = new ItemStack(Material.BUCKET);
            // removeItem then takes one empty bucket from the first matching stack in the
            // inventory, which is not necessarily the held one.
            if (player.getInventory().containsAtLeast(bucket, 1)) {
                // Remove one bucket from the player's inventory
                player.getInventory().removeItem(bucket);

                // Add a milk bucket to the player's inventory
                ItemStack milkBucket = new ItemStack(Material.MILK_BUCKET);
                // addItem returns the stacks that did not fit, so an empty map means the milk
                // bucket went into the inventory.
                HashMap<Integer, ItemStack> remainingItems = player.getInventory().addItem(milkBucket);

                if (!remainingItems.isEmpty()) {
                    // If the inventory is full, drop the milk bucket at the player's location
                    for (ItemStack item : remainingItems.values()) {
                        player.getWorld().dropItemNaturally(player.getLocation(), item);
                    }
                }

                // Resends the inventory to the client so the changed slots show at once.
                player.updateInventory();
            } else {
                // No bucket in the inventory, drop the milk bucket at the player's location
                ItemStack milkBucket = new ItemStack(Material.MILK_BUCKET);
                player.getWorld().dropItemNaturally(player.getLocation(), milkBucket);
            }

            // Play additional cow sounds at the player's location if enabled in the config
            if (milkedMooSoundEnabled) {
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_COW_MILK, milkedSoundVolume, 1.0f);
            }

            if (milkedHurtSoundEnabled) {
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_COW_HURT, milkedSoundVolume, 1.0f);
            }

            // Apply the configured damage to the clicked player
            double damage = instance.getConfig().getDouble("damage", 0.0);
            // The amount comes from the damage key, which defaults to 0.0.
            clickedPlayer.damage(damage);

            // Set the "milking" metadata to true for the clicked player
            clickedPlayer.setMetadata("milking", new FixedMetadataValue(this, true));

            // Remove the "milking" metadata after 5 seconds (in ticks)
            new BukkitRunnable() {
                @Override
                public void run() {
                    // The metadata may already be gone, because onPlayerDeath removes it when the
                    // victim dies within the five seconds, hence the hasMetadata check.
                    if (clickedPlayer != null && clickedPlayer.hasMetadata("milking")) {
                        clickedPlayer.removeMetadata("milking", instance);
                        if (debug) {
                            getLogger().info("Metadata removed from " + clickedPlayer.getName());
                        }
                    }
                }
            }.runTaskLater(this, 100L); // 100 ticks = 5 seconds

            // Set the bucket cooldown for the player
            if (getCooldownDuration() != 0) {
                applyBucketCooldown(player);
            }

            if (debug) {
                getLogger().info("Bucket cooldown applied to " + player.getName());
            }
        }
    }


    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        // Only deaths within the 100 ticks after a milking carry this metadata, and {PLAYER} in
        // death-message becomes the victim's name.
        if (player.hasMetadata("milking")) {
            String deathmessage = getConfig().getString("death-message");
            event.setDeathMessage(deathmessage.replace("{PLAYER}", player.getName()));

            // Remove the "milking" metadata from the player
            player.removeMetadata("milking", this);
        }
    }

    private boolean hasBucketCooldown(Player player) {
        // Check if the player has a cooldown and if it's still valid
        long cooldownDuration = getCooldownDuration(); // Get the cooldown duration in seconds
        if (cooldownDuration == 0) {
            return false; // If cooldown is set to 0, there is no cooldown
        }
        // Example with cool-down 30s: last milking at 1000000 ms and a click at 1029000 gives
        // 29000 < 30000, so it is blocked; at 1030000 the difference equals 30000 and milking is
        // allowed again. A player never milked has no entry and is not blocked.
        return cooldowns.containsKey(player.getUniqueId()) && System.currentTimeMillis() - cooldowns.get(player.getUniqueId()) < cooldownDuration * 1000;
    }

    /**
     * Overwrites any earlier timestamp, so each milking restarts the full cooldown.
     */
    private void applyBucketCooldown(Player player) {
        // Apply a cooldown to the player
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * A UUID already in the list is ignored, so each appears once and the file is written only
     * when the list changes.
     */
    public void addMilkablePlayer(UUID playerUUID) {
        List<String> milkablePlayers = getMilkablePlayers();
        if (!milkablePlayers.contains(playerUUID.toString())) {
            milkablePlayers.add(playerUUID.toString());
            saveMilkablePlayers(milkablePlayers);
        }
    }

    /**
     * Returns the chat message instead of sending it; the name comes from the server's
     * offline-player lookup by UUID.
     */
    public String removeMilkablePlayer(UUID playerUUID) {
        List<String> milkablePlayers = getMilkablePlayers();
        if (milkablePlayers.contains(playerUUID.toString())) {
            milkablePlayers.remove(playerUUID.toString());
            saveMilkablePlayers(milkablePlayers);
            return ChatColor.translateAlternateColorCodes('&', prefix + "&f" + Bukkit.getOfflinePlayer(playerUUID).getName() + " is no longer milkable.");
        } else {
            return ChatColor.translateAlternateColorCodes('&', prefix + "&f" + Bukkit.getOfflinePlayer(playerUUID).getName() + " is not milkable.");
        }
    }

    /**
     * Runs on every qualifying right click and reads the list from the YAML held in memory, not
     * from disk.
     */
    public boolean isMilkable(UUID playerUUID) {
        List<String> milkablePlayers = getMilkablePlayers();
        return milkablePlayers.contains(playerUUID.toString());
    }

    /**
     * Returns an empty list when the key is absent; callers change the returned list and pass it
     * to saveMilkablePlayers to persist the change.
     */
    public List<String> getMilkablePlayers() {
        return userDataConfig.getStringList("milkable-players");
    }

    public void saveMilkablePlayers(List<String> milkablePlayers) {
        userDataConfig.set("milkable-players", milkablePlayers);
        saveUserDataConfig();
    }

    /**
     * Replaces userDataConfig with a fresh load from disk, discarding any unsaved in-memory
     * changes; if creating the file fails, the error is printed and loading still proceeds.
     */
    public void reloadUserDataConfig() {
        if (userDataFile == null) {
            userDataFile = new File(getDataFolder(), "userdata.yml");
        }

        // Create the file if it doesn't exist
        if (!userDataFile.exists()) {
            try {
                userDataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        userDataConfig = YamlConfiguration.loadConfiguration(userDataFile);
    }

    /**
     * Writes the whole userdata YAML back, and an IOException is only printed, so the in-memory
     * list and the file can then differ.
     */
    public void saveUserDataConfig() {
        if (userDataConfig == null || userDataFile == null) {
            return;
        }
        try {
            userDataConfig.save(userDataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
