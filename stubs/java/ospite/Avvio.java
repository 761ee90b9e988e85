// Stand-in host: the start. Installs the mod's mixins before any game class loads, then starts the host.
package ospite;

/**
 * {@code java -cp ... ospite.Avvio} starts a dedicated server with a console; {@code ospite.Avvio client} starts the
 * integrated side (server and one client). Nothing here may name a game class: the verifier could load it early.
 */
public final class Avvio {

    private Avvio() {
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Innesto.installa(args.length > 0 && args[0].equals("client"));
        Class.forName("ospite.Ospite").getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
