/*
 * Holds the state shared by the menu, the moles and the frame loop: screen code, score, best
 * score, death count, music and play flags, and the last touch point. A touch stays pending until
 * a handler consumes it with clearTouch. The best score is loaded from ScoreStore when the object
 * is built.
 */
package main;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.ScoreStore;

public final class GameState implements InputListener
{
    public boolean gameOver;
    public Player player;
    /**
     * Both touch fields hold -1 when no touch is pending; -1 lies outside every hit box MenuScreen
     * and Mole test.
     */
    public int touchX;
    public int touchY;
    public boolean musicOn;
    public boolean playing;
    private Main midlet;
    public byte state;//state 0 menu, 1 game, 2 paused, 3 help
    public int score;
    public int bestScore;
    public byte deaths;
    ScoreStore scores;

    public GameState(final Main midlet) throws RecordStoreNotOpenException {
        this.musicOn = true;
        this.playing = false;
        this.midlet = midlet;
        try {
            // If loading throws, the exception is printed and player stays null.
            this.player=Manager.createPlayer(this.getClass().getResourceAsStream( "/tap.amr"), "audio/x-amr");
            Manager.createPlayer(this.getClass().getResourceAsStream( "/hit.amr"), "audio/x-amr");
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
        this.touchX = -1;
        this.touchY = -1;
        this.deaths = 0;
        this.state = 0;
        this.score = 0;
        this.scores = new ScoreStore();
        this.gameOver = false;
        if (this.scores.hasScore()) {
            // The stored record is parsed as a decimal integer; hasScore keeps an empty store from
            // being read.
            this.bestScore = Integer.parseInt(scores.loadScore());
            System.out.println("Doc tu csdl");
        } else {
            this.bestScore = 0;
            System.out.println("Khoi dau");
        }
        System.out.println("Best score: " + this.bestScore);
    }

    public final void playSound() {
        new SoundThread(this).start();
    }

    public final void onInput(final int event, final int touchX, final int touchY) {
        // Only event 100, sent by GameView on a pointer press, updates the touch, and the point
        // stays set until clearTouch, so it can be handled in a later frame.
        if (event == 100) {
            this.touchX = touchX;
            this.touchY = touchY;
        }
    }

    public final void clearTouch() {
        this.touchX = -1;
        this.touchY = -1;
    }

    public final void startGame() {
        this.clearTouch();
        this.score = 0;
        this.state = 1;
        this.playing = true;
        this.gameOver = false;
        this.deaths = 0;
        // Returns every mole to its hidden starting state so the new round starts with none
        // popped.
        this.midlet.resetMonsters();
        System.out.println("best now:" + this.bestScore);
    }

    public final void quit() throws MIDletStateChangeException {
        this.midlet.destroyApp(true);
    }
}
