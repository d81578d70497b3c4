// Stand-in for Bukkit's Event, which no registry serves. The cancelled state, which Bukkit keeps in
// each cancellable event, is kept here for all of them.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
