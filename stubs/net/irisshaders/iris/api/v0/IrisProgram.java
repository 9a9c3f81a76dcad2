// Stand-in for the Iris shader mod's programs (those used here).
package net.irisshaders.iris.api.v0;

public enum IrisProgram {
    LINES,
    BASIC
}
