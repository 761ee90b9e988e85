package it.sydetro.skin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

import org.jetbrains.annotations.Nullable;

/**
 * Le tipologie di equipaggiamento che si possono usare da {@linkplain Guardaroba i propri vestiti}.
 * <p>
 * Ogni categoria ha una casella, un nome e, se c'è, l'oggetto che la rappresenta per l'icona.
 * <p>
 * Quale oggetto cada in quale casella lo decidono i tag, le classi, gli id e le descrizioni di Better Combat
 * che ciascuna categoria dichiara.
 */
public enum Categoria {

    /**
     * The second number is the precision, and lower wins. Each casella must stay unique and within
     * 0..QUANTE-1, because Guardaroba sizes its slots with QUANTE.
     */
    SPADA(0, 80, "Spada", Items.IRON_SWORD, SwordItem.class,
            "#minecraft:swords", "#c:tools/swords", "~sword", "~claymore", "~katana", "~rapier",
            "@bettercombat:pose_two_handed_sword", "!hazennstuff:bountiful_harvest", "!irons_spellbooks:hellrazor"),

    ASCIA(1, 81, "Ascia", Items.IRON_AXE, AxeItem.class,
            "#minecraft:axes", "#c:tools/axes", "~axe", "~double_axe"),

    MAZZA(2, 20, "Mazza", Items.MACE, MaceItem.class,
            "minecraft:mace", "~hammer", "~anchor", "@bettercombat:pose_two_handed_heavy"),

    COLTELLO(3, 30, "Coltello", null, null,
            "#c:tools/knife", "#farmersdelight:tools/knives", "#forge:tools/knives", "~dagger"),

    FALCE(4, 10, "Falce", null, null, "#cucumber:scythes", "~scythe"),

    FALCETTO(5, 11, "Falcetto", null, null, "#cucumber:sickles", "~sickle"),

    /**
     * I paxel: il loro tag, oppure i tre tag degli attrezzi insieme, mai solo uno di loro.
     */
    PAXEL(6, 1, "Paxel", null, null,
            "#cucumber:paxels", "+#minecraft:pickaxes", "+#minecraft:axes", "+#minecraft:shovels"),

    BASTONE(7, 31, "Bastone magico", null, null,
            "#irons_spellbooks:staff", "~staff", "~wand"),

    SCUDO(8, 43, "Scudo", Items.SHIELD, ShieldItem.class,
            "minecraft:shield", "#c:tools/shield", "#c:shields"),

    ARCO(9, 41, "Arco", Items.BOW, BowItem.class,
            "minecraft:bow", "#c:tools/bow", "#minecraft:enchantable/bow"),

    BALESTRA(10, 42, "Balestra", Items.CROSSBOW, CrossbowItem.class,
            "minecraft:crossbow", "#c:tools/crossbow", "#minecraft:enchantable/crossbow"),

    /**
     * Il tridente conta anche come asta da mischia: chi cerca un'arma "lunga e ad asta" lo vuole.
     */
    TRIDENTE(11, 40, "Asta", Items.TRIDENT, TridentItem.class,
            "minecraft:trident", "#minecraft:enchantable/trident",
            "~spear", "~glaive", "~halberd", "~lance", "@bettercombat:pose_two_handed_polearm"),

    PICCONE(12, 82, "Piccone", Items.IRON_PICKAXE, PickaxeItem.class,
            "#minecraft:pickaxes", "#c:tools/pickaxes"),

    PALA(13, 83, "Pala", Items.IRON_SHOVEL, ShovelItem.class,
            "#minecraft:shovels", "#c:tools/shovels"),

    ZAPPA(14, 84, "Zappa", Items.IRON_HOE, HoeItem.class,
            "#minecraft:hoes", "#c:tools/hoes"),

    CHIAVE(15, 12, "Chiave inglese", null, null,
            "#c:tools/wrench"),

    CANNA(16, 50, "Canna da pesca", Items.FISHING_ROD, FishingRodItem.class,
            "minecraft:fishing_rod", "#c:tools/fishing_rod"),

    FORBICI(17, 51, "Forbici", Items.SHEARS, ShearsItem.class,
            "minecraft:shears", "#c:tools/shear", "#c:tools/shears");

    /**
     * Quante sono, e quante ce ne stanno in una fila.
     */
    public static final int QUANTE = values().length;
    public static final int PER_FILA = 9;

    /**
     * Nell'ordine di precisione.
     */
    private static final List<Categoria> PER_PRECISIONE;

    static {
        PER_PRECISIONE = new ArrayList<>(List.of(values()));
        // All precisions are currently distinct. If two were ever equal, the sort is stable and
        // would keep declaration order.
        PER_PRECISIONE.sort(Comparator.comparingInt(c -> c.precisione));
    }

    // -- ciò che le serve per riconoscere i proprietari delle armi e dargli icona e nome

    /**
     * La sua casella fissa nel guardaroba.
     */
    private final int casella;

    /**
     * Quanto è mirata (più basso = più precisa).
     * Dove cadono due categorie, vince la più precisa: la spada conta più della zappa.
     */
    private final int precisione;

    private final String nome;
    /**
     * L'oggetto mostrato per la categoria, se ne ha uno. Senza, si cerca un oggetto nei suoi tag.
     */
    @Nullable
    private final Item rappresentante;
    /**
     * La classe dell'oggetto che basta a riconoscerla; null se non ce n'è.
     */
    @Nullable
    private final Class<?> classe;

    /**
     * L'oggetto dev'essere in ciascuno di questi tag.
     */
    private final List<TagKey<Item>> insieme = new ArrayList<>();

    // ---------------------------------------------------------- come la si riconosce

    /**
     * I tag che bastano da soli.
     */
    private final List<TagKey<Item>> etichette = new ArrayList<>();

    private final List<ResourceLocation> oggetti = new ArrayList<>();

    /**
     * La "famiglia" di arma
     */
    private final Set<String> tipi = new HashSet<>();

    /**
     * La sua posa
     */
    private final Set<String> pose = new HashSet<>();

    /**
     * Gli oggetti che sono sempre questa categoria, prima di ogni altra regola.
     */
    private final List<ResourceLocation> eccezioni = new ArrayList<>();

    /**
     * L'icona, cercata una volta sola al primo uso.
     */
    @Nullable
    private ItemStack iconaTrovata;

    /**
     * @param dove le regole per riconoscerla:
     *             <ul>
     *             <li>"{@code #ns:percorso}", un tag che basta da solo
     *             <li>"{@code ns:percorso}", l'oggetto preciso
     *             <li>"{@code ~nome}", la famiglia di Better Combat
     *             <li>"{@code @nome}", la posa di Better Combat
     *             <li>"{@code !ns:percorso}", l'eccezione, che vince su tutte le altre regole
     *             <li>"{@code +#ns:percorso}", un tag che vale solo insieme agli altri "+#"
     *             </ul>
     */
    Categoria(int casella, int precisione, String nome, @Nullable Item rappresentante, @Nullable Class<?> classe, String... dove) {
        this.casella = casella;
        this.precisione = precisione;
        this.nome = nome;
        this.rappresentante = rappresentante;
        this.classe = classe;
        // An entry that ResourceLocation cannot parse throws during enum initialisation, which
        // makes the whole enum unusable.
        for (String voce : dove) {
            if (voce.startsWith("+#")) {
                insieme.add(TagKey.create(Registries.ITEM, ResourceLocation.parse(voce.substring(2))));
            } else if (voce.startsWith("#")) {
                etichette.add(TagKey.create(Registries.ITEM, ResourceLocation.parse(voce.substring(1))));
            } else if (voce.startsWith("~")) {
                tipi.add(voce.substring(1));
            } else if (voce.startsWith("@")) {
                pose.add(voce.substring(1));
            } else if (voce.startsWith("!")) {
                eccezioni.add(ResourceLocation.parse(voce.substring(1)));
            } else {
                // Any entry without a prefix is treated as an exact item id.
                oggetti.add(ResourceLocation.parse(voce));
            }
        }
    }

    public int casella() {
        return casella;
    }

    public String nome() {
        return nome;
    }

    /**
     * La categoria di un oggetto: prima le eccezioni, poi la famiglia di Better Combat,
     * poi tag, classi e id, infine la posa.
     */
    @Nullable
    public static Categoria di(ItemStack roba) {
        // Order matters more than precision. A Better Combat family match beats any tag match,
        // even from a more precise category. For example, an item in "#cucumber:paxels" (precision
        // 1) whose family is "sword" ends up as SPADA.
        if (roba.isEmpty()) return null;
        // Le eccezioni
        for (Categoria c : PER_PRECISIONE) if (c.perEccezione(roba)) return c;
        Armeria.Arma arma = Armeria.arma(roba.getItem());
        // La famiglia di Better Combat
        if (arma != null) {
            for (Categoria c : PER_PRECISIONE) if (c.perTipo(arma)) return c;
        }
        // Tag, classi e id
        for (Categoria c : PER_PRECISIONE) if (c.perEtichetta(roba)) return c;
        if (arma != null) {
            for (Categoria c : PER_PRECISIONE) if (c.perPosa(arma)) return c;
        }
        return null;
    }

    /**
     * Quale categoria vive in una casella.
     */
    @Nullable
    public static Categoria dallaCasella(int casella) {
        // Returns null for any number that no category claims.
        for (Categoria c : values()) if (c.casella == casella) return c;
        return null;
    }

    /**
     * Se questa categoria è interessata all'oggetto da indossare, vero o falso.
     */
    public boolean accetta(ItemStack roba) {
        // Precision is not used here. Several categories can accept the same item, so a slot may
        // hold something that di() would assign to another category.
        if (perEccezione(roba)) return true;
        if (perEtichetta(roba)) return true;
        Armeria.Arma arma = roba.isEmpty() ? null : Armeria.arma(roba.getItem());
        return arma != null && (perTipo(arma) || perPosa(arma));
    }

    private boolean perEtichetta(ItemStack roba) {
        if (roba.isEmpty()) return false;
        for (TagKey<Item> etichetta : etichette) if (roba.is(etichetta)) return true;
        // isInstance also matches subclasses of the given class.
        if (classe != null && classe.isInstance(roba.getItem())) return true;
        if (!oggetti.isEmpty() && oggetti.contains(BuiltInRegistries.ITEM.getKey(roba.getItem()))) return true;
        // A category with no "+#" tags never matches on this line. PAXEL needs all three tags at
        // once.
        return !insieme.isEmpty() && tutte(roba);
    }

    private boolean perEccezione(ItemStack roba) {
        if (roba.isEmpty() || eccezioni.isEmpty()) return false;
        return eccezioni.contains(BuiltInRegistries.ITEM.getKey(roba.getItem()));
    }

    private boolean perTipo(Armeria.Arma arma) {
        return arma.tipo() != null && tipi.contains(arma.tipo());
    }

    private boolean perPosa(Armeria.Arma arma) {
        return arma.posa() != null && pose.contains(arma.posa());
    }

    private boolean tutte(ItemStack roba) {
        for (TagKey<Item> etichetta : insieme) if (!roba.is(etichetta)) return false;
        return true;
    }

    /**
     * L'oggetto mostrato nella casella della categoria: quello scelto a mano, o il primo trovato nei suoi tag.
     */
    public ItemStack icona() {
        // ItemStack.EMPTY is also cached, so a failed search is not repeated.
        if (iconaTrovata == null) iconaTrovata = cerchiamoUnIcona();
        return iconaTrovata;
    }

    private ItemStack cerchiamoUnIcona() {
        if (rappresentante != null) {
            return new ItemStack(rappresentante);
        }
        // The first item in registry order that carries the tag is used. The whole registry is
        // scanned once per tag.
        for (TagKey<Item> etichetta : etichette) {
            for (Item oggetto : BuiltInRegistries.ITEM) {
                ItemStack pila = new ItemStack(oggetto);
                if (pila.is(etichetta)) {
                    return pila;
                }
            }
        }
        return ItemStack.EMPTY;
    }
}
