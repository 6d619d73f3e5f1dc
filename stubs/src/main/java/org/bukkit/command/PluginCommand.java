/*
 * Stand-in for the Bukkit API's PluginCommand, not the real one: a command of a plug-in's plugin.yml.
 */
package org.bukkit.command;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor){
        this.executor = executor;
    }

    public CommandExecutor getExecutor(){
        return executor;
    }
}
