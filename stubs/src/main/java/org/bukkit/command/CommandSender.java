// Stand-in for the game server's CommandSender: whoever runs a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
