// Stand-in for the game's render setup: keeps its pipeline, sort flag, layering and output target.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public record RenderSetup(RenderPipeline pipeline, boolean sortOnUpload, LayeringTransform layeringTransform,
                          OutputTarget outputTarget) {

    public static Builder builder(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private boolean sortOnUpload;
        private LayeringTransform layeringTransform;
        private OutputTarget outputTarget;

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder sortOnUpload() {
            sortOnUpload = true;
            return this;
        }

        public Builder setLayeringTransform(LayeringTransform layeringTransform) {
            this.layeringTransform = layeringTransform;
            return this;
        }

        public Builder setOutputTarget(OutputTarget outputTarget) {
            this.outputTarget = outputTarget;
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, sortOnUpload, layeringTransform, outputTarget);
        }
    }
}
