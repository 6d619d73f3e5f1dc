/*
 * Small text helpers: colour-code translation, a check that a string parses as an int, and turning
 * a count of seconds into words, by units from weeks down to seconds.
 */
package nl.cylabex.serverrestarter.utilities;

import org.bukkit.ChatColor;

public class Utilities {

    /**
     * Seconds in each unit, largest first and matched by index to UNIT_NAMES; this order lets each
     * unit take only what the larger ones left.
     */
    private static final int[] UNIT_SECONDS = {604800, 86400, 3600, 60, 1};
    private static final String[] UNIT_NAMES = {"week", "day", "hour", "minute", "second"};

    public String ColoraMSG(String msg){
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    public boolean isStringInt(String value){
        try {
            Integer.parseInt(value);
            return true;
        }catch(NumberFormatException e){
            return false;
        }
    }

    /** The time in words from weeks down to seconds, without the parts that are zero: 65 is "1 minute 5 seconds". */
    public String getTime(int seconds){
        StringBuilder time = new StringBuilder();
        for(int i = 0; i < UNIT_SECONDS.length; i++){
            int amount = seconds / UNIT_SECONDS[i];
            seconds %= UNIT_SECONDS[i];
            if(amount > 0){
                time.append(" ").append(amount).append(" ").append(UNIT_NAMES[i]).append(amount == 1 ? "" : "s");
            }
        }
        // Zero or negative input appends nothing and gives an empty string.
        return time.toString().trim();
    }
}
