/*
 * Opens an empty kits menu whose row count comes from configuration, then passes the player and
 * page to InvUpdater.
 */
package ark.iKstruuh.me.inventories;

import ark.iKstruuh.me.ArcaneKits;
import ark.iKstruuh.me.managers.InvUpdater;
import ark.mrmicky.fastinv.FastInv;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class KitsInv {

    public static void openKitsInv(Player player, int page, FileConfiguration config, ArcaneKits plugin) {
        int rows = 6;
        try {
            // A row count outside 1-6, such as 0 or 7, falls back to 6 below; 3 rows gives 27
            // slots.
            rows = config.getInt("Config.kits-inventory-size");
        } catch(Exception ex) {
            rows = 6;
        }
        if(rows < 1 || rows > 6) {
            rows = 6;
        }
        FastInv inv = new FastInv(rows*9, ChatColor.translateAlternateColorCodes('&', config.getString("Messages.kits-inventory-name")));
        // The menu is opened before showKitsInv runs for the same player and page.
        inv.open(player);
        InvUpdater manager = new InvUpdater(plugin);
        manager.showKitsInv(player, page);
    }

}
