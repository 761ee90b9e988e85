// Stand-in for Minecraft's GuiGraphics: records every draw call of a frame, in screen coordinates.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class GuiGraphics {

    /** What the frame drew, one line per call. */
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private String tint = "";

    public PoseStack pose() {
        return pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int argb) {
        drawn.add(String.format("fill %d,%d %d,%d #%08X", pose.x(minX), pose.y(minY), pose.x(maxX), pose.y(maxY), argb));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add("item " + pose.x(x) + "," + pose.y(y) + " " + stack.getItem() + tint);
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color) {
        if (text == null) return 0;
        drawn.add(String.format("text %d,%d #%08X %s", pose.x(x), pose.y(y), color, text));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        // The dropShadow flag is ignored here, while in Minecraft true draws a shadow under the
        // text.
        return drawString(font, text.getString(), x, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, int uOffset, int vOffset, int width, int height) {
        drawn.add("blit " + texture + " " + pose.x(x) + "," + pose.y(y) + " from " + uOffset + "," + vOffset + " size " + width + "x" + height);
    }

    /** Tints what is drawn next; 1, 1, 1, 1 is no tint. */
    public void setColor(float red, float green, float blue, float alpha) {
        // Only renderItem records this tint, and alpha is left out; in Minecraft it sets the
        // shader color, which tints later blits as well.
        tint = red == 1 && green == 1 && blue == 1 && alpha == 1 ? "" : String.format(" tinted %.2f,%.2f,%.2f", red, green, blue);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        drawn.add("tooltip " + mouseX + "," + mouseY + " " + lines.stream().map(Component::getString).collect(Collectors.joining(" | ")));
    }
}
