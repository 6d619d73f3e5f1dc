/*
 * Stand-in for the Bukkit API's BukkitTask, not the real one: the type that the scheduler gives back.
 */
package org.bukkit.scheduler;

public interface BukkitTask {
}
