// Stand-in for Bukkit's Sound, which no registry serves: the sounds Milkme plays.
package org.bukkit;

public enum Sound {
    ENTITY_COW_MILK, ENTITY_COW_HURT
}
