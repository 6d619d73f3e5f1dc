/*
 * Stand-in for the Bukkit API's JavaPlugin and its loader, not the real ones: only the members that
 * ServerRestarter and the stand-in server call.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {

    private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private String name;
    private File dataFolder;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz){
        // An unloaded class gives null here; Bukkit throws instead.
        return clazz.cast(plugins.get(clazz));
    }

    public PluginCommand getCommand(String name){
        return commands.get(name);
    }

    public File getDataFolder(){
        return dataFolder;
    }

    public String getName(){
        return name;
    }

    /** Loads a plug-in jar by its plugin.yml (name, main, commands), with plugins/<name>/ as its data folder. */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        Map<String, Object> description;
        try(InputStream in = loader.getResourceAsStream("plugin.yml")){
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.name = (String) description.get("name");
        plugin.dataFolder = new File(jar.getParentFile(), plugin.name);
        for(String command : ((Map<String, Object>) description.get("commands")).keySet()){
            plugin.commands.put(command, new PluginCommand());
        }
        plugins.put(plugin.getClass(), plugin);
        return plugin;
    }
}
