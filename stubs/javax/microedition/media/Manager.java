/*
 * Stand-in for the phone's javax.microedition.media.Manager, whose AMR codec and speaker can't be
 * had here: MicroEmulator's own Manager gives no player for audio/x-amr. It holds only the member
 * the game calls. It comes ahead of MicroEmulator's jar on the classpath and never goes into the
 * MIDlet jar.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.microemu.midp.media.BasicPlayer;

public final class Manager
{
    private static final String AMR_HEADER = "#!AMR\n";

    /**
     * Payload bytes of an AMR-NB frame by its frame type; each frame holds 20 ms of sound.
     */
    private static final int[] FRAME_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0};

    /**
     * Reads an audio/x-amr stream whole; a stream without the AMR header is a MediaException. The
     * game asks for no other content type, and gets no player for one.
     */
    public static Player createPlayer(final InputStream stream, final String type) throws IOException, MediaException {
        if (!"audio/x-amr".equals(type)) {
            return null;
        }
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final byte[] buffer = new byte[512];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            data.write(buffer, 0, read);
        }
        final byte[] sound = data.toByteArray();
        if (!new String(sound, 0, Math.min(sound.length, AMR_HEADER.length()), "ISO-8859-1").equals(AMR_HEADER)) {
            throw new MediaException("not an AMR stream");
        }
        return new AmrPlayer(type, sound);
    }

    /**
     * Stands in for the speaker: start() prints one line with the content type and the length of
     * the sound, then the player is back at its end, ready to start again.
     */
    static final class AmrPlayer extends BasicPlayer
    {
        private final String type;
        private final int millis;

        AmrPlayer(final String type, final byte[] sound) {
            this.type = type;
            int frames = 0;
            for (int i = AMR_HEADER.length(); i < sound.length; i += 1 + FRAME_SIZES[(sound[i] >> 3) & 15]) {
                frames++;
            }
            this.millis = frames * 20;
        }

        public synchronized void start() throws MediaException {
            super.start();
            System.out.println("Played " + this.type + ": " + this.millis + " ms");
            this.setState(PREFETCHED);
        }

        public void close() {
            this.setState(CLOSED);
        }

        public String getContentType() {
            return this.type;
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public Control getControl(final String controlType) {
            return null;
        }
    }
}
