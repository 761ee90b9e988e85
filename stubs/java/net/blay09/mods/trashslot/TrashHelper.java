// Stand-in for TrashSlot's TrashHelper: keeps each player's trash item.
package net.blay09.mods.trashslot;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TrashHelper {

    private static final Map<UUID, ItemStack> TRASH = new ConcurrentHashMap<>();

    public static void setTrashItem(Player player, ItemStack stack) {
        TRASH.put(player.getUUID(), stack);
    }

    public static ItemStack getTrashItem(Player player) {
        return TRASH.getOrDefault(player.getUUID(), ItemStack.EMPTY);
    }
}
