package it.sydetro.skin;

import it.sydetro.SydetroMod;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * Il guardaroba del giocatore: lo porta con sé, perché è un dato attaccato al giocatore e non al mondo.
 */
public final class Guardaroba {

    /**
     * The data survives death, and Aspetti announces it again on respawn.
     */
    private static final DeferredRegister<AttachmentType<?>> REGISTRO =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, SydetroMod.ID);

    /**
     * I dati attaccati al giocatore sotto la chiave "kougoutils:guardaroba", conservati anche dopo la morte.
     */
    public static final Supplier<AttachmentType<Caselle>> DATI = REGISTRO
            .register("guardaroba", () -> AttachmentType.serializable(Caselle::new)
                    .copyOnDeath().build());

    private Guardaroba() {
    }

    /**
     * Registra il tipo di dati sul bus della mod.
     */
    public static void registra(IEventBus busDellaMod) {
        REGISTRO.register(busDellaMod);
    }

    /**
     * Il guardaroba di un giocatore.
     */
    public static Caselle di(Player giocatore) {
        // getData creates an empty Caselle the first time it is asked for.
        return giocatore.getData(DATI);
    }

    /**
     * Una casella per ogni categoria.
     */
    public static final class Caselle extends ItemStackHandler {

        public Caselle() {
            // There is one slot per category. Slot numbers come from Categoria.casella, so those
            // must lie in 0..QUANTE-1.
            super(Categoria.QUANTE);
        }

        /**
         * Ogni casella accetta solo ciò che appartiene alla sua categoria.
         */
        @Override
        public boolean isItemValid(int casella, @NotNull ItemStack roba) {
            // A slot with no category rejects everything.
            Categoria categoria = Categoria.dallaCasella(casella);
            return categoria != null && categoria.accetta(roba);
        }

        /**
         * Un solo oggetto per casella.
         */
        @Override
        public int getSlotLimit(int casella) {
            // Each slot holds one item because only its look is shown.
            return 1;
        }
    }

    // -------------------------------------------------------------------- ciò che arriva agli altri client

    /**
     * L'aspetto del guardaroba, casella per casella: ciò che passa per la rete.
     */
    public static Map<Integer, ItemStack> aspetti(Player giocatore) {
        Caselle caselle = di(giocatore);
        Map<Integer, ItemStack> fuori = new HashMap<>();
        for (int i = 0; i < caselle.getSlots(); i++) {
            ItemStack dentro = caselle.getStackInSlot(i);
            // Validity is checked again, so an item that no longer fits its slot is not announced.
            // copyWithCount(1) sends a detached single item instead of the stored stack.
            if (!dentro.isEmpty() && caselle.isItemValid(i, dentro)) {
                fuori.put(i, dentro.copyWithCount(1));
            }
        }
        return fuori;
    }
}
