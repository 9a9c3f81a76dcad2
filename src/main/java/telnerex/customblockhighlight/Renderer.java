/*
 * Exposes one shared handle to the game client, fetched at class load.
 */
package telnerex.customblockhighlight;

import net.minecraft.client.Minecraft;

public final class Renderer {

    /** The game client. */
    public static final Minecraft mc = Minecraft.getInstance();

    private Renderer() {
    }
}
