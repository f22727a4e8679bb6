/*
 * Grants a kit to a player after checking, in order, the one-time-claim flag, the kit permission,
 * the cooldown and the Vault price, unless the player holds the admin permission, which skips
 * every check. Each failed check plays the error sound, sends the kit's configured error lines and
 * returns before anything is given. On success giveKit hands out the items and
 * PlayerManager.hasClaimedKit records the claim. Then either the purchase or the claim console
 * commands and messages run. giveKit decodes the kit's stored Base64 item array and replaces
 * %player% in item names and lore.
 */
package ark.iKstruuh.me.managers;

import ark.iKstruuh.me.ArcaneKits;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class KitClaimer {
    /**
     * The three flags collect what the checks found and are passed to hasClaimedKit; for an admin
     * they all stay false, so the claim is recorded as a plain claim with no cooldown timestamp.
     */
    public static void claimKit(Player p, String kit, PlayerManager manager, FileConfiguration config, FileConfiguration kits, ArcaneKits plugin) {
        boolean hasCooldown = false;
        boolean purchased = false;
        boolean oneTimeClaim = false;

        if(!p.hasPermission(config.getString("Config.admin-permission"))) {
            // The key must be present and true; a player whose record already carries the one-time
            // mark is refused.
            if (kits.contains(kit+".one-time-claim") && kits.getBoolean(kit+".one-time-claim")) {
                if(manager.isOneTimeClaim(p, kit)) {
                    GManager.playSound(p, config.getString("Config.error-sound"));
                    for (String msg : kits.getStringList(kit + ".one-time-claim-error")) {
                        GManager.translate(p, msg);
                    }
                    return;
                }
                // Setting this makes hasClaimedKit mark the record, so the next claim is refused
                // above.
                oneTimeClaim = true;
            }

            if (kits.contains(kit + ".permission")) {
                if (!p.hasPermission(kits.getString(kit + ".permission"))) {
                    GManager.playSound(p, config.getString("Config.error-sound"));
                    for (String msg : kits.getStringList(kit + ".permission-error")) {
                        GManager.translate(p, msg);
                    }
                    return;
                }
            }

            if (kits.contains(kit + ".cooldown-seconds")) {
                boolean cd = false;
                // getKitCooldown returns "ready" when the kit is available, otherwise a time text
                // that fills %time% below.
                String cooldown = GManager.getKitCooldown(p, kit, manager, config, kits);
                if (cooldown.equals("ready") == false) {
                    cd = true;
                    // The bypass permission only clears the refusal; hasCooldown still becomes
                    // true, so the claim timestamp is refreshed anyway.
                    if (kits.contains(kit + ".cooldown-bypass-permission")) {
                        if (p.hasPermission(kits.getString(kit + ".cooldown-bypass-permission"))) {
                            cd = false;
                        }
                    }
                }
                if (cd) {
                    GManager.playSound(p, config.getString("Config.error-sound"));
                    for (String msg : kits.getStringList(kit + ".cooldown-error")) {
                        GManager.translate(p, msg.replace("%time%", cooldown));
                    }
                    return;
                } else {
                    hasCooldown = true;
                }
            }

            if (kits.contains(kit + ".vault-price")) {
                if (Bukkit.getServer().getPluginManager().getPlugin("Vault") != null) {
                    Economy econ = plugin.getEconomy();
                    boolean pc = true;
                    // Charging rule: a kit not yet purchased is always charged, and an already
                    // purchased kit is charged again only when one-time-purchase is present and
                    // false.
                    if (manager.isPurchased(p, kit)) {
                        pc = false;
                        if (kits.contains(kit + ".one-time-purchase")) {
                            if (!kits.getBoolean(kit + ".one-time-purchase")) {
                                pc = true;
                            }
                        }
                    }
                    if (pc) {
                        // With no economy returned, nothing is withdrawn and purchased stays
                        // false.
                        if (econ != null) {
                            // The price is read as text and parsed, so a non-numeric value throws
                            // NumberFormatException.
                            double price = Double.valueOf(kits.getString(kit + ".vault-price"));
                            double money = econ.getBalance(p);
                            // Example: price 100 and balance 40 fail this test, and the error
                            // shows %money% as 40.0 and %money-left% as 60.0.
                            if (money >= price) {
                                econ.withdrawPlayer(p, price);
                                purchased = true;
                            } else {
                                GManager.playSound(p, config.getString("Config.error-sound"));
                                for (String msg : kits.getStringList(kit + ".vault-price-error")) {
                                    GManager.translate(p, msg
                                            .replace("%money%", "" + money)
                                            .replace("%money-left%", "" + (price - money))
                                    );
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }


        // Items are given before the claim is recorded; giveKit reports no failure, so the claim
        // is recorded even when decoding fails.
        giveKit(p, kit, kits);
        manager.hasClaimedKit(p, kit, hasCooldown, purchased, oneTimeClaim, false);

        if (kits.contains(kit + ".claim-sound")) {
            String soundPath = kits.getString(kit+".claim-sound");
            GManager.playSound(p, soundPath);
        }

        // Purchase and claim follow-ups exclude each other: a paid claim runs only the purchase
        // commands and message.
        if (purchased) {
            if(Bukkit.getServer().getPluginManager().getPlugin("Vault") != null) {
                Economy econ = plugin.getEconomy();
                if (kits.contains(kit + ".purchase-console-commands")) {
                    List<String> commands = kits.getStringList(kit + ".purchase-console-commands");
                    if (commands.size() > 0) {
                        for (String cmd : commands) {
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%player%", p.getName()));
                        }
                    }
                }
                // The balance is read after the withdrawal, so with 150 before and price 100 the
                // message shows %spent-money% 100.0 and %money% 50.0.
                double price = Double.valueOf(kits.getString(kit + ".vault-price"));
                double money = econ.getBalance(p);
                if (kits.contains(kit + ".purchase-message")) {
                    for (String msg : kits.getStringList(kit + ".purchase-message")) {
                        GManager.translate(p, msg.replace("%player%", p.getName())
                                .replace("%spent-money%", ""+price)
                                .replace("%money%", ""+money)
                        );
                    }
                }
            }
        } else {
            // Reached for free kits, admin claims and kits claimed again without a new charge.
            if (kits.contains(kit + ".claim-console-commands")) {
                List<String> commands = kits.getStringList(kit + ".claim-console-commands");
                if (commands.size() > 0) {
                    for (String cmd : commands) {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%player%", p.getName()));
                    }
                }
            }
            if (kits.contains(kit + ".claim-message")) {
                for (String msg : kits.getStringList(kit + ".claim-message")) {
                    GManager.translate(p, msg.replace("%player%", p.getName()));
                }
            }
        }
    }

    public static void giveKit(Player player, String kit, FileConfiguration kits) {
        // A missing or blank items entry gives nothing, but claimKit still records the claim and
        // runs the commands.
        if (kits.contains(kit + ".items") == false) {
            return;
        }
        if (kits.getString(kit+".items").trim().isEmpty()) {
            return;
        }
        ItemStack[] items = null;
        ItemStack item;
        try {
            items = Serializer.itemStackArrayFromBase64(kits.getString(kit + ".items"));
            // Saved arrays keep empty slots as null or AIR, so these are skipped rather than
            // given.
            for (int i = 0; i < items.length; i++) {
                item = items[i];
                if(item == null) {
                    continue;
                }
                if(item.getType() == Material.AIR) {
                    continue;
                }
                ItemMeta meta = item.getItemMeta();
                // Only the display name and lore get %player% replaced; other meta is kept as
                // stored.
                if(meta.getDisplayName() != null) {
                    meta.setDisplayName(meta.getDisplayName().replace("%player%", player.getName()));
                }
                List<String> lore = new ArrayList<>();
                // Lore is rebuilt only when the item has some, so items without lore keep none.
                if(meta.getLore() != null) {
                    for (String msg : meta.getLore()) {
                        lore.add(msg.replace("%player%", player.getName()));
                    }
                    meta.setLore(lore);
                }
                item.setItemMeta(meta);
                // When the inventory is full the item is dropped at the player's feet.
                if(player.getInventory().firstEmpty() == -1) {
                    // firstEmpty only looks for a free slot, so an item that could stack onto a
                    // partly filled slot is still dropped when no slot is empty.
                    player.getWorld().dropItemNaturally(player.getLocation(), item);
                } else {
                    player.getInventory().addItem(item);
                }
            }
        } catch (IOException ex) {
            GManager.translate(player, "&cAn error ocurred while giving your kit &7("+kit+")&c, contact an &4&lADMIN &cto fix it!");
            GManager.translate(Bukkit.getConsoleSender(), "&7[ArcaneKits] &c"+kit+"'s items could not be given to &7"+player.getName()+", &cset the items again in the Kit Editor &8(/akit edit "+kit+")");
        }
    }
}
