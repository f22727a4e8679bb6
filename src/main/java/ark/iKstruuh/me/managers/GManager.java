/*
 * Shared static helpers that keep no state. They format the time left on a player's kit cooldown
 * into the configured clock string, send colour-coded messages, build an item from a "NAME" or
 * "NAME:data" string, and play a sound described as "NAME;volume;pitch".
 */
package ark.iKstruuh.me.managers;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GManager {

	public static String getKitCooldown(Player player, String kit, PlayerManager manager, FileConfiguration config, FileConfiguration kits) {
		String format = config.getString("Messages.clock-format");
		String kitCooldownString = kits.getString(kit + ".cooldown-seconds");
		long playerCooldown = manager.getCooldown(player, kit);
		long serverTime = System.currentTimeMillis();
		long kitCooldown = Long.valueOf(kitCooldownString);
		long kitCooldownMillis = kitCooldown * 1000;
		
		// A stored claim time of 0 means the kit was never claimed. Example: a cooldown of 90061 s
		// with 0 s elapsed gives 1501 min, 25 h and 1 day, and the reductions below leave 1 day, 1
		// h, 1 min and 1 s.
		if(playerCooldown != 0 && (playerCooldown + kitCooldownMillis) > serverTime) {
			
			// Elapsed time is cut to whole seconds before subtracting, so any partial second still
			// counts as remaining.
			long cooldownMillis = serverTime - playerCooldown;
			long cooldown = cooldownMillis/1000;
			long cooldownSeconds = kitCooldown - cooldown;
			long cooldownMinutes = cooldownSeconds/60;
			long cooldownHours = cooldownMinutes/60;
			long cooldownDays = cooldownHours/24;
			if (cooldownSeconds > 59) cooldownSeconds = cooldownSeconds - (60 * cooldownMinutes);
			if (cooldownMinutes > 59) cooldownMinutes = cooldownMinutes - (60 * cooldownHours);
			if (cooldownHours > 23) cooldownHours = cooldownHours - (24 * cooldownDays);
			
			return format.replace("%DD%", "" + cooldownDays).replace("%HH%", "" + cooldownHours).replace("%MM%", "" + cooldownMinutes).replace("%SS%", "" + cooldownSeconds);
		}else {
			return "ready";
		}
	}
	
	public static void translate(CommandSender sender, String message) {
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	}
	
	@SuppressWarnings("deprecation")
	public static ItemStack createItem(String item) {
		// A blank or null name falls back to GRASS. So does an unknown name, after the LEGACY_
		// prefix has also been tried.
		if(item == null || item.trim().isEmpty()) item = "GRASS";
		ItemStack stack;
		if(item.contains(":")) {
			String[] filter = item.split(":");
			// The text after the colon must be an integer, or Integer.valueOf throws
			// NumberFormatException. It becomes the stack's data value.
			int datavalue = Integer.valueOf(filter[1]);
			Material mat = Material.getMaterial(filter[0].toUpperCase());
			if(mat == null) mat = Material.getMaterial("LEGACY_" + filter[0].toUpperCase());
			if(mat == null) mat = Material.GRASS;
			stack = new ItemStack(mat, 1, (short) datavalue);
		}else {
			Material mat = Material.getMaterial(item.toUpperCase());
			if(mat == null) mat = Material.getMaterial("LEGACY_" + item.toUpperCase());
			if(mat == null) mat = Material.GRASS;
			stack = new ItemStack(mat, 1);
		}
		
		return stack;
	}
	
	public static void playSound(Player p, String path) {
		// Any failure inside the try is logged to the console instead of thrown: an unknown sound
		// name, a missing volume or pitch, or a non-numeric value.
		String[] filter = path.split(";");
		try{
			Sound sound = Sound.valueOf(filter[0]);
			p.playSound(p.getLocation(), sound, Float.valueOf(filter[1]), Float.valueOf(filter[2]));
		} catch (Exception e) {
			translate(Bukkit.getConsoleSender(), "&7[ArcaneKits] &cThe sound &8(&b" + path + "&8) &ccan not be reproduced, check the values in your config.yml");
		}

	}
}
