// Stand-in for Bukkit's World, which no registry serves: drops and sounds are printed.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
    public void dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getServer().print("[drop] " + item + " at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[sound] " + sound + " at " + location + " volume " + volume + " pitch " + pitch);
    }
}
