package it.sydetro.client;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;

import org.jetbrains.annotations.Nullable;

/**
 * Di chi e' la mano. Ricorda il giocatore che tiene l'oggetto in mano e il modo in cui
 * l'oggetto si sta disegnando, finche' non lo si lascia.
 */
public final class Portatore {

    @Nullable
    private static Player inMano;
    private static ItemDisplayContext dove = ItemDisplayContext.NONE;

    private Portatore() {
    }

    public static void prendiInMano(@Nullable LivingEntity chi, ItemDisplayContext dove) {
        // The holder is kept only for hand contexts and players; anything else clears it. The
        // context is recorded in every case.
        inMano = eUnaMano(dove) && chi instanceof Player persona ? persona : null;
        Portatore.dove = dove;
    }

    /**
     * Pair every prendiInMano with this call, so later renders do not see the previous holder or
     * context.
     */
    public static void lascia() {
        inMano = null;
        dove = ItemDisplayContext.NONE;
    }

    public static ItemDisplayContext dove() {
        return dove;
    }

    /**
     * true se il modo di disegno e' quello della mano sinistra, in prima o terza persona.
     */
    public static boolean mancina(ItemDisplayContext dove) {
        return dove == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || dove == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
    }

    @Nullable
    public static Player attuale() {
        return inMano;
    }

    /**
     * The four hand contexts, left and right, in first and third person.
     */
    public static boolean eUnaMano(ItemDisplayContext dove) {
        return dove == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || dove == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || dove == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || dove == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
    }
}
