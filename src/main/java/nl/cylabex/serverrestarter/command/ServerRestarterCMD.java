/*
 * Handles /serverrestarter for players. With no argument it shows usage. With reload and the
 * reload permission it reloads the custom config and then the messages, and replies with the
 * reloaded text.
 */
package nl.cylabex.serverrestarter.command;

import nl.cylabex.serverrestarter.Main;
import nl.cylabex.serverrestarter.data.config;
import nl.cylabex.serverrestarter.utilities.Messages;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ServerRestarterCMD implements CommandExecutor {

    /**
     * Captured once when the executor is built, so Main.onEnable must have created the Messages
     * object before this class is instantiated.
     */
    Messages messages = Main.getInstance().getMessages();
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Senders that are not players, such as the console, get no reply.
        if(sender instanceof Player){
            Player p = (Player) sender;
            if(!p.hasPermission("serverrestarter.command.serverrestarter")){
                p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getNoperm()));
                return true;
            }
            if(args.length == 0){
                p.sendMessage("");
                p.sendMessage(Main.getInstance().getUtilities().ColoraMSG("&4Use: &c/serverrestarter (reload) &7to reload the plugin and messages!"));
                return true;
            }
            String category = args[0];
            // Any other first argument sends nothing and falls through to the final return.
            if(category.equalsIgnoreCase("reload")){
                if(p.hasPermission("serverrestarter.command.reload")){
                    // The config file is reloaded before loadMessages is called, so the loading
                    // step runs against the freshly read file.
                    config.reloadCustomConfig();
                    messages.loadMessages();
                    p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getReloaded()));
                }else{
                    p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getNoperm()));
                }
            }
        }
        return false;
    }
}
