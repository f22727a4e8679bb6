// Stand-in for the game server's Enchantment: the one enchantment the plug-in adds for a glow.
package org.bukkit.enchantments;

public enum Enchantment {
    PROTECTION_ENVIRONMENTAL
}
