package telnerex.customblockhighlight.util;

/** Which part of a highlight is drawn: the visible part, all of it, or only the part behind blocks. */
public enum DepthTestMode {
    NORMAL,
    ALWAYS_PASS,
    HIDDEN_ONLY
}
