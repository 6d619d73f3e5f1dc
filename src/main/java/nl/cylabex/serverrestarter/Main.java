/*
 * Plugin entry point. On enable it builds the shared Cooldown, Utilities and Messages objects and
 * gives the message and countdown state empty maps. It then registers the three command executors,
 * writes default message texts into the custom config and loads the messages from it. The other
 * classes reach these shared objects through getInstance and its getters rather than building
 * their own.
 */
package nl.cylabex.serverrestarter;

import java.util.HashMap;

import nl.cylabex.serverrestarter.command.ServerRestarterCMD;
import nl.cylabex.serverrestarter.command.startRestartCMD;
import nl.cylabex.serverrestarter.command.stopRestartCMD;
import nl.cylabex.serverrestarter.data.config;
import nl.cylabex.serverrestarter.schedule.Cooldown;
import nl.cylabex.serverrestarter.utilities.Messages;
import nl.cylabex.serverrestarter.utilities.Utilities;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    private Cooldown cooldown;
    private Utilities utilities;
    private Messages messages;

    @Override
    public void onEnable() {
        // The Messages object and its map must exist before the executors are created below,
        // because each executor copies getMessages() into a field when it is constructed.
        cooldown = new Cooldown();
        utilities = new Utilities();
        messages = new Messages();
        getMessages().messages = new HashMap<>();
        getCooldown().cooldownTime = new HashMap<>();
        getCooldown().cooldownTask = new HashMap<>();
        getCommand("startrestart").setExecutor(new startRestartCMD());
        getCommand("stoprestart").setExecutor(new stopRestartCMD());
        getCommand("serverrestarter").setExecutor(new ServerRestarterCMD());
        config.getCustomConfig();
        // copyDefaults(true) puts each default below into the saved file only where its key is
        // missing, so texts an admin has already edited are kept.
        config.getCustomConfig().options().copyDefaults(true);
        config.getCustomConfig().addDefault("messages.prefix","&a[RESTART]");
        config.getCustomConfig().addDefault("messages.no_permissions","%prefix% &cYou dont have the required permissions!");
        config.getCustomConfig().addDefault("messages.incorrect_value","%prefix% &cValue is incorrect!");
        config.getCustomConfig().addDefault("messages.already_active","%prefix% &cThere is already a restart active!");
        config.getCustomConfig().addDefault("messages.no_active","%prefix% &cThere is no restart active!");

        // %time% in these texts is replaced by the command and countdown code with the remaining
        // time formatted by getTime.
        config.getCustomConfig().addDefault("messages.countdown_canceld","%prefix% &fThe restart for over %time% has been canceld");
        config.getCustomConfig().addDefault("messages.start_countdown","%prefix% &fA restart has been planned for over %time%");
        config.getCustomConfig().addDefault("messages.countdown","%prefix% &fServer restarts over %time%");
        config.getCustomConfig().addDefault("messages.countdown_finished","%prefix% &fRestarting...");
        config.getCustomConfig().addDefault("messages.kickmessage","%prefix% &fThe server is restarting...");

        config.getCustomConfig().addDefault("messages.reload","%prefix% &fThe plugin has been reloaded!");
        config.saveCustomConfig();
        getMessages().loadMessages();
    }

    @Override
    public void onDisable() {

    }

    /**
     * getPlugin returns the instance Bukkit created from this class, so every caller shares the
     * same Cooldown, Utilities and Messages objects.
     */
    public static Main getInstance(){
        return getPlugin(Main.class);
    }

    public Cooldown getCooldown() {
        return cooldown;
    }

    public Utilities getUtilities() {
        return utilities;
    }

    public Messages getMessages() {
        return messages;
    }
}
