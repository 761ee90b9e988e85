package it.sydetro.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import it.sydetro.skin.Aspetti;
import it.sydetro.skin.Categoria;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Presta agli oggetti in mano l'aspetto scelto per la loro categoria:
 * il modello, o l'intera pila quando il modello si disegna da solo.
 */
public final class Vestizione {

  private static final Logger LOG = LogUtils.getLogger();
  /**
   * Each item id is warned about or described only once. Both sets grow for the whole session.
   */
  private static final Set<ResourceLocation> giaLamentati = new HashSet<>();
  private static final Set<ResourceLocation> giaRaccontati = new HashSet<>();

  /** Vero tra entra() ed esce(): intanto non si presta nulla. */
  private static boolean dentro = false;

  private Vestizione() {
  }

  /**
   * Il modello da prestare a quest'oggetto, o null se chi lo porta non ha
   * scelto niente per la sua categoria.
   */
  @Nullable
  public static BakedModel modelloPer(final ItemStack arma) {
    // Between entra and esce nothing is lent, so anything drawn in that window keeps its own look.
    if (dentro || arma.isEmpty()) {
      return null;
    }
    final Player chi = Portatore.attuale();
    if (chi == null || !Aspetti.haQualcosa(chi.getUUID())) {
      return null;
    }
    // Null means the wearer chose nothing for this category.
    final ItemStack prestito = Aspetti.prestito(chi.getUUID(), Categoria.di(arma));
    return prestito == null ? null : modello(prestito);
  }

  /**
   * Vero se il modello, nella posizione data, usa un renderer proprio.
   * Nel dubbio si suppone di si'.
   */
  private static boolean siDisegnaDaSolo(@Nullable final BakedModel prestito,
                                         final ItemDisplayContext dove) {
    if (prestito == null) {
      return false;
    }
    try {
      // Only the returned model matters; the new PoseStack is thrown away.
      final BakedModel scelto = prestito.applyTransform(
        dove, new PoseStack(), Portatore.mancina(dove));
      return scelto != null && scelto.isCustomRenderer();
    } catch (final Exception rabbia) {
      // nel dubbio, si suppone di si'
      return true;
    }
  }

  @Nullable
  private static BakedModel modello(final ItemStack pila) {
    final ModelManager modelli = modelli();
    if (modelli == null) {
      return null;
    }
    final ResourceLocation oggetto = BuiltInRegistries.ITEM.getKey(pila.getItem());
    // A missing model is warned about once and nothing is lent.
    BakedModel prestito = modelli.getModel(ModelResourceLocation.inventory(oggetto));
    // modello mancante: non si presta
    if (prestito == null || prestito == modelli.getMissingModel()) {
      lamenta(oggetto, "il suo modello non c'e'");
      return null;
    }

    // si applicano gli override del modello per questa pila
    final Minecraft gioco = Minecraft.getInstance();
    // Overrides are resolved for the lent stack with seed 0. A null result keeps the base model.
    final BakedModel scelto = prestito.getOverrides().resolve(prestito, pila, gioco.level, gioco.player, 0);
    if (scelto != null) {
      prestito = scelto;
    }

    // se si disegna da solo non basta il modello: ci pensa pilaIntera
    if (siDisegnaDaSolo(prestito, Portatore.dove())) {
      return null;
    }
    return prestito;
  }

  /**
   * La pila da disegnare in mano al posto dell'arma, quando prestare il
   * solo modello non basta.
   */
  @Nullable
  public static ItemStack pilaIntera(@Nullable final LivingEntity chi, final ItemStack arma, final ItemDisplayContext dove) {
    // This applies only to hand contexts and only to players who chose something.
    if (dentro || arma.isEmpty() || !Portatore.eUnaMano(dove)
        || !(chi instanceof final Player persona) || !Aspetti.haQualcosa(persona.getUUID())) {
      return null;
    }
    final ItemStack prestito = Aspetti.prestito(persona.getUUID(), Categoria.di(arma));
    if (prestito == null || prestito.isEmpty()) {
      return null;
    }
    // solo se serve la pila intera
    if (!serveLaPilaIntera(arma, BuiltInRegistries.ITEM.getKey(prestito.getItem()), dove)) {
      return null;
    }
    // The glint is set on a copy, so the stored choice is never changed.
    final ItemStack finta = prestito.copy();
    // lo scintillio degli incantesimi segue l'arma vera
    finta.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, arma.hasFoil());
    return finta;
  }

  /**
   * Per tridente e cannocchiale sempre; per gli altri, se il modello
   * prestato si disegna da solo.
   */
  private static boolean serveLaPilaIntera(final ItemStack arma, final ResourceLocation prestito,
                                           final ItemDisplayContext dove) {
    // Trident and spyglass always take the whole-stack path, whatever the lent model.
    if (arma.is(Items.TRIDENT) || arma.is(Items.SPYGLASS)) {
      return true;
    }
    final ModelManager modelli = modelli();
    // Without a model manager no fake stack is made. prestabile answers the opposite in the same
    // case.
    if (modelli == null) {
      return false;
    }
    final BakedModel modello = modelli.getModel(ModelResourceLocation.inventory(prestito));
    // modello mancante: niente finta
    if (modello == null || modello == modelli.getMissingModel()) {
      return false;
    }
    final boolean daSolo = siDisegnaDaSolo(modello, dove);
    // si racconta la strada scelta, una volta per oggetto
    raccontaLaStrada(prestito, daSolo);
    return daSolo;
  }

  private static void raccontaLaStrada(final ResourceLocation prestito, final boolean daSolo) {
    if (giaRaccontati.add(prestito)) {
      LOG.info("[SydeTro] {} si veste {}", prestito,
        daSolo ? "prestando l'oggetto (se lo disegna da solo)" : "prestando il modello");
    }
  }

  /** Da qui a esce() non si presta nulla. */
  public static void entra() {
    dentro = true;
  }

  public static void esce() {
    dentro = false;
  }

  /**
   * Vero se l'oggetto ha un modello suo, o se non si puo' ancora sapere.
   */
  public static boolean prestabile(final ItemStack roba) {
    // An empty stack, or a client with no model manager yet, counts as lendable.
    if (roba.isEmpty()) {
      return true;
    }
    final ModelManager modelli = modelli();
    if (modelli == null) {
      return true;
    }
    final BakedModel modello = modelli.getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(roba.getItem())));
    return modello != null && modello != modelli.getMissingModel();
  }

  @Nullable
  private static ModelManager modelli() {
    final Minecraft gioco = Minecraft.getInstance();
    // Before the client exists there is no model manager, and callers get null.
    return gioco == null ? null : gioco.getModelManager();
  }

  private static void lamenta(final ResourceLocation oggetto, final String perche) {
    if (giaLamentati.add(oggetto)) {
      LOG.warn("[SydeTro] {} non si puo' prestare: {}", oggetto, perche);
    }
  }
}
