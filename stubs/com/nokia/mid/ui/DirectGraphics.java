// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectGraphics), which no registry serves.
package com.nokia.mid.ui;

/**
 * Extra drawing calls on a Graphics, got through DirectUtils.getDirectGraphics.
 */
public interface DirectGraphics {

    /** Sets the colour of what is drawn next, as 0xAARRGGBB. */
    void setARGBColor(int argb);
}
