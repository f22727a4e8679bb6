// Stand-in for the game server's ItemMeta: display name, lore, enchantments and item flags.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    /** Null when the item has no name of its own. */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The level-restriction argument is ignored and any level is stored, while the server
        // refuses a level outside the enchantment's range unless told to ignore it.
        return !Integer.valueOf(level).equals(enchants.put(enchantment, level));
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    public boolean isEmpty() {
        return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty();
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants = new LinkedHashMap<>(enchants);
        copy.flags = flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : EnumSet.copyOf(flags);
        return copy;
    }

    public Map<String, Object> serialize() {
        ImmutableMap.Builder<String, Object> map = ImmutableMap.builder();
        if (displayName != null) {
            map.put("display-name", displayName);
        }
        if (lore != null) {
            map.put("lore", ImmutableList.copyOf(lore));
        }
        ImmutableMap.Builder<String, Integer> levels = ImmutableMap.builder();
        enchants.forEach((enchantment, level) -> levels.put(enchantment.name(), level));
        // The enchants and ItemFlags keys are written even when empty, while the server leaves
        // them out.
        map.put("enchants", levels.build());
        map.put("ItemFlags", flags.stream().map(Enum::name).collect(ImmutableList.toImmutableList()));
        return map.build();
    }

    public static ItemMeta deserialize(Map<?, ?> map) {
        ItemMeta meta = new ItemMeta();
        if (map.get("display-name") != null) {
            meta.displayName = String.valueOf(map.get("display-name"));
        }
        if (map.get("lore") instanceof List<?> lines) {
            meta.lore = new ArrayList<>();
            lines.forEach(line -> meta.lore.add(String.valueOf(line)));
        }
        if (map.get("enchants") instanceof Map<?, ?> levels) {
            // An unknown enchantment or flag name throws here, while the server skips it.
            levels.forEach((name, level) -> meta.enchants.put(Enchantment.valueOf(String.valueOf(name)), ((Number) level).intValue()));
        }
        if (map.get("ItemFlags") instanceof List<?> names) {
            names.forEach(name -> meta.flags.add(ItemFlag.valueOf(String.valueOf(name))));
        }
        return meta;
    }

    @Override
    public String toString() {
        String text = displayName == null ? "" : "\"" + displayName + "\"";
        if (!enchants.isEmpty()) {
            text += " (glow)";
        }
        if (lore != null) {
            text += " lore: " + String.join(" | ", lore);
        }
        return text.trim();
    }
}
