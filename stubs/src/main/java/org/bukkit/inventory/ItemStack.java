// Stand-in for the game server's ItemStack: type, amount, durability and meta, with the map form
// that the Bukkit object streams write and read.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    /** A copy of the meta, changed items taking effect only through setItemMeta. */
    public ItemMeta getItemMeta() {
        // Gives a fresh meta even for AIR, where the server gives null for air.
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, durability);
        copy.setItemMeta(meta);
        return copy;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Puts the class marker in itself, which the server's serialize leaves to configuration
        // serialization when writing.
        map.put("==", ItemStack.class.getName());
        map.put("type", type.name());
        if (durability != 0) {
            map.put("damage", durability);
        }
        if (amount != 1) {
            map.put("amount", amount);
        }
        if (meta != null && !meta.isEmpty()) {
            map.put("meta", meta.serialize());
        }
        return map;
    }

    /** An unknown type reads back as air. */
    public static ItemStack deserialize(Map<String, ?> map) {
        Material type = Material.getMaterial(String.valueOf(map.get("type")));
        int amount = map.get("amount") instanceof Number number ? number.intValue() : 1;
        short damage = map.get("damage") instanceof Number number ? number.shortValue() : 0;
        ItemStack item = new ItemStack(type == null ? Material.AIR : type, amount, damage);
        if (map.get("meta") instanceof Map<?, ?> meta) {
            item.setItemMeta(ItemMeta.deserialize(meta));
        }
        return item;
    }

    @Override
    public String toString() {
        String text = type + (durability != 0 ? ":" + durability : "") + " x" + amount;
        return meta == null || meta.isEmpty() ? text : text + " " + meta;
    }
}
