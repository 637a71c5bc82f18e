/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript, shipped with the
 * build tools, never in a registry): only the members this project calls. It computes in plain
 * Java on the CPU, so it needs no native RenderScript (which Robolectric lacks).
 */
package android.support.v8.renderscript;

/** The type of one cell of an Allocation. */
public class Element {

    private Element() {
    }

    /** Four unsigned 8-bit channels: one ARGB_8888 pixel. */
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
