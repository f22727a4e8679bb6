// Stand-in for the game server's World: dropped items are printed.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getServer().print(name, "dropped " + item + " at " + location);
    }
}
