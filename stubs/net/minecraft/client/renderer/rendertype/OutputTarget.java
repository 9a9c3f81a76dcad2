// Stand-in for the game's output targets (the one used here).
package net.minecraft.client.renderer.rendertype;

public enum OutputTarget {
    ITEM_ENTITY_TARGET
}
