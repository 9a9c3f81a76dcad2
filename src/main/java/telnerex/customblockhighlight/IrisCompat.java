package telnerex.customblockhighlight;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;
import net.irisshaders.iris.api.v0.IrisProgram;

public final class IrisCompat {

    private IrisCompat() {
    }

    /**
     * Hands a pipeline to Iris, as its lines program when it draws lines and its basic one when it
     * fills. Without Iris loaded, no Iris class is touched.
     */
    public static void assign(RenderPipeline pipeline, boolean lines) {
        if (FabricLoader.getInstance().isModLoaded("iris")) {
            IrisApi.getInstance().assignPipeline(pipeline, lines ? IrisProgram.LINES : IrisProgram.BASIC);
        }
    }
}
