/*
 * Full-screen GameCanvas that GameLoop draws on and polls for key states; super(true) suppresses
 * key events, and pointer presses go to the loop's input listener as event 100.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameView extends GameCanvas
{
    private GameLoop gameLoop;
    
    protected GameView(final GameLoop loop) {
        super(true);
        this.gameLoop = loop;
        this.setFullScreenMode(true);
    }
    
    public final Graphics getGraphics() {
        return super.getGraphics();
    }
    
    protected final void pointerPressed(final int x, final int y) {
        GameLoop.getInput(this.gameLoop).onInput(100, x, y);
    }
}
