// Stand-in for Mojang's InputConstants: the key codes and key kinds the mod names.
package com.mojang.blaze3d.platform;

public class InputConstants {

    public static final int KEY_M = 77;

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
