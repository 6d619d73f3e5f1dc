/*
 * Handles /startrestart. It checks the start permission, exactly one argument and that no
 * countdown is running. It then parses a value such as 30S or 2H into seconds, starts the shared
 * Cooldown with it and announces the planned restart to every online player. A bad number or an
 * overflowing total replies with the incorrect-value text and starts nothing.
 */
package nl.cylabex.serverrestarter.command;

import nl.cylabex.serverrestarter.Main;
import nl.cylabex.serverrestarter.utilities.Messages;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class startRestartCMD implements CommandExecutor {

    Messages messages = Main.getInstance().getMessages();

    /**
     * Seconds per unit; the parsed count is multiplied by one of these.
     */
    int WEEK = 604800;
    int DAY = 86400;
    int HOUR = 3600;
    int MINUTE = 60;
    int SECOND = 1;


    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(sender instanceof Player){
            Player p = (Player) sender;

            if(!p.hasPermission("serverrestarter.command.start")){
                p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getNoperm()));
                return true;
            }

            if(args.length != 1){
                p.sendMessage(Main.getInstance().getUtilities().ColoraMSG("&4Use: &c/startrestart <value>"));
                return true;
            }

            // Checked here as well as inside startCooldown, so the player gets the already-active
            // text instead of a silent no-op.
            if(Main.getInstance().getCooldown().isActive()){
                p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getAlreadyActive()));
                return true;
            }

            // Upper-casing lets lowercase suffixes such as 10m match the checks below.
            // replaceFirst strips the first occurrence of the suffix letter, so 10M leaves 10 for
            // the number check.
            String value = args[0].toUpperCase();
            int time = 0;
            String format = "";
            int seconds = 0;
            // Only one branch runs. A failed number check only sends a message and leaves format
            // empty, which the check after the chain turns into an early return.
            if(value.endsWith("W")){
                if(Main.getInstance().getUtilities().isStringInt(value.replaceFirst("W", ""))){
                    format = "WEEK";
                    time = Integer.parseInt(value.replaceFirst("W", ""));
                }else{
                    p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getValueIncorrect()));
                }
            }else if(value.endsWith("D")){
                if(Main.getInstance().getUtilities().isStringInt(value.replaceFirst("D", ""))){
                    format = "DAY";
                    time = Integer.parseInt(value.replaceFirst("D", ""));
                }else{
                    p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getValueIncorrect()));
                }
            }else if(value.endsWith("H")){
                if(Main.getInstance().getUtilities().isStringInt(value.replaceFirst("H", ""))){
                    format = "HOUR";
                    time = Integer.parseInt(value.replaceFirst("H", ""));
                }else{
                    p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getValueIncorrect()));
                    p.sendMessage("1");
                }
            }else if(value.endsWith("M")){
                if(Main.getInstance().getUtilities().isStringInt(value.replaceFirst("M", ""))){
                    format = "MINUTE";
                    time = Integer.parseInt(value.replaceFirst("M", ""));
                }else{
                    p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getValueIncorrect()));
                }
            }else if(value.endsWith("S")){
                if(Main.getInstance().getUtilities().isStringInt(value.replaceFirst("S", ""))){
                    format = "SECOND";
                    time = Integer.parseInt(value.replaceFirst("S", ""));
                }else{
                    p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getValueIncorrect()));
                }
            }else{
                p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getValueIncorrect()));
                return true;
            }

            // An invalid number was given; do not schedule a restart
            if(format.isEmpty()){
                return true;
            }

            // Worked example: 2H gives time 2 and format HOUR, so seconds = 2 * 3600 = 7200.
            // multiplyExact throws instead of wrapping, so 4000W (2,419,200,000, above
            // Integer.MAX_VALUE of 2,147,483,647) ends in the catch.
            try {
                if(format.equalsIgnoreCase("WEEK")){
                    seconds = Math.multiplyExact(time, WEEK);
                }else if(format.equalsIgnoreCase("DAY")){
                    seconds = Math.multiplyExact(time, DAY);
                }else if(format.equalsIgnoreCase("HOUR")){
                    seconds = Math.multiplyExact(time, HOUR);
                }else if(format.equalsIgnoreCase("MINUTE")){
                    seconds = Math.multiplyExact(time, MINUTE);
                }else if(format.equalsIgnoreCase("SECOND")){
                    // Multiplying by 1 cannot overflow, so this branch needs no exact multiply.
                    seconds =  time*SECOND;
                }
            }catch(ArithmeticException e){
                // More seconds than an int holds
                p.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getValueIncorrect()));
                return true;
            }
            // The broadcast fills %time% with the same seconds value formatted by getTime.
            // replaceAll treats %time% as a regex, which matches it literally.
            Main.getInstance().getCooldown().startCooldown(seconds);
            for(Player all : Bukkit.getOnlinePlayers()){
                all.sendMessage(Main.getInstance().getUtilities().ColoraMSG(messages.getStartCountdown().replaceAll("%time%", Main.getInstance().getUtilities().getTime(seconds))));
            }

        }
        return false;
    }

}
