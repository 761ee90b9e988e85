// Stand-in for Minecraft's Items: the vanilla items the mod names and a few plain ones, with their vanilla tags.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Items {

    public static final Item AIR = register("air", new Item(64));
    public static final Item STONE = register("stone", new Item(64));
    public static final Item COBBLESTONE = register("cobblestone", new Item(64));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(16));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem());
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem());
    public static final Item IRON_AXE = register("iron_axe", new AxeItem());
    public static final Item MACE = register("mace", new MaceItem());
    public static final Item SHIELD = register("shield", new ShieldItem());
    public static final Item BOW = register("bow", new BowItem());
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem());
    public static final Item TRIDENT = register("trident", new TridentItem());
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem());
    public static final Item IRON_SHOVEL = register("iron_shovel", new ShovelItem());
    public static final Item IRON_HOE = register("iron_hoe", new HoeItem());
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem());
    public static final Item SHEARS = register("shears", new ShearsItem());
    public static final Item SPYGLASS = register("spyglass", new Item(1));

    static {
        // Each tag holds only the items registered in this stub, so the swords tag lacks the other
        // swords Minecraft puts in it.
        tag("swords", IRON_SWORD, DIAMOND_SWORD);
        tag("axes", IRON_AXE);
        tag("pickaxes", IRON_PICKAXE);
        tag("shovels", IRON_SHOVEL);
        tag("hoes", IRON_HOE);
        tag("enchantable/bow", BOW);
        tag("enchantable/crossbow", CROSSBOW);
        tag("enchantable/trident", TRIDENT);
    }

    private static Item register(String path, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(path), item);
    }

    private static void tag(String path, Item... items) {
        BuiltInRegistries.ITEM.tags.computeIfAbsent(TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(path)),
                key -> new HashSet<>()).addAll(List.of(items));
    }
}
