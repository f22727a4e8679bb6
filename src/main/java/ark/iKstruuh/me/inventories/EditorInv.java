/*
 * Builds and opens a paged 54-slot menu listing every top-level kit key in the kits configuration,
 * with buttons laid out from the editor-inventory section of the main config. Each call first
 * works out the page count, then places the configured buttons. It leaves out the previous button
 * on page one and the next button on the last page. It then fills up to 45 kits for the requested
 * page, each with an icon, a state word and warning lore. Clicking a navigation button calls
 * openEditorInv again with the neighbouring page, and clicking a kit opens the config menu for
 * that kit.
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

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EditorInv  {

    /**
     * page is 1-based and not clamped here; kit entries start at index 45*(page-1), so page 3
     * begins with the 91st kit key. Each call builds a fresh FastInv, so changing page replaces
     * the open menu with a new one.
     */
    public static void openEditorInv(Player player, int page, FileConfiguration config, FileConfiguration kits, ArcaneKits plugin) {
        FastInv inv = new FastInv(6*9, ChatColor.translateAlternateColorCodes('&', config.getString("Messages.editor-inventory-name")));
        Set<String> configKeys = config.getConfigurationSection("Config.editor-inventory").getKeys(false);
        // Depth-one keys of the root section are the kit names; nested settings such as icon or
        // slot are not listed.
        Set<String> keys = kits.getConfigurationSection("").getKeys(false);
        List<String> list = new ArrayList<String>();
        int totalPages = 1;
        int kitsPage = 45 * (page - 1);
        // Ceiling division: 45 kits give 1 page, 46 give 2, and no kits keep 1 page.
        if(keys.size() % 45 == 0 && keys.size() > 0) {
            totalPages = keys.size() / 45;
        } else {
            totalPages = (keys.size() / 45) + 1;
        }
        if(configKeys.size() > 0) {
            for(String item: configKeys) {
                // totalPages is reassigned above, so the click lambda cannot capture it; this
                // per-button copy is effectively final and serves both the placeholders and the
                // next-page check.
                int pageCount = totalPages;
                // An entry needs both an item and a slot to be shown; any other entry under the
                // section is skipped.
                if(config.contains("Config.editor-inventory." + item + ".item") && config.contains("Config.editor-inventory." + item + ".slot")) {
                    // Navigation buttons are left out where they would lead nowhere: previous on
                    // page one, next on the last page. With a single page, neither appears.
                    if(config.contains("Config.editor-inventory." + item + ".type") && config.getString("Config.editor-inventory." + item + ".type").equalsIgnoreCase("previouspage") && page == 1) {
                        continue;
                    }
                    if (config.contains("Config.editor-inventory." + item + ".type") && config.getString("Config.editor-inventory." + item + ".type").equalsIgnoreCase("nextpage") && page >= pageCount) {
                        continue;
                    }
                } else {
                    continue;
                }
                ItemStack icon = GManager.createItem(config.getString("Config.editor-inventory." + item + ".item"));
                ItemMeta iconmeta = icon.getItemMeta();
                if(config.contains("Config.editor-inventory." + item + ".name")) {
                    // Placeholders are swapped before colour codes are translated, so "&7Page
                    // %current-page%/%total-pages%" on page 2 of 3 reads "Page 2/3".
                    iconmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Config.editor-inventory." + item + ".name").replace("%current-page%", "" + page).replace("%total-pages%", "" + pageCount)));
                }
                if(config.contains("Config.editor-inventory." + item + ".glow") && config.getBoolean("Config.editor-inventory." + item + ".glow")) {
                    iconmeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
                }
                // Setting every ItemFlag hides enchantment and attribute text, so a glowing button
                // shows the shimmer without an enchantment line.
                iconmeta.addItemFlags(ItemFlag.values());
                if(config.contains("Config.editor-inventory." + item + ".lore")) {
                    List<String> lore = new ArrayList<String>();
                    for(String s : config.getStringList("Config.editor-inventory." + item + ".lore")) {
                        lore.add(ChatColor.translateAlternateColorCodes('&', s.replace("%current-page%", "" + page).replace("%total-pages%", "" + pageCount)));
                    }
                    iconmeta.setLore(lore);
                }
                icon.setItemMeta(iconmeta);
                // A getpage button's stack size equals the page number, so its count shows which
                // page is open.
                if(config.contains("Config.editor-inventory." + item + ".type") && config.getString("Config.editor-inventory." + item + ".type").equalsIgnoreCase("getpage")) {
                    icon.setAmount(page);
                }
                // The handler reads the config again on each click; entries without a type do
                // nothing when clicked.
                inv.setItem(config.getInt("Config.editor-inventory." + item + ".slot"), icon, e -> {
                        if(!config.contains("Config.editor-inventory." + item + ".type")) {
                            return;
                        }
                        Player p = (Player) e.getWhoClicked();
                        // Page bounds are checked again here, so a click only moves within
                        // 1..pageCount. The sound plays for the clicker, while the new page opens
                        // for the player the menu was built for.
                        if(config.getString("Config.editor-inventory." + item + ".type").equalsIgnoreCase("previouspage") && page > 1) {
                            GManager.playSound(p, config.getString("Config.page-change-sound"));
                            openEditorInv(player, page - 1, config, kits, plugin);
                        } else if (config.getString("Config.editor-inventory." + item + ".type").equalsIgnoreCase("nextpage") && page < pageCount){
                            GManager.playSound(p, config.getString("Config.page-change-sound"));
                            openEditorInv(player, page + 1, config, kits, plugin);
                        }
                });
            }
        }
        if(keys.size() > 0) {
            // Copying the key set into a list lets a page be taken as an index range.
            for(String k : keys) {
                list.add(k);
            }
            // At most 45 kits per page: with 50 kits, page 1 shows indexes 0-44 and page 2 shows
            // 45-49.
            for(int i = kitsPage; i < list.size() && i < kitsPage + 45; i++) {
                String kit = list.get(i);
                String name = "";
                // state and info start as the enabled wording and the configured lore, and are
                // switched below when the kit is not fully set up.
                String state = config.getString("Messages.enabled-word");
                List<String> info = config.getStringList("Messages.configured");
                List<String> warnings = new ArrayList<String>();
                List<String> lore = new ArrayList<String>();
                // configured drops to false when the kit is disabled or lacks a page or slot. A
                // missing icon or items only adds a warning, and the kit still counts as
                // configured.
                boolean configured = true, disabled = false, noPage = false, noSlot = false, noIcon = false, noItems = false;
                // A kit with no enabled key counts as enabled; only an explicit false disables it.
                if(kits.contains(kit + ".enabled") && !kits.getBoolean(kit + ".enabled")) {
                    configured = false;
                    disabled = true;
                }
                if(!kits.contains(kit + ".page")) {
                    configured = false;
                    noPage = true;
                }
                if(!kits.contains(kit + ".slot")) {
                    configured = false;
                    noSlot = true;
                }
                // A blank string counts the same as an absent key.
                if(!kits.contains(kit + ".icon") || kits.getString(kit + ".icon").trim().isEmpty()) {
                    noIcon = true;
                }
                if(!kits.contains(kit + ".items") || kits.getString(kit + ".items").trim().isEmpty()) {
                    noItems = true;
                }
                ItemStack icon = null;
                if(kits.contains(kit + ".icon")) {
                    try {
                        // The icon is stored as Base64 for an item array; the first stack that is
                        // neither null nor air becomes the icon.
                        for (ItemStack stack : Serializer.itemStackArrayFromBase64(kits.getString(kit + ".icon"))) {
                            if (stack != null && stack.getType() != Material.AIR) {
                                icon = stack;
                                break;
                            }
                        }
                    } catch (IOException ex) {
                        // If the stored text cannot be decoded, it is passed to createItem
                        // instead, and the kit still gets the missing-icon warning.
                        icon = GManager.createItem(kits.getString(kit + ".icon"));
                        noIcon = true;
                    }
                } else {
                    icon = GManager.createItem(kits.getString(kit + ".icon"));
                    noIcon = true;
                }
                ItemMeta iconmeta = icon.getItemMeta();
                if(kits.contains(kit + ".glow") && kits.getBoolean(kit + ".glow")) {
                    iconmeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
                }
                // The title shows the kit key; the stored display name only reaches the lore
                // through %name%.
                iconmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.editor-inventory-kit-name").replace("%kit%", kit)));
                iconmeta.addItemFlags(ItemFlag.values());
                if(kits.contains(kit + ".name")) {
                    name = kits.getString(kit + ".name");
                }
                if(!configured) {
                    state = config.getString("Messages.disabled-word");
                    info = config.getStringList("Messages.not-configured");
                }
                // Warnings are collected in a fixed order: disabled, no page, no slot, no icon, no
                // items.
                if(disabled) {
                    for(String msg : config.getStringList("Messages.disabled-lore")) {
                        warnings.add(msg);
                    }
                }
                if(noPage) {
                    for(String msg : config.getStringList("Messages.no-page-lore")) {
                        warnings.add(msg);
                    }
                }
                if(noSlot) {
                    for(String msg : config.getStringList("Messages.no-slot-lore")) {
                        warnings.add(msg);
                    }
                }
                if(noIcon) {
                    for(String msg : config.getStringList("Messages.no-icon-lore")) {
                        warnings.add(msg);
                    }
                }
                if(noItems) {
                    for(String msg : config.getStringList("Messages.no-items-lore")) {
                        warnings.add(msg);
                    }
                }
                // A template line containing %info% is replaced wholly by the info lines. An info
                // line containing %warnings% is in turn replaced by all warnings, or by nothing
                // when there are none. Other template lines get %state% and %name%. For example,
                // template ["State: %state%", "%info%"] with info ["Ready", "%warnings%"] and one
                // warning yields three lines: the state line, "Ready", then the warning.
                for(String msg : config.getStringList("Messages.editor-inventory-kit-lore")) {
                    if(msg.contains("%info%")) {
                        for(String inf : info) {
                            if(inf.contains("%warnings%")) {
                                if(warnings.size() > 0) {
                                    for(String warn : warnings) {
                                        lore.add(ChatColor.translateAlternateColorCodes('&', warn));
                                    }
                                }
                            } else {
                                lore.add(ChatColor.translateAlternateColorCodes('&', inf));
                            }
                        }
                    } else {
                        lore.add(ChatColor.translateAlternateColorCodes('&', msg.replace("%state%", state).replace("%name%", name)));
                    }
                }
                iconmeta.setLore(lore);
                icon.setItemMeta(iconmeta);
                // Kit icons are added without a slot, after the buttons have claimed theirs; a
                // click opens the config menu for that kit key for the menu's player.
                inv.addItem(icon, e -> {
                    ConfigInv.openConfigInv(player, kit, config, kits, plugin);
                });
            }
        }
        // The menu is shown only after every button and kit icon is in place.
        inv.open(player);
    }
}
