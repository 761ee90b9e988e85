/*
 * Checks how weapons in players' hands are drawn on the client once their wardrobe choices are
 * announced. The renderer records each draw as the holder's name, the display context and the item
 * id. At start two items are registered: a trident-type one that can be lent as a whole stack, and
 * a sword whose id is added to withoutModel.
 */
package it.sydetro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.sydetro.Prove;
import it.sydetro.skin.Aspetti;
import it.sydetro.skin.Categoria;
import it.sydetro.skin.Guardaroba;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VestizioneTest {

    private static Item lancia;
    private static Item fantasma;

    @BeforeAll
    static void avvia() throws Exception {
        Prove.avvia();
        // prova:lancia is lent whole in place of a held trident; prova:fantasma stands in as an
        // item with no model.
        lancia = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("prova:lancia"), new TridentItem());
        fantasma = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("prova:fantasma"), new SwordItem());
        Prove.client().getModelManager().withoutModel.add(ResourceLocation.parse("prova:fantasma"));
    }

    /** Mette quelle cose nel guardaroba del giocatore, l'arma in mano, e lo annuncia come fa il menu. */
    private static void veste(ServerPlayer chi, ItemStack inMano, ItemStack... scelte) {
        Prove.server().submit(() -> {
            // Every category slot is emptied first, so choices from an earlier call do not stay.
            // Each choice then goes into the slot of its own category, and the held weapon goes
            // into inventory slot 0.
            for (int i = 0; i < Categoria.QUANTE; i++) Guardaroba.di(chi).setStackInSlot(i, ItemStack.EMPTY);
            for (ItemStack scelta : scelte) Guardaroba.di(chi).setStackInSlot(Categoria.di(scelta).casella(), scelta);
            chi.getInventory().setItem(0, inMano);
            Aspetti.annuncia(chi);
            return null;
        });
        // waitForServer lets the client receive the announcement before any frame is rendered.
        Prove.client().waitForServer();
    }

    private static List<String> mani() {
        // mani() does not clear the drawn list, so checks use contains and containsAll.
        Prove.client().render(0, 0);
        return Prove.client().getItemRenderer().drawn;
    }

    /** La spada in mano si disegna col modello scelto; senza scelta, o fuori dalla mano, col suo; il tridente presta la pila intera, che scintilla solo se scintilla l'arma vera. */
    @Test
    void aspettoPrestatoInMano() {
        ServerPlayer bruno = Prove.entra("Bruno", 0);
        ServerPlayer carla = Prove.entra("Carla", 0);
        veste(bruno, new ItemStack(Items.IRON_SWORD), new ItemStack(Items.DIAMOND_SWORD));
        veste(carla, new ItemStack(Items.IRON_SWORD));
        // Bruno's iron sword is drawn as the diamond sword he chose, while Carla, with no choice,
        // keeps her own.
        assertTrue(mani().containsAll(List.of("Bruno THIRD_PERSON_RIGHT_HAND: minecraft:diamond_sword",
                "Carla THIRD_PERSON_RIGHT_HAND: minecraft:iron_sword")), mani().toString());


        ItemStack tridente = new ItemStack(Items.TRIDENT);
        // The held trident glints, so the lent lancia is drawn with "glint". Next, a glinting
        // lancia with a plain trident in hand is drawn without it, so the glint follows the real
        // weapon.
        tridente.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        veste(bruno, tridente, new ItemStack(lancia));
        assertTrue(mani().contains("Bruno THIRD_PERSON_RIGHT_HAND: prova:lancia glint"), mani().toString());
        ItemStack lanciaLucente = new ItemStack(lancia);
        lanciaLucente.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        veste(bruno, new ItemStack(Items.TRIDENT), lanciaLucente);
        assertTrue(mani().contains("Bruno THIRD_PERSON_RIGHT_HAND: prova:lancia"), mani().toString());
        veste(bruno, new ItemStack(Items.TRIDENT));
        // With no choice, the trident keeps its own renderer.
        assertTrue(mani().contains("Bruno THIRD_PERSON_RIGHT_HAND: minecraft:trident (own renderer)"), mani().toString());
    }

    /** Un oggetto senza modello non si presta (lo si dice una volta sola), e niente si presta fuori dalla mano. */
    @Test
    void nienteSiPrestaSenzaModelloOFuoriDallaMano() {
        ServerPlayer dario = Prove.entra("Dario", 0);
        veste(dario, new ItemStack(Items.IRON_SWORD), new ItemStack(fantasma));
        assertTrue(mani().contains("Dario THIRD_PERSON_RIGHT_HAND: minecraft:iron_sword"));
        // A second frame draws Dario's hand again. indexOf equal to lastIndexOf means the warning
        // about the missing model appears in the log only once.
        mani();
        String registro = Prove.leggi("ospite.log");
        assertEquals(registro.indexOf("prova:fantasma non si puo' prestare"), registro.lastIndexOf("prova:fantasma non si puo' prestare"));
        assertTrue(registro.contains("prova:fantasma non si puo' prestare: il suo modello non c'e'"));

        veste(dario, new ItemStack(Items.IRON_SWORD), new ItemStack(Items.DIAMOND_SWORD));
        Player visto = Prove.client().level.players().stream().filter(p -> p.getName().getString().equals("Dario")).findFirst().orElseThrow();
        // The list is cleared so that the next call is the only recorded draw.
        Prove.client().getItemRenderer().drawn.clear();
        // A direct draw in the GUI context, with Dario as holder and a diamond sword chosen, still
        // gives the iron sword, so nothing is lent outside the hand contexts.
        Prove.client().getItemRenderer().renderStatic(visto, new ItemStack(Items.IRON_SWORD), ItemDisplayContext.GUI, false, new PoseStack(), null, 0);
        assertEquals(List.of("Dario GUI: minecraft:iron_sword"), Prove.client().getItemRenderer().drawn);
    }
}
