// Stand-in for the game server's GameMode.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE
}
