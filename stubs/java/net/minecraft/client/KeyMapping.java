// Stand-in for Minecraft's KeyMapping: a named key whose presses queue up until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {

    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** A press of the bound key while no screen is open. */
    public void click() {
        clickCount++;
    }

    public int getKey() {
        return keyCode;
    }
}
