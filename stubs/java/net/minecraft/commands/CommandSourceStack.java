// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where replies go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {

    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;
    private final String name;
    private final int permissionLevel;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player, String name, int permissionLevel,
                              Consumer<Component> output) {
        this.server = server;
        this.player = player;
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** The reply goes to the source; with allowLogging, also to the other ops and, for a player, to the console. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component reply = message.get();
        output.accept(reply);
        if (!allowLogging) return;
        // Unlike Minecraft, no game rule is checked: every other player with permission 2 gets
        // this gray notice, where Minecraft sends it only while the sendCommandFeedback rule is
        // on.
        Component notice = Component.literal("[" + name + ": " + reply.getString() + "]").withStyle(ChatFormatting.GRAY);
        for (ServerPlayer op : server.getPlayerList().getPlayers()) {
            if (op != player && op.hasPermissions(2)) op.displayClientMessage(notice, false);
        }
        if (player != null) server.createCommandSourceStack().output.accept(notice);
    }

    public void sendFailure(Component message) {
        output.accept(Component.literal(message.getString()).withStyle(ChatFormatting.RED));
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }
}
