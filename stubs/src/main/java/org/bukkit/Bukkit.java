/*
 * Stand-in for the Bukkit API's Bukkit, not the real one: only the members that ServerRestarter calls,
 * answered by the stand-in server (StandInServer).
 */
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {

    private Bukkit() {
    }

    public static Collection<? extends Player> getOnlinePlayers(){
        return StandInServer.players;
    }

    /** Stops the server after the current tick, as a real one stops. */
    public static void shutdown(){
        StandInServer.running = false;
    }
}
