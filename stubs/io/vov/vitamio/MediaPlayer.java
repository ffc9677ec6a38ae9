// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer (not served by a registry), some members under
// obfuscated names: hands on to Android's own MediaPlayer. a() = start, b() = pause.
package io.vov.vitamio;

public class MediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mediaPlayer);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);
    }

    /** onCompletion, written with no parameter by the app */
    public interface OnCompletionListener {
        void a();
    }

    private final android.media.MediaPlayer player;

    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void a() {
        player.start();
    }

    public void b() {
        player.pause();
    }
}
