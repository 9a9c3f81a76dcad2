// Stand-in for the game client: only its game renderer.
package net.minecraft.client;

import net.minecraft.client.renderer.GameRenderer;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public final GameRenderer gameRenderer = new GameRenderer();

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
