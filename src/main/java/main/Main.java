/*
 * MIDlet entry point that builds the game. It creates a shared GameState, the menu, a 20 fps
 * GameLoop whose canvas carries a Back command, and 36 moles. All of these are registered as
 * drawables, menu first. startApp shows the canvas and starts the loop thread, and destroyApp,
 * reached from Back or a quit button, saves the best score and stops the loop.
 */
package main;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.MenuScreen;
import unnamed.Mole;
import unnamed.ScoreStore;

public class Main extends MIDlet implements CommandListener {

    private Random random;
    private Mole[] monsters;
    private MenuScreen menu;
    private GameLoop loop;
    private Display display;
    private Command backCommand;
    private GameState state;

    public Main() throws RecordStoreNotOpenException {
        this.display = Display.getDisplay(this);
        this.monsters = new Mole[36];
        this.state = new GameState(this);
        this.menu = new MenuScreen(this.state);
        this.random = new Random();
        this.loop = new GameLoop(this.state, 20);
        Displayable d = loop.getView();
        this.backCommand = new Command("Back", Command.BACK, 1);
        d.addCommand(this.backCommand);
        d.setCommandListener(this);
        this.loop.addDrawable(this.menu);
        this.createMonsters();
    }

    public final void resetMonsters() {
        for (int i = 0; i < this.monsters.length; i++) {
            monsters[i].reset();
        }
    }

    private void createMonsters() {
        // Six moles per row: x is column times 40, and every sixth mole starts a row 45 pixels
        // lower, so index 7 sits at x 40, y 95 and the last row at y 275.
        int y = 50, cols = 0, distance = 40;
        for (int i = 0; i < this.monsters.length; i++) {
            // Level is 1 to 5 and picks the mole's pop delay; nextInt(40) % 5 is even across
            // levels because 40 is a multiple of 5.
            int level = random.nextInt(40) % 5 + 1;
            this.monsters[i] = new Mole(this.state, level, cols * distance, y, i);
            this.loop.addDrawable(this.monsters[i]);
            cols++;
            if ((i + 1) % 6 == 0) {
                y += 45;
                cols = 0;
            }
        }
    }

    protected void startApp() {

        display.setCurrent(loop.getView());
        loop.start();

    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Closing, deleting and recreating the store before saving leaves the new store holding
        // only the best score for the next launch.
        this.state.scores.closeStore();
        this.state.scores.deleteStore();
        ScoreStore store = new ScoreStore();
        store.saveScore(String.valueOf(this.state.bestScore));
        this.loop.stop();
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == this.backCommand) {
            try {
                destroyApp(true);
            } catch (MIDletStateChangeException ex) {
                ex.printStackTrace();
            }
        }
    }
}
