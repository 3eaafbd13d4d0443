/*
 * Stand-in for the Nokia UI API's DeviceControl (a phone's device API that no
 * package registry serves). Only the member the client calls: setLights keeps
 * the requested backlight level so that it can be read back.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    private static int[] levels = new int[8];

    public static void setLights(int num, int level) {
        if (num < 0 || num >= levels.length || level < 0 || level > 100) {
            throw new IllegalArgumentException("light " + num + " level " + level);
        }
        levels[num] = level;
    }
}
