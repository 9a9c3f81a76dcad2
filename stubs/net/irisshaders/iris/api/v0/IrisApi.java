// Stand-in for the Iris shader mod's API: keeps each pipeline assigned with its program.
package net.irisshaders.iris.api.v0;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.LinkedHashMap;
import java.util.Map;

public final class IrisApi {

    private static final IrisApi INSTANCE = new IrisApi();

    /** The pipelines assigned, in order, with their programs. */
    public final Map<RenderPipeline, IrisProgram> assigned = new LinkedHashMap<>();

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public void assignPipeline(RenderPipeline pipeline, IrisProgram program) {
        assigned.put(pipeline, program);
    }
}
