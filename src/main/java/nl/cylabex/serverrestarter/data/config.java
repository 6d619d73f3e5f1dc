/*
 * Holds one YAML configuration from config.yml in the plug-in's data folder in static fields,
 * reading it on first use or on reload and writing it back to that same file.
 */
package nl.cylabex.serverrestarter.data;

import java.io.File;
import java.io.IOException;

import nl.cylabex.serverrestarter.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class config {

    private static File customConfigFile;
    private static FileConfiguration customConfig;

    public static FileConfiguration getCustomConfig(){
        if(customConfig == null){
            reloadCustomConfig();
        }
        return customConfig;
    }

    public static void reloadCustomConfig(){
        customConfigFile = new File(Main.getInstance().getDataFolder(), "config.yml");
        customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
    }

    public static void saveCustomConfig(){
        try {
            // getCustomConfig runs first, so a save before any read loads the file and sets
            // customConfigFile.
            getCustomConfig().save(customConfigFile);
        }catch(IOException e){
            e.printStackTrace();
        }
    }
}
