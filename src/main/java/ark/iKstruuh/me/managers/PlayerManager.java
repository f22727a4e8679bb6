/*
 * Keeps in memory each player's kit records, loaded from the plugin's players configuration when
 * constructed, plus the players currently editing kits. Records are keyed by UUID string and, per
 * kit, hold the last claim time, the purchased and one-time flags, and the claim, purchase and
 * give counts. KitClaimer asks isOneTimeClaim and isPurchased before giving and calls
 * hasClaimedKit afterwards; registerPlayerKit and unregisterPlayerKit set or drop a record
 * directly. savePlayerData rewrites the whole "Players" section from memory and asks the plugin to
 * save it, so changes live only in memory until it runs.
 */
package ark.iKstruuh.me.managers;

import ark.iKstruuh.me.ArcaneKits;
import ark.iKstruuh.me.general.ArcaneKit;
import ark.iKstruuh.me.general.EditType;
import ark.iKstruuh.me.general.Editor;
import ark.iKstruuh.me.general.PlayerData;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class PlayerManager {
    private ArcaneKits plugin;
    /**
     * One PlayerData per UUID string; lookups return the first match.
     */
    private ArrayList<PlayerData> players;
    /**
     * Editing sessions are never written by savePlayerData.
     */
    private ArrayList<Editor> editors;

    public PlayerManager(ArcaneKits plugin) {
        this.plugin = plugin;
        // loadPlayerData creates both lists, so it must run before any other method is used.
        loadPlayerData();
    }

    private void loadPlayerData() {
        players = new ArrayList<>();
        // The lists are created before the early return, so a missing "Players" section still
        // leaves an empty working store.
        editors = new ArrayList<>();
        FileConfiguration playersConfig = this.plugin.getPlayers();
        if (playersConfig.contains("Players") == false) {
            return;
        }
        for (String id : playersConfig.getConfigurationSection("Players").getKeys(false)) {

            ArrayList<ArcaneKit> kits = new ArrayList<>();
            // A player entry without a kits section is skipped entirely and gets no PlayerData.
            if (playersConfig.contains("Players." + id + ".kits") == false) {
                continue;
            }

            for (String kit : playersConfig.getConfigurationSection("Players." + id + ".kits").getKeys(false)) {

                // Missing keys fall back to these defaults: no cooldown, not purchased, not
                // one-time, zero counts.
                long cooldown = 0;
                boolean purchased = false;
                boolean oneTimeClaim = false;
                int timesClaimed = 0;
                int timesPurchased = 0;
                int timesGiven = 0;

                if(playersConfig.contains("Players." + id + ".kits." + kit+".cooldown")) {
                    cooldown = playersConfig.getLong("Players." + id + ".kits." + kit+".cooldown");
                }
                if(playersConfig.contains("Players." + id + ".kits." + kit+".purchased")) {
                    purchased = playersConfig.getBoolean("Players." + id + ".kits." + kit+".purchased");
                }
                if(playersConfig.contains("Players." + id + ".kits." + kit+".oneTimeClaim")) {
                    oneTimeClaim = playersConfig.getBoolean("Players." + id + ".kits." + kit+".oneTimeClaim");
                }
                if(playersConfig.contains("Players." + id + ".kits." + kit+".times-claimed")) {
                    timesClaimed = playersConfig.getInt("Players." + id + ".kits." + kit+".times-claimed");
                }
                if(playersConfig.contains("Players." + id + ".kits." + kit+".times-purchased")) {
                    timesPurchased = playersConfig.getInt("Players." + id + ".kits." + kit+".times-purchased");
                }
                if(playersConfig.contains("Players." + id + ".kits." + kit+".times-given")) {
                    timesGiven = playersConfig.getInt("Players." + id + ".kits." + kit+".times-given");
                }
                kits.add(new ArcaneKit(kit, cooldown, purchased, oneTimeClaim, timesClaimed, timesPurchased, timesGiven));
            }
            PlayerData data = new PlayerData(id, kits);
            players.add(data);
        }
    }

    public void savePlayerData() {
        FileConfiguration playersConfig = this.plugin.getPlayers();
        // Clearing the section first drops players and kits that were removed from memory since
        // the last save.
        playersConfig.set("Players", null);
        for (PlayerData data : players) {
            // Players with no kit records are not written, so they disappear after the next save
            // and reload.
            if (data.getKits().size() <= 0) {
                continue;
            }
            String id = data.getUUID();
            // UUID.fromString throws IllegalArgumentException if a stored id is not a valid UUID.
            UUID uuid = UUID.fromString(id);
            OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);

            // The name is written for each player, but loadPlayerData never reads it back.
            playersConfig.set("Players." + uuid + ".name", player.getName());
            for (ArcaneKit kit : data.getKits()) {
                playersConfig.set("Players." + id + ".kits." + kit.getName() + ".cooldown", kit.getCooldown());
                playersConfig.set("Players." + id + ".kits." + kit.getName() + ".purchased", kit.isPurchased());
                playersConfig.set("Players." + id + ".kits." + kit.getName() + ".oneTimeClaim", kit.isOneTimeClaim());
                playersConfig.set("Players." + id + ".kits." + kit.getName() + ".times-claimed", kit.getTimesClaimed());
                playersConfig.set("Players." + id + ".kits." + kit.getName() + ".times-purchased", kit.getTimesPurchased());
                playersConfig.set("Players." + id + ".kits." + kit.getName() + ".times-given", kit.getTimesGiven());
            }
        }
        this.plugin.savePlayers();
    }

    public void addEditor(Player player, String kit, EditType type) {
        Editor editor = new Editor(player, kit, type);
        editors.add(editor);
    }

    public void removeEditor(Player player) {
        Editor editor = getEditor(player);
        if(editor == null) {
            return;
        }
        editors.remove(editor);
    }

    public Editor getEditor(Player player) {
        for(int i = 0; i < editors.size(); i++) {
            // Players are compared by object identity, and the first matching editor is returned.
            if (editors.get(i).getPlayer() == player) {
                return editors.get(i);
            }
        }
        return null;
    }

    public PlayerData getDataByUUID(String uuid) {
        for (PlayerData data : players) {
            if (data.getUUID().equals(uuid)) {
                return data;
            }
        }
        return null;
    }

    /**
     * The stored cooldown is the millisecond time of the last claim made with a cooldown; 0 means
     * no record or no timestamp.
     */
    public long getCooldown(Player player, String kit) {
        String id = String.valueOf(player.getUniqueId());
        PlayerData data = getDataByUUID(id);
        if (data == null) {
            return 0;
        }
        for(ArcaneKit record : data.getKits()) {
            // Kit names are matched ignoring case.
            if(record.getName().equalsIgnoreCase(kit)) {
                return record.getCooldown();
            }
        }
        return 0;
    }

    public boolean isPurchased(Player player, String kit) {
        String id = String.valueOf(player.getUniqueId());
        PlayerData data = getDataByUUID(id);
        if(data == null) {
            return false;
        }
        for(ArcaneKit record : data.getKits()) {
            // Returns true only if a record with this name also has its purchased flag set.
            if (record.getName().equalsIgnoreCase(kit) && record.isPurchased()) {
                return true;
            }
        }
        return false;
    }

    public boolean isOneTimeClaim(Player player, String kit) {
        String id = String.valueOf(player.getUniqueId());
        PlayerData data = getDataByUUID(id);
        if(data == null) {
            return false;
        }
        for(ArcaneKit record : data.getKits()) {
            if (record.getName().equalsIgnoreCase(kit) && record.isOneTimeClaim()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A purchase counts before a give: with purchased and given both true, only timesPurchased
     * goes up by 1; with neither set, timesClaimed goes up.
     */
    public void hasClaimedKit(Player player, String kit, boolean hasCooldown, boolean purchased, boolean oneTimeClaim, boolean given) {
        String id = String.valueOf(player.getUniqueId());
        PlayerData data = getDataByUUID(id);
        long cooldown = 0;
        // Without a cooldown a new record stores 0 and an existing record keeps its old timestamp.
        if(hasCooldown) {
            cooldown = System.currentTimeMillis();
        }
        if(data == null) {
            data = new PlayerData(id, new ArrayList<ArcaneKit>());
            players.add(data);
        }
        boolean addClaim = true;
        boolean addPurchase = false;
        boolean addGiven = false;
        if(purchased) {
            addPurchase = true;
            addClaim = false;
        } else if(given) {
            addGiven = true;
            addClaim = false;
        }
        ArcaneKit record = data.getKit(kit);
        if(record == null) {
            // A first record starts with the chosen counter at 1 and the others at 0.
            record = new ArcaneKit(kit, cooldown, purchased, oneTimeClaim, addClaim?1:0, addPurchase?1:0, addGiven?1:0);
            data.addKit(record);
            return;
        }
        if(hasCooldown) {
            record.setCooldown(cooldown);
        }
        if(purchased) {
            // Flags are only ever set to true here, never cleared; clearing needs
            // registerPlayerKit or unregisterPlayerKit.
            if(!isPurchased(player, kit)) {
                record.setPurchased(purchased);
            }
        }
        if(oneTimeClaim) {
            if(!isOneTimeClaim(player, kit)) {
                record.setOneTimeClaim(oneTimeClaim);
            }
        }

        if(addClaim) {
            record.increaseTimesClaimed();
        } else if(addPurchase) {
            record.increaseTimesPurchased();
        } else if(addGiven) {
            record.increaseTimesGiven();
        }
    }

    /**
     * Sets a record's flags directly without touching any counter; a new record starts with all
     * counts at 0.
     */
    public void registerPlayerKit(OfflinePlayer player, String kit, boolean hasCooldown, boolean purchased, boolean oneTimeClaim) {
        String id = String.valueOf(player.getUniqueId());
        PlayerData data = getDataByUUID(id);
        long cooldown = 0;
        if(hasCooldown) {
            cooldown = System.currentTimeMillis();
        }
        if(data == null) {
            data = new PlayerData(id, new ArrayList<ArcaneKit>());
            players.add(data);
        }

        ArcaneKit record = data.getKit(kit);
        if(record == null) {
            record = new ArcaneKit(kit, cooldown, purchased, oneTimeClaim, 0, 0, 0);
            data.addKit(record);
            return;
        }

        // All three values are overwritten, so hasCooldown false resets a stored timestamp to 0
        // and false flags clear earlier marks.
        record.setCooldown(cooldown);
        record.setPurchased(purchased);
        record.setOneTimeClaim(oneTimeClaim);
    }

    public void unregisterPlayerKit(OfflinePlayer player, String kit) {
        String id = String.valueOf(player.getUniqueId());
        PlayerData data = getDataByUUID(id);
        if(data == null) {
            return;
        }
        ArcaneKit record = data.getKit(kit);
        if(record == null) {
            return;
        }
        // Removal discards the counts as well; a player left with no kits is skipped by the next
        // save.
        data.removeKit(record);
    }
}
