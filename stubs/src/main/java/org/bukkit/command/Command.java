/*
 * Stand-in for the Bukkit API's Command, not the real one: ServerRestarter calls none of its members.
 */
package org.bukkit.command;

public class Command {
}
