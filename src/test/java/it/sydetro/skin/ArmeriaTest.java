/*
 * Tests how a held item is mapped to a weapon category. Vanilla items are mapped by tag, class or
 * id. Modded items are mapped from Better Combat weapon_attributes files, following parent links.
 * Setup writes data files for two mod folders plus item tags, and registers a plain item for each
 * described id before starting, so lookups by id find real items.
 */
package it.sydetro.skin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.sydetro.Prove;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ospite.Ospite;

class ArmeriaTest {

    private static final String ARMI = "mods/prova/data/prova/weapon_attributes/";

    @BeforeAll
    static void avvia() throws Exception {
        Prove.prepara("bettercombat", "prova");
        // The claymore file only sets a range; it serves as the Better Combat parent that gives
        // spadone its sword family.
        Prove.scrivi("mods/bettercombat/data/bettercombat/weapon_attributes/claymore.json", "{\"attributes\": {\"attack_range\": 3}}");
        Prove.scrivi(ARMI + "spadone.json", "{\"parent\": \"bettercombat:claymore\"}");
        Prove.scrivi(ARMI + "armi/lancia.json", "{\"attributes\": {\"category\": \"spear\"}}");
        // figlia inherits the spear category through a parent in a subfolder, armi/lancia, and
        // ends up as TRIDENTE.
        Prove.scrivi(ARMI + "figlia.json", "{\"parent\": \"prova:armi/lancia\"}");
        // These two files name each other as parent; resolving them must stop and give no
        // category.
        Prove.scrivi(ARMI + "anello_a.json", "{\"parent\": \"prova:anello_b\"}");
        Prove.scrivi(ARMI + "anello_b.json", "{\"parent\": \"prova:anello_a\"}");
        // Truncated JSON, which must be skipped without becoming a weapon.
        Prove.scrivi(ARMI + "rotto.json", "{\"attributes\": {\"category\": \"sword\"");
        // An unknown category with a two-handed heavy pose; the pose is the last rule and yields
        // MAZZA.
        Prove.scrivi(ARMI + "mazzone.json", "{\"attributes\": {\"category\": \"ombrello\", \"pose\": \"bettercombat:pose_two_handed_heavy\"}}");
        // Category sickle, but the item is also in the swords tag; the family wins and gives
        // FALCETTO.
        Prove.scrivi(ARMI + "falcetto.json", "{\"attributes\": {\"category\": \"sickle\"}}");
        // Only a two-handed sword pose, but the item is in the axes tag; the tag wins over the
        // pose and gives ASCIA.
        Prove.scrivi(ARMI + "accetta.json", "{\"attributes\": {\"pose\": \"bettercombat:pose_two_handed_sword\"}}");
        // A scythe from this namespace is mapped to SPADA by an exception that takes precedence
        // over every other rule.
        Prove.scrivi("mods/prova/data/hazennstuff/weapon_attributes/bountiful_harvest.json", "{\"attributes\": {\"category\": \"scythe\"}}");
        Prove.scrivi("mods/prova/data/minecraft/tags/item/swords.json", "{\"values\": [\"prova:falcetto\"]}");
        Prove.scrivi("mods/prova/data/c/tags/item/tools/axes.json", "{\"values\": [\"prova:accetta\"]}");
        for (String id : new String[] {"bettercombat:claymore", "prova:spadone", "prova:figlia", "prova:anello_a", "prova:rotto",
                "prova:mazzone", "prova:falcetto", "prova:accetta", "hazennstuff:bountiful_harvest"}) {
            // Registers a plain item under each id so the registry returns it in the lookups
            // below.
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(id), new Item(1));
        }
        Ospite.avvia(Dist.CLIENT);
    }

    private static Categoria di(String id) {
        // Looks the item up by id and wraps it in a one-item stack.
        return Categoria.di(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id))));
    }

    /** Le categorie degli oggetti di serie: per tag o classe, per id; un blocco in nessuna; accetta solo la sua. */
    @Test
    void categorieDegliOggettiDiSerie() {
        assertEquals(Categoria.SPADA, Categoria.di(new ItemStack(Items.IRON_SWORD)));
        assertEquals(Categoria.FORBICI, Categoria.di(new ItemStack(Items.SHEARS)));
        assertEquals(Categoria.TRIDENTE, Categoria.di(new ItemStack(Items.TRIDENT)));
        assertNull(Categoria.di(new ItemStack(Items.STONE)));
        // accetta only accepts its own category: shears fit FORBICI and not SPADA.
        assertTrue(Categoria.FORBICI.accetta(new ItemStack(Items.SHEARS)));
        assertFalse(Categoria.SPADA.accetta(new ItemStack(Items.SHEARS)));
    }

    /** Letto all'avvio; la famiglia dal parente di Better Combat o dal padre; gli anelli finiscono; i file rotti e i parenti non sono armi. */
    @Test
    void armeriaLeggeLeDescrizioniDelleMod() {
        // The weapon count comes from the log written while the game starts.
        assertTrue(Prove.leggi("ospite.log").contains("armeria: 9 armi descritte"));
        assertEquals(Categoria.SPADA, di("prova:spadone"));
        assertEquals(Categoria.TRIDENTE, di("prova:figlia"));
        assertNull(di("prova:anello_a"));
        // Neither the broken file nor claymore, which only serves as a parent, produces a weapon
        // entry.
        assertNull(Armeria.arma(BuiltInRegistries.ITEM.get(ResourceLocation.parse("prova:rotto"))));
        assertNull(Armeria.arma(BuiltInRegistries.ITEM.get(ResourceLocation.parse("bettercombat:claymore"))));
    }

    /** L'ordine delle regole: l'eccezione su tutto, poi la famiglia, poi tag/classi/id, infine la posa. */
    @Test
    void ordineDelleRegole() {
        assertEquals(Categoria.SPADA, di("hazennstuff:bountiful_harvest"));
        assertEquals(Categoria.FALCETTO, di("prova:falcetto"));
        assertEquals(Categoria.ASCIA, di("prova:accetta"));
        assertEquals(Categoria.MAZZA, di("prova:mazzone"));
    }
}
