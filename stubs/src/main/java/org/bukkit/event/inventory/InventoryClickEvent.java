// Stand-in for the game server's InventoryClickEvent: a click on a slot of the top inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event {

    private final Player who;
    private final Inventory inventory;
    private final int slot;
    private final ClickType click;
    private boolean cancelled;

    /**
     * Takes the inventory directly, while the server's event takes an InventoryView, slot type and
     * action.
     */
    public InventoryClickEvent(Player who, Inventory inventory, int slot, ClickType click) {
        this.who = who;
        this.inventory = inventory;
        this.slot = slot;
        this.click = click;
    }

    public Player getWhoClicked() {
        return who;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
