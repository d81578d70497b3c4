// Stand-in for Bukkit's Entity, which no registry serves: something a player can right-click.
package org.bukkit.entity;

public interface Entity {
}
