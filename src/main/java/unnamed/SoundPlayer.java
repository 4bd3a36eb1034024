/*
 * Keeps at most one MMAPI player for a MIDI file under /audio/. It remembers the track name, loop
 * count and volume so that setVolume and replay can rebuild playback after the player was
 * released. play reuses the existing player when asked for the same track and loop count;
 * otherwise it closes that player and builds a new one.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * MIDI audio playback.
 * Uses MMAPI (media API) to play music tracks.
 */
public final class SoundPlayer {

    private static Player player;
    private static String currentTrack;
    private static int loopCount;
    private static int volume = 100;

    /**
     * A volume of zero or less releases the player but keeps the track name, so raising the volume
     * later calls play to start that track again. If an exception occurs, the volume is still
     * stored and playback is retried.
     */
    public static void setVolume(int vol) {
        try {
            if (vol > 0) {
                if (volume > 0) {
                    volume = vol;
                    if (player != null) {
                        ((VolumeControl) player.getControl("VolumeControl")).setLevel(vol);
                    } else {
                        play(currentTrack, loopCount);
                    }
                } else {
                    volume = vol;
                    play(currentTrack, loopCount);
                }
            } else {
                volume = vol;
                release();
            }
        } catch (Exception e) {
            volume = vol;
            if (vol > 0) {
                play(currentTrack, loopCount);
            }
        }
    }

    /**
     * The name and loop count are recorded even when the volume is 0, so a later setVolume can
     * start this track.
     */
    public static void play(String name, int loops) {
        if (currentTrack != null && player != null && currentTrack.equals(name) && loopCount == loops) {
            resume();
            return;
        }
        if (name == null) {
            return;
        }
        if (player != null) {
            release();
        }
        currentTrack = name;
        loopCount = loops;
        if (volume == 0) {
            return;
        }
        try {
            InputStream is = name.getClass().getResourceAsStream(new StringBuffer().append("/audio/").append(name).toString());
            player = Manager.createPlayer(is, "audio/midi");
            // The player is realized first because MMAPI hands out VolumeControl only after
            // realize.
            player.realize();
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(volume);
            // In MMAPI, -1 loops forever.
            player.setLoopCount(loops);
            resume();
        } catch (Exception e) {
            // A failed load clears the track name, so replay and setVolume do not keep retrying
            // it.
            currentTrack = null;
            release();
        }
    }

    private static void resume() {
        if (player == null || player.getState() == Player.STARTED) {
            return;
        }
        try {
            player.start();
        } catch (Exception e) {
            // A failed start drops the player reference, so the next play builds a new player.
            player = null;
        }
    }

    public static void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
            player = null;
        }
    }

    public static void release() {
        if (player != null) {
            player.close();
        }
        player = null;
        System.gc();
    }

    public static void pause() {
        stop();
    }

    /**
     * Always asks for endless looping. A track loaded with another loop count is rebuilt from the
     * start rather than resumed.
     */
    public static void replay() {
        play(currentTrack, -1);
    }

    public static String getCurrentTrack() {
        return currentTrack;
    }
}
