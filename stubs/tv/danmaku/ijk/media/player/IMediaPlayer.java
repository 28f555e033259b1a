package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijkplayer library: the player interface as far as the app calls it; not the
 * real library.
 */
public interface IMediaPlayer {
    void start();

    void seekTo(long msec);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
