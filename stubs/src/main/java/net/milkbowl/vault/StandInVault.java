// Stand-in for the Vault plug-in with an economy: a plug-in named "Vault" that keeps balances in
// memory and serves them as the Economy service.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

public class StandInVault implements Plugin, Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    public String getName() {
        return "Vault";
    }

    public void onEnable() {
        Bukkit.getServer().getServicesManager().register(Economy.class, this, this);
    }

    public void onDisable() {
    }

    public void setBalance(OfflinePlayer player, double amount) {
        balances.put(player.getUniqueId(), amount);
    }

    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    /** Refused when the balance is short or the amount negative. */
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0 || balance < amount) {
            return new EconomyResponse(0, balance, EconomyResponse.ResponseType.FAILURE, "Insufficient funds");
        }
        setBalance(player, balance - amount);
        return new EconomyResponse(amount, balance - amount, EconomyResponse.ResponseType.SUCCESS, null);
    }
}
