/*
 * Builds and opens a 54-slot preview of one kit for a player. Layout and button icons come first,
 * from the Config.preview-inventory section of config, each at its configured slot. Then the kit's
 * stored items are decoded from Base64 and added into the free slots, with %player% filled in. A
 * "returner" button sends the player back to the kit config editor or to the kit list page, chosen
 * by the editor flag.
 */
package ark.iKstruuh.me.inventories;

import ark.iKstruuh.me.ArcaneKits;
import ark.iKstruuh.me.managers.GManager;
import ark.iKstruuh.me.managers.Serializer;
import ark.mrmicky.fastinv.FastInv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PreviewInv {
	
	@SuppressWarnings("deprecation")
	public static void openPreviewInv(Player player, String kit, boolean editor, int page, FileConfiguration config, FileConfiguration kits, ArcaneKits plugin) {
		FastInv inv = new FastInv(54, ChatColor.translateAlternateColorCodes('&', config.getString("Messages.preview-inventory-name").replace("%kit%", kit)));
		Set<String> keys = config.getConfigurationSection("Config.preview-inventory").getKeys(false);
		if(keys.size() > 0) {
			for(String item : keys) {
				// Entries missing either an item or a slot are skipped silently, so a half-written
				// layout entry never reaches createItem or setItem.
				if(!config.contains("Config.preview-inventory." + item + ".item") || !config.contains("Config.preview-inventory." + item + ".slot")) continue;

				ItemStack icon = GManager.createItem(config.getString("Config.preview-inventory." + item + ".item"));
				ItemMeta iconmeta = icon.getItemMeta();

				if(config.contains("Config.preview-inventory." + item + ".name")) {
					iconmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Config.preview-inventory." + item + ".name")));
				}

				if(config.contains("Config.preview-inventory." + item + ".glow") && config.getBoolean("Config.preview-inventory." + item + ".glow")) {
					iconmeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
				}

				// Every item flag is applied, which also hides the enchantment text added for glow
				// and leaves only the shimmer.
				iconmeta.addItemFlags(ItemFlag.values());

				if(config.contains("Config.preview-inventory." + item + ".lore")) {
					List<String> lore = new ArrayList<>();
					for(String s : config.getStringList("Config.preview-inventory." + item + ".lore")) {
						lore.add(ChatColor.translateAlternateColorCodes('&', s));
					}
					iconmeta.setLore(lore);
				}

				icon.setItemMeta(iconmeta);
				inv.setItem(config.getInt("Config.preview-inventory." + item + ".slot"), icon, e -> {
					if(!config.contains("Config.preview-inventory." + item + ".type")) return;

					// The type match is exact and case-sensitive. Any other type leaves the icon
					// inert, and a missing type already returned above.
					if(config.getString("Config.preview-inventory." + item + ".type").equals("returner")) {
						if(editor) {
							ConfigInv.openConfigInv(player, kit, config, kits, plugin);
						}else {
							KitsInv.openKitsInv(player, page, config, plugin);
						}
					}
				});
			}
		}

		// Runs only when the kit has a non-blank items string; otherwise the preview shows just
		// the layout icons.
		if(kits.contains(kit + ".items") && !kits.getString(kit + ".items").trim().isEmpty()) {
			ItemStack[] items = null;
			try {
				items = Serializer.itemStackArrayFromBase64(kits.getString(kit + ".items"));
				for(ItemStack item : items) {
					if(item == null || item.getType() == Material.AIR) continue;
					ItemMeta meta = item.getItemMeta();

					// The viewer's name replaces %player% in the display name and lore. Lore is
					// rewritten only when the item already has some.
					if(meta.getDisplayName() != null) {
						meta.setDisplayName(meta.getDisplayName().replace("%player%", player.getName()));
					}

					List<String> lore = new ArrayList<>();
					if(meta.getLore() != null) {
						for(String msg : meta.getLore()) {
							lore.add(msg.replace("%player%", player.getName()));
						}
						meta.setLore(lore);
					}

					item.setItemMeta(meta);
					// addItem puts each kit item into the next free slot, so kit items flow around
					// the layout icons set earlier.
					inv.addItem(item);
				}
			}catch (IOException ex) {
				// A decode failure leaves no kit items in the view. The player and the console are
				// warned, and the inventory still opens with its layout icons.
				GManager.translate(player, "&cAn error ocurred while loading &7(" + kit + ") &ckit's items, contact an &4&lADMIN &cto fix it!");
				GManager.translate(Bukkit.getConsoleSender(), "&7[ArcaneKits] &c" + kit + " kit's items could not be loaded to &7" + player.getName() + ", &cset the items again in the Kit Editor &8(/akit edit " + kit + ")");
			}
		}

		inv.open(player);
	}
}
