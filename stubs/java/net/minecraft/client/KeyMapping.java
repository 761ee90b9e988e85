// Stand-in for Minecraft's KeyMapping: a named key whose presses queue up until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {

    private final String name;
    private final int keyCode;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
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

    public String getName() {
        return name;
    }

    public int getKey() {
        return keyCode;
    }

    public String getCategory() {
        return category;
    }
}
