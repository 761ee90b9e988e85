// Stand-in for Minecraft's MutableComponent: plain text with its colours.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {

    private final String text;
    public final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    /**
     * Formats pile up in the list here, whereas in Minecraft a later colour replaces an earlier
     * one.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        styles.add(format);
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return styles.isEmpty() ? text : styles + " " + text;
    }
}
