/*
 * Runs the single restart countdown and performs the restart when it ends. State lives in two maps
 * under the one key RESTART: the seconds left, and the repeating BukkitRunnable that counts them
 * down. An entry in the time map is what marks a countdown as active. startCooldown schedules the
 * task once per second; each run decrements the count and announces at fixed points. At zero the
 * task clears the state, kicks every player, installs a shutdown hook that launches a new server
 * process and shuts Bukkit down, while stopCooldown cancels and clears the same state early.
 */
package nl.cylabex.serverrestarter.schedule;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.cylabex.serverrestarter.Main;
import nl.cylabex.serverrestarter.utilities.Messages;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Cooldown {

    /**
     * Both maps are null until Main.onEnable assigns them, so no method here may run earlier.
     */
    public HashMap<String, Integer> cooldownTime;
    public HashMap<String, BukkitRunnable> cooldownTask;

    public boolean isActive(){
        return cooldownTime.containsKey("RESTART");
    }

    /**
     * Unboxes the stored Integer, so calling it with no active countdown throws
     * NullPointerException; callers check isActive first.
     */
    public int getCooldown(){
        return cooldownTime.get("RESTART");
    }

    public void startCooldown(int seconds){
        // A second start while one is running is ignored, so the running task and its count are
        // never replaced.
        if(!isActive()){
            Messages messages = Main.getInstance().getMessages();
            cooldownTime.put("RESTART", seconds);
            cooldownTask.put("RESTART", new BukkitRunnable() {
                @Override
                public void run() {
                    // The count is decremented before it is compared, so the starting value itself
                    // is never announced. Starting at 7200 leaves 7199 after the first run, and
                    // the first message comes at 5400.
                    cooldownTime.put("RESTART", cooldownTime.get("RESTART") -1);
                    String msg = Main.getInstance().getUtilities().ColoraMSG(messages.getCountdown().replaceAll("%time%",Main.getInstance().getUtilities().getTime(getCooldown())));
                    // Each threshold is a number of seconds left, from 604800 down to 10. Only the
                    // one matching branch of the chain announces on a given run.
                    if(cooldownTime.get("RESTART") == 604800){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 259200){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 172800){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 86400){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 39600){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 32400){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 28800){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 25200){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 21600){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 18000){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 14400){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 12600){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 10800){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 9000){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 7200){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 5400){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 3600){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 1800){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 600){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 300){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 60){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 30){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 20){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") == 10){
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(msg);
                        }
                    }else if(cooldownTime.get("RESTART") <=5){
                        if(cooldownTime.get("RESTART")>0){
                            for(Player all : Bukkit.getOnlinePlayers()){
                                all.sendMessage(msg);
                            }
                        }
                    }
                    // A start of 0 seconds reaches this on its first run, since the decrement
                    // takes it to -1.
                    if(cooldownTime.get("RESTART")<=0){
                        // Clearing both entries makes isActive false again, so a later
                        // startCooldown can schedule a fresh task.
                        cooldownTime.remove("RESTART");
                        cooldownTask.remove("RESTART");
                        this.cancel();
                        for(Player all : Bukkit.getOnlinePlayers()){
                            all.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getFinished()));
                            all.kickPlayer(Main.getInstance().getUtilities().ColoraMSG(messages.getKickmessage()));
                        }
                        try {
                            // Replace all registered shutdown hooks with one that starts the server again;
                            // a runtime that denies access to them (java.lang not opened) keeps them beside it
                            Class<?> c = Class.forName("java.lang.ApplicationShutdownHooks");
                            Field f = c.getDeclaredField("hooks");
                            // Hooks are copied into a list first because removeShutdownHook
                            // deletes from this same map, and removing while iterating its values
                            // would throw ConcurrentModificationException.
                            List<Thread> list = new ArrayList<>();
                            // trySetAccessible returns false instead of throwing when access is
                            // denied; an empty map is then used and no hook is removed.
                            Map<?, ?> hooks = f.trySetAccessible() ? (Map<?, ?>) f.get(null) : Map.of();
                            for(Object thread : hooks.values()){
                                list.add((Thread) thread);
                            }
                            for(Thread thread : list){
                                Runtime.getRuntime().removeShutdownHook(thread);
                            }
                            // This hook runs when the JVM exits after the shutdown below,
                            // launching a fresh process rather than restarting inside this one.
                            Runtime.getRuntime().addShutdownHook(new Thread(){
                                @Override
                                public void run() {
                                    try {
                                        // getInputArguments returns the JVM options this process
                                        // was started with, such as memory flags, so they carry
                                        // over; arguments given after the jar are not included.
                                        List<String> arguments = ManagementFactory.getRuntimeMXBean().getInputArguments();
                                        List<String> command = new ArrayList<>();
                                        // The java executable is taken from java.home, so the new
                                        // process uses the same runtime as this one.
                                        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
                                        for(String argument : arguments){
                                            command.add(argument);
                                        }
                                        command.add("-jar");
                                        // The jar to run is the file holding the Bukkit class,
                                        // found through its code source; going through a URI lets
                                        // File decode escapes such as %20 in the path.
                                        command.add(new File(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
                                        // inheritIO gives the new server this process's standard
                                        // input, output and error. start does not wait for the new
                                        // process, so this hook returns and the old JVM can exit.
                                        new ProcessBuilder(command).inheritIO().start();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Bukkit.shutdown stops the server; the hook added above runs once the
                            // JVM itself exits.
                            Bukkit.shutdown();
                        }catch(Exception e){
                           e.printStackTrace();
                        }
                    }
                }
            });
            // The first run comes after 20 ticks and then every 20 ticks, which is one second at
            // the normal 20 ticks per second. The count therefore tracks real seconds only while
            // the server keeps that rate.
            cooldownTask.get("RESTART").runTaskTimer(Main.getInstance(),20,20);
        }
    }

    public void stopCooldown(){
        if(isActive()){
            // Does nothing when no countdown runs. Otherwise the task is cancelled so it stops
            // firing, and both entries are cleared so isActive becomes false.
            cooldownTask.get("RESTART").cancel();
            cooldownTask.remove("RESTART");
            cooldownTime.remove("RESTART");
        }
    }
}
