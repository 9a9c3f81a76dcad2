// Stand-in for the game's render pipeline: keeps what its builder was given, compiles no shader.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Snippet snippet, Identifier location, ColorTargetState colorTargetState,
                             boolean cull, DepthStencilState depthStencilState) {

    public static Builder builder(Snippet snippet) {
        return new Builder(snippet);
    }

    public record Snippet(String name) {
    }

    public static final class Builder {
        private final Snippet snippet;
        private Identifier location;
        private ColorTargetState colorTargetState;
        private boolean cull = true;
        private DepthStencilState depthStencilState;

        private Builder(Snippet snippet) {
            this.snippet = snippet;
        }

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState colorTargetState) {
            this.colorTargetState = colorTargetState;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState depthStencilState) {
            this.depthStencilState = depthStencilState;
            return this;
        }

        /**
         * Checks nothing and takes no shaders or vertex format; the game's builder throws when
         * those are missing.
         */
        public RenderPipeline build() {
            return new RenderPipeline(snippet, location, colorTargetState, cull, depthStencilState);
        }
    }
}
