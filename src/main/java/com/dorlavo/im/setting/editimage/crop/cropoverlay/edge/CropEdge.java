/*
 * Stores the crop window's four edges as mutable floats on enum constants. Enum constants are
 * singletons, so one set of edges is shared process-wide, and width and height are derived from
 * it.
 */
package com.dorlavo.im.setting.editimage.crop.cropoverlay.edge;

public enum  CropEdge {

    LEFT, TOP, RIGHT, BOTTOM;

    private float value;

    public static float getWidth() {
        return CropEdge.RIGHT.getValue() - CropEdge.LEFT.getValue();
    }

    public static float getHeight() {
        return CropEdge.BOTTOM.getValue() - CropEdge.TOP.getValue();
    }

    public float getValue() { return this.value; }
    public void setValue( float value ) { this.value = value; }
}
