// Stand-in for Bukkit's BukkitTask, which no registry serves: nothing reads it.
package org.bukkit.scheduler;

public interface BukkitTask {
}
