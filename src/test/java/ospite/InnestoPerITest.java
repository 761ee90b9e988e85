// Stand-in host for tests: installs the Mixin weaving (client side) when the JUnit launcher session opens.
package ospite;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class InnestoPerITest implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession sessione) {
        Innesto.installa(true);
    }
}
