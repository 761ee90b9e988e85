// Stand-in for Minecraft's Tooltip: the text shown over a hovered widget.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.network.chat.Component;

public class Tooltip {

    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    public List<Component> lines() {
        return List.of(message);
    }
}
