// Stand-in for Bukkit's EquipmentSlot, which no registry serves: the hands.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
