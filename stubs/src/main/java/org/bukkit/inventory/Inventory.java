// Stand-in for the game server's Inventory: numbered slots of item stacks with a title and holder.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null ? null : item.clone();
    }

    /** Index of the first slot holding nothing or air, or -1 when every slot is taken. */
    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null || slots[i].getType() == Material.AIR) {
                return i;
            }
        }
        return -1;
    }

    /** Puts each item in the first empty slot and returns, by argument index, those that did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = firstEmpty();
            if (slot < 0) {
                leftover.put(i, items[i]);
            } else {
                setItem(slot, items[i]);
            }
        }
        return leftover;
    }

    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            copy[i] = slots[i] == null ? null : slots[i].clone();
        }
        return copy;
    }

    /** Slots past the end of a shorter array are cleared; a longer array is refused. */
    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + slots.length + " or less");
        }
        for (int i = 0; i < slots.length; i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    public void clear() {
        setContents(new ItemStack[0]);
    }

    /** The title, then one line per non-empty slot. */
    public String render() {
        StringBuilder text = new StringBuilder("\"" + title + "\" (" + slots.length + " slots)");
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getType() != Material.AIR) {
                text.append("\n  slot ").append(i).append(": ").append(slots[i]);
            }
        }
        return text.toString();
    }
}
