// Stand-in for Bukkit's OfflinePlayer, which no registry serves: only the members Milkme calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();

    boolean hasPlayedBefore();
}
