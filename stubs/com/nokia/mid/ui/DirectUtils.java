// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectUtils), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    /**
     * Returns the DirectGraphics that draws on g. MIDP's Graphics has no alpha, so only the RGB
     * part of an ARGB colour is used.
     */
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void setARGBColor(int argb) {
                g.setColor(argb & 0x00FFFFFF);
            }
        };
    }
}
