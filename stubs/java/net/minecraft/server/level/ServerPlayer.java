// Stand-in for Minecraft's ServerPlayer: menus, messages, block actions and level changes of a connected player.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.OptionalInt;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class ServerPlayer extends Player {

    private static final Logger LOGGER = LogUtils.getLogger();

    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile, int permissionLevel) {
        super(level, gameProfile, permissionLevel);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, getName().getString(), getPermissionLevel(), message -> displayClientMessage(message, false));
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        connection.send(new ClientboundSystemChatPacket(message, actionBar));
        // Also logs the message when no client reads the connection, which Minecraft does not do.
        if (connection.getConnection().receiver == null) LOGGER.info("[to {}] {}", getName().getString(), message.getString());
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        // Minecraft calls closeContainer here, which also tells the client that the old menu
        // closed, whereas this stub only runs doCloseContainer.
        if (containerMenu != inventoryMenu) doCloseContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), provider.getDisplayName()));
        // Only this one snapshot is sent, whereas Minecraft also adds a listener that sends later
        // slot changes.
        sendContainerContent();
        return OptionalInt.of(menu.containerId);
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
        // Sending the contents on close belongs to this stub, since Minecraft's doCloseContainer
        // sends nothing.
        sendContainerContent();
    }

    /** Copies the open menu's slots and the carried stack to the client. */
    public void sendContainerContent() {
        connection.send(new ClientboundContainerSetContentPacket(containerMenu.containerId,
                containerMenu.slots.stream().map(Slot::getItem).map(ItemStack::copy).toList(), containerMenu.getCarried().copy()));
    }

    /** The player breaks a block: allowed unless a handler cancels the event. */
    public boolean breakBlock(BlockPos pos) {
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), this)).isCanceled()) return false;
        level().setBlock(pos, Items.AIR);
        return true;
    }

    /** The player places a block: allowed unless a handler cancels the event. */
    public boolean placeBlock(BlockPos pos, Item block) {
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level(), this)).isCanceled()) return false;
        level().setBlock(pos, block);
        return true;
    }

    /** Moves the player to another level of the server. */
    public void changeDimension(ServerLevel destination) {
        level().removeEntity(this);
        destination.addFreshEntity(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }
}
