/*
 * Stand-in for the Bukkit API's FileConfigurationOptions, not the real one: only the member that ServerRestarter calls.
 */
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    boolean copyDefaults;

    /** With true, save also writes each default that the configuration does not set. */
    public FileConfigurationOptions copyDefaults(boolean value){
        copyDefaults = value;
        return this;
    }
}
