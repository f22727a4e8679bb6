// Stand-in for the game server: keeps players, commands, scheduler, plug-ins and services, and
// prints what a player or the console would see.
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final PrintStream out;
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<UUID, String> knownNames = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final World world = new World("world");
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            print("console", message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Prints one line as seen by the receiver, without colour codes. */
    public void print(String receiver, String text) {
        out.println("[" + receiver + "] " + text.replaceAll("§.", ""));
    }

    public UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Player join(String name) {
        Player player = new Player(this, name, offlineId(name), world);
        online.put(name.toLowerCase(), player);
        knownNames.put(player.getUniqueId(), name);
        return player;
    }

    public void quit(Player player) {
        player.closeInventory();
        online.remove(player.getName().toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        // A copy taken now, unlike the server's live read-only view, so later joins and quits do
        // not show in it.
        return new ArrayList<>(online.values());
    }

    /**
     * Matches only a whole name, ignoring case, unlike the game server, which falls back to an
     * online player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        return online.get(name.toLowerCase());
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        if (player != null) {
            return player;
        }
        for (Map.Entry<UUID, String> known : knownNames.entrySet()) {
            if (known.getValue().equalsIgnoreCase(name)) {
                return offline(known.getKey(), known.getValue());
            }
        }
        UUID id = offlineId(name);
        knownNames.put(id, name);
        return offline(id, name);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player player : online.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return offline(id, knownNames.get(id));
    }

    private static OfflinePlayer offline(UUID id, String name) {
        return new OfflinePlayer() {
            public String getName() {
                return name;
            }

            public UUID getUniqueId() {
                return id;
            }
        };
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Runs a plug-in command, or prints a command that no plug-in owns as run by the server. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        // A command without a set executor counts as unknown here, while the game server uses the
        // owning plug-in as the default executor; the executor's own result is returned, where the
        // server prints the usage on false and still reports the command as handled.
        if (command == null || command.getExecutor() == null) {
            print("server", "ran: " + commandLine);
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        return command.getExecutor().onCommand(sender, command, words[0], args);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public List<String> commandNames() {
        return new ArrayList<>(commands.keySet());
    }
}
