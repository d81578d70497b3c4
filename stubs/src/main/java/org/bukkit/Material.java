// Stand-in for Bukkit's Material, which no registry serves: the items Milkme uses.
package org.bukkit;

public enum Material {
    AIR, BUCKET(16), MILK_BUCKET(1), NETHERITE_SWORD(1), CLOCK, PLAYER_HEAD, BARRIER, PAPER;

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
