// Stand-in for the game server's PlayerCommandPreprocessEvent: a "/" line before it runs.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player, message);
    }
}
