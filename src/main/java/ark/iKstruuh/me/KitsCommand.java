/*
 * Handles the kits command for both the console and players, choosing a branch by the exact number
 * of arguments and then by the first word, compared case-insensitively. Console senders can
 * reload, give, register and unregister kits. Players without the admin permission, or who type no
 * arguments, get the kits inventory. Admins also get create, delete, edit, editor and info. Kit
 * names are matched against the top-level keys of the kits configuration without regard to case,
 * so later steps use the stored spelling. Create and delete change that configuration and write it
 * with saveKits, while per-player records go through the plugin's PlayerManager.
 */
package ark.iKstruuh.me;

import ark.iKstruuh.me.inventories.ConfigInv;
import ark.iKstruuh.me.inventories.EditorInv;
import ark.iKstruuh.me.inventories.InfoInv;
import ark.iKstruuh.me.inventories.KitsInv;
import ark.iKstruuh.me.managers.GManager;
import ark.iKstruuh.me.managers.KitClaimer;
import ark.iKstruuh.me.managers.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Command executor bound to one plugin instance. It keeps no state between calls, so each call
 * reads the config and the kits file from the plugin again.
 */
public class KitsCommand implements CommandExecutor
{
    /**
     * Plugin that supplies the config, the kits file, saving and reloading of that file, and the
     * PlayerManager. It is set once in the constructor.
     */
    private ArcaneKits plugin;

    public KitsCommand(ArcaneKits plugin)
    {
        this.plugin = plugin;
    }

    /**
     * Both configurations are read once at the start. Each branch checks the argument count first,
     * so "give Steve" with only two words never reaches the give branch and falls through to the
     * usage lines. Every path returns true, which in Bukkit means the usage text from plugin.yml
     * is never shown. This method prints its own configured usage lines instead.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        FileConfiguration config = this.plugin.getConfig();
        FileConfiguration kits = this.plugin.getKits();
        // Non-player senders take this branch. No permission is checked here, unlike the player
        // branch, which checks the admin permission.
        if (!(sender instanceof Player)) {
            // Reload is matched only when it is the sole argument. Reload followed by anything
            // else falls through to the console usage lines.
            if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                reloadAll(sender);
                return true;
            }
            // Give and unregister both take exactly three words: the action, a player name and a
            // kit name.
            if (args.length == 3)
            {
                if (args[0].equalsIgnoreCase("give"))
                {
                    PlayerManager manager = this.plugin.getPlayerManager();
                    // Configured text that fills %sender% in the player's notice when the console
                    // gives a kit.
                    String console = config.getString("Messages.console-name");
                    String kit = args[2];
                    boolean exists = false;
                    // Case-insensitive lookup over the top-level kit keys. On a match, the typed
                    // name is replaced with the stored key, so with a stored key "Starter" the
                    // input "starter" becomes "Starter" before it reaches giveKit and the
                    // messages. The first match wins and the loop stops.
                    for (String name : kits.getConfigurationSection("").getKeys(false)) {
                        if (name.equalsIgnoreCase(kit))
                        {
                            kit = name;
                            exists = true;
                            break;
                        }
                    }
                    if (!exists)
                    {
                        // An unknown name is echoed exactly as typed, because kit was never
                        // replaced.
                        GManager.translate(sender, config.getString("Messages.unknown-kit").replace("%name%", kit));
                        return true;
                    }
                    // @all, in any letter case, targets every player online at this moment. With
                    // nobody online, the loop does nothing, but the sender still gets the
                    // kit-given message.
                    if (args[1].equalsIgnoreCase("@all"))
                    {
                        // Configured text that stands in for a player name in the sender's
                        // confirmation.
                        String everybody = config.getString("Messages.all-players");
                        for (Player all : Bukkit.getOnlinePlayers())
                        {
                            // Called before the items are handed over, with these fixed flag
                            // values. Its return value is not used here.
                            manager.hasClaimedKit(all, kit, false, false, false, true);
                            // Gives the resolved kit, reading its data from the kits
                            // configuration.
                            KitClaimer.giveKit(all, kit, kits);
                            GManager.playSound(all, config.getString("Config.kit-given-sound"));
                            // The personal notice is optional and switched by a boolean in the
                            // config. The sound above plays either way.
                            if (config.getBoolean("Config.kit-given-player-message"))
                            {
                                GManager.translate(all, config.getString("Messages.kit-given-player").replace("%sender%", console).replace("%kit%", kit));
                            }
                        }
                        GManager.translate(sender, config.getString("Messages.kit-given").replace("%player%", everybody).replace("%kit%", kit));
                        return true;
                    }
                    String p = args[1];
                    // getPlayer only finds online players. An offline or unknown name gives null
                    // and ends here with the disconnected message.
                    Player target = Bukkit.getPlayer(p);
                    if (target == null)
                    {
                        GManager.translate(sender, config.getString("Messages.player-disconnected").replace("%name%", p));
                        return true;
                    }
                    // Same sequence as the @all loop, applied to one player.
                    manager.hasClaimedKit(target, kit, false, false, false, true);
                    KitClaimer.giveKit(target, kit, kits);
                    GManager.playSound(target, config.getString("Config.kit-given-sound"));
                    if (config.getBoolean("Config.kit-given-player-message"))
                    {
                        GManager.translate(target, config.getString("Messages.kit-given-player").replace("%sender%", console).replace("%kit%", kit));
                    }
                    // The confirmation uses the online player's own name rather than the typed
                    // text. getPlayer can match a name prefix, so the full name is shown.
                    GManager.translate(sender, config.getString("Messages.kit-given").replace("%player%", target.getName()).replace("%kit%", kit));
                    return true;
                }
                if (args[0].equalsIgnoreCase("unregister"))
                {
                    // Unlike give and register, the kit name is passed on exactly as typed,
                    // without the case-insensitive lookup against stored keys.
                    String kit = args[2];
                    String p = args[1];
                    // getOfflinePlayer by name returns a player object even for names that never
                    // joined. This path therefore has no not-found case.
                    OfflinePlayer target = Bukkit.getOfflinePlayer(p);
                    PlayerManager manager = this.plugin.getPlayerManager();
                    manager.unregisterPlayerKit(target, kit);

                    GManager.translate(sender, config.getString("Messages.kit-unregistered").replace("%player%", target.getName()).replace("%kit%", kit));
                    return true;
                }
            }
            // Register needs exactly six words: register, a player name, a kit name, then three
            // flags for cooldown, purchased and one-time claim, in that order.
            if (args.length == 6 && args[0].equalsIgnoreCase("register"))
            {
                String p = args[1];
                // The player may be offline. Only the kit name is checked before registering.
                OfflinePlayer target = Bukkit.getOfflinePlayer(p);
                String kit = args[2];
                boolean exists = false;
                for (String name : kits.getConfigurationSection("").getKeys(false)) {
                    if (name.equalsIgnoreCase(kit))
                    {
                        kit = name;
                        exists = true;
                        break;
                    }
                }
                if (!exists)
                {
                    GManager.translate(sender, config.getString("Messages.unknown-kit").replace("%name%", kit));
                    return true;
                }
                // Each flag must be the word true or false, in any letter case. Anything else,
                // such as "yes" or "1", sends kit-registered-error and registers nothing. For
                // example, "register Steve Starter TRUE false yes" fails on the third flag.
                if ((args[3].equalsIgnoreCase("true") || args[3].equalsIgnoreCase("false")) && (args[4].equalsIgnoreCase("true") || args[4].equalsIgnoreCase("false")) && (args[5].equalsIgnoreCase("true") || args[5].equalsIgnoreCase("false")))
                {
                    // Boolean.valueOf ignores case, so "TRUE" gives true, which agrees with the
                    // check above.
                    boolean cooldown = Boolean.valueOf(args[3]);
                    boolean purchased = Boolean.valueOf(args[4]);
                    boolean oneTimeClaim = Boolean.valueOf(args[5]);
                    // Display words for the confirmation. Each starts as the configured false-word
                    // and switches to the true-word when its flag is set.
                    String cd = config.getString("Messages.config-inventory.false-word");
                    String pc = config.getString("Messages.config-inventory.false-word");
                    String oc = config.getString("Messages.config-inventory.false-word");
                    if (cooldown) {
                        cd = config.getString("Messages.config-inventory.true-word");
                    }
                    if (purchased) {
                        pc = config.getString("Messages.config-inventory.true-word");
                    }
                    if (oneTimeClaim) {
                        oc = config.getString("Messages.config-inventory.true-word");
                    }
                    PlayerManager manager = this.plugin.getPlayerManager();
                    // The flags are passed in the same order they were typed: cooldown, purchased,
                    // one-time claim.
                    manager.registerPlayerKit(target, kit, cooldown, purchased, oneTimeClaim);
                    // kit-registered is a list of lines. Every line gets all five placeholders
                    // filled, so any line may use any of them.
                    for (String msg : config.getStringList("Messages.kit-registered")) {
                        GManager.translate(sender, msg.replace("%player%", target.getName()).replace("%kit%", kit).replace("%cooldown%", cd).replace("%purchased%", pc).replace("%onetimeclaim%", oc));
                    }
                }
                else
                {
                    GManager.translate(sender, config.getString("Messages.kit-registered-error"));
                }
                return true;
            }
            // Any console input that matched nothing above ends here, including wrong argument
            // counts and unknown first words.
            for (String msg : config.getStringList("Messages.console-usage")) {
                GManager.translate(sender, msg);
            }
        }
        else
        {
            Player player = (Player)sender;
            // Players without the admin permission get the kits inventory whatever they typed, so
            // the admin subcommands below are unreachable for them. Admins get the inventory only
            // when they give no arguments.
            if (!player.hasPermission(config.getString("Config.admin-permission")) || args.length == 0)
            {
                GManager.playSound(player, config.getString("Config.kits-inventory-sound"));
                // Opens the kits inventory at page 1.
                KitsInv.openKitsInv(player, 1, config, this.plugin);
                return true;
            }
            if (args.length == 1)
            {
                if (args[0].equalsIgnoreCase("reload"))
                {
                    // The sound key comes from the config loaded before the reload. reloadAll then
                    // replaces both files.
                    GManager.playSound(player, config.getString("Config.reloaded-sound"));
                    reloadAll(sender);
                    // Each admin action in this branch also logs a line to the console naming the
                    // player.
                    GManager.translate(Bukkit.getConsoleSender(), "&5[ArcaneKits] " + player.getName() + " has reloaded the config files.");
                    return true;
                }
                if (args[0].equalsIgnoreCase("editor"))
                {
                    // Opens the editor inventory at page 1.
                    EditorInv.openEditorInv(player, 1, config, kits, this.plugin);
                    GManager.translate(Bukkit.getConsoleSender(), "&5[ArcaneKits] " + player.getName() + " opened the kit editor.");
                    return true;
                }
            }
            if (args.length == 2)
            {
                if (args[0].equalsIgnoreCase("info"))
                {
                    String p = args[1];
                    // The info view accepts any name, online or not, because getOfflinePlayer
                    // never returns a missing player.
                    OfflinePlayer target = Bukkit.getOfflinePlayer(p);
                    InfoInv.openInfoInv(player, target, 1, config, kits, this.plugin);
                    return true;
                }
                // Creates a kit section filled with default values. The name is stored as typed,
                // with its letter case kept.
                if (args[0].equalsIgnoreCase("create"))
                {
                    String name = args[1];
                    // Refuses a name that matches an existing key in any letter case, so "starter"
                    // cannot be created beside "Starter". The error shows the stored spelling.
                    for (String kit : kits.getConfigurationSection("").getKeys(false))
                    {
                        if (kit.equalsIgnoreCase(name))
                        {
                            GManager.playSound(player, config.getString("Config.error-sound"));
                            GManager.translate(sender, config.getString("Messages.already-created-kit").replace("%name%", kit));
                            return true;
                        }
                    }
                    // Writes only into the in-memory kits configuration. Nothing reaches disk
                    // until saveKits further down.
                    kits.createSection(name);
                    // New kits start disabled.
                    kits.set(name + ".enabled", false);
                    // The default display name is the typed name with the colour code &8 in front.
                    kits.set(name + ".name", "&8" + name);

                    List<String> lore = new ArrayList<>();
                    lore.add("&7This is a new kit,");
                    lore.add("&7edit it as you want!");

                    kits.set(name + ".description", lore);

                    // The default icon is a fixed encoded string. It is written as-is and is not
                    // read or checked here.
                    kits.set(name + ".icon", "rO0ABXcEAAAAAXNyABpvcmcuYnVra2l0LnV0aWwuaW8uV3JhcHBlcvJQR+zxEm8FAgABTAADbWFw\ndAAPTGphdmEvdXRpbC9NYXA7eHBzcgA1Y29tLmdvb2dsZS5jb21tb24uY29sbGVjdC5JbW11dGFi\nbGVNYXAkU2VyaWFsaXplZEZvcm0AAAAAAAAAAAIAAlsABGtleXN0ABNbTGphdmEvbGFuZy9PYmpl\nY3Q7WwAGdmFsdWVzcQB+AAR4cHVyABNbTGphdmEubGFuZy5PYmplY3Q7kM5YnxBzKWwCAAB4cAAA\nAAJ0AAI9PXQABHR5cGV1cQB+AAYAAAACdAAeb3JnLmJ1a2tpdC5pbnZlbnRvcnkuSXRlbVN0YWNr\ndAADRUdH");

                    kits.set(name + ".glow", false);
                    kits.set(name + ".page", 1);
                    kits.set(name + ".slot", 0);
                    // Permission nodes are built from the lowercased name. For example, "Starter"
                    // gives kit.starter here and kit.starter.cooldown.bypass for the bypass
                    // permission below.
                    kits.set(name + ".permission", "kit." + name.toLowerCase());
                    // Default price is 1000.0. The lores and messages below hard-code $1000 as
                    // plain text, so changing this value leaves those lines as they are until they
                    // are edited too.
                    kits.set(name + ".vault-price", 1000.0);
                    kits.set(name + ".one-time-claim", false);
                    kits.set(name + ".one-time-purchase", true);
                    kits.set(name + ".hide-kit-without-permission", false);
                    kits.set(name + ".no-permission-kit-icon", "rO0ABXcEAAAAAXNyABpvcmcuYnVra2l0LnV0aWwuaW8uV3JhcHBlcvJQR+zxEm8FAgABTAADbWFw\ndAAPTGphdmEvdXRpbC9NYXA7eHBzcgA1Y29tLmdvb2dsZS5jb21tb24uY29sbGVjdC5JbW11dGFi\nbGVNYXAkU2VyaWFsaXplZEZvcm0AAAAAAAAAAAIAAlsABGtleXN0ABNbTGphdmEvbGFuZy9PYmpl\nY3Q7WwAGdmFsdWVzcQB+AAR4cHVyABNbTGphdmEubGFuZy5PYmplY3Q7kM5YnxBzKWwCAAB4cAAA\nAAN0AAI9PXQABHR5cGV0AAZkYW1hZ2V1cQB+AAYAAAADdAAeb3JnLmJ1a2tpdC5pbnZlbnRvcnku\nSXRlbVN0YWNrdAAMU1RBSU5FRF9DTEFZc3IAD2phdmEubGFuZy5TaG9ydGhNNxM0YNpSAgABUwAF\ndmFsdWV4cgAQamF2YS5sYW5nLk51bWJlcoaslR0LlOCLAgAAeHAADg==");

                    kits.set(name + ".no-permission-kit-glow", false);
                    kits.set(name + ".preview-kit", true);
                    kits.set(name + ".preview-kit-without-permission", true);
                    // 1800 seconds is 30 minutes.
                    kits.set(name + ".cooldown-seconds", 1800);
                    kits.set(name + ".cooldown-bypass-permission", "kit." + name.toLowerCase() + ".cooldown.bypass");
                    // The sound is stored as one semicolon-separated string.
                    kits.set(name + ".claim-sound", "ENTITY_VILLAGER_YES;10;1");

                    // A fresh list is built for each entry, so each key is given its own list
                    // object.
                    lore = new ArrayList<>();
                    lore.add("&7&m-----------------------");
                    lore.add("&aClick to &eclaim&a.");

                    kits.set(name + ".claim-lore", lore);

                    lore = new ArrayList<>();
                    lore.add("&7&m-----------------------");
                    // %money%, %spent-money% and %new-money% are left as placeholders in the
                    // stored text. The same goes for %time% and %money-left% in the lores below.
                    lore.add("&fYour money: &a$%money%");
                    lore.add("&fMoney to spent: &c-$%spent-money%");
                    lore.add("&fMoney after purchase: &e$%new-money%");
                    lore.add("");
                    lore.add("&aClick to &2purchase&a.");

                    kits.set(name + ".purchase-lore", lore);

                    lore = new ArrayList<>();
                    lore.add("&7&m-----------------------");
                    lore.add("&cKIT ALREADY CLAIMED!");
                    lore.add("&4You can't get it anymore.");
                    lore.add("&7&m-----------------------");

                    kits.set(name + ".one-time-claim-error-lore", lore);

                    lore = new ArrayList<>();
                    lore.add("&7&m-----------------------");
                    lore.add("&cBUY A RANK TO USE IT!");
                    lore.add("&8&nstore.server.com");
                    lore.add("&7&m-----------------------");

                    kits.set(name + ".permission-error-lore", lore);

                    lore = new ArrayList<>();
                    lore.add("&7&m-----------------------");
                    lore.add("&cWAIT UNTIL CLAIM AGAIN!");
                    lore.add("&b%time%");
                    lore.add("&7&m-----------------------");

                    kits.set(name + ".cooldown-error-lore", lore);

                    lore = new ArrayList<>();
                    lore.add("&7&m-----------------------");
                    lore.add("&cYOU DON'T HAVE ENOUGH MONEY!");
                    lore.add("&8Price: &b$1000");
                    lore.add("&8Your money: &a$%money%");
                    lore.add("&8Money left: &e$%money-left%");
                    lore.add("&7&m-----------------------");

                    kits.set(name + ".vault-price-error-lore", lore);

                    lore = new ArrayList<>();
                    // The kit name is written into these texts at creation time, while %player%
                    // stays a placeholder.
                    lore.add("&aYou have claimed the kit &e" + name + "&a, enjoy it!");
                    lore.add("&bEnjoy it, &7%player%&b!");

                    kits.set(name + ".claim-message", lore);

                    lore = new ArrayList<>();
                    lore.add("&aYou have &2purchased &athe kit &e" + name + "&a.");
                    lore.add("&fSpent money: &c-$%spent-money%");
                    lore.add("&fYour new balance: &a$%money%");
                    lore.add("");
                    lore.add("&3Enjoy it, &7%player%&3!");

                    kits.set(name + ".purchase-message", lore);

                    lore = new ArrayList<>();
                    lore.add("&cThis kit only can be claimed once and you already did it!");

                    kits.set(name + ".one-time-claim-error", lore);

                    lore = new ArrayList<>();
                    lore.add("&cYou do not have permissions to use this kit.");
                    lore.add("&7Buy a rank at &b&nstore.server.com");

                    kits.set(name + ".permission-error", lore);

                    lore = new ArrayList<>();
                    lore.add("&cYou must wait &b%time% &cto claim this kit again.");

                    kits.set(name + ".cooldown-error", lore);

                    lore = new ArrayList<>();
                    lore.add("&cYou don't have enough money to purchase it!");
                    lore.add("&7Price: &b$1000");
                    lore.add("&7Your money: &a$%money%");
                    lore.add("&7Money left: &e$%money-left%");

                    kits.set(name + ".vault-price-error", lore);

                    lore = new ArrayList<>();
                    // Console commands are stored with the kit name already filled in and %player%
                    // still in place.
                    lore.add("say %player% claimed the kit " + name + ", buy a rank to claim yours!");

                    kits.set(name + ".claim-console-commands", lore);

                    lore = new ArrayList<>();
                    lore.add("say %player% purchased the kit " + name + " for $1000, what are you waiting to purchase yours?");

                    kits.set(name + ".purchase-console-commands", lore);

                    // One save after all the defaults are set writes the whole new kit section to
                    // disk at once.
                    this.plugin.saveKits();
                    GManager.playSound(player, config.getString("Config.create-kit-sound"));
                    for (String msg : config.getStringList("Messages.kit-created")) {
                        // Each line of kit-created gets the name exactly as typed.
                        GManager.translate(player, msg.replace("%name%", name));
                    }
                    GManager.translate(Bukkit.getConsoleSender(), "&5[ArcaneKits] " + player.getName() + " has created the kit " + name + ".");
                    return true;
                }
                // Deletes the first kit whose key matches the typed name in any letter case.
                if (args[0].equalsIgnoreCase("delete"))
                {
                    String name = args[1];
                    boolean exists = false;
                    for (String kit : kits.getConfigurationSection("").getKeys(false))
                    {
                        if (kit.equalsIgnoreCase(name))
                        {
                            // Setting the key to null removes the whole kit section, and saving
                            // straight away writes the removal to disk. The name is then switched
                            // to the stored spelling for the messages that follow.
                            kits.set(kit, null);
                            this.plugin.saveKits();
                            name = kit;
                            exists = true;
                            break;
                        }
                    }
                    if (!exists)
                    {
                        GManager.playSound(player, config.getString("Config.error-sound"));
                        GManager.translate(player, config.getString("Messages.unknown-kit").replace("%name%", name));
                        return true;
                    }
                    GManager.playSound(player, config.getString("Config.delete-kit-sound"));
                    GManager.translate(player, config.getString("Messages.kit-deleted").replace("%name%", name));
                    GManager.translate(Bukkit.getConsoleSender(), "&5[ArcaneKits] " + player.getName() + " has deleted the kit " + name + ".");
                    return true;
                }
                // The stored spelling is resolved first, so the config inventory opens on the
                // exact key.
                if (args[0].equalsIgnoreCase("edit"))
                {
                    String kit = args[1];
                    boolean exists = false;
                    for (String name : kits.getConfigurationSection("").getKeys(false)) {
                        if (name.equalsIgnoreCase(kit))
                        {
                            kit = name;
                            exists = true;
                            break;
                        }
                    }
                    if (!exists)
                    {
                        GManager.playSound(player, config.getString("Config.error-sound"));
                        GManager.translate(player, config.getString("Messages.unknown-kit").replace("%name%", kit));
                        return true;
                    }
                    // Opens the config inventory for the resolved kit, then logs the editing admin
                    // to the console.
                    ConfigInv.openConfigInv(player, kit, config, kits, this.plugin);
                    GManager.translate(Bukkit.getConsoleSender(), "&5[ArcaneKits] " + player.getName() + " is editing the kit " + kit + ".");
                    return true;
                }
            }
            if (args.length == 3)
            {
                // Same give flow as the console branch, with three differences: the admin's name
                // fills %sender%, the admin hears sounds, and a console log line is written.
                if (args[0].equalsIgnoreCase("give"))
                {
                    PlayerManager manager = this.plugin.getPlayerManager();
                    String kit = args[2];
                    boolean exists = false;
                    for (String name : kits.getConfigurationSection("").getKeys(false)) {
                        if (name.equalsIgnoreCase(kit))
                        {
                            kit = name;
                            exists = true;
                            break;
                        }
                    }
                    if (!exists)
                    {
                        GManager.playSound(player, config.getString("Config.error-sound"));
                        GManager.translate(player, config.getString("Messages.unknown-kit").replace("%name%", kit));
                        return true;
                    }
                    // @all covers only the players online at this moment.
                    if (args[1].equalsIgnoreCase("@all"))
                    {
                        String everybody = config.getString("Messages.all-players");
                        for (Player all : Bukkit.getOnlinePlayers())
                        {
                            manager.hasClaimedKit(all, kit, false, false, false, true);
                            KitClaimer.giveKit(all, kit, kits);
                            GManager.playSound(all, config.getString("Config.kit-given-sound"));
                            if (config.getBoolean("Config.kit-given-player-message")) {
                                GManager.translate(all, config.getString("Messages.kit-given-player").replace("%sender%", player.getName()).replace("%kit%", kit));
                            }
                        }
                        // The admin's sound plays once after the loop, not once per player.
                        GManager.playSound(player, config.getString("Config.kit-given-sound"));
                        GManager.translate(player, config.getString("Messages.kit-given").replace("%player%", everybody).replace("%kit%", kit));
                        GManager.translate(Bukkit.getConsoleSender(), "&5[ArcaneKits] " + player.getName() + " has given to everybody a(n) " + kit + " kit.");
                        return true;
                    }
                    String p = args[1];
                    // Online-only lookup. A null result stops here with the error sound and the
                    // disconnected message.
                    Player target = Bukkit.getPlayer(p);
                    if (target == null)
                    {
                        GManager.playSound(player, config.getString("Config.error-sound"));
                        GManager.translate(player, config.getString("Messages.player-disconnected").replace("%name%", p));
                        return true;
                    }
                    manager.hasClaimedKit(target, kit, false, false, false, true);
                    KitClaimer.giveKit(target, kit, kits);
                    GManager.playSound(target, config.getString("Config.kit-given-sound"));
                    if (config.getBoolean("Config.kit-given-player-message")) {
                        GManager.translate(target, config.getString("Messages.kit-given-player").replace("%sender%", player.getName()).replace("%kit%", kit));
                    }
                    GManager.playSound(player, config.getString("Config.kit-given-sound"));
                    GManager.translate(player, config.getString("Messages.kit-given").replace("%player%", target.getName()).replace("%kit%", kit));
                    GManager.translate(Bukkit.getConsoleSender(), "&5[ArcaneKits] " + player.getName() + " has given a(n) " + kit + " kit to " + target.getName() + ".");
                    return true;
                }
                // As on the console, the kit name is used as typed, with no lookup against stored
                // keys.
                if (args[0].equalsIgnoreCase("unregister"))
                {
                    String kit = args[2];
                    String p = args[1];
                    OfflinePlayer target = Bukkit.getOfflinePlayer(p);
                    PlayerManager manager = this.plugin.getPlayerManager();
                    manager.unregisterPlayerKit(target, kit);

                    // Plays the unregister sound to the admin and confirms with the target's name
                    // from the OfflinePlayer object.
                    GManager.playSound(player, config.getString("Config.kit-unregistered-sound"));
                    GManager.translate(player, config.getString("Messages.kit-unregistered").replace("%player%", target.getName()).replace("%kit%", kit));
                    GManager.translate(Bukkit.getConsoleSender(), "&5[ArcaneKits] " + player.getName() + " has unregistered the kit " + kit + " to " + target.getName() + ".");
                    return true;
                }
            }
            // Player version of register. It uses the same six-word form and flag rules as the
            // console branch, and adds sounds and a console log line.
            if (args.length == 6 && args[0].equalsIgnoreCase("register"))
            {
                String kit = args[2];
                boolean exists = false;
                for (String name : kits.getConfigurationSection("").getKeys(false)) {
                    if (name.equalsIgnoreCase(kit))
                    {
                        kit = name;
                        exists = true;
                        break;
                    }
                }
                if (!exists)
                {
                    GManager.playSound(player, config.getString("Config.error-sound"));
                    GManager.translate(player, config.getString("Messages.unknown-kit").replace("%name%", kit));
                    return true;
                }
                // Same rule as the console branch: all three flags must be true or false in any
                // letter case, or nothing is registered.
                if ((args[3].equalsIgnoreCase("true") || args[3].equalsIgnoreCase("false")) && (args[4].equalsIgnoreCase("true") || args[4].equalsIgnoreCase("false")) && (args[5].equalsIgnoreCase("true") || args[5].equalsIgnoreCase("false")))
                {
                    boolean cooldown = Boolean.valueOf(args[3]);
                    boolean purchased = Boolean.valueOf(args[4]);
                    boolean oneTimeClaim = Boolean.valueOf(args[5]);
                    String cd = config.getString("Messages.config-inventory.false-word");
                    String pc = config.getString("Messages.config-inventory.false-word");
                    String oc = config.getString("Messages.config-inventory.false-word");
                    if (cooldown) {
                        cd = config.getString("Messages.config-inventory.true-word");
                    }
                    if (purchased) {
                        pc = config.getString("Messages.config-inventory.true-word");
                    }
                    if (oneTimeClaim) {
                        oc = config.getString("Messages.config-inventory.true-word");
                    }
                    // The target is looked up only after the flags pass, so an invalid flag never
                    // reaches the player lookup.
                    String p = args[1];
                    OfflinePlayer target = Bukkit.getOfflinePlayer(p);
                    PlayerManager manager = this.plugin.getPlayerManager();
                    manager.registerPlayerKit(target, kit, cooldown, purchased, oneTimeClaim);
                    GManager.playSound(player, config.getString("Config.kit-registered-sound"));
                    for (String msg : config.getStringList("Messages.kit-registered")) {
                        GManager.translate(player, msg.replace("%player%", target.getName()).replace("%kit%", kit).replace("%cooldown%", cd).replace("%purchased%", pc).replace("%onetimeclaim%", oc));
                    }
                    // The console log prints the raw booleans, not the configured true and false
                    // display words.
                    GManager.translate(Bukkit.getConsoleSender(), "&5[ArcaneKits] " + player.getName() + " has registered the kit " + kit + " to " + target.getName() + ": Cooldown: " + cooldown + ", Purchased: " + purchased + ", One time claim: " + oneTimeClaim + ".");
                }
                else
                {
                    GManager.playSound(player, config.getString("Config.error-sound"));
                    GManager.translate(player, config.getString("Messages.kit-registered-error"));
                }
                return true;
            }
            // Admin input that matched nothing gets the command-usage lines rather than the
            // console list.
            for (String msg : config.getStringList("Messages.command-usage")) {
                GManager.translate(sender, msg);
            }
        }
        return true;
    }

    /**
     * Reloads the main config, then the kits file, then sends the reloaded message read from the
     * fresh config, so an edited message text shows at once. Both the console and player branches
     * call it.
     */
    public void reloadAll(CommandSender sender)
    {
        this.plugin.reloadConfig();
        this.plugin.reloadKits();
        GManager.translate(sender, this.plugin.getConfig().getString("Messages.reloaded"));
    }
}
