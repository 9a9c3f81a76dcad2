// Stand-in for the mod loader: a mod counts as loaded when the run names its id in the system
// property "mods", a comma-separated list (for example -Dmods=iris).
package net.fabricmc.loader.api;

import java.util.Arrays;

public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return Arrays.asList(System.getProperty("mods", "").split(",")).contains(id);
    }
}
