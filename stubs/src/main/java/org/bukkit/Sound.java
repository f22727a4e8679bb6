// Stand-in for the game server's Sound: the sounds that the plug-in and its config.yml name.
package org.bukkit;

public enum Sound {
    ENTITY_VILLAGER_YES, ENTITY_VILLAGER_NO, ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_ITEM_PICKUP, BLOCK_CHEST_OPEN, BLOCK_ANVIL_USE, BLOCK_NOTE_PLING, UI_BUTTON_CLICK
}
