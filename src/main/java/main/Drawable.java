/*
 * Contract for anything GameLoop paints each frame onto the canvas.
 */
package main;

import javax.microedition.lcdui.Graphics;

public interface Drawable
{
    void draw(final Graphics graphics);
}
