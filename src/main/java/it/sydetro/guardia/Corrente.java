package it.sydetro.guardia;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Quello che il server sta lavorando in questo momento: l'entità in lavorazione e l'eventuale
 * volontario della prova. Lo scrive il thread del server, lo legge la guardia quando il tick
 * si pianta, per dare un nome al colpevole.
 */
public final class Corrente {

    private Corrente() {}

    /** L'entità in lavorazione, o null. */
    private static volatile @Nullable Entity entita;

    /** Il giocatore che si è offerto come colpevole con la prova del comando. */
    private static volatile UUID volontario;

    /** A che punto sta la lavagna: si legge per capire se si è anche solo provato a scrivere. */
    private static long quanteNote;

    /** Segna l'entità in lavorazione e conta la nota. */
    public static void entita(@Nullable Entity chi) {
        // Every call counts, including ones with null. Nothing in this class ever resets the
        // count, so it only grows while the JVM runs.
        entita = chi;
        quanteNote++;
    }

    /**
     * A che punto sta la lavagna: zero vuol dire che non si riesce a scrivere affatto, e la
     * guardia non darebbe mai il nome a nessuno. La mostra il comando di stato, con un "ma".
     */
    public static long quanteNote() {
        return quanteNote;
    }

    /** Nessuna entità in lavorazione. */
    public static void nessuna() {
        // Clears the entity only, and the count is left as it is.
        entita = null;
    }

    public static @Nullable Entity entita() {
        return entita;
    }

    public static void volontario(@Nullable UUID chi) {
        // While this is non-null, risali blames this player before it looks at the entity at all.
        volontario = chi;
    }

    public static @Nullable UUID volontario() {
        return volontario;
    }
}
