// Stand-in for Minecraft's LocalPlayer: the client's own player; messages shown to it are kept and logged.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {

    public final List<Component> chat = new CopyOnWriteArrayList<>();
    public final List<Component> actionBar = new CopyOnWriteArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile gameProfile, int permissionLevel) {
        super(level, gameProfile, permissionLevel);
    }

    /**
     * Records and logs the message, where Minecraft's LocalPlayer shows it in the chat or
     * action-bar overlay instead.
     */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? this.actionBar : chat).add(message);
        LogUtils.getLogger().info("[{}] {}", actionBar ? "action bar" : "chat", message);
    }
}
