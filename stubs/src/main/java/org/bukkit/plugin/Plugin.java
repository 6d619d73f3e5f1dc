/*
 * Stand-in for the Bukkit API's Plugin, not the real one: the type that the scheduler takes.
 */
package org.bukkit.plugin;

public interface Plugin {
}
