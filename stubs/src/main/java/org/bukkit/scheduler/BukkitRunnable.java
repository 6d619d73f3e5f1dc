/*
 * Stand-in for the Bukkit API's BukkitRunnable and scheduler, not the real ones: repeating tasks,
 * counted in the stand-in server's ticks.
 */
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {

    private static final List<BukkitRunnable> tasks = new CopyOnWriteArrayList<>();
    private long ticksLeft;
    private long period;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period){
        this.ticksLeft = delay;
        this.period = period;
        // Scheduling twice adds it twice; Bukkit throws IllegalStateException.
        tasks.add(this);
        return this;
    }

    public void cancel(){
        tasks.remove(this);
    }

    /** Called by the stand-in server once a tick: runs each task whose time has come. */
    public static void tick(){
        for(BukkitRunnable task : tasks){
            if(--task.ticksLeft <= 0){
                task.ticksLeft = task.period;
                task.run();
            }
        }
    }
}
