// Stand-in for the game's vertex sorting.
package com.mojang.blaze3d.vertex;

public enum VertexSorting {
    DISTANCE_TO_ORIGIN
}
