// Stand-in console server (not the game server): loads a plug-in jar through its plugin.yml,
// enables it, reads typed lines from standard input and prints what players and the console see.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.milkbowl.vault.StandInVault;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInServer {

    private final Server server;
    private final StandInVault vault;

    /** Loads the plug-in (a jar or class folder) with its data under pluginsFolder, and enables it. */
    public StandInServer(PrintStream out, File plugin, File pluginsFolder, boolean withVault) throws Exception {
        server = new Server(out);
        vault = withVault ? new StandInVault() : null;
        if (vault != null) {
            server.getPluginManager().addPlugin(vault);
        }
        server.getPluginManager().loadPlugin(plugin, pluginsFolder);
        server.getPluginManager().enablePlugins();
    }

    public Server getServer() {
        return server;
    }

    /** Handles one typed line, then lets one tick pass; returns false on stop. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (words[0].equals("stop")) {
                server.getPluginManager().disablePlugins();
                return false;
            }
            if (words[0].endsWith(":") && words.length > 1) {
                typed(words[0].substring(0, words[0].length() - 1), line.substring(line.indexOf(':') + 1).trim());
            } else if (words[0].equals("wait") && words.length == 2) {
                for (int i = 1; i < Integer.parseInt(words[1]); i++) {
                    server.getScheduler().tick();
                }
            } else if (words[0].equals("join") && words.length == 2) {
                server.join(words[1]);
                server.print("server", words[1] + " joined");
            } else if (!playerLine(words)) {
                server.print("server", "unknown line: " + line);
            }
        } catch (RuntimeException e) {
            server.print("server", "error: " + e + (e.getStackTrace().length > 0 ? " at " + e.getStackTrace()[0] : ""));
        }
        server.getScheduler().tick();
        server.getOnlinePlayers().forEach(Player::showChanges);
        return true;
    }

    private void typed(String name, String text) {
        if (name.equals("console")) {
            server.dispatchCommand(server.getConsoleSender(), text.startsWith("/") ? text.substring(1) : text);
            return;
        }
        Player player = online(name);
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return;
            }
            if (server.getPluginCommand(text.substring(1).split(" ")[0]) == null) {
                player.sendMessage("Unknown command.");
            } else {
                server.dispatchCommand(player, text.substring(1));
            }
            return;
        }
        // The chat event is fired here on the calling thread, while the game server fires it off
        // the main thread for chat typed by a player.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            server.print("chat", "<" + name + "> " + text);
        }
    }

    private boolean playerLine(String[] words) {
        if (words.length < 2) {
            return false;
        }
        Player player = online(words[1]);
        switch (words[0] + " " + words.length) {
            case "quit 2" -> server.quit(player);
            case "op 2" -> player.setOp(true);
            case "perm 3" -> player.addPermission(words[2]);
            case "unperm 3" -> player.removePermission(words[2]);
            case "close 2" -> player.closeInventory();
            case "inv 2" -> server.print(words[1], "inventory " + player.getInventory().render());
            case "open 2" -> server.print(words[1], "viewing " + player.getOpenInventory().getTopInventory().render());
            case "money 3" -> {
                if (vault == null) {
                    server.print("server", "Vault is not loaded (start with --vault)");
                } else {
                    vault.setBalance(player, Double.parseDouble(words[2]));
                }
            }
            case "click 3", "click 4" -> {
                Inventory top = player.getOpenInventory().getTopInventory();
                ClickType type = words.length == 4 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT;
                server.getPluginManager().callEvent(new InventoryClickEvent(player, top, Integer.parseInt(words[2]), type));
            }
            case "hold 3", "hold 4" -> player.getInventory().setItem(0, item(words));
            case "give 3", "give 4" -> player.getInventory().addItem(item(words));
            default -> {
                return false;
            }
        }
        return true;
    }

    private static ItemStack item(String[] words) {
        Material material = Material.getMaterial(words[2].toUpperCase());
        if (material == null) {
            throw new IllegalArgumentException("unknown material " + words[2]);
        }
        return new ItemStack(material, words.length == 4 ? Integer.parseInt(words[3]) : 1);
    }

    private Player online(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** Arguments: the plug-in jar, then optionally --vault and --data=folder (default plugins). */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        if (args.length == 0) {
            out.println("usage: java -jar stubs/target/stubs.jar <plugin.jar> [--vault] [--data=folder]");
            return;
        }
        boolean withVault = false;
        File data = new File("plugins");
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--vault")) {
                withVault = true;
            } else if (args[i].startsWith("--data=")) {
                data = new File(args[i].substring(7));
            }
        }
        StandInServer standIn = new StandInServer(out, new File(args[0]), data, withVault);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank() && !standIn.handle(line)) {
                return;
            }
        }
        standIn.handle("stop");
    }
}
