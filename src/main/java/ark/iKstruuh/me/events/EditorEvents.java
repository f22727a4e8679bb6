/*
 * Applies kit settings that players type while an edit session is active, looking up that player's
 * Editor through the plugin's PlayerManager. kitEditorChat reads the next chat message, checks it
 * for the session's EditType, writes it into the kits configuration and reopens the kit inventory.
 * kitEditorCommand handles the exact commands /aremove, which deletes the setting, and /afinish,
 * which commits held items or collected description lines, or simply leaves the session. A session
 * ends when manager.removeEditor is called; an error path returns without it, so the player can
 * try again. Both handlers share the kits FileConfiguration from the plugin, and plugin.saveKits
 * writes it out.
 */
package ark.iKstruuh.me.events;

import ark.iKstruuh.me.ArcaneKits;
import ark.iKstruuh.me.general.EditType;
import ark.iKstruuh.me.general.Editor;
import ark.iKstruuh.me.inventories.ConfigInv;
import ark.iKstruuh.me.managers.GManager;
import ark.iKstruuh.me.managers.PlayerManager;
import ark.iKstruuh.me.managers.Serializer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Finishes kit edits that were started elsewhere and stored as an Editor per player. Chat input
 * supplies values, and /aremove or /afinish clear or confirm them. Every branch that ends an edit
 * saves the kits file when it changed, removes the editor, then reopens an inventory; chat
 * branches remove the editor first and save on the main thread, just before the reopen.
 */
public class EditorEvents implements Listener {

    /**
     * Owning plugin, used to reach the config, the kits file, the PlayerManager and the scheduler.
     * It is also the owner of every delayed task scheduled here.
     */
    private ArcaneKits plugin;

    public EditorEvents(ArcaneKits plugin) {
        this.plugin = plugin;
    }

    /**
     * Captures one chat line per event for the player's active session. Each handled type cancels
     * the event so the typed value is not broadcast. When the player has no editor, or the type
     * has no chat branch (ICON, NOPERMISSIONICON, ITEMS), the message passes through as normal
     * chat.
     */
    @EventHandler
    public void kitEditorChat(AsyncPlayerChatEvent e) {
        // Configuration objects are fetched on every event, so each message uses whatever the
        // plugin holds at that moment.
        FileConfiguration config = plugin.getConfig();
        FileConfiguration kits = plugin.getKits();
        PlayerManager manager = plugin.getPlayerManager();
        Player p = e.getPlayer();

        // A null editor means no session is open for this player, and the event is left alone.
        Editor editor = manager.getEditor(p);
        if (editor != null) {
            String kit = editor.getKit();

            if (editor.getType().equals(EditType.NAMECOLOR)) {
                e.setCancelled(true);
                manager.removeEditor(p);
                GManager.playSound(p, config.getString("Config.edited-kit-sound"));
                for (String msg : config.getStringList("Messages.config-inventory.namecolor-message2")) {
                    GManager.translate(p, msg.replace("%kit%", kit).replace("%namecolor%", e.getMessage()));
                }
                // This handler can run off the main server thread, so the kits file is changed and
                // saved, and the inventory reopened, in a synchronous scheduler task 3 ticks later.
                // The editor is already removed by then, so later chat is not captured.
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                    public void run() {
                        // The whole chat message is stored as the kit name, spaces included. It is
                        // not split into words like the other values.
                        kits.set(kit + ".name", e.getMessage());
                        plugin.saveKits();
                        ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                    }
                }, 3);
            } else if (editor.getType().equals(EditType.DESCRIPTION)) {
                // Unlike the other types, the editor is not removed here. Each message appends one
                // more line to the editor's description, until /afinish writes the collected
                // lines.
                e.setCancelled(true);
                editor.addLine(e.getMessage());
                // The second edited-kit sound confirms that a line was added without ending the
                // session.
                GManager.playSound(p, config.getString("Config.edited-kit-sound2"));
                for (String msg : config.getStringList("Messages.config-inventory.description-message2")) {
                    GManager.translate(p, msg);
                }
            } else if (editor.getType().equals(EditType.PERMISSION)) {
                e.setCancelled(true);

                // Only the first space-separated word is kept and lowercased, so typing "Kits.VIP
                // please" stores "kits.vip".
                String filter[] = e.getMessage().split(" ");
                String permission = filter[0].toLowerCase();

                // The session ends before the messages and the delayed save, so the player's next
                // chat line is ordinary chat again.
                manager.removeEditor(p);
                GManager.playSound(p, config.getString("Config.edited-kit-sound"));
                for (String msg : config.getStringList("Messages.config-inventory.permission-message2")) {
                    GManager.translate(p, msg.replace("%kit%", kit).replace("%permission%", permission));
                }
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                    public void run() {
                        kits.set(kit + ".permission", permission);
                        plugin.saveKits();
                        ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                    }
                }, 3);
            } else if (editor.getType().equals(EditType.PRICE)) {
                e.setCancelled(true);

                // Only the first word is parsed; anything after the first space is ignored.
                String fil[] = e.getMessage().split(" ");
                String filter = fil[0];

                double price;
                try {
                    // Double.valueOf accepts forms such as "12.5" or "1e3"; the latter becomes
                    // 1000.0. Text that does not parse throws and goes to the error branch.
                    price = Double.valueOf(filter);
                } catch (Exception ex) {
                    GManager.playSound(p, config.getString("Config.error-sound"));
                    for (String msg : config.getStringList("Messages.config-inventory.price-message2")) {
                        GManager.translate(p, msg);
                    }
                    // Returning here without removing the editor keeps the session open, so the
                    // player's next message is parsed as a new attempt.
                    return;
                }

                manager.removeEditor(p);
                GManager.playSound(p, config.getString("Config.edited-kit-sound"));
                for (String msg : config.getStringList("Messages.config-inventory.price-message3")) {
                    // The price is shown through string concatenation of a double, so an input of
                    // "5" is displayed as "5.0".
                    GManager.translate(p, msg.replace("%kit%", kit).replace("%price%", "" + price));
                }
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                    public void run() {
                        // The value is stored as a double under vault-price, which /aremove clears
                        // in the PRICE branch of kitEditorCommand.
                        kits.set(kit + ".vault-price", price);
                        plugin.saveKits();
                        ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                    }
                }, 3);
            } else if (editor.getType().equals(EditType.COOLDOWN)) {
                e.setCancelled(true);

                String fil[] = e.getMessage().split(" ");
                String filter = fil[0];

                int cooldown;
                try {
                    // Integer.valueOf rejects decimals such as "1.5" and values outside the int
                    // range such as "99999999999". Both throw and are treated as invalid input.
                    cooldown = Integer.valueOf(filter);
                } catch (Exception ex) {
                    GManager.playSound(p, config.getString("Config.error-sound"));
                    for (String msg : config.getStringList("Messages.config-inventory.cooldown-message2")) {
                        GManager.translate(p, msg);
                    }
                    // The session stays open after a parse failure so the player can type another
                    // number.
                    return;
                }

                manager.removeEditor(p);
                GManager.playSound(p, config.getString("Config.edited-kit-sound"));
                for (String msg : config.getStringList("Messages.config-inventory.cooldown-message3")) {
                    GManager.translate(p, msg.replace("%kit%", kit).replace("%cooldown%", "" + cooldown));
                }
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                    public void run() {
                        kits.set(kit + ".cooldown-seconds", cooldown);
                        plugin.saveKits();
                        ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                    }
                }, 3);
            } else if (editor.getType().equals(EditType.COOLDOWNBYPASS)) {
                e.setCancelled(true);

                String filter[] = e.getMessage().split(" ");
                // The first word is lowercased as in the PERMISSION branch, but it is stored under
                // cooldown-bypass-permission.
                String permission = filter[0].toLowerCase();

                manager.removeEditor(p);
                GManager.playSound(p, config.getString("Config.edited-kit-sound"));
                for (String msg : config.getStringList("Messages.config-inventory.cooldownbypass-message2")) {
                    GManager.translate(p, msg.replace("%kit%", kit).replace("%permission%", permission));
                }
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                    public void run() {
                        kits.set(kit + ".cooldown-bypass-permission", permission);
                        plugin.saveKits();
                        ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                    }
                }, 3);
            } else if (editor.getType().equals(EditType.CLAIMSOUND)) {
                e.setCancelled(true);

                String message[] = e.getMessage().split(" ");
                // The first word is uppercased as a whole, so "note;1;0.5" becomes "NOTE;1;0.5"
                // before it is split. Digits and separators are not changed by this.
                String path = message[0].toUpperCase();

                // The expected form is name;volume;pitch, split on semicolons. Parts after the
                // third are ignored here, but they stay in the stored path.
                String filter[] = path.split(";");

                try {
                    // Any failure in this block takes the error branch. That covers an unknown
                    // enum name, a missing volume or pitch (array index out of range) and an
                    // unparseable float. Playing the sound to the player is both the check and a
                    // preview.
                    Sound sound = Sound.valueOf(filter[0]);
                    p.playSound(p.getLocation(), sound, Float.valueOf(filter[1]), Float.valueOf(filter[2]));
                } catch (Exception ex) {
                    GManager.playSound(p, config.getString("Config.error-sound"));
                    for (String msg : config.getStringList("Messages.config-inventory.claimsound-message2")) {
                        GManager.translate(p, msg);
                    }
                    return;
                }

                // The editor is removed only after the sound has played, so a bad entry leaves the
                // session open for another try.
                manager.removeEditor(p);
                // No edited-kit sound is played on success; the only sound heard is the test play
                // above.
                for (String msg : config.getStringList("Messages.config-inventory.claimsound-message3")) {
                    GManager.translate(p, msg.replace("%kit%", kit).replace("%sound%", path));
                }
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                    public void run() {
                        // The uppercased form is stored, the same text that was shown to the
                        // player as %sound%.
                        kits.set(kit + ".claim-sound", path);
                        plugin.saveKits();
                        ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                    }
                }, 3);
            }  else if (editor.getType().equals(EditType.CLAIMCOMMANDS)) {
                e.setCancelled(true);
                // The full message is kept as the command text, spaces included.
                String cmd = e.getMessage();

                // The session ends after one command, so every additional command needs a new edit
                // session.
                manager.removeEditor(p);
                GManager.playSound(p, config.getString("Config.edited-kit-sound2"));
                for (String msg : config.getStringList("Messages.config-inventory.claimcommands-message2")) {
                    GManager.translate(p, msg);
                }
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                    public void run() {
                        // An existing list is extended with the new command at its end; otherwise
                        // a one-element list is created. Writing the list back with kits.set makes
                        // the append part of the saved file.
                        List<String> cmds = null;
                        if (kits.contains(kit + ".claim-console-commands")) {
                            cmds = kits.getStringList(kit + ".claim-console-commands");
                            cmds.add(cmd);
                        } else {
                            cmds = new ArrayList<>();
                            cmds.add(cmd);
                        }

                        kits.set(kit + ".claim-console-commands", cmds);
                        plugin.saveKits();
                        // This reopens the commands view for claim commands rather than the main
                        // config inventory, so the player sees the updated list.
                        ConfigInv.openCommandsInv(p, kit, EditType.CLAIMCOMMANDS, config, kits, plugin);
                    }
                }, 3);
            } else if (editor.getType().equals(EditType.PURCHASECOMMANDS)) {
                e.setCancelled(true);
                String cmd = e.getMessage();

                manager.removeEditor(p);
                GManager.playSound(p, config.getString("Config.edited-kit-sound2"));
                for (String msg : config.getStringList("Messages.config-inventory.purchasecommands-message2")) {
                    GManager.translate(p, msg);
                }
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                    public void run() {
                        List<String> cmds = null;
                        // Same append-or-create logic as the claim commands branch, but applied to
                        // the purchase command list.
                        if (kits.contains(kit + ".purchase-console-commands")) {
                            cmds = kits.getStringList(kit + ".purchase-console-commands");
                            cmds.add(cmd);
                        } else {
                            cmds = new ArrayList<>();
                            cmds.add(cmd);
                        }

                        kits.set(kit + ".purchase-console-commands", cmds);
                        plugin.saveKits();
                        // Reopens the commands view with PURCHASECOMMANDS so the purchase list is
                        // shown.
                        ConfigInv.openCommandsInv(p, kit, EditType.PURCHASECOMMANDS, config, kits, plugin);
                    }
                }, 3);
            }
        }
    }

    /**
     * Handles the two session commands. The message must equal "/aremove" or "/afinish" exactly,
     * ignoring case, so any extra argument makes it pass through untouched. Cancelling happens
     * only when the player has an editor; otherwise the server processes the command normally.
     */
    @EventHandler
    public void kitEditorCommand(PlayerCommandPreprocessEvent e) {
        FileConfiguration config = plugin.getConfig();
        FileConfiguration kits = plugin.getKits();
        PlayerManager manager = plugin.getPlayerManager();
        Player p = e.getPlayer();

        if (e.getMessage().equalsIgnoreCase("/aremove")) {
            Editor editor = manager.getEditor(p);
            if (editor != null) {
                // Once an editor exists the command is cancelled for every type. Types without an
                // /aremove branch (NAMECOLOR, DESCRIPTION, ICON, CLAIMCOMMANDS, PURCHASECOMMANDS)
                // then leave the session open and change nothing.
                e.setCancelled(true);
                String kit = editor.getKit();

                if (editor.getType().equals(EditType.PERMISSION)) {
                    // Setting a path to null in a Bukkit configuration removes that key. The kit
                    // therefore loses its permission entry before the file is saved.
                    kits.set(kit + ".permission", null);
                    // The save is done directly here, not in a task, and only the inventory reopen
                    // is delayed by 3 ticks.
                    plugin.saveKits();
                    manager.removeEditor(p);
                    // The third edited-kit sound marks a removal, as opposed to a value being set.
                    GManager.playSound(p, config.getString("Config.edited-kit-sound3"));
                    for (String msg : config.getStringList("Messages.config-inventory.permission-message3")) {
                        GManager.translate(p, msg.replace("%kit%", kit));
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.PRICE)) {
                    kits.set(kit + ".vault-price", null);
                    plugin.saveKits();
                    manager.removeEditor(p);
                    GManager.playSound(p, config.getString("Config.edited-kit-sound3"));
                    for (String msg : config.getStringList("Messages.config-inventory.price-message4")) {
                        GManager.translate(p, msg.replace("%kit%", kit));
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.NOPERMISSIONICON)) {
                    // This removes the alternate icon; the main icon key is not touched.
                    kits.set(kit + ".no-permission-kit-icon", null);
                    plugin.saveKits();
                    manager.removeEditor(p);
                    GManager.playSound(p, config.getString("Config.edited-kit-sound3"));
                    for (String msg : config.getStringList("Messages.config-inventory.nopermissionkiticon-message3")) {
                        GManager.translate(p, msg.replace("%kit%", kit));
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.COOLDOWN)) {
                    kits.set(kit + ".cooldown-seconds", null);
                    plugin.saveKits();
                    manager.removeEditor(p);
                    GManager.playSound(p, config.getString("Config.edited-kit-sound3"));
                    for (String msg : config.getStringList("Messages.config-inventory.cooldown-message4")) {
                        GManager.translate(p, msg.replace("%kit%", kit));
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.COOLDOWNBYPASS)) {
                    kits.set(kit + ".cooldown-bypass-permission", null);
                    plugin.saveKits();
                    manager.removeEditor(p);
                    GManager.playSound(p, config.getString("Config.edited-kit-sound3"));
                    for (String msg : config.getStringList("Messages.config-inventory.cooldownbypass-message3")) {
                        GManager.translate(p, msg.replace("%kit%", kit));
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.CLAIMSOUND)) {
                    kits.set(kit + ".claim-sound", null);
                    plugin.saveKits();
                    manager.removeEditor(p);
                    GManager.playSound(p, config.getString("Config.edited-kit-sound3"));
                    for (String msg : config.getStringList("Messages.config-inventory.claimsound-message4")) {
                        GManager.translate(p, msg.replace("%kit%", kit));
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.ITEMS)) {
                    // The kit's stored items are deleted, and the player gets back the game mode
                    // and inventory kept in the editor.
                    kits.set(kit + ".items", null);
                    plugin.saveKits();
                    manager.removeEditor(p);
                    p.setGameMode(editor.getGameMode());
                    // Restoring the saved contents replaces whatever the player was holding during
                    // the session.
                    p.getInventory().setContents(editor.getItems());
                    GManager.playSound(p, config.getString("Config.edited-kit-sound3"));
                    for (String msg : config.getStringList("Messages.config-inventory.items-message3")) {
                        GManager.translate(p, msg.replace("%kit%", kit));
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                }
            }
        } else if (e.getMessage().equalsIgnoreCase("/afinish")) {
            Editor editor = manager.getEditor(p);
            if (editor != null) {
                e.setCancelled(true);
                String kit = editor.getKit();

                // For NAMECOLOR and the other value types below, /afinish only closes the session
                // and reopens the inventory without writing anything. A value typed in chat has
                // already been saved by its chat branch.
                if (editor.getType().equals(EditType.NAMECOLOR)) {
                    manager.removeEditor(p);
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.DESCRIPTION)) {
                    // With no collected lines, nothing is written, played or sent. The session is
                    // still closed below, so the stored description stays as it was.
                    if (editor.getDescription().size() > 0) {
                        List<String> description = editor.getDescription();

                        // The collected lines replace the whole stored description; they are not
                        // appended to it.
                        kits.set(kit + ".description", description);
                        plugin.saveKits();
                        GManager.playSound(p, config.getString("Config.edited-kit-sound"));
                        for (String msg : config.getStringList("Messages.config-inventory.description-message3")) {
                            // A template line containing %description% is replaced by one message
                            // per description line; other lines only get %kit% substituted. A
                            // template of "Saved %kit%:" followed by "%description%", with two
                            // collected lines, sends three messages.
                            if (msg.contains("%description%")) {
                                for (String desc : description) {
                                    GManager.translate(p, desc);
                                }
                                continue;
                            }
                            GManager.translate(p, msg.replace("%kit%", kit));
                        }
                    }
                    manager.removeEditor(p);
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.ICON)) {
                    // An empty hand gives the error sound and message and returns while keeping
                    // the editor, so the player can hold an item and run /afinish again.
                    if (p.getItemInHand() == null || p.getItemInHand().getType() == Material.AIR) {
                        GManager.playSound(p, config.getString("Config.error-sound"));
                        for (String msg : config.getStringList("Messages.config-inventory.icon-error-message")) {
                            GManager.translate(p, msg);
                        }
                        return;
                    }

                    // The held stack is wrapped in a one-element array because the Serializer
                    // takes an array. The stack's amount is part of what is serialized.
                    ItemStack[] icon = { p.getItemInHand() };

                    // The icon is stored as a single Base64 string produced by the Serializer, not
                    // as a configuration section.
                    kits.set(kit + ".icon", Serializer.itemStackArrayToBase64(icon));
                    plugin.saveKits();
                    manager.removeEditor(p);
                    GManager.playSound(p, config.getString("Config.edited-kit-sound"));
                    for (String msg : config.getStringList("Messages.config-inventory.icon-message2")) {
                        GManager.translate(p, msg.replace("%kit%", kit));
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.PERMISSION)) {
                    manager.removeEditor(p);
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.PRICE)) {
                    manager.removeEditor(p);
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.NOPERMISSIONICON)) {
                    // Same held-item check as the ICON branch, with the same error message.
                    if (p.getItemInHand() == null || p.getItemInHand().getType() == Material.AIR) {
                        GManager.playSound(p, config.getString("Config.error-sound"));
                        for (String msg : config.getStringList("Messages.config-inventory.icon-error-message")) {
                            GManager.translate(p, msg);
                        }
                        return;
                    }

                    ItemStack[] icon = { p.getItemInHand() };

                    // The alternate icon is serialized the same way as the main icon but stored
                    // under no-permission-kit-icon.
                    kits.set(kit + ".no-permission-kit-icon", Serializer.itemStackArrayToBase64(icon));
                    plugin.saveKits();
                    manager.removeEditor(p);
                    GManager.playSound(p, config.getString("Config.edited-kit-sound"));
                    for (String msg : config.getStringList("Messages.config-inventory.nopermissionkiticon-message2")) {
                        GManager.translate(p, msg.replace("%kit%", kit));
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.COOLDOWN)) {
                    manager.removeEditor(p);
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.COOLDOWNBYPASS)) {
                    manager.removeEditor(p);
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.CLAIMSOUND)) {
                    manager.removeEditor(p);
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.CLAIMCOMMANDS)) {
                    // Commands are saved one per chat message, so finishing only ends the session.
                    // It reopens the main config inventory, not the commands view.
                    manager.removeEditor(p);
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.PURCHASECOMMANDS)) {
                    manager.removeEditor(p);
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                } else if (editor.getType().equals(EditType.ITEMS)) {
                    // Only non-empty slots are kept, and they are packed together, so slot
                    // positions are not saved: items in slots 0 and 8 become a 2-element array.
                    // This must run before the editor's inventory is given back below.
                    List<ItemStack> list = new ArrayList<>();
                    for (ItemStack stack : p.getInventory().getContents()) {
                        if (stack == null || stack.getType() == Material.AIR) { continue; }
                        list.add(stack);
                    }

                    // The list is converted to an array sized to the number of kept stacks. An
                    // empty inventory therefore saves an empty array.
                    ItemStack[] items = list.toArray(new ItemStack[0]);

                    kits.set(kit + ".items", Serializer.itemStackArrayToBase64(items));
                    plugin.saveKits();
                    manager.removeEditor(p);
                    // Game mode and inventory come back from the editor only after the kit
                    // contents have been read and saved.
                    p.setGameMode(editor.getGameMode());
                    // Restoring the saved contents replaces the kit layout the player built, which
                    // now exists only in the kits file.
                    p.getInventory().setContents(editor.getItems());
                    GManager.playSound(p, config.getString("Config.edited-kit-sound"));
                    for (String msg : config.getStringList("Messages.config-inventory.items-message2")) {
                        GManager.translate(p, msg.replace("%kit%", kit));
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            ConfigInv.openConfigInv(p, kit, config, kits, plugin);
                        }
                    }, 3);
                }
            }
        }
    }

}
