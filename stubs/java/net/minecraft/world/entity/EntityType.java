// Stand-in for Minecraft's EntityType: the kind of an entity, shown by its description id.
package net.minecraft.world.entity;

public class EntityType<T> {

    public static final EntityType<Entity> PLAYER = new EntityType<>("player");
    public static final EntityType<Entity> ARROW = new EntityType<>("arrow");
    public static final EntityType<Entity> WOLF = new EntityType<>("wolf");
    public static final EntityType<Entity> ITEM = new EntityType<>("item");
    public static final EntityType<Entity> PIG = new EntityType<>("pig");

    private final String name;

    private EntityType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "entity.minecraft." + name;
    }
}
