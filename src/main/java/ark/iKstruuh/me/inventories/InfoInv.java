/*
 * Builds and opens a paged 54-slot read-only menu of one target player's kit records, with the
 * target's name in the title. The page count comes from the records the PlayerManager holds for
 * the target's UUID. Navigation buttons come from the info-inventory config section and follow the
 * same show, hide and click rules as the editor menu. Each record's icon and settings are looked
 * up in the kits configuration by the record's name. Its name and lore are filled with those
 * settings and with the record's claim, purchase and gift counts.
 */
package ark.iKstruuh.me.inventories;

import ark.iKstruuh.me.ArcaneKits;
import ark.iKstruuh.me.general.ArcaneKit;
import ark.iKstruuh.me.general.PlayerData;
import ark.iKstruuh.me.managers.GManager;
import ark.iKstruuh.me.managers.PlayerManager;
import ark.iKstruuh.me.managers.Serializer;
import ark.mrmicky.fastinv.FastInv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InfoInv {

    /**
     * target may be offline; only its name and UUID are read, and the menu is always opened for
     * player. page is 1-based, and each call builds a new menu.
     */
    public static void openInfoInv(Player player, OfflinePlayer target, int page, FileConfiguration config, FileConfiguration kits, ArcaneKits plugin) {
        FastInv inv = new FastInv(6*9, ChatColor.translateAlternateColorCodes('&', config.getString("Messages.info-inventory-name").replace("%player%", target.getName())));
        Set<String> configKeys = config.getConfigurationSection("Config.info-inventory").getKeys(false);
        PlayerManager manager = plugin.getPlayerManager();
        // Records are looked up by the string form of the target's UUID.
        String id = String.valueOf(target.getUniqueId());
        // noData stays true when the manager has no record, which leaves keys null, the page count
        // at 1 and only buttons in the menu.
        boolean noData = true;
        PlayerData data = manager.getDataByUUID(id);
        List<ArcaneKit> keys = null;
        int totalPages = 1;
        int kitsPage = 45 * (page - 1);
        if(data != null) {
            noData = false;
            keys = data.getKits();
            // Same ceiling division as the editor: 90 records give 2 pages, and an empty list
            // keeps 1.
            if(keys.size() % 45 == 0 && keys.size() > 0) {
                totalPages = keys.size() / 45;
            } else {
                totalPages = (keys.size() / 45) + 1;
            }
        }
        if(configKeys.size() > 0) {
            for(String item: configKeys) {
                // Copied per button because totalPages is reassigned and so cannot be captured by
                // the click lambda.
                int pageCount = totalPages;
                if(config.contains("Config.info-inventory." + item + ".item") && config.contains("Config.info-inventory." + item + ".slot")) {
                    // Previous is dropped on page one and next on the last page, so a target with
                    // fewer than 46 records sees neither.
                    if(config.contains("Config.info-inventory." + item + ".type") && config.getString("Config.info-inventory." + item + ".type").equalsIgnoreCase("previouspage") && page == 1) {
                        continue;
                    }
                    if (config.contains("Config.info-inventory." + item + ".type") && config.getString("Config.info-inventory." + item + ".type").equalsIgnoreCase("nextpage") && page >= pageCount) {
                        continue;
                    }
                } else {
                    continue;
                }
                ItemStack icon = GManager.createItem(config.getString("Config.info-inventory." + item + ".item"));
                ItemMeta iconmeta = icon.getItemMeta();
                if(config.contains("Config.info-inventory." + item + ".name")) {
                    // Page placeholders are replaced before colour translation; on page 1 of 2,
                    // "%current-page%/%total-pages%" becomes "1/2".
                    iconmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Config.info-inventory." + item + ".name").replace("%current-page%", "" + page).replace("%total-pages%", "" + pageCount)));
                }
                if(config.contains("Config.info-inventory." + item + ".glow") && config.getBoolean("Config.info-inventory." + item + ".glow")) {
                    iconmeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
                }
                iconmeta.addItemFlags(ItemFlag.values());
                if(config.contains("Config.info-inventory." + item + ".lore")) {
                    List<String> lore = new ArrayList<String>();
                    for(String s : config.getStringList("Config.info-inventory." + item + ".lore")) {
                        lore.add(ChatColor.translateAlternateColorCodes('&', s.replace("%current-page%", "" + page).replace("%total-pages%", "" + pageCount)));
                    }
                    iconmeta.setLore(lore);
                }
                icon.setItemMeta(iconmeta);
                // The getpage button's amount is set to the page number.
                if(config.contains("Config.info-inventory." + item + ".type") && config.getString("Config.info-inventory." + item + ".type").equalsIgnoreCase("getpage")) {
                    icon.setAmount(page);
                }
                // Buttons without a type are decorative; navigation checks the page bounds again
                // before reopening.
                inv.setItem(config.getInt("Config.info-inventory." + item + ".slot"), icon, e -> {
                    if(!config.contains("Config.info-inventory." + item + ".type")) {
                        return;
                    }
                    Player p = (Player) e.getWhoClicked();
                    if(config.getString("Config.info-inventory." + item + ".type").equalsIgnoreCase("previouspage") && page > 1) {
                        GManager.playSound(p, config.getString("Config.page-change-sound"));
                        // The same viewer and target are kept; only the page changes.
                        openInfoInv(player, target, page - 1, config, kits, plugin);
                    } else if (config.getString("Config.info-inventory." + item + ".type").equalsIgnoreCase("nextpage") && page < pageCount){
                        GManager.playSound(p, config.getString("Config.page-change-sound"));
                        openInfoInv(player, target, page + 1, config, kits, plugin);
                    }
                });
            }
        }
        // noData is tested first, so keys, which is null when no record exists, is never read in
        // that case.
        if(!noData && keys.size() > 0) {
            // Shows records 45*(page-1) up to 45*page-1 in list order; with 46 records, page 2
            // holds just the last one.
            for(int i = kitsPage; i < keys.size() && i < kitsPage + 45; i++) {
                ArcaneKit akit = keys.get(i);
                String kit = keys.get(i).getName();
                ItemStack icon = null;
                ItemMeta iconmeta = null;
                // Icon data is read from the kits config by the record's name, so a record whose
                // kit key is gone falls back to createItem.
                if(kits.contains(kit + ".icon")) {
                    try {
                        // The first decoded stack that is neither null nor air becomes the icon; a
                        // decoding failure also falls back to createItem.
                        for (ItemStack stack : Serializer.itemStackArrayFromBase64(kits.getString(kit + ".icon"))) {
                            if (stack != null && stack.getType() != Material.AIR) {
                                icon = stack;
                                break;
                            }
                        }
                    } catch (IOException ex) {
                        icon = GManager.createItem(kits.getString(kit + ".icon"));
                    }
                } else {
                    icon = GManager.createItem(kits.getString(kit + ".icon"));
                }
                iconmeta = icon.getItemMeta();

                if(kits.contains(kit + ".glow") && kits.getBoolean(kit + ".glow")) {
                    iconmeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
                }

                // The defaults describe a kit missing from the kits config: the unexisting text,
                // false words and not-set values. The three counts always come from the record
                // itself.
                String name = "", exists = config.getString("Messages.unexisting-kit"), cooldown = config.getString("Messages.config-inventory.false-word"), time = config.getString("Messages.config-inventory.not-set"), purchasable = config.getString("Messages.config-inventory.false-word"), price = config.getString("Messages.config-inventory.not-set"), oneTimeClaim = config.getString("Messages.config-inventory.false-word"), oneTimePurchase = config.getString("Messages.config-inventory.false-word"), claimed = "" + akit.getTimesClaimed(), purchased = "" +  akit.getTimesPurchased(), given = "" +  akit.getTimesGiven();
                // Kit settings are read only while the kit key still exists in the kits config.
                if(kits.contains(kit)) {
                    exists = config.getString("Messages.existing-kit");
                    if (kits.contains(kit + ".name")) {
                        name = kits.getString(kit + ".name");
                    }
                    if (kits.contains(kit + ".cooldown-seconds")) {
                        cooldown = config.getString("Messages.config-inventory.true-word");
                        // The value is parsed as an integer and turned back into text, so "3600"
                        // shows as 3600, while a decimal such as "1.5" throws
                        // NumberFormatException.
                        time = "" + Integer.valueOf(kits.getString(kit + ".cooldown-seconds"));
                    }
                    if (kits.contains(kit + ".vault-price")) {
                        purchasable = config.getString("Messages.config-inventory.true-word");
                        // Parsing as a double normalises the price text, so "100" shows as 100.0.
                        price = "" + Double.valueOf(kits.getString(kit + ".vault-price"));
                    }
                    // Boolean.valueOf is true only for "true" in any letter case; any other text
                    // keeps the false word.
                    if (kits.contains(kit + ".one-time-claim") && Boolean.valueOf(kits.getString(kit + ".one-time-claim"))) {
                        oneTimeClaim = config.getString("Messages.config-inventory.true-word");
                    }
                    if (kits.contains(kit + ".one-time-purchase") && Boolean.valueOf(kits.getString(kit + ".one-time-purchase"))) {
                        oneTimePurchase = config.getString("Messages.config-inventory.true-word");
                    }
                }
                // The display name and each lore line take the same twelve placeholders.
                iconmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.info-inventory-kit-name").replace("%kit%", kit).replace("%name%", name).replace("%info%", exists).replace("%cooldown%", cooldown).replace("%time%", time).replace("%purchasable%", purchasable).replace("%price%", price).replace("%onetimeclaim%", oneTimeClaim).replace("%onetimepurchase%", oneTimePurchase).replace("%claimed%", claimed).replace("%purchased%", purchased).replace("%given%", given)));
                iconmeta.addItemFlags(ItemFlag.values());
                List<String> lore = new ArrayList<String>();
                for(String s : config.getStringList("Messages.info-inventory-kit-lore")) {
                    lore.add(ChatColor.translateAlternateColorCodes('&', s.replace("%kit%", kit).replace("%name%", name).replace("%info%", exists).replace("%cooldown%", cooldown).replace("%time%", time).replace("%purchasable%", purchasable).replace("%price%", price).replace("%onetimeclaim%", oneTimeClaim).replace("%onetimepurchase%", oneTimePurchase).replace("%claimed%", claimed).replace("%purchased%", purchased).replace("%given%", given)));
                }
                iconmeta.setLore(lore);
                icon.setItemMeta(iconmeta);
                // Kit icons get no click handler, so the menu only displays records.
                inv.addItem(icon);
            }
        }
        inv.open(player);
    }
}
