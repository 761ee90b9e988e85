// Stand-in for Minecraft's RemotePlayer: another player as this client sees him.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class RemotePlayer extends Player {

    public RemotePlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile, 0);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
    }
}
