// Stand-in for the game server's JavaPlugin: the base of a plug-in's main class, with its data
// folder, config.yml and the resources of its jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private File dataFolder;
    private URLClassLoader loader;
    private FileConfiguration config;

    /** Called by the server that loads the plug-in, before onEnable. */
    public final void init(Server server, String name, File dataFolder, URLClassLoader loader) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.loader = loader;
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public PluginCommand getCommand(String command) {
        PluginCommand found = server.getPluginCommand(command);
        return found != null && found.getPlugin() == this ? found : null;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * Unlike the game server, no defaults are taken from the config.yml inside the jar, so keys
     * missing from the data folder's file read as absent.
     */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }

    /** Copies a file of the plug-in's jar into its data folder. */
    public void saveResource(String path, boolean replace) {
        URL resource = loader.findResource(path);
        if (resource == null) {
            throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
        }
        File target = new File(dataFolder, path);
        // An existing file is kept without the warning the game server logs in this case.
        if (target.exists() && !replace) {
            return;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = resource.openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            server.print("server", "Could not save " + path + ": " + e.getMessage());
        }
    }
}
