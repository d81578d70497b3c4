// Stand-in for Bukkit's Inventory, which no registry serves: numbered slots under a title. It
// also stands for the view of an open menu (getTitle).
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    /**
     * Any size is taken and there is no holder; Bukkit's createInventory rejects a chest size that
     * is not a multiple of 9.
     */
    public Inventory(int size, String title) {
        items = new ItemStack[size];
        this.title = title;
    }

    /**
     * Bukkit's Inventory has no title; its InventoryView does.
     */
    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** Fills similar stacks up to the material's stack size, then empty slots; returns what did not fit by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            // Only the material's limit counts; Bukkit also caps stacks at the inventory's own
            // maximum stack size.
            int max = stacks[i].getType().getMaxStackSize();
            int amount = stacks[i].getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (stacks[i].isSimilar(items[slot])) {
                    int moved = Math.max(0, Math.min(amount, max - items[slot].getAmount()));
                    items[slot].setAmount(items[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (items[slot] == null) {
                    items[slot] = stacks[i].withAmount(Math.min(amount, max));
                    amount -= items[slot].getAmount();
                }
            }
            if (amount > 0) {
                leftOver.put(i, stacks[i].withAmount(amount));
            }
        }
        return leftOver;
    }

    /** Takes the amounts from similar stacks; returns what was not there by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (stacks[i].isSimilar(items[slot])) {
                    int taken = Math.min(amount, items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() - taken);
                    amount -= taken;
                    if (items[slot].getAmount() == 0) {
                        items[slot] = null;
                    }
                }
            }
            if (amount > 0) {
                leftOver.put(i, stacks[i].withAmount(amount));
            }
        }
        return leftOver;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int count = 0;
        for (ItemStack stack : items) {
            if (item.isSimilar(stack)) {
                count += stack.getAmount();
            }
        }
        return count >= amount;
    }

    /** The title, then each filled slot. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(title + " (" + items.length + " slots)");
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                text.append("\n  ").append(slot).append(": ").append(items[slot]);
            }
        }
        return text.toString();
    }
}
