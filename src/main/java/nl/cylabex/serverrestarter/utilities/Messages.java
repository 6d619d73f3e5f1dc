/*
 * Keeps the plugin's message texts in a map keyed by fixed names. loadMessages fills the map from
 * config.getCustomConfig(). Each getter except getPrefix returns its text with every "%prefix%"
 * replaced by the stored prefix. A getter works only after its key and PREFIX hold non-null
 * values, so loadMessages must run before any message is read.
 */
package nl.cylabex.serverrestarter.utilities;

import java.util.HashMap;

import nl.cylabex.serverrestarter.data.config;

public class Messages {

    /**
     * Shared store behind every setter and getter; calling loadMessages again overwrites the same
     * keys with fresh config values.
     */
    public HashMap<String, String> messages;

    public void setPrefix(String value) {
        messages.put("PREFIX", value);
    }

    /**
     * Returned as stored, with no placeholder substitution, because it is the value substituted
     * into the other messages.
     */
    public String getPrefix() { return messages.get("PREFIX"); }

    public void setNoperm(String value) {
        messages.put("NOPERM", value);
    }

    /**
     * Substitution happens on each read, so a changed prefix applies at once; for example
     * "%prefix% No access" with prefix "[SR]" gives "[SR] No access".
     */
    public String getNoperm() { return messages.get("NOPERM").replace("%prefix%", getPrefix()); }

    public void setValueIncorrect(String value) {
        messages.put("INCORRECT_VALUE", value);
    }

    public String getValueIncorrect() { return messages.get("INCORRECT_VALUE").replace("%prefix%", getPrefix()); }

    public void setAlreadyActive(String value) {
        messages.put("ALREADY_ACTIVE", value);
    }

    public String getAlreadyActive() { return messages.get("ALREADY_ACTIVE").replace("%prefix%", getPrefix()); }

    public void setNoCoundownActive(String value) {
        messages.put("NO_COUNTDOWN_ACTIVE", value);
    }

    public String getNoCoundownActive() { return messages.get("NO_COUNTDOWN_ACTIVE").replace("%prefix%", getPrefix()); }

    public void setCanceld(String value) {
        messages.put("COUNTDOWN_CANCELD", value);
    }

    public String getCanceld() { return messages.get("COUNTDOWN_CANCELD").replace("%prefix%", getPrefix()); }

    public void setStartCountdown(String value) {
        messages.put("STARTCOUNTDOWN", value);
    }

    public String getStartCountdown() { return messages.get("STARTCOUNTDOWN").replace("%prefix%", getPrefix()); }

    public void setCountdown(String value) {
        messages.put("COUNTDOWN", value);
    }

    /**
     * Only "%prefix%" is replaced here; any other placeholder in the countdown text comes back
     * unchanged.
     */
    public String getCountdown() { return messages.get("COUNTDOWN").replace("%prefix%", getPrefix()); }

    public void setFinished(String value) { messages.put("RESTART", value); }

    public String getFinished() { return messages.get("RESTART").replace("%prefix%", getPrefix()); }

    public void setKickmessage(String value) { messages.put("KICK", value); }

    public String getKickmessage() { return messages.get("KICK").replace("%prefix%", getPrefix()); }

    public void setReloaded(String value) { messages.put("RELOADED", value); }

    public String getReloaded() { return messages.get("RELOADED").replace("%prefix%", getPrefix()); }

    /**
     * Each setter copies the text of one "messages." config path into its map key. The prefix is
     * substituted only on read, so the order of these calls does not change the results.
     */
    public void loadMessages() {
        /** System Messages **/
        setPrefix(config.getCustomConfig().getString("messages.prefix"));
        setNoperm(config.getCustomConfig().getString("messages.no_permissions"));
        setValueIncorrect(config.getCustomConfig().getString("messages.incorrect_value"));
        setAlreadyActive(config.getCustomConfig().getString("messages.already_active"));
        setNoCoundownActive(config.getCustomConfig().getString("messages.no_active"));
        setCanceld(config.getCustomConfig().getString("messages.countdown_canceld"));
        setStartCountdown(config.getCustomConfig().getString("messages.start_countdown"));
        setCountdown(config.getCustomConfig().getString("messages.countdown"));
        setFinished(config.getCustomConfig().getString("messages.countdown_finished"));
        setKickmessage(config.getCustomConfig().getString("messages.kickmessage"));
        setReloaded(config.getCustomConfig().getString("messages.reload"));

    }

}
