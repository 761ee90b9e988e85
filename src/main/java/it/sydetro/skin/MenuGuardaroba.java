package it.sydetro.skin;

import it.sydetro.SydetroMod;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Un baule a stanze: una casella per ogni categoria, più l'inventario del giocatore.
 */
public final class MenuGuardaroba extends AbstractContainerMenu {

    private static final DeferredRegister<MenuType<?>> REGISTRO =
            DeferredRegister.create(Registries.MENU, SydetroMod.ID);

    /**
     * The factory is the two-argument constructor, so the client side always starts from an empty
     * handler and gets its contents from the server.
     */
    public static final Supplier<MenuType<MenuGuardaroba>> TIPO =
            REGISTRO.register("guardaroba",
                    () -> new MenuType<>(MenuGuardaroba::new, FeatureFlags.DEFAULT_FLAGS));

    /** Quante righe da 9 occupano le caselle del guardaroba. */
    public static final int FILE = Categoria.QUANTE / Categoria.PER_FILA;

    private final IItemHandler caselle;

    public static void registra(IEventBus busDellaMod) {
        REGISTRO.register(busDellaMod);
    }

    /** Apre il guardaroba sullo schermo del giocatore. Solo sul server. */
    public static void apri(ServerPlayer giocatore) {
        // On the server the menu is backed by the handler from Guardaroba.di for that player, so
        // moves here change that player's stored items.
        giocatore.openMenu(new SimpleMenuProvider(
                (id, inventario, chi) -> new MenuGuardaroba(id, inventario, Guardaroba.di(chi)),
                Component.literal("Guardaroba")));
    }

    /** Il lato client, con caselle vuote finché non arrivano quelle del server. */
    public MenuGuardaroba(int id, Inventory inventario) {
        // Sized Categoria.QUANTE so that client slot indexes line up with the server's.
        this(id, inventario, new ItemStackHandler(Categoria.QUANTE));
    }

    public MenuGuardaroba(int id, Inventory inventario, IItemHandler caselle) {
        // The wardrobe slots are added before the inventory slots, so they take indexes 0 to
        // QUANTE-1. quickMoveStack depends on that order.
        super(TIPO.get(), id);
        this.caselle = caselle;

        // Le caselle del guardaroba, una per categoria, ognuna nella sua.
        for (Categoria categoria : Categoria.values()) {
            // Position comes from casella(): casella 11 gives column 2, row 1, so x 44 and y 36.
            // slots.get(categoria.casella()) finds the right slot only if casella() matches the
            // category's place in values().
            int colonna = categoria.casella() % Categoria.PER_FILA;
            int fila = categoria.casella() / Categoria.PER_FILA;
            addSlot(new CasellaVestito(caselle, categoria, 8 + colonna * 18, 18 + fila * 18));
        }

        // L'inventario del giocatore, spostato in base a quante righe occupa il guardaroba oltre le 4.
        int scarto = (FILE - 4) * 18;
        // Main inventory slots 9 to 35. With FILE 4 the offset is 0 and the rows sit at y 103, 121
        // and 139. With FILE 5 every row moves down 18.
        for (int fila = 0; fila < 3; fila++) {
            for (int colonna = 0; colonna < 9; colonna++) {
                addSlot(new Slot(inventario, colonna + fila * 9 + 9,
                        8 + colonna * 18, 103 + fila * 18 + scarto));
            }
        }
        // Hotbar slots 0 to 8, on the row below the main grid.
        for (int colonna = 0; colonna < 9; colonna++) {
            addSlot(new Slot(inventario, colonna, 8 + colonna * 18, 161 + scarto));
        }
    }

    @Override
    public boolean stillValid(Player giocatore) {
        // The menu never closes by itself, whatever the player's position.
        return true;
    }

    /**
     * Dopo ogni clic, e alla chiusura, annuncia agli altri l'aspetto del giocatore.
     */
    @Override
    public void clicked(int casella, int tasto, ClickType tipo, Player giocatore) {
        // super runs first, so the announced look already includes the result of this click.
        super.clicked(casella, tasto, tipo, giocatore);
        if (giocatore instanceof ServerPlayer chi) Aspetti.annuncia(chi);
    }

    @Override
    public void removed(Player giocatore) {
        // Announced again on close, after super has done its closing work.
        super.removed(giocatore);
        if (giocatore instanceof ServerPlayer chi) Aspetti.annuncia(chi);
    }

    /** Shift-click: manda l'oggetto nella sua stanza, o nelle proprie caselle. */
    @Override
    public ItemStack quickMoveStack(Player giocatore, int indice) {
        Slot casella = slots.get(indice);
        if (!casella.hasItem())
            return ItemStack.EMPTY;

        ItemStack dentro = casella.getItem();
        ItemStack copia = dentro.copy();

        // Indexes below QUANTE are wardrobe slots, because they were added first.
        if (indice < Categoria.QUANTE) {
            // dal guardaroba, nelle caselle del giocatore
            if (!moveItemStackTo(dentro, Categoria.QUANTE, slots.size(), true))
                return ItemStack.EMPTY;
        } else {
            // dalle caselle del giocatore, nella stanza giusta
            Categoria categoria = Categoria.di(dentro);
            // An item no category accepts stays where it is. Returning EMPTY stops the move.
            if (categoria == null)
                return ItemStack.EMPTY;
            Slot destinazione = slots.get(categoria.casella());
            // Each room holds one item. If it is full, or the item is refused, nothing moves.
            if (destinazione.hasItem() || !destinazione.mayPlace(dentro))
                return ItemStack.EMPTY;
            // Only one item goes in. From a stack of 3, 2 stay in the source slot.
            destinazione.set(dentro.split(1));
        }

        // An emptied source is cleared. A shrunk one is marked changed so the new count syncs.
        if (dentro.isEmpty())
            casella.set(ItemStack.EMPTY);
        else
            casella.setChanged();
        return copia;
    }

    public IItemHandler caselle() {
        return caselle;
    }

    /** Una casella di categoria sola e niente più. */
    public static final class CasellaVestito extends SlotItemHandler {
        public final Categoria categoria;

        public CasellaVestito(IItemHandler caselle, Categoria categoria, int x, int y) {
            // The handler index is categoria.casella(), the same number the menu uses for the slot
            // index.
            super(caselle, categoria.casella(), x, y);
            this.categoria = categoria;
        }

        @Override
        public boolean mayPlace(ItemStack roba) {
            // Only items the slot's own category accepts can go in.
            return categoria.accetta(roba);
        }

        @Override
        public int getMaxStackSize() {
            // Both overloads return 1, so neither the general limit nor the per-item limit allows
            // more than one item.
            return 1;
        }

        @Override
        public int getMaxStackSize(ItemStack roba) {
            return 1;
        }
    }
}
