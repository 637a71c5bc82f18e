/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript, shipped with the
 * build tools, never in a registry): only the members this project calls. It computes in plain
 * Java on the CPU, so it needs no native RenderScript (which Robolectric lacks).
 */
package android.support.v8.renderscript;

import android.content.Context;

/** The context the other RenderScript objects are made in. */
public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Holds nothing native, so there is nothing to release. */
    public void destroy() {
    }
}
