/*
 * Stand-in for the Bukkit API's ChatColor, not the real one: only the member that ServerRestarter calls.
 */
package org.bukkit;

public final class ChatColor {

    private ChatColor() {
    }

    /** Turns the given character before a colour or format code into the section sign that Minecraft reads. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate){
        // Keeps case; Bukkit lowercases codes.
        return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "([0-9A-FK-ORXa-fk-orx])", "\u00A7$1");
    }
}
