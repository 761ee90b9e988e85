// Stand-in for TrashSlot's deletion provider: moves a menu slot's stack into the player's trash, on the server.
package net.blay09.mods.trashslot.config;

import net.blay09.mods.trashslot.TrashHelper;
import net.blay09.mods.trashslot.client.TrashSlotSlot;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class DeletionProvider {

    /** Asked on the client: the server deletes from the same menu of that player, then syncs it back. */
    public void deleteContainerItem(Player player, AbstractContainerMenu menu, int slotIndex, boolean isCreative, TrashSlotSlot trashSlot) {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        server.submit(() -> {
            ServerPlayer onServer = server.getPlayerList().getPlayer(player.getUUID());
            if (onServer == null || onServer.containerMenu.containerId != menu.containerId) return null;
            ItemStack deleted = onServer.containerMenu.getSlot(slotIndex).getItem();
            onServer.containerMenu.getSlot(slotIndex).set(ItemStack.EMPTY);
            TrashHelper.setTrashItem(onServer, deleted);
            onServer.sendContainerContent();
            return null;
        });
    }
}
