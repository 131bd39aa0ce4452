package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import main.Drawable;
import main.GameState;

/**
 * Draws the background and the menu, pause and help overlays each frame, and also handles the
 * buttons. It hit-tests GameState's pending touch against the buttons of the current screen and
 * changes the shared state. The screen code picks the layout, which is written into the static
 * position fields every frame before drawing and hit-testing read them. Most handlers clear the
 * touch they act on, so checks later in the same frame and the moles drawn after the menu do not
 * react to it again.
 */
public final class MenuScreen implements Drawable {

    private GameState state;
    private DigitRenderer digits;
    private Image background;
    private Image musicOnImage;
    private Image musicOffImage;
    private Image playImage;
    private Image pauseImage;
    private Image continueImage;
    private Image againImage;
    private Image backImage;
    private Image quitImage;
    private Image helpImage;
    private Image backArrowImage;
    private Image logoImage;
    private Image logoNameImage;
    private Image helpScreenImage;
    private Image bestImage;
    private Image bestLabelImage;
    /**
     * Side of the square hit box for the music and play buttons, and the height of every
     * pause-screen button.
     */
    private static int buttonSize = 40;
    /**
     * musicX, musicY and playX are rewritten by draw every frame; musicY is also the play button's
     * top edge.
     */
    private static int musicX = 200;
    private static int musicY = 5;
    private static int playX = 5;
    private static int scoreX = 52;
    private static int buttonX = 50;
    private static int buttonY = 100;

    public MenuScreen(final GameState state) {
        this.digits = new DigitRenderer();
        this.state = state;
        try {
            this.background = Image.createImage("/bg.png");
            this.musicOnImage = Image.createImage("/music-on.png");
            this.musicOffImage = Image.createImage("/music-off.png");
            this.playImage = Image.createImage("/play.png");
            this.pauseImage = Image.createImage("/pause.png");
            this.continueImage = Image.createImage("/continue.png");
            this.againImage = Image.createImage("/again.png");
            this.backImage = Image.createImage("/_back.png");
            this.quitImage = Image.createImage("/quit.png");
            this.helpImage = Image.createImage("/help.png");
            this.backArrowImage = Image.createImage("/back.png");
            this.logoImage = Image.createImage("/logo.png");
            this.logoNameImage = Image.createImage("/logoName.png");
            this.helpScreenImage = Image.createImage("/help-screen.png");
            this.bestImage = Image.createImage("/best.png");
            this.bestLabelImage = Image.createImage("/_best.png");
        } catch (IOException ex) {
        }
    }

    public final void draw(final Graphics graphics) {
        graphics.drawImage(this.background, 0, 0, 20);
        //show/hide ui
        if (this.state.state == 0) {
            // The menu puts play at (65, 100) and music at (125, 100); every other screen moves
            // them to the top corners, play at (5, 5) and music at (195, 5).
            MenuScreen.playX = 65;
            MenuScreen.musicX = 125;
            MenuScreen.musicY = 100;
        } else {
            MenuScreen.playX = 5;
            MenuScreen.musicX = 195;
            MenuScreen.musicY = 5;
            // Four fixed digits, 35 pixels apart: score 1234 gives 1234 / 1000 = 1, 1234 % 1000 /
            // 100 = 2, 1234 % 100 / 10 = 3 and 1234 % 10 = 4; the layout holds 0 to 9999.
            this.digits.drawDigit(graphics, this.state.score / 1000, MenuScreen.scoreX, 5);
            this.digits.drawDigit(graphics, this.state.score % 1000 / 100, MenuScreen.scoreX + 35, 5);
            this.digits.drawDigit(graphics, this.state.score % 100 / 10, MenuScreen.scoreX + 70, 5);
            this.digits.drawDigit(graphics, this.state.score % 10, MenuScreen.scoreX + 105, 5);
        }
        if (this.state.musicOn) {
            graphics.drawImage(this.musicOnImage, MenuScreen.musicX, MenuScreen.musicY, 20);
        } else {
            graphics.drawImage(this.musicOffImage, MenuScreen.musicX, MenuScreen.musicY, 20);
        }

        if (this.state.playing) {
            graphics.drawImage(this.pauseImage, MenuScreen.playX, MenuScreen.musicY, 20);
        } else {
            graphics.drawImage(this.playImage, MenuScreen.playX, MenuScreen.musicY, 20);
        }

        // Screen 0
        if (this.state.state == 0) {
            graphics.drawImage(this.logoNameImage, 10, 2, 20);
            graphics.drawImage(this.logoImage, 50, 58, 20);
            graphics.drawImage(this.helpImage, 70, 150, 20);
            graphics.drawImage(this.quitImage, 75, 200, 20);
            graphics.drawImage(this.bestLabelImage, 17, 265, 20);
            this.digits.drawDigit(graphics, state.bestScore / 1000, MenuScreen.scoreX + 35, 255);
            this.digits.drawDigit(graphics, state.bestScore % 1000 / 100, MenuScreen.scoreX + 35 + 35, 255);
            this.digits.drawDigit(graphics, state.bestScore % 100 / 10, MenuScreen.scoreX + 35 + 70, 255);
            this.digits.drawDigit(graphics, state.bestScore % 10, MenuScreen.scoreX + 35 + 105, 255);
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            graphics.setFont(font);
            graphics.drawString("\u00a9 Sample Games 2014", 60, 300, 20);
            //press help
            if (75 < this.state.touchX && this.state.touchX < 145 && 160 < this.state.touchY && this.state.touchY < 200) {
                this.state.state = 3;
                this.state.clearTouch();
            }
            //press quit
            if (70 < this.state.touchX && this.state.touchX < 160 && 200 < this.state.touchY && this.state.touchY < 240) {
                try {
                    this.state.quit();
                } catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                }
            }
        }
        //pause game
        if(this.state.state == 2){
            //ve tieu de
            if(!this.state.gameOver){
                // After a game over, the first row shows the best score instead of Continue; Mole
                // has already raised it to the final score when beaten.
                graphics.drawImage(this.continueImage, MenuScreen.buttonX, MenuScreen.buttonY, 20);
            }else {
                 graphics.drawImage(this.bestImage, MenuScreen.buttonX+17, MenuScreen.buttonY - 50, 20);
                this.digits.drawDigit(graphics, state.bestScore / 1000, MenuScreen.scoreX, MenuScreen.buttonY);
                this.digits.drawDigit(graphics, state.bestScore % 1000 / 100, MenuScreen.scoreX + 35, MenuScreen.buttonY);
                this.digits.drawDigit(graphics, state.bestScore % 100 / 10, MenuScreen.scoreX + 70, MenuScreen.buttonY);
                this.digits.drawDigit(graphics, state.bestScore % 10, MenuScreen.scoreX + 105, MenuScreen.buttonY);
            }
            graphics.drawImage(this.againImage, MenuScreen.buttonX - 10, MenuScreen.buttonY + 50, 20);
            graphics.drawImage(this.backImage, MenuScreen.buttonX+35, MenuScreen.buttonY + 100, 20);
            graphics.drawImage(this.quitImage, MenuScreen.buttonX+35, MenuScreen.buttonY + 150, 20);            
            //nhan button tiep tuc
            if (!this.state.gameOver && MenuScreen.buttonX < this.state.touchX && this.state.touchX < MenuScreen.buttonX + 150 && MenuScreen.buttonY < this.state.touchY && this.state.touchY < MenuScreen.buttonY + buttonSize) {
                this.state.playing = !this.state.playing;
                this.state.state = 1;
                this.state.clearTouch();
            }
            //nhan button again
            if (MenuScreen.buttonX - 10 < this.state.touchX && this.state.touchX < MenuScreen.buttonX - 10 + 167 && MenuScreen.buttonY + 50 < this.state.touchY && this.state.touchY < MenuScreen.buttonY + 50 + buttonSize) {
                // The Again box spans x 41 to 206 and y 151 to 189; startGame resets score, deaths
                // and moles and clears the touch.
                this.state.startGame();
            }
            //nhan button back
            if (MenuScreen.buttonX+35 < this.state.touchX && this.state.touchX < MenuScreen.buttonX +35 + 78 && MenuScreen.buttonY + 100 < this.state.touchY && this.state.touchY < MenuScreen.buttonY + 100 + buttonSize) {
                // startGame resets the round and clears the touch, then the next two lines
                // override its screen 1 and playing flag so the player lands on the menu with
                // nothing running.
                this.state.startGame();
                this.state.playing=false;
                this.state.state =0;
            }
            //nhan button quit
            if (MenuScreen.buttonX+35 < this.state.touchX && this.state.touchX < MenuScreen.buttonX +35 + 75 && MenuScreen.buttonY + 150 < this.state.touchY && this.state.touchY < MenuScreen.buttonY + 150 + buttonSize) {
                try {
                    this.state.quit();
                } catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                }
            }
            
        }
        
        if(this.state.state == 3 ){
            // The help image covers the whole view, including the score digits drawn above for the
            // non-menu layout.
            graphics.drawImage(this.helpScreenImage, 0, 0, 20);
            graphics.drawImage(this.backArrowImage, 5, 5, 20);
            //nhan back
            if (5 < this.state.touchX && this.state.touchX < 5 + 62 && 5 < this.state.touchY && this.state.touchY < 5 + 40) {
                // The arrow box, x 6 to 66 and y 6 to 44, overlaps the play button's top-corner
                // box in this layout; clearing the touch keeps this press from also toggling play
                // below.
                System.out.println("back");
                this.state.state=0;
                this.state.clearTouch();
            }
        }
        //nhan button sound
        if (MenuScreen.musicX < this.state.touchX && this.state.touchX < MenuScreen.musicX + buttonSize && MenuScreen.musicY < this.state.touchY && this.state.touchY < MenuScreen.musicY + buttonSize) {
            // Checked on every screen against the layout set above; musicOn is what Mole reads
            // before playing the tap sound.
            this.state.musicOn = !this.state.musicOn;
            this.state.clearTouch();
        }
        //nhan button play
        if (MenuScreen.playX < this.state.touchX && this.state.touchX < MenuScreen.playX + buttonSize && MenuScreen.musicY < this.state.touchY && this.state.touchY < MenuScreen.musicY + buttonSize) {
            // Cycles the screen from menu 0 to game 1, game 1 to paused 2 and paused 2 back to 1,
            // flipping playing each time; after a game over it starts a fresh round instead.
            if (!this.state.gameOver) {
                this.state.playing = !this.state.playing;
                this.state.clearTouch();
                if (this.state.state == 0) {
                    this.state.state = 1;
                } else {
                    if (this.state.state == 1) {
                        this.state.state = 2;
                    } else {
                        if (this.state.state == 2) {
                            this.state.state = 1;
                        }
                    }
                }
            } else {
                this.state.startGame();
            }
        }
    }
}
