/*
 * Stand-in for the Bukkit API's Player, not the real one: only the members that ServerRestarter calls.
 */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

    void kickPlayer(String message);
}
