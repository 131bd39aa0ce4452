package main;

import javax.microedition.media.MediaException;

/**
 * Starts the shared tap player on a separate thread, so starting playback happens off the frame
 * loop's thread.
 */
final class SoundThread extends Thread {

    private GameState state;

    SoundThread(final GameState state) {
        this.state = state;
    }

    public final void run() {
        try {
            this.state.player.start();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }
}
