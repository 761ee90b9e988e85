// Stand-in for Minecraft's Entity: id, kind, place, level, life, and NeoForge's data attachments.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {

    private final EntityType<?> type;
    private final UUID uuid;
    private volatile Level level;
    private volatile BlockPos position = new BlockPos(0, 64, 0);
    private volatile boolean removed;
    private final Map<AttachmentType<?>, Object> attachments = new ConcurrentHashMap<>();

    protected Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    protected Entity(EntityType<?> type, Level level) {
        this(type, level, UUID.randomUUID());
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        // Literal description id here, where Minecraft gives a translatable type name.
        return Component.literal(type.toString());
    }

    public EntityType<?> getType() {
        return type;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public void setPos(BlockPos position) {
        this.position = position;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    /** One tick of the entity's own logic; nothing by default. */
    public void tick() {
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return (T) attachments.computeIfAbsent(type.get(), AttachmentType::defaultValue);
    }

    /** The attachments marked copyOnDeath go over to the entity that replaces this one. */
    public void copyAttachmentsTo(Entity other) {
        // Hands over the same value objects, so both entities share them; NeoForge gives the new
        // entity copies made through the attachment's copy handler.
        attachments.forEach((type, value) -> {
            if (type.copyOnDeath()) other.attachments.put(type, value);
        });
    }
}
