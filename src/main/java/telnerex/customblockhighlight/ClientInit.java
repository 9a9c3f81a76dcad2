package telnerex.customblockhighlight;

import java.lang.invoke.MethodHandles;

import net.fabricmc.api.ClientModInitializer;

/** The client entrypoint, named in fabric.mod.json. */
public final class ClientInit implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Loading RenderBackend registers its pipelines, and hands them to Iris where it is loaded.
        try {
            MethodHandles.lookup().ensureInitialized(RenderBackend.class);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
