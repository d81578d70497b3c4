package one.crafters.milkme.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import one.crafters.milkme.Milkme;
import one.crafters.milkme.utils.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Serves /milkme and the two inventory menus; clicks are routed only by view title, so the titles
 * built here and the prefixes checked in the handlers must match.
 */
public class MilkmeCommandExecutor implements CommandExecutor, Listener {

    private final Milkme plugin;

    /**
     * Five rows of nine heads per page; the sixth row (slots 45 to 53) of the 54-slot menu is kept
     * for navigation and the back button.
     */
    private final int PLAYERS_PER_PAGE = 45;

    /**
     * Constructor for the command executor.
     * Registers the plugin and registers this class as an event listener.
     *
     * @param plugin The main plugin instance.
     */
    public MilkmeCommandExecutor(Milkme plugin) {
        this.plugin = plugin;
        // Each instance registers its own click handlers, so creating a second instance would make
        // every menu click run twice.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Handles the execution of the "/milkme" command.
     *
     * @param sender The sender of the command (Player, Console).
     * @param command The command being executed.
     * @param label The label used for the command.
     * @param args The arguments passed with the command.
     * @return True if the command was handled, false otherwise.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be executed by players.");
            // Every branch below needs a Player to open menus or send replies, so the console is
            // turned away here.
            return true;
        }

        Player player = (Player) sender;

        String getprefix = plugin.getConfig().getString("prefix");
        // A trailing space separates the prefix from the message; if "prefix" is absent, getString
        // gives null and the text starts with "null ".
        String prefix = ChatColor.translateAlternateColorCodes('&',  "" + getprefix + " ");

        // Check if the player has the required permission
        if (!player.hasPermission("milkme.admin")) {
            // Returning true keeps Bukkit from printing the plugin.yml usage, so a player without
            // permission sees no reply at all.
            return true;  // No action, just return silently
        }

        // If no arguments are provided or the first argument is "manage", open the management GUI
        if (args.length == 0 || args[0].equalsIgnoreCase("manage")) {
            openManageGUI(player);
            return true;
        }

        // If the first argument is "reload", reload the configuration
        if (args[0].equalsIgnoreCase("reload")) {
            plugin.reloadConfig();  // Reload the config file using the plugin instance
            plugin.reloadUserDataConfig();  // Reload user data

            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&fConfiguration reloaded."));

            // Update the cool-down duration
            plugin.updateCooldownDuration();

            player.closeInventory();  // Close the player's open inventory

            // Check for a newer plugin version
            UpdateChecker checker = new UpdateChecker(plugin, 116697);
            // Any version string that is not equal ignoring case counts as outdated; there is no
            // ordering, so a local build newer than the published one is reported too.
            checker.getLatestVersion(version -> {
                String currentVersion = plugin.getDescription().getVersion();
                if (!currentVersion.equalsIgnoreCase(version)) {
                    // Plugin is outdated, notify the player.
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&fPlugin &coutdated&f!"));
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7https://downloads.example/plugins/milkme/latest/"));
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                }
            });

            return true;
        }

        // If there is only one argument, send usage information
        if (args.length < 2) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&fUsage: /milkme add <player> | /milkme remove <player> | /milkme manage"));
            return true;
        }

        // Validate the first argument, which should be either "add" or "remove"
        String action = args[0].toLowerCase();

        // The second argument is the player's name
        String playerName = args[1];
        // getOfflinePlayer by name returns an object even for names that never joined; the
        // hasPlayedBefore check below is what rejects them.
        OfflinePlayer targetPlayer = Bukkit.getOfflinePlayer(playerName);
        UUID playerUUID = targetPlayer.getUniqueId();  // Get player's UUID

        // Check if the player exists or if the player's data is available
        if (targetPlayer == null || !targetPlayer.hasPlayedBefore()) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&fUnknown player."));
            return true;
        }

        // Add or remove the player from the milkable users list based on the action
        if (action.equals("add")) {
            if (plugin.isMilkable(playerUUID)) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&fPlayer already milkable."));
            } else {
                plugin.addMilkablePlayer(playerUUID);
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&f" + targetPlayer.getName() + " &fis now milkable."));
            }
        }
        else if (action.equals("remove")) {
            if (!plugin.isMilkable(playerUUID)) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&fPlayer is not milkable."));
            } else {
                // The removal message comes back already formatted and is sent without adding the
                // prefix.
                String message = plugin.removeMilkablePlayer(playerUUID);
                player.sendMessage(message);
            }
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&fInvalid action. Usage: /milkme add <player> | /milkme remove <player>"));
        }
        return true;
    }

    /**
     * This method is responsible for opening the Milkme management GUI for a player.
     * It creates an inventory GUI and populates it with controls that modify the plugin's configuration.
     *
     * @param player The player who will interact with this GUI.
     */
    private void openManageGUI(Player player) {
        // Create the inventory for Milkme management GUI with a title and size (27 slots).
        Inventory gui = Bukkit.createInventory(null, 27, "MilkMe Manager | v." + plugin.getDescription().getVersion());

        // Create the "Damage" item for the GUI.
        ItemStack damageItem = new ItemStack(Material.NETHERITE_SWORD);  // Use a sword to represent damage settings.
        ItemMeta damageMeta = damageItem.getItemMeta();
        damageMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&eDamage"));  // Set the display name.
        List<String> damageLore = new ArrayList<>();  // Create a list for the lore of the damage item.
        damageLore.add(ChatColor.translateAlternateColorCodes('&', "&7Current: &c\u2764 " + plugin.getConfig().getDouble("damage") / 2));  // Show the current damage value.
        damageLore.add(ChatColor.translateAlternateColorCodes('&', "&f"));  // Empty line for spacing.
        damageLore.add(ChatColor.translateAlternateColorCodes('&', "&7Left click +0.5"));  // Instructions for increasing damage.
        damageLore.add(ChatColor.translateAlternateColorCodes('&', "&7Right click -0.5"));  // Instructions for decreasing damage.
        damageMeta.setLore(damageLore);  // Set the lore to the damage item.
        damageItem.setItemMeta(damageMeta);  // Apply the metadata to the item.

        // Create the "Cooldown" item for the GUI.
        ItemStack cooldownItem = new ItemStack(Material.CLOCK);  // Use a clock to represent cooldown settings.
        ItemMeta cooldownMeta = cooldownItem.getItemMeta();
        cooldownMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&eCooldown"));  // Set the display name.
        List<String> cooldownLore = new ArrayList<>();  // Create a list for the lore of the cooldown item.
        cooldownLore.add(ChatColor.translateAlternateColorCodes('&', "&7Current: " + plugin.getConfig().getString("cool-down")));  // Show the current cooldown value.
        cooldownLore.add(ChatColor.translateAlternateColorCodes('&', "&f"));  // Empty line for spacing.
        cooldownLore.add(ChatColor.translateAlternateColorCodes('&', "&7Left click +1 second"));  // Instructions for increasing cooldown.
        cooldownLore.add(ChatColor.translateAlternateColorCodes('&', "&7Right click -1 second"));  // Instructions for decreasing cooldown.
        cooldownMeta.setLore(cooldownLore);  // Set the lore to the cooldown item.
        cooldownItem.setItemMeta(cooldownMeta);  // Apply the metadata to the item.

        // Create the "Manage Players" item for the GUI.
        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);  // Create a head icon to represent player management.
        ItemMeta playerHeadMeta = playerHead.getItemMeta();
        playerHeadMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&eManage Players"));  // Set the display name.
        List<String> playerheadLore = new ArrayList<>();  // Create a list for the lore of the player head item.
        playerheadLore.add(ChatColor.translateAlternateColorCodes('&', "&7Click to manage a list of online players."));  // Instructions for managing players.
        playerHeadMeta.setLore(playerheadLore);  // Set the lore to the player head item.
        playerHead.setItemMeta(playerHeadMeta);  // Apply the metadata to the item.

        // Create the "Exit" item for the GUI to allow closing the menu.
        ItemStack exitItem = new ItemStack(Material.BARRIER);  // Use a barrier to represent the exit button.
        ItemMeta exitMeta = exitItem.getItemMeta();
        exitMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&cExit Menu"));  // Set the display name.
        exitMeta.setLore(new ArrayList<>());  // Empty lore for this item.
        exitItem.setItemMeta(exitMeta);  // Apply the metadata to the item.

        // Create the "Config-Reload" ItemStack for the GUI.
        ItemStack reloadConfigItem = new ItemStack(Material.PAPER);
        ItemMeta reloadConfigMeta = reloadConfigItem.getItemMeta();
        reloadConfigMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&eReload config"));
        reloadConfigItem.setItemMeta(reloadConfigMeta);

        // Place the created items in the inventory at specific slots.
        gui.setItem(11, damageItem);      // Place "Damage" item at slot 11.
        // The click handler matches items by material and display name, not by slot, so these
        // positions can move without touching it.
        gui.setItem(13, playerHead);     // Place "Manage Players" item at slot 13.
        gui.setItem(15, cooldownItem);    // Place "Cooldown" item at slot 15.
        gui.setItem(26, exitItem);        // Place "Exit" item at slot 26.
        gui.setItem(25, reloadConfigItem);        // Place "Reload" item at slot 25.

        // Open the inventory for the player, so that they can interact with the GUI.
        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player player = (Player) event.getWhoClicked();
        String title = event.getView().getTitle();
        // Only views whose title starts with "MilkMe Manager" are handled; renaming the menu in
        // openManageGUI breaks every button.
        if (!title.startsWith("MilkMe Manager")) return;

        // Cancelled before any item check, so no click while this view is open can move items,
        // including clicks in the player's own inventory.
        event.setCancelled(true);

        FileConfiguration config = plugin.getConfig();

        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType() == Material.AIR) return;

        // Matching uses contains, so the colour codes before "Damage" do not affect the check.
        if (clickedItem.getType() == Material.NETHERITE_SWORD && clickedItem.getItemMeta().getDisplayName().contains("Damage")) {
            // Get the current damage value from config
            double damage = config.getDouble("damage");

            // Left click to increase, right click to decrease
            if (event.isLeftClick()) {
                damage += 0.5;
            } else if (event.isRightClick()) {
                // Other click kinds leave the value unchanged but still save, reload and redraw.
                damage -= 0.5;
            }

            // Ensure damage doesn't go below 0
            if (damage < 0) {
                // Damage is floored at 0 and has no upper bound.
                damage = 0;
            }

         // Save the updated value to the config
            plugin.getConfig().set("damage", damage);

            // Save the config with comments
            plugin.saveConfigWithComments();

            // Reload the config after modifying values
            plugin.reloadConfig();


            // Refresh GUI after modification
            openManageGUI(player);

        } else if (clickedItem.getType() == Material.CLOCK && clickedItem.getItemMeta().getDisplayName().contains("Cooldown")) {
            // Get the current cooldown value from config
            String cooldownString = config.getString("cool-down");

            // Parse the cooldown string into a numeric value in seconds
            long cooldown = plugin.parseCooldown(cooldownString);

            // Left click to increase, right click to decrease (1 second at a time)
            if (event.isLeftClick()) {
                cooldown += 1;  // Add 1 second
            } else if (event.isRightClick()) {
                cooldown -= 1;  // Subtract 1 second
            }

            // Ensure cooldown doesn't go below 0
            if (cooldown < 0) {
                // Cooldown is floored at 0 and has no upper bound; it is written back in whole
                // seconds with an "s" suffix, so 0 is stored as "0s".
                cooldown = 0;  // Prevent negative cooldown
            }

            // Save the updated value back to the config as a string (e.g., "2s" for 2 seconds)
            plugin.getConfig().set("cool-down", cooldown + "s");

            // Save the config with comments
            plugin.saveConfigWithComments();

            // Reload the config after modifying values
            plugin.reloadConfig();

            // Refresh the cooldown-related values
            plugin.updateCooldownDuration();

            // Refresh GUI after modification
            openManageGUI(player);
        } else if (clickedItem.getType() == Material.PLAYER_HEAD && clickedItem.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "&eManage Players"))) {
            // Open the player management GUI with pagination if needed
            openPlayerManageGUI(player, 0);  // Start with page 0 (first page)
        } else if (clickedItem.getType() == Material.BARRIER && clickedItem.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "&cExit Menu"))) {
            player.closeInventory();
        } else if (clickedItem.getType() == Material.PAPER && clickedItem.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "&eReload config"))) {
            plugin.reloadConfig();  // Reload the config file using the plugin instance
            plugin.reloadUserDataConfig();

            player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix") + " &fConfiguration reloaded."));

            // Update the cool-down duration
            plugin.updateCooldownDuration();

            player.closeInventory();  // Close the management GUI
        }
    }

    private void openPlayerManageGUI(Player player, int page) {
        // The page a player appears on depends on this list's order; if players join or leave
        // between clicks, heads can shift pages.
        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());  // Get all online players
        int totalPlayers = onlinePlayers.size();
        // Rounds up. For example, 45 players make 1 page, 46 make 2, and 0 make 0.
        int totalPages = (int) Math.ceil(totalPlayers / (double) PLAYERS_PER_PAGE);

        // With nobody online, totalPages is 0, so even page 0 is rejected and nothing opens.
        // Out-of-range navigation is ignored silently.
        if (page < 0 || page >= totalPages) return; // Prevent invalid page requests

        // 45 slots for player heads plus a bottom row for navigation and back
        int size = 54; // Always 54 slots
        // onPlayerManageClick reads the page back from the last word of this title, so the number
        // must stay the final space-separated token.
        Inventory playerGui = Bukkit.createInventory(null, size, "Manage Players | Page " + (page + 1));

        int startIndex = page * PLAYERS_PER_PAGE;
        // Clamped to the list size. For example, with 50 players, page 1 shows indexes 45 to 49.
        int endIndex = Math.min(startIndex + PLAYERS_PER_PAGE, totalPlayers);

        for (int i = startIndex; i < endIndex; i++) {
            Player onlinePlayer = onlinePlayers.get(i);
            ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta playerHeadMeta = (SkullMeta) playerHead.getItemMeta();

            try {
                playerHeadMeta.setOwningPlayer(onlinePlayer);
            } catch (Exception e) {
                // If setting the owner throws, the head shows the "MHF_Steve" profile instead.
                playerHeadMeta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_Steve"));
            }

            // The visible name must be exactly the account name, because the click handler strips
            // the colour and looks the player up by that text.
            playerHeadMeta.setDisplayName(ChatColor.YELLOW + ChatColor.stripColor(onlinePlayer.getName()));

            List<String> lore = new ArrayList<>();
            if (plugin.isMilkable(onlinePlayer.getUniqueId())) {
                lore.add(ChatColor.translateAlternateColorCodes('&', "&7Milkable Status: &aEnabled"));
                lore.add(ChatColor.translateAlternateColorCodes('&', "&7"));
                lore.add(ChatColor.translateAlternateColorCodes('&', "&8Click to disable"));
            } else {
                lore.add(ChatColor.translateAlternateColorCodes('&', "&7Milkable Status: &cDisabled"));
                lore.add(ChatColor.translateAlternateColorCodes('&', "&7"));
                lore.add(ChatColor.translateAlternateColorCodes('&', "&8Click to enable"));
            }

            playerHeadMeta.setLore(lore);
            playerHead.setItemMeta(playerHeadMeta);
            // addItem fills the first empty slot. With at most 45 heads in an empty menu, they
            // occupy slots 0 to 44 and never reach the bottom row.
            playerGui.addItem(playerHead);
        }

        // Create and place custom head items for left and right navigation
        if (page > 0) {
            playerGui.setItem(45, createCustomHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTMzYWQ1YzIyZGIxNjQzNWRhYWQ2MTU5MGFiYTUxZDkzNzkxNDJkZDU1NmQ2YzQyMmE3MTEwY2EzYWJlYTUwIn19fQ==", ChatColor.translateAlternateColorCodes('&', "&e<-- Previous page")));
        }
        // The next-page head appears only if a later page exists; for a single page neither arrow
        // is shown.
        if (page < totalPages - 1) {
            playerGui.setItem(53, createCustomHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOGU0MDNjYzdiYmFjNzM2NzBiZDU0M2Y2YjA5NTViYWU3YjhlOTEyM2Q4M2JkNzYwZjYyMDRjNWFmZDhiZTdlMSJ9fX0=", ChatColor.translateAlternateColorCodes('&', "&eNext page -->")));
        }

        // Add "Back" barrier block in the bottom middle (slot 49)
        ItemStack backButton = new ItemStack(Material.BARRIER);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&cBack"));
        backButton.setItemMeta(backMeta);
        // Slot 49 is the centre of the bottom row, between the arrows at 45 and 53.
        playerGui.setItem(49, backButton);

        player.openInventory(playerGui);
    }

// Helper method to create custom heads
    private ItemStack createCustomHead(String texture, String displayName) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();

        // Use the default Steve head; the texture argument is not applied
        OfflinePlayer steve = Bukkit.getOfflinePlayer("MHF_Steve");
        meta.setOwningPlayer(steve);

        // Set the display name
        meta.setDisplayName(displayName);
        head.setItemMeta(meta);

        return head;
    }


    // Handle clicking on the player heads
    @EventHandler
    public void onPlayerManageClick(InventoryClickEvent event) {
        // Both click handlers receive every click; each one acts only on its own menu title.
        if (!(event.getWhoClicked() instanceof Player)) return;

        String getprefix = plugin.getConfig().getString("prefix");
        String prefix = ChatColor.translateAlternateColorCodes('&',  "" + getprefix + " ");

        Player player = (Player) event.getWhoClicked();
        String title = event.getView().getTitle();
        if (!title.startsWith("Manage Players")) {
            return;  // Exit if the GUI is not the manage players GUI
        }

        // Cancelling happens before the empty-slot check, so clicks on empty slots are blocked as
        // well.
        event.setCancelled(true);
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType() == Material.AIR) return;

        // Extract current page number from the title
        String[] titleParts = title.split(" ");
        // The title ends with a 1-based page number. For example, "Manage Players | Page 2" gives
        // currentPage 1.
        int currentPage = Integer.parseInt(titleParts[titleParts.length - 1]) - 1;

        // Navigation logic based on the clicked item
        if (clickedItem.getType() == Material.PLAYER_HEAD) {
            String displayName = clickedItem.getItemMeta().getDisplayName();

            // The arrows are also player heads, so they are recognised by exact display name
            // before any head is treated as a player.
            if (displayName.equals(ChatColor.translateAlternateColorCodes('&', "&eNext page -->"))) {
                // Navigate to the next page
                openPlayerManageGUI(player, currentPage + 1);
            } else if (displayName.equals(ChatColor.translateAlternateColorCodes('&', "&e<-- Previous page"))) {
                // Navigate to the previous page
                openPlayerManageGUI(player, currentPage - 1);
            } else {
                // Toggle milkable status for the clicked player
                String clickedPlayerName = ChatColor.stripColor(displayName);
                // The player is found by the name on the head rather than a stored UUID; the
                // toggle acts on whichever account has that name.
                OfflinePlayer clickedPlayer = Bukkit.getOfflinePlayer(clickedPlayerName);  // Get offline player
                UUID clickedPlayerUUID = clickedPlayer.getUniqueId();  // Get their UUID

                if (plugin.isMilkable(clickedPlayerUUID)) {
                    plugin.removeMilkablePlayer(clickedPlayerUUID);
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&f" + clickedPlayerName + " is no longer milkable."));
                } else {
                    plugin.addMilkablePlayer(clickedPlayerUUID);
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&f" + clickedPlayerName + " is now milkable."));
                }

                // Reopen the same page to reflect changes
                openPlayerManageGUI(player, currentPage);
            }
        } else if (clickedItem.getType() == Material.BARRIER && clickedItem.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "&cBack"))) {
            // Handle back button logic
            openManageGUI(player);  // Reopen the main management GUI
        }
    }

}
