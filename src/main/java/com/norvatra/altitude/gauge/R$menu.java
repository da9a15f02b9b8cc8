/*
 * Holds the one menu resource ID, type byte 0x0c, entry 0.
 */
package com.norvatra.altitude.gauge;

public final class R$menu {
    public static final int menu_main = 0x7f0c0000;

    private R$menu() {
    }
}
