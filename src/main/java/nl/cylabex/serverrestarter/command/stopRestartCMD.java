/*
 * Handles /stoprestart: a player with the stop permission cancels a running countdown after
 * telling every online player how much time was left. Non-player senders get no reply.
 */
package nl.cylabex.serverrestarter.command;

import nl.cylabex.serverrestarter.Main;
import nl.cylabex.serverrestarter.utilities.Messages;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class stopRestartCMD implements CommandExecutor {

    Messages messages = Main.getInstance().getMessages();

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(sender instanceof Player){
            Player p = (Player) sender;
            if(!p.hasPermission("serverrestarter.command.stop")){
                p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getNoperm()));
                return true;
            }

            // Must be checked first, because getCooldown unboxes a null Integer and throws when no
            // countdown exists.
            if(!Main.getInstance().getCooldown().isActive()){
                p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getNoCoundownActive()));
                return true;
            }

            // The remaining time is read and broadcast before stopCooldown, because stopping
            // removes the entry that getCooldown reads.
            for(Player all : Bukkit.getOnlinePlayers()){
                all.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getCanceld().replaceAll("%time%", Main.getInstance().getUtilities().getTime(Main.getInstance().getCooldown().getCooldown()))));
            }
            Main.getInstance().getCooldown().stopCooldown();
        }
        return false;
    }
}
