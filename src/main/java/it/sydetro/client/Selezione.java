/*
 * Client-side multi-selection that deletes several inventory slots in one go through
 * PonteTrashSlot. A phase machine held in static fields, shared by the screen event handlers, runs
 * from idle to choosing (Ctrl+left-click toggles slots), then carrying (a plain click on a lit
 * slot snapshots every lit slot), then, unless confirmations are switched off, a confirmation
 * dialog opened by a click over the trash. Render events draw the highlights, the stack under the
 * cursor, hints and the dialog. Carried slots are hidden through daNascondere when the slot
 * drawing calls it; otherwise they are emptied on the client and azzera puts them back. Esc or
 * closing the screen resets everything.
 */
package it.sydetro.client;

import it.sydetro.SydetroMod;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Selezione multipla per cancellare con TrashSlot.
 *
 * CTRL+clic sulle caselle le accende o le spegne. Un clic su una casella
 * accesa le prende tutte in mano; portate sul cestino si cancellano,
 * dopo una conferma. Esc annulla.
 */
@EventBusSubscriber(modid = SydetroMod.ID, value = Dist.CLIENT)
public final class Selezione {

  /**
   * FERMA is idle with no selection; SCELTA has lit slots; TRASPORTO carries the snapshots;
   * CONFERMA shows the dialog. CONFERMA can go back to TRASPORTO through "No", and every phase
   * returns to FERMA through azzera.
   */
  private enum Fase { FERMA, SCELTA, TRASPORTO, CONFERMA }

  private static final int COLORE_SCELTA = 0x80_33_AA_FF;
  private static final int COLORE_CAPOFILA = 0x99_FF_CC_33;
  private static final int SFONDO = 0xF0_10_00_10;
  private static final int BORDO = 0xFF_7A_3B_3B;
  private static final int GRIGIO = 0xFF_40_40_40;
  private static final int TESTO = 0xFF_FF_FF_FF;
  private static final int TESTO_SPENTO = 0xFF_BB_BB_BB;
  private static final int TESTO_AVVISO = 0xFF_FF_AA_33;
  /**
   * Caps how many distinct item kinds are drawn under the cursor; kinds past the eighth are still
   * deleted, just not drawn.
   */
  private static final int MAX_IN_FILA = 8;

  /**
   * Used both to draw the dialog and by the rettangolo* methods for hit-testing, so drawing and
   * clicks stay aligned.
   */
  private static final int LARGHEZZA_CONFERMA = 270;
  private static final int ALTEZZA_CONFERMA = 84;
  private static final int LATO_SPUNTA = 10;

  /** Una casella presa in mano. Ci ricordiamo com'era, per rimetterla a posto. */
  private record Voce(int indice, ItemStack roba) {}

  private static Fase fase = Fase.FERMA;
  /**
   * containerId of the menu where the selection began, with -1 meaning none. It scopes toggling,
   * and rimettiAPosto restores slots only into this same menu.
   */
  private static int idContenitore = -1;

  /** Caselle accese. Un insieme, che conserva l'ordine in cui le avete cliccate. */
  private static final Set<Integer> scelte = new LinkedHashSet<>();

  /** Caselle prese in mano, e com'erano prima di toccarle. */
  private static final List<Voce> inTrasporto = new ArrayList<>();

  /** La casella cliccata per prendere in mano le altre. */
  private static int capofila = -1;

  /**
   * Diventa vero quando il disegno delle caselle chiama daNascondere;
   * finche' resta falso si ripiega svuotando le caselle.
   */
  private static volatile boolean disegnoAgganciato = false;

  /** Le caselle prese in mano sono state svuotate sul client. */
  private static boolean ripiegoAttivo = false;

  /**
   * Checkbox state in the dialog; cleared whenever the dialog opens or is dismissed with "No".
   */
  private static boolean spuntaConferma = false;
  /** Spuntato "non chiedere piu'": vale per il resto della sessione. */
  private static boolean nonChiedere = false;

  private Selezione() {
  }

  /** Chiamato dal disegno delle caselle: vero per quelle prese in mano, da non disegnare. */
  public static boolean daNascondere(final Slot casella) {
    // Set before the phase check, so any call from slot drawing turns off the emptying fallback;
    // nothing here sets it back to false.
    disegnoAgganciato = true;
    if (fase != Fase.TRASPORTO && fase != Fase.CONFERMA) {
      return false;
    }
    // Matches by menu slot index against the snapshots taken in prendiInMano.
    for (final Voce v : inTrasporto) {
      if (v.indice() == casella.index) {
        return true;
      }
    }
    return false;
  }

  @SubscribeEvent
  public static void allaChiusura(final ScreenEvent.Closing evento) {
    // Resetting with restore puts back any slots the fallback emptied before the screen goes away.
    azzera();
  }

  /**
   * Highest priority, with canceled events still received, so Esc reaches this handler first;
   * canceling it drops only the selection instead of letting the screen close.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
  public static void tastoPremuto(final ScreenEvent.KeyPressed.Pre evento) {
    // With no active selection, or outside a container screen, every key passes through untouched.
    if (fase == Fase.FERMA || !(evento.getScreen() instanceof AbstractContainerScreen)) {
      return;
    }
    if (evento.getKeyCode() == GLFW.GLFW_KEY_ESCAPE) {
      azzera();
      evento.setCanceled(true);
    }
  }

  @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
  public static void tastoMouse(final ScreenEvent.MouseButtonPressed.Pre evento) {
    if (!(evento.getScreen() instanceof AbstractContainerScreen<?> schermata)) {
      return;
    }
    // un clic gia' annullato da altri si ignora, salvo mentre si trasporta
    if (evento.isCanceled() && fase != Fase.TRASPORTO && fase != Fase.CONFERMA) {
      // While carrying or confirming, even clicks canceled elsewhere are handled, so the carry can
      // still end on the trash or in the dialog.
      return;
    }
    if (evento.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
      // While carrying or confirming, the other buttons are swallowed too.
      if (fase == Fase.TRASPORTO || fase == Fase.CONFERMA) {
        evento.setCanceled(true);
      }
      return;
    }
    // Mouse coordinates are truncated to whole GUI pixels for every hit-test below.
    final int mx = (int) evento.getMouseX();
    final int my = (int) evento.getMouseY();

    // Every left click is consumed here; clicks outside the checkbox and the two buttons change
    // nothing.
    if (fase == Fase.CONFERMA) {
      gestisciConferma(schermata, mx, my);
      evento.setCanceled(true);
      return;
    }
    if (fase == Fase.TRASPORTO) {
      // A click anywhere but the trash is consumed and leaves the carry running, so the slots
      // underneath are not clicked.
      if (PonteTrashSlot.sopraIlCestino(mx, my)) {
        if (nonChiedere) {
          cancella(schermata);
        } else {
          // Each time the dialog opens, its checkbox starts unticked.
          spuntaConferma = false;
          fase = Fase.CONFERMA;
        }
      }
      evento.setCanceled(true);
      return;
    }

    // SCELTA (o ancora ferma: il primo CTRL+clic avvia la scelta)
    final Slot sotto = casellaSotto(schermata, mx, my);
    // Ctrl+click on an empty slot or on no slot passes through and changes no state.
    if (Screen.hasControlDown()) {
      if (sotto != null && !sotto.getItem().isEmpty()) {
        accendiSpegni(schermata, sotto);
        evento.setCanceled(true);
      }
      return;
    }
    // In FERMA, plain clicks reach the screen unchanged.
    if (fase == Fase.SCELTA) {
      // clic su una casella accesa: si prendono in mano; altrove: si annulla
      if (sotto != null && scelte.contains(sotto.index)) {
        prendiInMano(schermata, sotto);
      } else {
        azzera();
      }
      evento.setCanceled(true);
    }
  }

  private static void accendiSpegni(final AbstractContainerScreen<?> schermata, final Slot casella) {
    final int id = schermata.getMenu().containerId;
    // Starting a toggle in a different menu drops the old selection first: slots lit in menu 3 are
    // forgotten on a Ctrl+click in menu 4.
    if (idContenitore != id) {
      azzera();
      idContenitore = id;
    }
    // remove returns false when the index was absent, so one call toggles; the set keeps click
    // order.
    if (!scelte.remove(casella.index)) {
      scelte.add(casella.index);
    }
    // Turning off the last lit slot goes back to idle.
    fase = scelte.isEmpty() ? Fase.FERMA : Fase.SCELTA;
  }

  private static void prendiInMano(final AbstractContainerScreen<?> schermata, final Slot partenza) {
    // The clicked slot becomes the leader even when other lit slots come before it in click order.
    inTrasporto.clear();
    capofila = partenza.index;
    for (final int indice : scelte) {
      // Indices beyond the current menu's slot list are skipped rather than read.
      if (indice < 0 || indice >= schermata.getMenu().slots.size()) {
        continue;
      }
      final ItemStack roba = schermata.getMenu().getSlot(indice).getItem();
      if (!roba.isEmpty()) {
        // Copied, so later changes to the live slot don't alter the snapshot used for restoring
        // and counting.
        inTrasporto.add(new Voce(indice, roba.copy()));
      }
    }
    // If every lit slot has been emptied in the meantime, nothing is carried and the selection
    // resets.
    if (inTrasporto.isEmpty()) {
      azzera();
      return;
    }
    fase = Fase.TRASPORTO;
  }

  /**
   * The checkbox toggles; "Yes" makes the skip-confirmation choice last for the session when
   * ticked, then deletes; "No" returns to carrying with the checkbox cleared.
   */
  private static void gestisciConferma(final AbstractContainerScreen<?> schermata, final int mx, final int my) {
    if (dentro(mx, my, rettangoloSpunta(schermata))) {
      spuntaConferma = !spuntaConferma;
    } else if (dentro(mx, my, rettangoloSi(schermata))) {
      if (spuntaConferma) {
        nonChiedere = true;
      }
      cancella(schermata);
    } else if (dentro(mx, my, rettangoloNo(schermata))) {
      spuntaConferma = false;
      fase = Fase.TRASPORTO;
    }
  }

  /** Cancella tutte le caselle prese in mano, la capofila per ultima. */
  private static void cancella(final AbstractContainerScreen<?> schermata) {
    final LocalPlayer player = Minecraft.getInstance().player;
    if (player == null) {
      // Without a local player nothing can be deleted; the reset restores any emptied slots.
      azzera();
      return;
    }
    // The leader is moved to the end: snapshots at indices 5, 9 and 12 with leader 9 are deleted
    // as 5, 12, 9.
    final List<Integer> ordine = new ArrayList<>();
    for (final Voce v : inTrasporto) {
      if (v.indice() != capofila) {
        ordine.add(v.indice());
      }
    }
    ordine.add(capofila);
    for (final int indice : ordine) {
      PonteTrashSlot.cancella(player, schermata.getMenu(), indice);
    }
    // No restore here, because the carried slots have just been deleted.
    azzera(false);
  }

  private static void azzera() {
    azzera(true);
  }

  /**
   * Ripiego per quando il disegno delle caselle non e' agganciato:
   * svuota sul client le caselle prese in mano. Le rimette a posto
   * rimettiAPosto.
   */
  private static void ripiega(final AbstractContainerScreen<?> schermata) {
    // Sets the client copy of each carried slot to empty so it looks picked up; out-of-range
    // indices are skipped.
    for (final Voce v : inTrasporto) {
      if (v.indice() >= 0 && v.indice() < schermata.getMenu().slots.size()) {
        schermata.getMenu().getSlot(v.indice()).set(ItemStack.EMPTY);
      }
    }
    // Marks that azzera must restore, and stops dopoIlDisegno from emptying the slots again.
    ripiegoAttivo = true;
  }

  /** Rimette le robe nelle caselle svuotate, se e' ancora aperto lo stesso contenitore. */
  private static void rimettiAPosto() {
    // If another screen or another menu is open, nothing is put back.
    if (!(Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> schermata)) {
      return;
    }
    if (schermata.getMenu().containerId != idContenitore) {
      return;
    }
    for (final Voce v : inTrasporto) {
      if (v.indice() >= 0 && v.indice() < schermata.getMenu().slots.size()) {
        // Copying again keeps the snapshot itself unchanged.
        schermata.getMenu().getSlot(v.indice()).set(v.roba().copy());
      }
    }
  }

  private static void azzera(final boolean ripristina) {
    // Restoring has to happen before the clears below, since rimettiAPosto reads inTrasporto and
    // idContenitore.
    if (ripiegoAttivo && ripristina) {
      rimettiAPosto();
    }
    ripiegoAttivo = false;
    spuntaConferma = false;
    fase = Fase.FERMA;
    scelte.clear();
    inTrasporto.clear();
    capofila = -1;
    idContenitore = -1;
  }

  // --- rendering -----------------------------------------------------------

  @SubscribeEvent
  public static void dopoIlDisegno(final ScreenEvent.Render.Post evento) {
    if (fase == Fase.FERMA || !(evento.getScreen() instanceof AbstractContainerScreen<?> schermata)) {
      return;
    }
    final GuiGraphics g = evento.getGuiGraphics();
    final Minecraft mc = Minecraft.getInstance();
    // The push and pop keep the depth shift from leaking into later drawing.
    g.pose().pushPose();
    g.pose().translate(0, 0, 400); // sopra gli oggetti
    if (fase == Fase.SCELTA) {
      disegnaScelte(g, mc, schermata);
    }
    // se il disegno delle caselle non e' agganciato, si svuotano le caselle
    if ((fase == Fase.TRASPORTO || fase == Fase.CONFERMA) && !disegnoAgganciato && !ripiegoAttivo) {
      // Runs on the first carrying frame if slot drawing has never called daNascondere; the
      // ripiegoAttivo check makes it run once per carry.
      ripiega(schermata);
    }
    if (fase == Fase.TRASPORTO) {
      disegnaFila(g, evento.getMouseX(), evento.getMouseY());
      disegnaIstruzioni(g, mc, schermata);
    }
    if (fase == Fase.CONFERMA) {
      disegnaConferma(g, mc, schermata);
    }
    g.pose().popPose();
  }

  private static void disegnaScelte(final GuiGraphics g, final Minecraft mc, final AbstractContainerScreen<?> schermata) {
    for (final int indice : scelte) {
      if (indice < 0 || indice >= schermata.getMenu().slots.size()) {
        continue;
      }
      final Slot c = schermata.getMenu().getSlot(indice);
      final int x = schermata.getGuiLeft() + c.x;
      final int y = schermata.getGuiTop() + c.y;
      // Fills each lit slot's 16×16 area, placed from the GUI origin plus the slot offset.
      g.fill(x, y, x + 16, y + 16, COLORE_SCELTA);
    }
    g.drawString(mc.font, scelte.size() + " selezionate — clicca su una per trascinarle",
      schermata.getGuiLeft(), schermata.getGuiTop() - 12, TESTO);
  }

  private static void disegnaFila(final GuiGraphics g, final int mx, final int my) {
    final List<ItemStack> tipi = tipiInMano();
    final int quanti = Math.min(tipi.size(), MAX_IN_FILA);
    // Drawn from last to first so the leader's kind, at index 0, ends up on top; each further kind
    // shifts 5 pixels down and right, so three kinds sit at (mx-8,my-8), (mx-3,my-3) and
    // (mx+2,my+2).
    for (int i = quanti - 1; i >= 0; i--) {
      g.renderItem(tipi.get(i), mx - 8 + i * 5, my - 8 + i * 5);
    }
  }

  private static void disegnaIstruzioni(final GuiGraphics g, final Minecraft mc,
      final AbstractContainerScreen<?> schermata) {
    final String testo;
    // The first matching case wins: no TrashSlot, then a hidden trash, then fallback mode, then
    // the normal hint.
    if (!PonteTrashSlot.disponibile()) {
      testo = "Serve TrashSlot per cancellare — Esc per annullare";
    } else if (!PonteTrashSlot.cestinoVisibile()) {
      testo = "Cestino nascosto: premi Maiusc+T per mostrarlo — Esc per annullare";
    } else if (ripiegoAttivo) {
      testo = "Portali sul cestino — Esc per annullare (modo compatibile)";
    } else {
      testo = "Portali sul cestino — Esc per annullare";
    }
    // The warning colour marks that the trash cannot currently be reached.
    g.drawString(mc.font, testo, schermata.getGuiLeft(), schermata.getGuiTop() - 12,
      PonteTrashSlot.cestinoVisibile() ? TESTO : TESTO_AVVISO);
  }

  private static void disegnaConferma(final GuiGraphics g, final Minecraft mc,
      final AbstractContainerScreen<?> schermata) {
    // The dialog is centred; the border fill is one pixel larger on each side, and the background
    // drawn over it leaves the frame.
    final int x = (schermata.width - LARGHEZZA_CONFERMA) / 2;
    final int y = (schermata.height - ALTEZZA_CONFERMA) / 2;
    g.fill(x - 1, y - 1, x + LARGHEZZA_CONFERMA + 1, y + ALTEZZA_CONFERMA + 1, BORDO);
    g.fill(x, y, x + LARGHEZZA_CONFERMA, y + ALTEZZA_CONFERMA, SFONDO);

    // Total from the snapshots: stacks of 64 and 10 give "2 caselle, 74 oggetti".
    int oggetti = 0;
    for (final Voce v : inTrasporto) {
      oggetti += v.roba().getCount();
    }
    g.drawString(mc.font, "Cancellare " + inTrasporto.size() + " caselle, " + oggetti + " oggetti?", x + 8, y + 8, TESTO);
    g.drawString(mc.font, restaNelCestino(), x + 8, y + 20, TESTO_SPENTO);

    // spunta
    final int[] sp = rettangoloSpunta(schermata);
    g.fill(sp[0] - 1, sp[1] - 1, sp[0] + sp[2] + 1, sp[1] + sp[3] + 1, TESTO_SPENTO);
    g.fill(sp[0], sp[1], sp[0] + sp[2], sp[1] + sp[3], SFONDO);
    // When ticked, the inner square is filled with a 2-pixel inset.
    if (spuntaConferma) {
      g.fill(sp[0] + 2, sp[1] + 2, sp[0] + sp[2] - 2, sp[1] + sp[3] - 2, TESTO);
    }
    g.drawString(mc.font, "Non chiedere piu' per questa sessione", sp[0] + sp[2] + 6, sp[1] + 1, TESTO_SPENTO);

    // si' / no
    final int[] si = rettangoloSi(schermata);
    final int[] no = rettangoloNo(schermata);
    g.fill(si[0], si[1], si[0] + si[2], si[1] + si[3], BORDO);
    g.fill(no[0], no[1], no[0] + no[2], no[1] + no[3], GRIGIO);
    g.drawString(mc.font, "Si'", si[0] + 26, si[1] + 5, TESTO);
    g.drawString(mc.font, "No", no[0] + 26, no[1] + 5, TESTO);
  }

  /**
   * Il conteggio c'e' gia' nella domanda. Qui si dice che cosa rimane
   * nel cestino: non e' scontato, perche' si possono prendere piu' tipi.
   */
  private static String restaNelCestino() {
    // With no snapshots the line is left empty.
    final ItemStack capo = robaCapofila();
    if (capo.isEmpty()) {
      return "";
    }
    final String nome = capo.getHoverName().getString();
    // The count shown is capped at the stack limit: a leader of 64 with a limit of 64 reads "x
    // 64", and a single item shows no count.
    final int restano = Math.min(capo.getCount(), capo.getMaxStackSize());
    return restano > 1 ? "Nel cestino resta solo " + nome + " x " + restano : "Nel cestino resta solo " + nome;
  }

  /** Ogni tipo di roba una volta sola, quella della capofila per prima. */
  private static List<ItemStack> tipiInMano() {
    // Removes duplicates by item and components, pairwise; the leader's own snapshot matches
    // itself and is not added twice.
    final List<ItemStack> fuori = new ArrayList<>();
    final ItemStack capo = robaCapofila();
    if (!capo.isEmpty()) {
      fuori.add(capo);
    }
    for (final Voce v : inTrasporto) {
      boolean giaCe = false;
      for (final ItemStack dentro : fuori) {
        if (ItemStack.isSameItemSameComponents(dentro, v.roba())) {
          giaCe = true;
          break;
        }
      }
      if (!giaCe) {
        fuori.add(v.roba());
      }
    }
    return fuori;
  }

  private static ItemStack robaCapofila() {
    for (final Voce v : inTrasporto) {
      if (v.indice() == capofila) {
        return v.roba();
      }
    }
    // If the leader has no snapshot, the first carried entry stands in; with nothing carried the
    // result is empty.
    return inTrasporto.isEmpty() ? ItemStack.EMPTY : inTrasporto.get(0).roba();
  }

  // --- geometria -----------------------------------------------------------

  private static int[] rettangoloSpunta(final AbstractContainerScreen<?> s) {
    // Each rectangle is {x, y, width, height} from the same centred origin as disegnaConferma: a
    // screen 480×260 gives origin (105, 88), so "Yes" spans x 113–180 and y 146–163.
    final int x = (s.width - LARGHEZZA_CONFERMA) / 2;
    final int y = (s.height - ALTEZZA_CONFERMA) / 2;
    return new int[] {x + 8, y + 38, LATO_SPUNTA, LATO_SPUNTA};
  }

  private static int[] rettangoloSi(final AbstractContainerScreen<?> s) {
    final int x = (s.width - LARGHEZZA_CONFERMA) / 2;
    final int y = (s.height - ALTEZZA_CONFERMA) / 2;
    return new int[] {x + 8, y + 58, 68, 18};
  }

  private static int[] rettangoloNo(final AbstractContainerScreen<?> s) {
    final int x = (s.width - LARGHEZZA_CONFERMA) / 2;
    final int y = (s.height - ALTEZZA_CONFERMA) / 2;
    return new int[] {x + 86, y + 58, 68, 18};
  }

  private static boolean dentro(final int mx, final int my, final int[] r) {
    // Half-open bounds: the right and bottom edges fall outside.
    return mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3];
  }

  private static Slot casellaSotto(final AbstractContainerScreen<?> s, final int mx, final int my) {
    // Returns the first active slot whose 16×16 area holds the point; inactive slots are skipped,
    // and null means none.
    for (final Slot c : s.getMenu().slots) {
      if (!c.isActive()) {
        continue;
      }
      final int x = mx - s.getGuiLeft() - c.x;
      final int y = my - s.getGuiTop() - c.y;
      if (x >= 0 && x < 16 && y >= 0 && y < 16) {
        return c;
      }
    }
    return null;
  }
}
