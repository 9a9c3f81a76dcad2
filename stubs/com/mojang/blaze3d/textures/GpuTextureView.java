// Stand-in for the game's texture view: no texture behind it.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
}
