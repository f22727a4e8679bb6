/*
 * Builds menus by placing items, each with an optional click handler, into a per-menu map keyed by
 * slot, then opening the inventory for a player. One shared listener, started by register, finds
 * the menu behind each event through the inventory's holder: the FastInv is its own
 * InventoryHolder, which is how its inventories are told apart from all others. Click handlers and
 * close handlers live on the FastInv instance, so they last as long as that menu object. No
 * handler fires until register has run.
 */
package ark.mrmicky.fastinv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * A menu inventory whose slots carry click handlers. Items in it cannot be taken: every click in
 * it is cancelled, then the clicked slot's handler runs.
 */
public class FastInv implements InventoryHolder {

    private final Inventory inventory;
    /**
     * A slot with no entry here has no action, but clicks on it are still cancelled by the
     * listener.
     */
    private final Map<Integer, Consumer<InventoryClickEvent>> clickHandlers = new HashMap<>();
    private final List<Consumer<InventoryCloseEvent>> closeHandlers = new ArrayList<>();

    public FastInv(int size, String title) {
        this.inventory = Bukkit.createInventory(this, size, title);
    }

    /** Started once by the main class, for every FastInv. */
    public static void register(Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(new FastInvListener(), plugin);
    }

    public void addItem(ItemStack item) {
        addItem(item, null);
    }

    /** Puts the item in the first empty slot; a full inventory leaves it out. */
    public void addItem(ItemStack item, Consumer<InventoryClickEvent> handler) {
        // firstEmpty gives -1 when no slot is free, which is the case skipped below.
        int slot = inventory.firstEmpty();
        if (slot >= 0) {
            setItem(slot, item, handler);
        }
    }

    public void setItem(int slot, ItemStack item) {
        setItem(slot, item, null);
    }

    public void setItem(int slot, ItemStack item, Consumer<InventoryClickEvent> handler) {
        inventory.setItem(slot, item);
        // A null handler removes whatever an earlier item in the same slot had registered, so a
        // replaced item does not keep the old action.
        if (handler == null) {
            clickHandlers.remove(slot);
        } else {
            clickHandlers.put(slot, handler);
        }
    }

    public void addCloseHandler(Consumer<InventoryCloseEvent> handler) {
        closeHandlers.add(handler);
    }

    public void open(Player player) {
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public static class FastInvListener implements Listener {

        @EventHandler
        public void onClick(InventoryClickEvent e) {
            // getInventory is the top inventory of the open view, so while a menu is open, clicks
            // in the player's own inventory below it are cancelled as well.
            if (e.getInventory().getHolder() instanceof FastInv) {
                FastInv inv = (FastInv) e.getInventory().getHolder();
                // The event is cancelled before the handler runs, so a handler can still un-cancel
                // it to let the item move.
                e.setCancelled(true);
                Consumer<InventoryClickEvent> handler = inv.clickHandlers.get(e.getSlot());
                if (handler != null) {
                    handler.accept(e);
                }
            }
        }

        @EventHandler
        public void onClose(InventoryCloseEvent e) {
            if (e.getInventory().getHolder() instanceof FastInv) {
                FastInv inv = (FastInv) e.getInventory().getHolder();
                // The list is copied first, so a close handler that adds another close handler
                // does not change the list while it is being walked.
                new ArrayList<>(inv.closeHandlers).forEach(handler -> handler.accept(e));
            }
        }
    }
}
