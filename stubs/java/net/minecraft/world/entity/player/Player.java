// Stand-in for Minecraft's Player: profile, inventory, menus, permission level, messages and drops.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {

    private final GameProfile gameProfile;
    private final Inventory inventory;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final int permissionLevel;

    protected Player(Level level, GameProfile gameProfile, int permissionLevel) {
        super(EntityType.PLAYER, level, gameProfile.getId());
        this.gameProfile = gameProfile;
        this.permissionLevel = permissionLevel;
        inventory = new Inventory();
        inventoryMenu = new InventoryMenu(inventory);
        containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public boolean hasPermissions(int level) {
        // The level is fixed when the player object is made; Minecraft asks the server for the
        // profile's level on each check.
        return permissionLevel >= level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** Throws the stack into the level at the player's feet. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // Lands at the player's block position with no motion or thrower; Minecraft throws it from
        // near eye height.
        ItemEntity thrown = new ItemEntity(level(), stack);
        thrown.setPos(blockPosition());
        level().addFreshEntity(thrown);
        return thrown;
    }

    /** true shows the message in the action bar, false in the chat. */
    public abstract void displayClientMessage(Component message, boolean actionBar);
}
