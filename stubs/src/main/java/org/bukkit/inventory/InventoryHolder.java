// Stand-in for Bukkit's InventoryHolder, which no registry serves.
package org.bukkit.inventory;

public interface InventoryHolder {
}
