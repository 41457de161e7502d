import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sounds: track 0 is the menu music, track 1 the crowd after a four or six.
 */
final class Scene {

    private GameCanvas canvas;
    private Player player;
    private int track = -1;
    private String[] files = {"/menu.mid", "/cheer.mid"};

    Scene(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Starts a track while sound is on; the game loop asks every pass, so a track that is already
     * playing is left alone. A phone with no working player just stays silent.
     */
    synchronized void play(int next) {
        // Asking for the same track again does nothing, so a looping track is not restarted on
        // every pass.
        if (!canvas.soundOn || next == track) {
            return;
        }
        stop();
        // The track is set before trying, so a player that fails is not retried until stop or
        // another track.
        track = next;
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(files[next]), "audio/midi");
            // -1 loops the menu music; the cheer plays once.
            player.setLoopCount(next == 0 ? -1 : 1);
            player.start();
        } catch (Throwable e) {
            player = null;
        }
    }

    synchronized void stop() {
        // Clearing the track lets the next play start, even of the same track.
        track = -1;
        if (player != null) {
            try {
                player.close();
            } catch (Throwable e) {
            }
            player = null;
        }
    }
}
