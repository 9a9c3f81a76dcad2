// Stand-in for the game's layering transforms (the one used here).
package net.minecraft.client.renderer.rendertype;

public enum LayeringTransform {
    VIEW_OFFSET_Z_LAYERING
}
