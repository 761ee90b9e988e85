/*
 * Exercises container handling with the sophisticatedcore and trashslot ids declared before start.
 * One test uses a storage menu whose slots hold far more than a normal stack, and the other checks
 * the cap on the trash slot. Clicks go through the player's server connection, as a client packet
 * would. A follow-up task on the server thread keeps the asserts from reading the menu before the
 * click is handled.
 */
package it.sydetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import net.blay09.mods.trashslot.TrashHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ContenitoriTest {

    @BeforeAll
    static void avvia() throws Exception {
        Prove.avvia("sophisticatedcore", "trashslot");
    }

    private static ItemStack sassi(int quanti) {
        return new ItemStack(Items.COBBLESTONE, quanti);
    }

    /** Il clic come lo manda il client: gestito sul thread del server. */
    private static void clic(ServerPlayer chi, int casella, int tasto, ClickType tipo) {
        chi.connection.handleContainerClick(chi.containerMenu.containerId, casella, tasto, tipo);
        // Prove.comando uses the result of server().submit directly, so this empty task holds the
        // caller until the server thread has reached it, after the click queued before it.
        Prove.server().submit(() -> null);
    }

    /**
     * Counts the items in each dropped ItemEntity in the player's level, in the order getAll
     * yields them.
     */
    private static List<Integer> pilePerTerra(ServerPlayer chi) {
        List<Integer> pile = new ArrayList<>();
        for (var e : chi.serverLevel().getEntities().getAll()) {
            if (e instanceof ItemEntity oggetto) pile.add(oggetto.getItem().getCount());
        }
        return pile;
    }

    /** Dalla casella a sovrappiu' si prende tutto, la meta' o si butta a pile; alla chiusura il di piu' torna dentro. */
    @Test
    void pileInteraNelloZaino() {
        ServerPlayer anna = Prove.entra("Anna", 0);
        AbstractContainerMenu zaino = Prove.server().submit(() -> {
            anna.openMenu(new SimpleMenuProvider((id, inventario, chi) -> new StorageContainerMenuBase(id, chi, 9, 64), Component.literal("Zaino")));
            // Slots 0 and 1 hold 301 each, slot 2 holds 3000 and slot 3 holds 20, so only slot 3
            // is within a normal stack.
            anna.containerMenu.getSlot(0).set(sassi(301));
            anna.containerMenu.getSlot(1).set(sassi(301));
            anna.containerMenu.getSlot(2).set(sassi(3000));
            anna.containerMenu.getSlot(3).set(sassi(20));
            return anna.containerMenu;
        });
        clic(anna, 0, 0, ClickType.PICKUP);
        // A left click lifts all 301 at once, past the normal 64, and leaves slot 0 empty; carried
        // is cleared before each next step.
        assertEquals(301, zaino.getCarried().getCount());
        assertEquals(0, zaino.getSlot(0).getItem().getCount());
        zaino.setCarried(ItemStack.EMPTY);

        clic(anna, 1, 1, ClickType.PICKUP);
        // A right click takes the larger half: 301 splits into 151 in hand and 150 left behind.
        assertEquals(151, zaino.getCarried().getCount());
        assertEquals(150, zaino.getSlot(1).getItem().getCount());
        zaino.setCarried(ItemStack.EMPTY);

        clic(anna, 3, 1, ClickType.PICKUP);
        assertEquals(10, zaino.getCarried().getCount(), "una casella normale la lascia al menu");
        zaino.setCarried(ItemStack.EMPTY);

        clic(anna, 2, 1, ClickType.THROW);
        // A THROW with button 1 on 3000 drops 32 stacks of 64, so 3000 - 2048 = 952 remain in the
        // slot and the ground holds 32 entities of 64.
        assertEquals(3000 - 32 * 64, zaino.getSlot(2).getItem().getCount());
        assertEquals(Collections.nCopies(32, 64), pilePerTerra(anna));

        // On close, the 150 carried go back in two parts: 86 into empty slot 0 and 64 into the
        // player's inventory slot 0, since 86 + 64 = 150.
        zaino.setCarried(sassi(150));
        anna.connection.handleContainerClose(zaino.containerId);
        Prove.server().submit(() -> null);
        assertEquals(86, zaino.getSlot(0).getItem().getCount());
        assertEquals(64, anna.getInventory().getItem(0).getCount());
    }

    /** Nel cestino non va piu' di una pila normale, e la pila di chi la manda resta intera; entro una pila passa com'e'. */
    @Test
    void ilCestinoNonPrendePiuDiUnaPila() {
        ServerPlayer bruno = Prove.entra("Bruno", 0);
        ItemStack cento = sassi(100);
        // Sending 100 leaves 64 in the trash while the sender's stack still counts 100, so the
        // trash holds a separate, capped stack.
        TrashHelper.setTrashItem(bruno, cento);
        assertEquals(64, TrashHelper.getTrashItem(bruno).getCount());
        assertEquals(100, cento.getCount());
        ItemStack dieci = sassi(10);
        // At 10, within a normal stack, the same instance is stored.
        TrashHelper.setTrashItem(bruno, dieci);
        assertSame(dieci, TrashHelper.getTrashItem(bruno));
    }
}
