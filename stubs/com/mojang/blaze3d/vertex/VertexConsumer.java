// Stand-in for the game's vertex consumer: only the position call that the drawing code makes here.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {

    VertexConsumer addVertex(float x, float y, float z);
}
