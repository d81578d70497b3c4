// Stand-in for Bukkit's Listener, which no registry serves.
package org.bukkit.event;

public interface Listener {
}
