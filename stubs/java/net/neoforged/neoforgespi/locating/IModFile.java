// Stand-in for NeoForge SPI's IModFile: the contents of a mod's folder or jar.
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    Path findResource(String... pathName);
}
