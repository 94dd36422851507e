// Stand-in for the Bukkit API: written from the plug-ins' calls, not Bukkit's code.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, GOLD_BLOCK, DIAMOND_BLOCK, SIGN, APPLE;

    public static Material matchMaterial(String name) {
        return getMaterial(name.toUpperCase(Locale.ROOT).replace(' ', '_'));
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
