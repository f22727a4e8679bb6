// Stand-in for the game server's OfflinePlayer: a player known by name and UUID.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();
}
