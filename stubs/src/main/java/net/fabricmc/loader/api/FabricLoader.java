// Stand-in for Fabric Loader: the config folder is ./config, or the one fabric.configDir names.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of(System.getProperty("fabric.configDir", "config"));
    }
    Path getConfigDir();
}
