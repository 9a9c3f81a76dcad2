package telnerex.customblockhighlight.util;

/** How a highlight's colour is blended with what is already drawn. */
public enum BlendMode {
    NORMAL,
    ADDITIVE,
    MULTIPLY,
    SCREEN,
    INVERT,
    SUBTRACT,
    LIGHTEN,
    DARKEN
}
