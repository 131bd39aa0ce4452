/*
 * Runs the frame loop on its own thread. Each pass clears the view to white and hands the input
 * listener the current key states. It then draws every registered Drawable in the order added,
 * flushes the canvas and sleeps out the rest of the frame time. The GameView and its Graphics are
 * created once in the constructor and reused on every frame.
 */
package main;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameLoop implements Runnable
{
    /**
     * True while no loop is active: run() sets it false on entry, loops until stop() sets it true,
     * and sets it true again on exit; start() only launches a thread while it is true.
     */
    private boolean running;
    private int fps;
    private GameView view;
    private Graphics graphics;
    private InputListener input;
    private Vector drawables;

    protected GameLoop(final InputListener inputHandler, final int frameRate)
    {
        this.view = new GameView(this);
        this.drawables = new Vector();
        this.graphics = this.view.getGraphics();
        this.input = inputHandler;
        this.running = true;
        this.fps = frameRate;
    }

    public final Displayable getView() {
        return this.view;
    }

    public final void start() {
        if (this.running) {
            new Thread(this).start();
        }
    }

    /**
     * Ends run() after the frame in progress.
     */
    public final synchronized void stop() {
        this.running = true;
    }

    public final void addDrawable(final Drawable drawable) {
        if (!this.drawables.contains(drawable)) {
            this.drawables.addElement(drawable);
        }
    }

    public final void run() {
        this.running = false;
        while (!this.running) {
            try {
                synchronized (this) {
                }
                final long currentTimeMillis = System.currentTimeMillis();
                final Graphics graphics = this.graphics;
                graphics.setColor(0xFFFFFF);
                graphics.setClip(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
                graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
                //chay event touch hoac key
                final int keyStates = this.view.getKeyStates();

                this.input.onInput(keyStates, this.view.getWidth(), this.view.getHeight());

                // Main adds the menu before the moles, so the background is painted first and the
                // menu's touch handling runs before the moles' in the same frame.
                final Enumeration elements = this.drawables.elements();
                while (elements.hasMoreElements()) {
                    final Drawable drawable = (Drawable) elements.nextElement();
                    drawable.draw(graphics);
                }
                this.view.flushGraphics();
                // Frame time is 1000 / fps minus the time this pass took; at the 20 fps Main
                // passes, a 30 ms pass sleeps 20 ms, and a pass over 50 ms gives a negative value
                // clamped to zero.
                long sleepTime = 1000 / this.fps - (System.currentTimeMillis() - currentTimeMillis);
                if (sleepTime <= 0L) {
                    sleepTime = 0L;
                }
                Thread.sleep(sleepTime);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        this.running = true;
    }

    static InputListener getInput(final GameLoop loop) {
        return loop.input;
    }
}
