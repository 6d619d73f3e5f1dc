/*
 * Stand-in for the Bukkit API's FileConfiguration, not the real one: only the members that ServerRestarter calls.
 * Values are nested maps, as in the YAML file; a path such as messages.prefix goes down them.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {

    final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfigurationOptions options(){
        return options;
    }

    public void addDefault(String path, Object value){
        defaults.put(path, value);
    }

    private Object get(String path){
        Object value = values;
        for(String key : path.split("\\.")){
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    /** The value at the path, else its default, else null. */
    public String getString(String path){
        Object value = get(path);
        if(value == null){
            value = defaults.get(path);
        }
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    public void save(File file) throws IOException {
        if(options.copyDefaults){
            for(Map.Entry<String, Object> entry : defaults.entrySet()){
                if(get(entry.getKey()) == null){
                    Map<String, Object> section = values;
                    String[] keys = entry.getKey().split("\\.");
                    for(int i = 0; i < keys.length - 1; i++){
                        section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
                    }
                    section.put(keys[keys.length - 1], entry.getValue());
                }
            }
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(dumperOptions).dump(values));
    }
}
