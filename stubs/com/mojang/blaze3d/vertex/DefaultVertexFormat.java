// Stand-in for the game's vertex formats (those used here).
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {

    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat POSITION_COLOR_NORMAL_LINE_WIDTH = new VertexFormat("position_color_normal_line_width");

    private DefaultVertexFormat() {
    }
}
