/*
 * Stand-in for the Bukkit API's YamlConfiguration, not the real one: only the member that ServerRestarter calls.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** The file's values; an empty configuration where there is no file yet. */
    public static YamlConfiguration loadConfiguration(File file){
        YamlConfiguration config = new YamlConfiguration();
        if(file.exists()){
            try(Reader reader = Files.newBufferedReader(file.toPath())){
                // Bad YAML throws here; Bukkit logs and returns empty.
                Map<String, Object> values = new Yaml().load(reader);
                if(values != null){
                    config.values.putAll(values);
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return config;
    }
}
