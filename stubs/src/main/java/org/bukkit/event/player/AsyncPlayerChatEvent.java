// Stand-in for the game server's AsyncPlayerChatEvent: a chat line typed by a player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {

    public AsyncPlayerChatEvent(Player player, String message) {
        super(player, message);
    }
}
