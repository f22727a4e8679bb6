// Stand-in for the game server's Player: an online player with permissions, an own inventory,
// an open inventory, a game mode and a place; what the player sees or hears is printed.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender, OfflinePlayer, InventoryHolder {

    private final Server server;
    private final String name;
    private final UUID id;
    private final World world;
    private final Set<String> permissions = new HashSet<>();
    private final Inventory inventory;
    private boolean op;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Inventory openInventory;
    private String lastShown;

    public Player(Server server, String name, UUID id, World world) {
        this.server = server;
        this.name = name;
        this.id = id;
        this.world = world;
        this.inventory = new Inventory(this, 36, name);
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public void sendMessage(String message) {
        server.print(name, message);
    }

    /** Operators hold every permission; others hold only those given to them. */
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission.toLowerCase());
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String permission) {
        permissions.add(permission.toLowerCase());
    }

    public void removePermission(String permission) {
        permissions.remove(permission.toLowerCase());
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The held item is the first hotbar slot. */
    public ItemStack getItemInHand() {
        return inventory.getItem(0);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
        server.print(name, "game mode " + gameMode);
    }

    public Location getLocation() {
        return new Location(world, 0, 64, 0);
    }

    public World getWorld() {
        return world;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print(name, "sound " + sound + " " + volume + " " + pitch);
    }

    /** Opening another inventory closes the one open before, as on the game server. */
    public void openInventory(Inventory opened) {
        closeInventory();
        openInventory = opened;
        lastShown = opened.render();
        server.print(name, "opened " + lastShown);
    }

    /** Prints the open inventory again when its slots changed since it was last printed. */
    public void showChanges() {
        if (openInventory != null && !openInventory.render().equals(lastShown)) {
            lastShown = openInventory.render();
            server.print(name, "updated " + lastShown);
        }
    }

    public void closeInventory() {
        Inventory closed = openInventory;
        if (closed == null) {
            return;
        }
        openInventory = null;
        server.print(name, "closed \"" + closed.getTitle() + "\"");
        server.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }

    /** Without an open inventory the top inventory is the player's own. */
    public InventoryView getOpenInventory() {
        return new InventoryView(openInventory == null ? inventory : openInventory, inventory);
    }
}
