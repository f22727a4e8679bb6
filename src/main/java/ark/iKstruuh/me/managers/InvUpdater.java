/*
 * Keeps an open kit-selection menu live. showKitsInv starts a repeating task that calls
 * updateKitsInv about once a second. Each call redraws every layout icon and kit icon into the
 * player's open FastInv, so cooldowns, balances and permissions stay current. The task stops when
 * the top inventory is no longer a FastInv or when that inventory closes. Each kit icon shows one
 * lore block, chosen by a fixed priority. Right-clicking an icon can open PreviewInv; otherwise
 * the click claims the kit through KitClaimer.
 */
package ark.iKstruuh.me.managers;

import ark.iKstruuh.me.ArcaneKits;
import ark.iKstruuh.me.inventories.KitsInv;
import ark.iKstruuh.me.inventories.PreviewInv;
import ark.mrmicky.fastinv.FastInv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitScheduler;

public class InvUpdater {

	/**
	 * Id of the most recently scheduled repeating task. The runnable and the close handler both
	 * cancel by this value.
	 */
	private int taskID;
	private ArcaneKits plugin;
	
	public InvUpdater(ArcaneKits plugin) {
		this.plugin = plugin;
	}
	
	public void showKitsInv(final Player player, final int page) {
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		// A delay of 0 and a period of 20 ticks make the first redraw run on the next tick, then
		// every 20 ticks.
		taskID = scheduler.scheduleSyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				// A false return means the player no longer views a FastInv, so the repeating task
				// is cancelled.
				if(!updateKitsInv(player, page)) {
					scheduler.cancelTask(taskID);
				}
			}
		}, 0, 20);
	}
	
	/**
	 * Returns true after redrawing, and false when the top inventory is not a FastInv; showKitsInv
	 * uses that false to stop the task.
	 */
	@SuppressWarnings("deprecation")
	protected boolean updateKitsInv(Player player, int page) {
		FileConfiguration config = plugin.getConfig();
		FileConfiguration kits = plugin.getKits();
		Inventory topInventory = player.getOpenInventory().getTopInventory();
		if(topInventory == null) return false;
		if(topInventory.getHolder() instanceof FastInv) {
			FastInv inv = (FastInv) topInventory.getHolder();
			// A close handler is registered on every redraw, and each one cancels the same taskID.
			inv.addCloseHandler(e -> Bukkit.getScheduler().cancelTask(taskID));
			
			PlayerManager manager = plugin.getPlayerManager();
			// totalPages is used both to hide page buttons and to fill the %total-pages%
			// placeholder.
			int totalPages = getTotalPages(kits);
			
			Set<String> configKeys = config.getConfigurationSection("Config.kits-inventory").getKeys(false);
			// The top-level keys of the kits file are the kit names.
			Set<String> keys = kits.getConfigurationSection("").getKeys(false);
			
			if(configKeys.size() > 0) {
				for(String item : configKeys) {
					if(!config.contains("Config.kits-inventory." + item + ".item") || !config.contains("Config.kits-inventory." + item + ".slot")) continue;
					// Page buttons are hidden when there is no page to move to
					if(config.contains("Config.kits-inventory." + item + ".type") && ((config.getString("Config.kits-inventory." + item + ".type").equalsIgnoreCase("previouspage") && page == 1) || (config.getString("Config.kits-inventory." + item + ".type").equalsIgnoreCase("nextpage") && page >= totalPages))) continue;
					
					ItemStack icon = GManager.createItem(config.getString("Config.kits-inventory." + item + ".item"));
					ItemMeta iconmeta = icon.getItemMeta();
					
					if(config.contains("Config.kits-inventory." + item + ".name")) {
						iconmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Config.kits-inventory." + item + ".name").replace("%current-page%", "" + page).replace("%total-pages%", "" + totalPages)));
					}
					if(config.contains("Config.kits-inventory." + item + ".glow") && config.getBoolean("Config.kits-inventory." + item + ".glow")) {
						iconmeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
					}
					iconmeta.addItemFlags(ItemFlag.values());
					if(config.contains("Config.kits-inventory." + item + ".lore")) {
						List<String> lore = new ArrayList<>();
						for(String s : config.getStringList("Config.kits-inventory." + item + ".lore")) {
							lore.add(ChatColor.translateAlternateColorCodes('&', s.replace("%current-page%", "" + page).replace("%total-pages%", "" + totalPages)));
						}
						iconmeta.setLore(lore);
					}
					icon.setItemMeta(iconmeta);
					if(config.contains("Config.kits-inventory." + item + ".type")) {
						if(config.getString("Config.kits-inventory." + item + ".type").equalsIgnoreCase("getpage")) {
							// A getpage icon shows the current page as its stack size, e.g. page 3
							// gives a stack of 3.
							icon.setAmount(page);
						}
					}
					
					// The click handler captures this redraw's page and totalPages. Previous and
					// next move only when a page exists in that direction, and they play the
					// configured page sound first.
					inv.setItem(config.getInt("Config.kits-inventory." + item + ".slot"), icon, e -> {
						if(!config.contains("Config.kits-inventory." + item + ".type")) return;
						
						Player p = (Player) e.getWhoClicked();
						if(config.getString("Config.kits-inventory." + item + ".type").equalsIgnoreCase("previouspage")) {
							if(page > 1) {
								GManager.playSound(p, config.getString("Config.page-change-sound"));
								KitsInv.openKitsInv(p, page - 1, config, plugin);
							}
						}else if(config.getString("Config.kits-inventory." + item + ".type").equalsIgnoreCase("nextpage")) {
							if(page < totalPages) {
								GManager.playSound(p, config.getString("Config.page-change-sound"));
								KitsInv.openKitsInv(p, page + 1, config, plugin);
							}
						}
					});
				}
			}
			
			if(keys.size() > 0) {
				for(String kit : keys) {
					// A kit is skipped when it is explicitly disabled. It is also skipped when
					// hide-kit-without-permission is true, a permission is set and the player
					// lacks it.
					if((kits.contains(kit + ".enabled") && !kits.getBoolean(kit + ".enabled")) || (kits.contains(kit + ".hide-kit-without-permission") && (kits.getBoolean(kit + ".hide-kit-without-permission") && (kits.contains(kit + ".permission") && !player.hasPermission(kits.getString(kit + ".permission")))))) continue;
					int kitPage = 1;
					int slot = 0;
					
					// Kits default to page 1 and appear only on their own page. A kit on this page
					// with no slot key is skipped.
					if(kits.contains(kit + ".page")) kitPage = Integer.valueOf(kits.getString(kit + ".page"));
					if(page == kitPage) {
						if(kits.contains(kit + ".slot")) {
							slot = Integer.valueOf(kits.getString(kit + ".slot"));
						}else continue;
					}else continue;
					
					ItemStack icon = null;
					ItemMeta iconmeta = null;
					
					// Players missing the kit permission see the no-permission icon, if one is
					// set. The stored value is first read as a Base64 item array and its first
					// non-air stack is used. Any exception falls back to reading the string as a
					// material name.
					if(kits.contains(kit + ".no-permission-kit-icon") && kits.contains(kit + ".permission") && !player.hasPermission(kits.getString(kit + ".permission"))) {
						try {
							for(ItemStack stack : Serializer.itemStackArrayFromBase64(kits.getString(kit + ".no-permission-kit-icon"))) {
								if(stack == null || stack.getType() == Material.AIR) continue;
								icon = stack;
								break;
							}
						}catch(Exception ex) {
							icon = GManager.createItem(kits.getString(kit + ".no-permission-kit-icon"));
						}
						iconmeta = icon.getItemMeta();
						
						if(kits.contains(kit + ".no-permission-kit-glow") && kits.getBoolean(kit + ".no-permission-kit-glow")) {
							iconmeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
						}
					}else {
						// Here only an IOException triggers the material-name fallback. With no
						// icon key, createItem receives null and yields GRASS.
						if(kits.contains(kit + ".icon")) {
							try {
								for(ItemStack stack : Serializer.itemStackArrayFromBase64(kits.getString(kit + ".icon"))) {
									if(stack == null || stack.getType() == Material.AIR) continue;
									icon = stack;
									break;
								}
							}catch (IOException ex) {
								icon = GManager.createItem(kits.getString(kit + ".icon"));
							}
						}else {
							icon = GManager.createItem(kits.getString(kit + ".icon"));
						}
						iconmeta = icon.getItemMeta();
						
						if(kits.contains(kit + ".glow") && kits.getBoolean(kit + ".glow")) {
							iconmeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
						}
					}
					
					if(kits.contains(kit + ".name")) {
						iconmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', kits.getString(kit + ".name")));
					}
					iconmeta.addItemFlags(ItemFlag.values());
					
					List<String> lore = new ArrayList<>();
					if(kits.contains(kit + ".description")) {
						for(String s : kits.getStringList(kit + ".description")) {
							lore.add(ChatColor.translateAlternateColorCodes('&', s));
						}
					}
					
					// These flags pick one lore block below. The order is admin, already-claimed
					// one-time kit, missing permission, active cooldown, too little money, can
					// afford, and finally the plain claim-lore.
					boolean isAdmin = false, oneTimeClaimLore = false, permissionLore = false, cooldownLore = false, priceLore = false, purchaseLore = false;
					// getKitCooldown returns "ready" when no wait is left, and the cooldown check
					// below compares against that string.
					String cooldown = kits.contains(kit + ".cooldown-seconds") ? GManager.getKitCooldown(player, kit, manager, config, kits) : "ready";
					
					if(player.hasPermission(config.getString("Config.admin-permission"))) isAdmin = true;
					
					if(kits.contains(kit + ".one-time-claim") && kits.getBoolean(kit + ".one-time-claim") && manager.isOneTimeClaim(player, kit)) {
						oneTimeClaimLore = true;
					}
					if(kits.contains(kit + ".permission") && !player.hasPermission(kits.getString(kit + ".permission"))) {
						permissionLore = true;
					}
					if(kits.contains(kit + ".cooldown-seconds")) {
						boolean cd = false;
						if(!cooldown.equals("ready")) {
							cd = true;
							// Holding the bypass permission clears the cooldown lore even while a
							// wait remains.
							if(kits.contains(kit + ".cooldown-bypass-permission") && player.hasPermission(kits.getString(kit + ".cooldown-bypass-permission"))) {
								cd = false;
							}
						}
						if(cd) cooldownLore = true;
					}
					if(kits.contains(kit + ".vault-price") && Bukkit.getServer().getPluginManager().getPlugin("Vault") != null) {
						Economy econ = plugin.getEconomy();
						// A purchased kit shows no price lore unless one-time-purchase is set to
						// false. A missing key counts as a one-time purchase.
						boolean pc = true;
						if(manager.isPurchased(player, kit)) {
							pc = false;
							if(kits.contains(kit + ".one-time-purchase") && !kits.getBoolean(kit + ".one-time-purchase")) pc = true;
						}
						if(pc && econ != null) {
							double price = Double.valueOf(kits.getString(kit + ".vault-price"));
							double money = econ.getBalance(player);
							
							// Example: a price of 100 and a balance of 40 select the error lore,
							// where %money-left% becomes 60.0.
							if(money < price) {
								priceLore = true;
							}else {
								purchaseLore = true;
							}
						}
					}
					
					if(isAdmin) {
						for(String line : kits.getStringList(kit + ".claim-lore")) {
							lore.add(ChatColor.translateAlternateColorCodes('&', line));
						}
					}else if(oneTimeClaimLore) {
						for(String line : kits.getStringList(kit + ".one-time-claim-error-lore")) {
							lore.add(ChatColor.translateAlternateColorCodes('&', line));
						}
					}else if(permissionLore) {
						for(String line : kits.getStringList(kit + ".permission-error-lore")) {
							lore.add(ChatColor.translateAlternateColorCodes('&', line));
						}
					}else if(cooldownLore){
						for(String line : kits.getStringList(kit + ".cooldown-error-lore")) {
							lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%time%", cooldown)));
						}
					}else if(priceLore) {
						if(Bukkit.getServer().getPluginManager().getPlugin("Vault") != null) {
							Economy econ = plugin.getEconomy();
							double price = Double.valueOf(kits.getString(kit + ".vault-price"));
							double money = econ.getBalance(player);
							for(String line : kits.getStringList(kit + ".vault-price-error-lore")) {
								lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%money%", "" + money).replace("%money-left%", "" + (price - money))));
							}
						}
					}else if(purchaseLore) {
						if(Bukkit.getServer().getPluginManager().getPlugin("Vault") != null) {
							Economy econ = plugin.getEconomy();
							double price = Double.valueOf(kits.getString(kit + ".vault-price"));
							double money = econ.getBalance(player);
							for(String line : kits.getStringList(kit + ".purchase-lore")) {
								// Example: a balance of 250 and a price of 100 fill %spent-money%
								// with 100.0 and %new-money% with 150.0.
								lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%money%", "" + money).replace("%spent-money%", "" + price).replace("%new-money%", "" + (money - price))));
							}
						}
					}else {
						for(String line : kits.getStringList(kit + ".claim-lore")) {
							lore.add(ChatColor.translateAlternateColorCodes('&', line));
						}
					}
					
					iconmeta.setLore(lore);
					icon.setItemMeta(iconmeta);
					
					inv.setItem(slot, icon, e -> {
						Player p = (Player) e.getWhoClicked();
						
						// A right click previews when the clicker holds the admin permission or
						// the kit allows previewing. Any other click, or a refused preview, falls
						// through to claiming.
						if(e.getClick() == ClickType.RIGHT) {
							boolean hasPerm = true, canPreview = true;
							if(!p.hasPermission(config.getString("Config.admin-permission"))) {
								hasPerm = false;
							}
							// canPreview stays true unless the preview-kit key is present. Only
							// then are preview-kit and preview-kit-without-permission checked.
							if(kits.contains(kit + ".preview-kit")) {
								if(!kits.getBoolean(kit + ".preview-kit")) {
									canPreview = false;
								}
								if(kits.contains(kit + ".preview-kit-without-permission") && !kits.getBoolean(kit + ".preview-kit-without-permission") && (kits.contains(kit + ".permission") && !player.hasPermission(kits.getString(kit + ".permission")))) {
									canPreview = false;
								}
							}
							if(hasPerm || canPreview) {
								GManager.playSound(p, config.getString("Config.preview-inventory-sound"));
								PreviewInv.openPreviewInv(p, kit, false, page, config, kits, plugin);
								return;
							}
						}

						// The menu is closed before the kit is claimed.
						p.closeInventory();
						KitClaimer.claimKit(p, kit, manager, config, kits, plugin);
					});
				}
			}
			
			return true;
		}else return false;
	}
	
	public int getTotalPages(FileConfiguration kits) {
		// The result is the largest page value among the kits, never below 1, and kits without a
		// page key are ignored. Example: kits on pages 1 and 3 give 3.
		int totalPages = 1;
		
		if(kits.getConfigurationSection("").getKeys(false).size() > 0) {
			for(String kit : kits.getConfigurationSection("").getKeys(false)) {
				if(!kits.contains(kit + ".page")) continue;
				int page = Integer.valueOf(kits.getString(kit + ".page"));
				if(page > totalPages) totalPages = page;
			}
		}
		
		return totalPages;
	}
}
