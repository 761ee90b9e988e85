// Stand-in for TrashSlot's config: the configured way of deleting items.
package net.blay09.mods.trashslot.config;

public class TrashSlotConfig {

    private static final DeletionProvider DELETION_PROVIDER = new DeletionProvider();

    public static DeletionProvider getDeletionProvider() {
        return DELETION_PROVIDER;
    }
}
