/*
 * Builds the two 45-slot chest menus through which a player edits one kit's settings held in the
 * kits configuration, with every title, name and lore line taken from the message configuration.
 * openConfigInv shows each setting as a button. Toggles flip a boolean, spin buttons step a
 * number, and editor buttons close the menu and register the player with the player manager under
 * an EditType so the new value can be supplied afterwards. Every button that writes to kits calls
 * plugin.saveKits and then reopens the menu, so the display is always rebuilt from the stored
 * values. openCommandsInv lists a kit's claim or purchase console commands, lets the player remove
 * one or start adding one, and leads back to openConfigInv.
 */
package ark.iKstruuh.me.inventories;

import ark.iKstruuh.me.ArcaneKits;
import ark.iKstruuh.me.general.EditType;
import ark.iKstruuh.me.managers.GManager;
import ark.iKstruuh.me.managers.KitClaimer;
import ark.iKstruuh.me.managers.Serializer;
import ark.mrmicky.fastinv.FastInv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds only static menu builders, and no state survives between openings: each call reads the kit
 * afresh from the FileConfiguration objects it is given and captures them in its click handlers.
 */
public class ConfigInv {

    /**
     * Rebuilds the whole settings menu for kit on every call. The handlers call it again after
     * each change, so a click never has to patch items in place. The kit is addressed purely by
     * string prefix, so every key read or written here is kit plus a suffix such as ".enabled" or
     * ".page".
     */
    public static void openConfigInv(Player p, String kit, FileConfiguration config, FileConfiguration kits, ArcaneKits plugin) {

        // The title supports a %kit% placeholder and & color codes. A missing
        // Messages.config-inventory-name entry makes getString return null, and the replace call
        // then fails before any button is built.
        FastInv inv = new FastInv(45, ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory-name").replace("%kit%", kit)));

        // Scratch variables shared by all the button sections below. Each section reassigns the
        // item and its meta, and all but the first also start a fresh lore list, so lines from one
        // button never carry over into the next.
        ItemStack it = null;
        ItemMeta it_meta = null;
        List<String> it_lore = new ArrayList<>();
        boolean is_enabled = true;
        String state;
        List<String> description;

        // Every toggle section uses the same pattern: it starts in the "on" look (the :10 variant
        // with the enabled or true word) and switches to the :8 variant with the disabled or false
        // word only when the key exists and reads as false.
        it = GManager.createItem("INK_SACK:10");
        state = config.getString("Messages.enabled-word");
        // Boolean.valueOf is true only for the text "true" in any letter case. A kit whose enabled
        // key is missing therefore shows as enabled, and one storing "false" or any other text
        // shows as disabled.
        if (kits.contains(kit+".enabled") && !Boolean.valueOf(kits.getString(kit+".enabled"))) {
            is_enabled = false;
            it = GManager.createItem("INK_SACK:8");
            state = config.getString("Messages.disabled-word");
        }
        it_meta = it.getItemMeta();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.state-name").replace("%state%", state)));
        // Adding every ItemFlag hides the item's built-in tooltip sections, so the configured lore
        // is all the player sees.
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.state-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%state%", state)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        // The lambda may only capture an effectively final local, and is_enabled is reassigned by
        // later sections, so the state at this moment is frozen into its own final copy.
        final boolean enabled = is_enabled;
        // Writes the opposite of the displayed state rather than re-reading the key, so a kit
        // shown as enabled (including one with no key at all) gets enabled=false on the first
        // click.
        inv.setItem(20, it, e -> {
            if (enabled) kits.set(kit+".enabled", false);
            else kits.set(kit+".enabled", true);
            plugin.saveKits();
            openConfigInv(p, kit, config, kits, plugin);
        });

        it = GManager.createItem("PAPER");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        // The kit's stored name is inserted raw and then color-translated together with the
        // template, so the button shows the name in its own & colors.
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.namecolor-name").replace("%namecolor%", kits.getString(kit+".name"))));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.namecolor-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%namecolor%", kits.getString(kit+".name"))));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        // Editor buttons close the menu before registering the player, then send each configured
        // prompt line through GManager.translate. The value itself is not changed here.
        inv.setItem(0, it, e -> {
            p.closeInventory();
            plugin.getPlayerManager().addEditor(p, kit, EditType.NAMECOLOR);
            for (String msg : config.getStringList("Messages.config-inventory.namecolor-message")) GManager.translate(p, msg);
        });

        it = GManager.createItem("BOOK");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.description-name")));
        it_meta.addItemFlags(ItemFlag.values());
        // A lore line containing %description% is replaced as a whole by all of the kit's
        // description lines. For example, the template ["&7Current:", "%description%"] with
        // description ["a", "b"] yields three lines: "Current:", "a", "b". If the kit has no
        // description, the placeholder line is kept as literal text.
        for (String line : config.getStringList("Messages.config-inventory.description-lore")) {
            if (line.contains("%description%") && kits.contains(kit+".description")) {
                description = kits.getStringList(kit+".description");
                for (String line_ : description) it_lore.add(ChatColor.translateAlternateColorCodes('&', line_));
            } else {
                it_lore.add(ChatColor.translateAlternateColorCodes('&', line));
            }
        }
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        inv.setItem(1, it, e -> {
            p.closeInventory();
            plugin.getPlayerManager().addEditor(p, kit, EditType.DESCRIPTION);
            for (String msg : config.getStringList("Messages.config-inventory.description-message")) GManager.translate(p, msg);
        });

        // Reset so that the icon lookup below starts without the previous section's item.
        it = null;
        if (kits.contains(kit +".icon")) {
            ItemStack[] is;
            // A stored icon is first treated as a Base64-encoded ItemStack array through
            // Serializer. Only when that decoding throws IOException is the same string handed to
            // GManager.createItem as a plain item spec.
            try {
                is = Serializer.itemStackArrayFromBase64(kits.getString(kit + ".icon"));
                // the first stored stack is used as the icon
                for (ItemStack i : is) {
                    it = i;
                    break;
                }
            } catch (IOException e1) {
                // Fallback for icons stored as an item spec instead of a serialized stack.
                it = GManager.createItem(kits.getString(kit+".icon"));
            }
        } else {
            // With no icon key, getString returns null and that value goes straight to createItem.
            it = GManager.createItem(kits.getString(kit+".icon"));
        }
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        // The enchantment only adds the glint. Its name is hidden by the ItemFlags added below.
        // The icon glows only when the glow key exists and getBoolean reads it as true.
        if (kits.contains(kit+".glow") && kits.getBoolean(kit+".glow")) it_meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.icon-name")));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.icon-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        // Opens the icon editor. The icon shown here reflects the stored value only after the
        // editor has saved it and this menu is opened again.
        inv.setItem(6, it, e -> {
            p.closeInventory();
            plugin.getPlayerManager().addEditor(p, kit, EditType.ICON);
            for (String msg : config.getStringList("Messages.config-inventory.icon-message")) GManager.translate(p, msg);
        });

        // is_enabled is reset before each toggle section because an earlier section may have left
        // it false.
        is_enabled = true;
        it = GManager.createItem("INK_SACK:10");
        state = config.getString("Messages.config-inventory.true-word");
        // Same missing-key-means-true rule as the enabled toggle, applied to the kit's glow flag.
        if (kits.contains(kit+".glow") && !Boolean.valueOf(kits.getString(kit+".glow"))) {
            is_enabled = false;
            it = GManager.createItem("INK_SACK:8");
            state = config.getString("Messages.config-inventory.false-word");
        }
        it_meta = it.getItemMeta();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.glow-name").replace("%state%", state)));
        it_meta.addItemFlags(ItemFlag.values());
        it_lore = new ArrayList<>();
        for (String line : config.getStringList("Messages.config-inventory.glow-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%state%", state)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        final boolean glow = is_enabled;
        inv.setItem(15, it, e -> {
            if (glow) kits.set(kit+".glow", false);
            else kits.set(kit+".glow", true);
            plugin.saveKits();
            openConfigInv(p, kit, config, kits, plugin);
        });

        // Without a page key the not-set word is shown. Otherwise the stored text is parsed with
        // Integer.valueOf and printed back, so a non-numeric value throws here and the menu is not
        // opened.
        String page = config.getString("Messages.config-inventory.not-set");
        if (kits.contains(kit+".page")) page = ""+Integer.valueOf(kits.getString(kit+".page"));
        it = GManager.createItem("WATCH");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.page-name").replace("%page%", page)));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.page-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%page%", page)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        // The first click on an unset page only initialises it to 1 and reopens, whatever the
        // click type. After that the clicks step the page.
        inv.setItem(2, it, e -> {
            if (!kits.contains(kit+".page")) {
                kits.set(kit+".page", 1);
                plugin.saveKits();
                openConfigInv(p, kit, config, kits, plugin);
                return;
            }
            int kitpage = Integer.valueOf(kits.getString(kit+".page"));
            // Left click lowers the page but never below 1. Page 3 becomes 2, while page 1 returns
            // early without saving or reopening. Right click raises the page with no upper bound.
            // Any other click type saves nothing and just reopens.
            if (e.getClick() == ClickType.LEFT) {
                if (kitpage<2) return;
                kits.set(kit + ".page", kitpage-1);
                plugin.saveKits();
            } else if (e.getClick() == ClickType.RIGHT) {
                kits.set(kit + ".page", kitpage+1);
                plugin.saveKits();
            }
            openConfigInv(p, kit, config, kits, plugin);
        });

        // Slot text follows the same rule as the page text: the not-set word or the parsed
        // integer.
        String slot = config.getString("Messages.config-inventory.not-set");
        if (kits.contains(kit+".slot")) slot = ""+Integer.valueOf(kits.getString(kit+".slot"));
        it = GManager.createItem("COMPASS");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.slot-name").replace("%slot%", slot)));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.slot-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%slot%", slot)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        // An unset slot is initialised to 0, the first position, on the first click of any type.
        inv.setItem(3, it, e -> {
            if (!kits.contains(kit+".slot")) {
                kits.set(kit + ".slot", 0);
                plugin.saveKits();
                openConfigInv(p, kit, config, kits, plugin);
                return;
            }
            int kitslot = Integer.valueOf(kits.getString(kit+".slot"));
            // The kits inventory size is configured in rows, so the last valid slot index is
            // rows*9-1. With 3 rows, max is 26: right clicks stop at 26 and left clicks stop at 0.
            int size = Integer.valueOf(config.getString("Config.kits-inventory-size"));
            int max = (size*9)-1;
            if (e.getClick() == ClickType.LEFT) {
                // Returning here skips the reopen, so a click at either bound leaves the menu
                // exactly as it was.
                if (kitslot<1) return;
                kits.set(kit + ".slot", kitslot-1);
                plugin.saveKits();
            } else if (e.getClick() == ClickType.RIGHT) {
                if (kitslot>=max) return;
                kits.set(kit + ".slot", kitslot+1);
                plugin.saveKits();
            }
            openConfigInv(p, kit, config, kits, plugin);
        });

        // The permission is shown as stored, with no parsing. Only its absence switches to the
        // not-set word.
        String permission = config.getString("Messages.config-inventory.not-set");
        if (kits.contains(kit+".permission")) permission = kits.getString(kit+".permission");
        it = GManager.createItem("NAME_TAG");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.permission-name").replace("%permission%", permission)));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.permission-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%permission%", permission)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        inv.setItem(13, it, e -> {
            p.closeInventory();
            plugin.getPlayerManager().addEditor(p, kit, EditType.PERMISSION);
            for (String msg : config.getStringList("Messages.config-inventory.permission-message")) GManager.translate(p, msg);
        });

        // Double.valueOf normalises the shown price, so a stored "100" is displayed as "100.0",
        // and a non-numeric value throws before the menu opens.
        String price = config.getString("Messages.config-inventory.not-set");
        if (kits.contains(kit+".vault-price")) price = ""+Double.valueOf(kits.getString(kit+".vault-price"));
        it = GManager.createItem("DIAMOND");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.price-name").replace("%price%", price)));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.price-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%price%", price)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        inv.setItem(22, it, e -> {
            p.closeInventory();
            plugin.getPlayerManager().addEditor(p, kit, EditType.PRICE);
            for (String msg : config.getStringList("Messages.config-inventory.price-message")) GManager.translate(p, msg);
        });

        // One-time-claim toggle, following the same pattern and missing-key default of true as the
        // toggles above.
        is_enabled = true;
        it = GManager.createItem("INK_SACK:10");
        state = config.getString("Messages.config-inventory.true-word");
        if (kits.contains(kit+".one-time-claim") && !Boolean.valueOf(kits.getString(kit+".one-time-claim"))) {
            is_enabled = false;
            it = GManager.createItem("INK_SACK:8");
            state = config.getString("Messages.config-inventory.false-word");
        }
        it_meta = it.getItemMeta();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.onetimeclaim-name").replace("%state%", state)));
        it_meta.addItemFlags(ItemFlag.values());
        it_lore = new ArrayList<>();
        for (String line : config.getStringList("Messages.config-inventory.onetimeclaim-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%state%", state)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        final boolean oneTimeClaim = is_enabled;
        inv.setItem(33, it, e -> {
            if (oneTimeClaim) kits.set(kit+".one-time-claim", false);
            else kits.set(kit+".one-time-claim", true);
            plugin.saveKits();
            openConfigInv(p, kit, config, kits, plugin);
        });

        // One-time-purchase toggle, with the same pattern.
        is_enabled = true;
        it = GManager.createItem("INK_SACK:10");
        state = config.getString("Messages.config-inventory.true-word");
        if (kits.contains(kit+".one-time-purchase") && !Boolean.valueOf(kits.getString(kit+".one-time-purchase"))) {
            is_enabled = false;
            it = GManager.createItem("INK_SACK:8");
            state = config.getString("Messages.config-inventory.false-word");
        }
        it_meta = it.getItemMeta();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.onetimepurchase-name").replace("%state%", state)));
        it_meta.addItemFlags(ItemFlag.values());
        it_lore = new ArrayList<>();
        for (String line : config.getStringList("Messages.config-inventory.onetimepurchase-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%state%", state)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        final boolean oneTimePurchase = is_enabled;
        inv.setItem(34, it, e -> {
            if (oneTimePurchase) kits.set(kit+".one-time-purchase", false);
            else kits.set(kit+".one-time-purchase", true);
            plugin.saveKits();
            openConfigInv(p, kit, config, kits, plugin);
        });

        // Toggle for the hide-kit-without-permission flag, with the same pattern.
        is_enabled = true;
        it = GManager.createItem("INK_SACK:10");
        state = config.getString("Messages.config-inventory.true-word");
        if (kits.contains(kit+".hide-kit-without-permission") && !Boolean.valueOf(kits.getString(kit+".hide-kit-without-permission"))) {
            is_enabled = false;
            it = GManager.createItem("INK_SACK:8");
            state = config.getString("Messages.config-inventory.false-word");
        }
        it_meta = it.getItemMeta();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.hidekitwithoutpermission-name").replace("%state%", state)));
        it_meta.addItemFlags(ItemFlag.values());
        it_lore = new ArrayList<>();
        for (String line : config.getStringList("Messages.config-inventory.hidekitwithoutpermission-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%state%", state)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        final boolean hideKit = is_enabled;
        inv.setItem(35, it, e -> {
            if (hideKit) kits.set(kit+".hide-kit-without-permission", false);
            else kits.set(kit+".hide-kit-without-permission", true);
            plugin.saveKits();
            openConfigInv(p, kit, config, kits, plugin);
        });

        // This icon's button doubles as a status indicator: its state word is the enabled word
        // when a no-permission icon is stored and the disabled word otherwise. The
        // decode-then-fallback order matches the main icon above.
        it = null;
        if (kits.contains(kit +".no-permission-kit-icon")) {
            state = config.getString("Messages.enabled-word");
            ItemStack[] is;
            try {
                is = Serializer.itemStackArrayFromBase64(kits.getString(kit + ".no-permission-kit-icon"));
                // the first stored stack is used as the icon
                for (ItemStack i : is) {
                    it = i;
                    break;
                }
            } catch (IOException e1) {
                it = GManager.createItem(kits.getString(kit+".no-permission-kit-icon"));
            }
        } else {
            state = config.getString("Messages.disabled-word");
            // As with the main icon, an absent key passes null to createItem.
            it = GManager.createItem(kits.getString(kit+".no-permission-kit-icon"));
        }
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        // The glint depends on no-permission-kit-glow only, independent of the main glow flag.
        if (kits.contains(kit+".no-permission-kit-glow") && kits.getBoolean(kit+".no-permission-kit-glow")) it_meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.nopermissionkiticon-name").replace("%state%", state)));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.nopermissionkiticon-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%state%", state)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        // Opens the editor for the no-permission icon, mirroring the main icon button in slot 6.
        inv.setItem(8, it, e -> {
            p.closeInventory();
            plugin.getPlayerManager().addEditor(p, kit, EditType.NOPERMISSIONICON);
            for (String msg : config.getStringList("Messages.config-inventory.nopermissionkiticon-message")) GManager.translate(p, msg);
        });

        // Toggle for the no-permission icon's glow, which feeds the enchantment check above on the
        // next rebuild.
        is_enabled = true;
        it = GManager.createItem("INK_SACK:10");
        state = config.getString("Messages.config-inventory.true-word");
        if (kits.contains(kit+".no-permission-kit-glow") && !Boolean.valueOf(kits.getString(kit+".no-permission-kit-glow"))) {
            is_enabled = false;
            it = GManager.createItem("INK_SACK:8");
            state = config.getString("Messages.config-inventory.false-word");
        }
        it_meta = it.getItemMeta();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.nopermissionkitglow-name").replace("%state%", state)));
        it_meta.addItemFlags(ItemFlag.values());
        it_lore = new ArrayList<>();
        for (String line : config.getStringList("Messages.config-inventory.nopermissionkitglow-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%state%", state)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        final boolean noPermissionGlow = is_enabled;
        inv.setItem(17, it, e -> {
            if (noPermissionGlow) kits.set(kit+".no-permission-kit-glow", false);
            else kits.set(kit+".no-permission-kit-glow", true);
            plugin.saveKits();
            openConfigInv(p, kit, config, kits, plugin);
        });

        // Preview-kit toggle, following the same pattern.
        is_enabled = true;
        it = GManager.createItem("INK_SACK:10");
        state = config.getString("Messages.config-inventory.true-word");
        if (kits.contains(kit+".preview-kit") && !Boolean.valueOf(kits.getString(kit+".preview-kit"))) {
            is_enabled = false;
            it = GManager.createItem("INK_SACK:8");
            state = config.getString("Messages.config-inventory.false-word");
        }
        it_meta = it.getItemMeta();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.previewkit-name").replace("%state%", state)));
        it_meta.addItemFlags(ItemFlag.values());
        it_lore = new ArrayList<>();
        for (String line : config.getStringList("Messages.config-inventory.previewkit-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%state%", state)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        final boolean previewKit = is_enabled;
        inv.setItem(42, it, e -> {
            if (previewKit) kits.set(kit+".preview-kit", false);
            else kits.set(kit+".preview-kit", true);
            plugin.saveKits();
            openConfigInv(p, kit, config, kits, plugin);
        });

        // Toggle for previewing without permission, following the same pattern.
        is_enabled = true;
        it = GManager.createItem("INK_SACK:10");
        state = config.getString("Messages.config-inventory.true-word");
        if (kits.contains(kit+".preview-kit-without-permission") && !Boolean.valueOf(kits.getString(kit+".preview-kit-without-permission"))) {
            is_enabled = false;
            it = GManager.createItem("INK_SACK:8");
            state = config.getString("Messages.config-inventory.false-word");
        }
        it_meta = it.getItemMeta();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.previewkitwithoutpermission-name").replace("%state%", state)));
        it_meta.addItemFlags(ItemFlag.values());
        it_lore = new ArrayList<>();
        for (String line : config.getStringList("Messages.config-inventory.previewkitwithoutpermission-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%state%", state)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        final boolean previewWithoutPermission = is_enabled;
        inv.setItem(43, it, e -> {
            if (previewWithoutPermission) kits.set(kit+".preview-kit-without-permission", false);
            else kits.set(kit+".preview-kit-without-permission", true);
            plugin.saveKits();
            openConfigInv(p, kit, config, kits, plugin);
        });

        // Cooldown seconds are parsed and reprinted, so a stored "060" shows as "60". A
        // non-numeric value throws, as with page and slot.
        String cooldown = config.getString("Messages.config-inventory.not-set");
        if (kits.contains(kit+".cooldown-seconds")) cooldown = ""+Integer.valueOf(kits.getString(kit+".cooldown-seconds"));
        it = GManager.createItem("BOW");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.cooldown-name").replace("%cooldown%", cooldown)));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.cooldown-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%cooldown%", cooldown)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        inv.setItem(9, it, e -> {
            p.closeInventory();
            plugin.getPlayerManager().addEditor(p, kit, EditType.COOLDOWN);
            for (String msg : config.getStringList("Messages.config-inventory.cooldown-message")) GManager.translate(p, msg);
        });

        // The bypass permission fills the %permission% placeholder, the same placeholder name the
        // permission button uses.
        String cooldownbypass = config.getString("Messages.config-inventory.not-set");
        if (kits.contains(kit+".cooldown-bypass-permission")) cooldownbypass = kits.getString(kit+".cooldown-bypass-permission");
        it = GManager.createItem("FEATHER");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.cooldownbypass-name").replace("%permission%", cooldownbypass)));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.cooldownbypass-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%permission%", cooldownbypass)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        inv.setItem(18, it, e -> {
            p.closeInventory();
            plugin.getPlayerManager().addEditor(p, kit, EditType.COOLDOWNBYPASS);
            for (String msg : config.getStringList("Messages.config-inventory.cooldownbypass-message")) GManager.translate(p, msg);
        });

        // The sound name is displayed as stored. It is not checked or played here.
        String claimsound = config.getString("Messages.config-inventory.not-set");
        if (kits.contains(kit+".claim-sound")) claimsound = kits.getString(kit+".claim-sound");
        it = GManager.createItem("JUKEBOX");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.claimsound-name").replace("%sound%", claimsound)));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.claimsound-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%sound%", claimsound)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        inv.setItem(31, it, e -> {
            p.closeInventory();
            plugin.getPlayerManager().addEditor(p, kit, EditType.CLAIMSOUND);
            for (String msg : config.getStringList("Messages.config-inventory.claimsound-message")) GManager.translate(p, msg);
        });

        // The claim and purchase command buttons do not close the menu: they switch straight to
        // the commands submenu, which also picks the matching piston for its add button.
        it = GManager.createItem("PISTON_BASE");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.claimcommands-name")));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.claimcommands-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        // The EditType passed here decides which command list and which title the submenu uses.
        inv.setItem(10, it, e -> {
            openCommandsInv(p, kit, EditType.CLAIMCOMMANDS, config, kits, plugin);
        });

        it = GManager.createItem("PISTON_STICKY_BASE");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.purchasecommands-name")));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.purchasecommands-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        // Opens the same submenu for the purchase-command list.
        inv.setItem(12, it, e -> {
            openCommandsInv(p, kit, EditType.PURCHASECOMMANDS, config, kits, plugin);
        });

        it = GManager.createItem("IRON_HELMET");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.items-name")));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.items-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        // Right click opens a preview of the kit and returns. Every other click type starts item
        // editing.
        inv.setItem(4, it, e -> {
            if (e.getClick() == ClickType.RIGHT) {
                GManager.playSound(p, config.getString("Config.preview-inventory-sound"));
                // The true flag and the 777 are passed through to PreviewInv unchanged and their
                // meaning is defined there.
                PreviewInv.openPreviewInv(p, kit, true, 777, config, kits, plugin);
                return;
            }
            // The order matters here. The player is registered as an ITEMS editor, and the
            // inventory is emptied (setContents with an empty array clears every slot) before
            // giveKit adds the kit's items. The player thus ends up in creative holding only the
            // kit's current contents.
            p.closeInventory();
            plugin.getPlayerManager().addEditor(p, kit, EditType.ITEMS);
            p.getInventory().setContents(new ItemStack[0]);
            p.setGameMode(GameMode.CREATIVE);
            KitClaimer.giveKit(p, kit, kits);
            for (String msg : config.getStringList("Messages.config-inventory.items-message")) GManager.translate(p, msg);
        });

        // The delete button only closes the menu and sends the delete message with %kit% filled
        // in. It removes nothing from kits itself.
        it = GManager.createItem("INK_SACK:1");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.delete-name").replace("%kit%", kit)));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.delete-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%kit%", kit)));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        inv.setItem(38, it, e -> {
            p.closeInventory();
            for (String msg : config.getStringList("Messages.config-inventory.delete-message")) GManager.translate(p, msg.replace("%kit%", kit));
        });

        // The info sign is display-only. It is added without a click handler.
        it = GManager.createItem("SIGN");
        it_meta = it.getItemMeta();
        it_lore = new ArrayList<>();
        it_meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.info-name")));
        it_meta.addItemFlags(ItemFlag.values());
        for (String line : config.getStringList("Messages.config-inventory.info-lore")) it_lore.add(ChatColor.translateAlternateColorCodes('&', line));
        it_meta.setLore(it_lore);
        it.setItemMeta(it_meta);
        inv.setItem(40, it);

        // Opening comes last so the player sees the menu only after all buttons and handlers are
        // in place.
        inv.open(p);
    }

    /**
     * Builds the command list for one kit. Type CLAIMCOMMANDS selects the claim list, and every
     * other EditType is treated as the purchase list.
     */
    public static void openCommandsInv(Player p, String kit, EditType type, FileConfiguration config, FileConfiguration kits, ArcaneKits plugin) {

        List<String> cmds = new ArrayList<>();
        String invname = "";

        // A kit without the list key keeps the empty list, and the submenu then shows only its
        // bottom row.
        if (type.equals(EditType.CLAIMCOMMANDS)) {
            if (kits.contains(kit + ".claim-console-commands")) cmds = kits.getStringList(kit + ".claim-console-commands");
            invname = config.getString("Messages.commands1-inventory-name");
        } else {
            if (kits.contains(kit + ".purchase-console-commands")) cmds = kits.getStringList(kit + ".purchase-console-commands");
            invname = config.getString("Messages.commands2-inventory-name");
        }

        // Title templates differ per list (commands1 for claim, commands2 for purchase), and both
        // support %kit%.
        FastInv inv = new FastInv(45, ChatColor.translateAlternateColorCodes('&', invname.replace("%kit%", kit)));

        if (cmds.size()>0) {
            int number = 0;
            // number is 1-based for display, so the third command is shown as #3 while it occupies
            // slot 2.
            for (String s : cmds) {
                number++;
                ItemStack i = GManager.createItem("SIGN");
                ItemMeta im = i.getItemMeta();
                im.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.commands-name").replace("%number%", ""+number).replace("%command%", s)));
                im.addItemFlags(ItemFlag.values());
                List<String> il = new ArrayList<>();
                for(String line : config.getStringList("Messages.config-inventory.commands-lore")) il.add(ChatColor.translateAlternateColorCodes('&', line.replace("%number%", ""+number).replace("%command%", s)));
                im.setLore(il);
                i.setItemMeta(im);
                // addItem puts each sign into the next free slot, starting at 0, which is what
                // makes the slot equal to the command's list index when it is removed below.
                inv.addItem(i, e -> {
                    if (e.getClick() == ClickType.RIGHT) {
                        // the clicked slot matches the command's index in the list
                        int id = e.getSlot();
                        List<String> list = new ArrayList<>();
                        // The list is fetched again from kits at click time, rather than taking
                        // the cmds captured when the menu was built.
                        if (type.equals(EditType.CLAIMCOMMANDS)) {
                            list = kits.getStringList(kit + ".claim-console-commands");
                            // id is an int, so List.remove(int) removes by position rather than by
                            // matching a string. A right click on slot 2 removes the third
                            // command.
                            list.remove(id);
                            kits.set(kit + ".claim-console-commands", list);
                        } else {
                            list = kits.getStringList(kit + ".purchase-console-commands");
                            list.remove(id);
                            kits.set(kit + ".purchase-console-commands", list);
                        }
                        // Saving and then rebuilding the submenu renumbers the remaining commands,
                        // so slots and indices line up again after each removal.
                        plugin.saveKits();
                        openCommandsInv(p, kit, type, config, kits, plugin);
                    }
                });
            }
        }

        // The filler panes cover the whole bottom row, slots 36 to 44, before the add and leave
        // buttons are set. Those buttons then replace panes 40 and 44.
        ItemStack i = GManager.createItem("STAINED_GLASS_PANE:15");
        ItemMeta im = i.getItemMeta();
        im.setDisplayName(" ");
        im.addItemFlags(ItemFlag.values());
        i.setItemMeta(im);
        for (int j = 36; j <= 44; j++) inv.setItem(j, i);

        // The add button reuses the piston type of the main menu's button for this list, so the
        // two menus look consistent.
        if (type.equals(EditType.CLAIMCOMMANDS)) i = GManager.createItem("PISTON_BASE");
        else i = GManager.createItem("PISTON_STICKY_BASE");
        im = i.getItemMeta();
        im.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.commands-add-name")));
        im.addItemFlags(ItemFlag.values());
        List<String> il = new ArrayList<>();
        for(String line : config.getStringList("Messages.config-inventory.commands-add-lore")) il.add(ChatColor.translateAlternateColorCodes('&', line));
        im.setLore(il);
        i.setItemMeta(im);
        // Adding closes the submenu and registers the player as an editor of the matching command
        // type, then sends that type's prompt lines. The new command is stored by whatever handles
        // that editor state, not here.
        inv.setItem(40, i, e -> {
            p.closeInventory();
            if (type.equals(EditType.CLAIMCOMMANDS)) {
                plugin.getPlayerManager().addEditor(p, kit, EditType.CLAIMCOMMANDS);
                for (String msg : config.getStringList("Messages.config-inventory.claimcommands-message")) GManager.translate(p, msg);
            } else {
                plugin.getPlayerManager().addEditor(p, kit, EditType.PURCHASECOMMANDS);
                for (String msg : config.getStringList("Messages.config-inventory.purchasecommands-message")) GManager.translate(p, msg);
            }
        });

        // Leave button on the last slot.
        i = GManager.createItem("BED");
        im = i.getItemMeta();
        im.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.config-inventory.commands-leave-name")));
        im.addItemFlags(ItemFlag.values());
        il = new ArrayList<>();
        for(String line : config.getStringList("Messages.config-inventory.commands-leave-lore")) il.add(ChatColor.translateAlternateColorCodes('&', line));
        im.setLore(il);
        i.setItemMeta(im);
        // Returns to the main settings menu, rebuilt from kits, so it reflects any removals made
        // here.
        inv.setItem(44, i, e -> openConfigInv(p, kit, config, kits, plugin));

        // As in openConfigInv, the submenu opens only once every slot and handler has been set.
        inv.open(p);
    }
}
