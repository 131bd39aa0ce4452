package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads images for the digits 0 to 9 and draws one at a given point, anchored by its top-left
 * corner (20 is TOP | LEFT).
 */
public final class DigitRenderer
{
    private Image[] digitImages;
    
    public DigitRenderer() {
        this.digitImages = new Image[10];
        for (int i = 0; i < 10; ++i) {
            final String path = "/num/_" + i + ".png";
            try {
                // An image that fails to load stays null in its slot.
                this.digitImages[i] = Image.createImage(path);
            }
            catch (IOException ex) {}
        }
    }
    
    public final void drawDigit(final Graphics graphics, final int digit, final int x, final int y) {
        // digit must be 0 to 9 to index the image array.
        graphics.drawImage(this.digitImages[digit], x, y, 20);
    }
}
