// Stand-in for the game server's Material: the item types that the plug-in's code, its shipped
// files and the stand-in server's typed lines use.
package org.bukkit;

public enum Material {
    AIR, GRASS, DIRT, STONE, EGG, STAINED_CLAY, STAINED_GLASS_PANE, INK_SACK, PAPER, BOOK, WATCH,
    COMPASS, NAME_TAG, DIAMOND, BOW, ARROW, FEATHER, JUKEBOX, PISTON_BASE, PISTON_STICKY_BASE,
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS, IRON_SWORD, DIAMOND_HELMET,
    DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS, DIAMOND_SWORD, SIGN, BED, CHEST, BREAD,
    APPLE, GOLDEN_APPLE, COOKED_BEEF, TORCH, BARRIER;

    /** Returns the material of exactly that name, or null when there is none. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
