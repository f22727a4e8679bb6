// Stand-in for the game server's ClickType.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT
}
