/*
 * Stand-in for a Minecraft server, not the real one. It loads each jar in plugins/ by its plugin.yml and enables it,
 * then reads console lines from standard input until their end, when it shuts down:
 *   join NAME                  a player joins, with no permissions
 *   op NAME                    that player has every permission from now on
 *   NAME /COMMAND ARGS...      that player types the command
 * It runs the scheduler at 20 ticks a second, the console lines on the same thread, and prints each message
 * that a player receives, and each kick, with the player's name; what it prints is appended to logs/latest.log too.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class StandInServer {

    // A kicked player leaves while the plug-in still goes through the online players
    static final List<Player> players = new CopyOnWriteArrayList<>();
    static boolean running = true;
    private static final Set<String> ops = new HashSet<>();
    private static final List<JavaPlugin> plugins = new ArrayList<>();
    private static final BlockingQueue<String> console = new LinkedBlockingQueue<>();
    private static volatile boolean inputEnded;
    private static PrintStream out;
    private static PrintStream log;

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        new File("logs").mkdirs();
        log = new PrintStream(new FileOutputStream("logs/latest.log", true), true, StandardCharsets.UTF_8);
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for(File jar : jars == null ? new File[0] : jars){
            JavaPlugin plugin = JavaPlugin.load(jar);
            plugins.add(plugin);
            plugin.onEnable();
            print("Enabled " + plugin.getName());
        }
        Thread reader = new Thread(() -> {
            try(BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))){
                for(String line = in.readLine(); line != null; line = in.readLine()){
                    console.add(line);
                }
            }catch(IOException e){
                e.printStackTrace();
            }
            inputEnded = true;
        });
        reader.setDaemon(true);
        reader.start();
        while(running){
            boolean end = inputEnded;
            for(String line = console.poll(); line != null; line = console.poll()){
                dispatch(line.trim().split("\\s+"));
            }
            if(end){
                Bukkit.shutdown();
            }
            BukkitRunnable.tick();
            Thread.sleep(50);
        }
        for(JavaPlugin plugin : plugins){
            plugin.onDisable();
        }
        print("Server stopped");
        System.exit(0);
    }

    private static void dispatch(String[] words){
        if(words.length == 2 && words[0].equals("join")){
            players.add(new OnlinePlayer(words[1]));
            print(words[1] + " joined");
        }else if(words.length == 2 && words[0].equals("op")){
            ops.add(words[1]);
        }else if(words.length > 1 && words[1].startsWith("/")){
            String label = words[1].substring(1);
            Player player = players.stream().filter(online -> online.getName().equals(words[0])).findFirst().orElse(null);
            PluginCommand command = plugins.stream().map(plugin -> plugin.getCommand(label)).filter(found -> found != null).findFirst().orElse(null);
            if(player == null || command == null){
                print("Unknown player or command: " + String.join(" ", words));
                return;
            }
            // The result is ignored; Bukkit sends the command's usage from plugin.yml when it is
            // false.
            command.getExecutor().onCommand(player, command, label, Arrays.copyOfRange(words, 2, words.length));
        }else{
            print("Unknown console line: " + String.join(" ", words));
        }
    }

    private static void print(String line){
        out.println(line);
        log.println(line);
    }

    private static final class OnlinePlayer implements Player {

        private final String name;

        OnlinePlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName(){
            return name;
        }

        @Override
        public void sendMessage(String message){
            print("[" + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission){
            // The permission name is ignored; Bukkit gives a non-op every permission whose default
            // is true.
            return ops.contains(name);
        }

        @Override
        public void kickPlayer(String message){
            players.remove(this);
            print(name + " was kicked: " + message);
        }
    }
}
