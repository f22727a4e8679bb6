/*
 * Reads the kit and player YAML files into memory on enable and looks up an optional Vault
 * economy, then builds the player manager, the akit command executor and the editor listener with
 * this instance so they can reach that state through the getters. The kits and players trees only
 * reach disk when saveKits or savePlayers is called, and on disable the player manager does the
 * last write of player data. The economy lookup and the loading of both trees happen before any of
 * those collaborators is constructed.
 */
package ark.iKstruuh.me;

import ark.iKstruuh.me.events.EditorEvents;
import ark.iKstruuh.me.managers.GManager;
import ark.iKstruuh.me.managers.PlayerManager;
import ark.mrmicky.fastinv.FastInv;

import java.io.File;
import java.io.IOException;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: loads config.yml, kits.yml and players.yml (copied from the jar the first time),
 * then starts the player manager, the akit command and the listeners.
 */
public class ArcaneKits extends JavaPlugin {

    private File kitsFile;
    private FileConfiguration kits;
    private File playersFile;
    private FileConfiguration players;
    private PlayerManager playerManager;
    private Economy economy;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        kitsFile = new File(getDataFolder(), "kits.yml");
        playersFile = new File(getDataFolder(), "players.yml");
        // saveResource only runs when the file is absent, so a kits.yml or players.yml edited on
        // disk is never replaced by the jar's copy on the next start.
        if (!kitsFile.exists()) saveResource("kits.yml", false);
        if (!playersFile.exists()) saveResource("players.yml", false);
        reloadKits();
        players = YamlConfiguration.loadConfiguration(playersFile);
        // Without Vault the economy stays null and kit prices are ignored.
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            // Vault can be installed without any plug-in that registers an Economy service; the
            // registration is then null and economy is left null.
            RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
            if (provider != null) economy = provider.getProvider();
        }
        playerManager = new PlayerManager(this);
        getCommand("akit").setExecutor(new KitsCommand(this));
        getServer().getPluginManager().registerEvents(new EditorEvents(this), this);
        FastInv.register(this);
    }

    @Override
    public void onDisable() {
        playerManager.savePlayerData();
    }

    public FileConfiguration getKits() {
        return kits;
    }

    public void reloadKits() {
        // Each call swaps in a new FileConfiguration, so a reference taken earlier from getKits
        // keeps the old contents; read it again through getKits after a reload.
        kits = YamlConfiguration.loadConfiguration(kitsFile);
    }

    public void saveKits() {
        save(kits, kitsFile);
    }

    public FileConfiguration getPlayers() {
        return players;
    }

    public void savePlayers() {
        save(players, playersFile);
    }

    private void save(FileConfiguration file, File target) {
        try {
            // save writes the whole in-memory tree, so anything changed in the file on disk since
            // the last load is overwritten.
            file.save(target);
        } catch (IOException ex) {
            // A failed write is only reported to the console; the caller is not told, and the
            // in-memory tree still holds the unsaved changes.
            GManager.translate(Bukkit.getConsoleSender(), "&7[ArcaneKits] &c" + target.getName() + " could not be saved: " + ex.getMessage());
        }
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    /**
     * Returns null when Vault or an economy service was missing at enable time, so callers check
     * for null before charging a price.
     */
    public Economy getEconomy() {
        return economy;
    }
}
