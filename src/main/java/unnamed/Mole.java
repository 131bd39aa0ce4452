package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Drawable;
import main.GameState;

/**
 * One mole in the grid, updated and drawn by GameLoop each frame. While a round is playing it
 * waits a level-dependent number of frames, rolls a random frame, and pops up when frame 6 comes
 * up. A popped mole counts down a 120-frame timer, scores when tapped and dies when the timer runs
 * out. The sixth death ends the round.
 */
public final class Mole implements Drawable {

    private GameState state;
    private Image[] frames;
    private static int width = 40;
    private static int height = 40;
    private int x;
    private int y;
    private int frame;
    private int counter;
    private Random random;
    private boolean popped;
    private boolean dead;
    private int timer;
    /**
     * Frames waited between random rolls, indexed by level minus one, so level must be 1 to 5.
     */
    private static int[] delays = new int[]{40, 42, 44, 45, 59};
    private int delay;

    public Mole(final GameState state, int level, final int x, final int y, final int index) {
        this.state = state;
        this.x = x;
        this.y = y;
        this.frames = new Image[8];
        this.delay = delays[level - 1];
        for (int i = 0; i <= 6; ++i) {
            try {
                this.frames[i] = Image.createImage("/_1" + i + ".png");
            } catch (IOException ex) {
            }
        }
        try {
            this.frames[7] = Image.createImage("/death.png");
        } catch (IOException ex) {
        }
        this.frame = 1;
        this.counter = 1;
        this.random = new Random();
        this.popped = false;
        this.dead = false;
        // Counted in frames while popped; 120 frames is about six seconds at the 20 fps Main
        // requests.
        this.timer = 120;
    }

    public final void reset() {
        this.frame = 1;
        this.popped = false;
        this.dead = false;
        this.timer = 120;
    }

    public final void draw(Graphics graphics) {
        // Nothing advances on the menu or while not playing, so a paused mole keeps its frame and
        // timer.
        if (this.state.playing && this.state.state!=0) {
            if (!this.popped) {
                ++this.counter;
                if (this.counter == this.delay) {
                    // counter equals delay here, so nextInt gives 0 to delay - 1 and % 6 + 1 maps
                    // it to 1 to 6; a 6 pops the mole.
                    this.frame = this.random.nextInt(this.counter) % 6 + 1;
                    this.counter = 0;
                }

                if (this.frame == 6) {
                    this.popped = true;
                }
            } else {
                if (!this.dead) {
                    if (this.timer <= 60 && this.timer > 0) {
                        // The last 60 frames before dying show frame 0.
                        this.frame = 0;
                    }
                    
                    //ngoi ke qua thoi gian
                    if (this.timer <= 0) {
                        this.dead = true;
                        this.frame = 7;
                        this.state.deaths++;
                        System.out.println("check death: " + this.state.deaths);
                        // The round ends with the best score raised if beaten and gameOver set on
                        // screen 2, so MenuScreen shows the best score instead of Continue.
                        if (this.state.deaths >= 6) {
                            this.state.gameOver = true;
                            //set diem cao nhat
                            if (this.state.score > this.state.bestScore) {
                                this.state.bestScore = this.state.score;
                            }
                            this.state.state = 2;
                            this.state.playing = false;
                        }
                    }
                    --this.timer;
                    
                    //nhan vao ngoi
                    if (!this.dead && this.x < this.state.touchX && this.state.touchX < this.x + Mole.width && this.y < this.state.touchY && this.state.touchY <= this.y + Mole.height) {
                        
                        // A tap inside the 40 by 40 box hides the mole with a fresh timer and adds
                        // a point; clearing the touch stops a later mole in the same frame from
                        // scoring from it.
                        this.popped = false;
                        this.frame = 1;
                        this.timer = 120;
                        ++this.state.score;
                        if (this.state.musicOn) {
                            this.state.playSound();
                        }
                        this.state.clearTouch();
                    }
                    
                    
                }
            }
        }
        // Moles are drawn only on the game screen, so the pause and game-over overlays appear
        // without them.
        if (this.state.state == 1) {
            graphics.drawImage(this.frames[this.frame], this.x, this.y, 20);
        }
    }
}
