package js.nch.videoplay;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the js.nch.videoplay player view: it decodes nothing. mVideoView records the URI
 * it is given, reports prepared on the main looper, and counts as playing from start() until
 * pause, stop or release; not the real library.
 */
public class VideoPlayView extends FrameLayout {
    public final IjkVideoView mVideoView;
    // Kept for the caller; a video that is never decoded never reaches its end.
    private CompletionListener completionListener;

    public VideoPlayView(Context context) {
        super(context);
        mVideoView = new IjkVideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setShowContoller(boolean show) {
        // This stand-in has no controller view.
    }

    public void setContorllerVisiable() {
        // This stand-in has no controller view.
    }

    public void showView() {
        setVisibility(VISIBLE);
    }

    public boolean isPlay() {
        return mVideoView.isPlaying();
    }

    public void stopPlayVideo() {
        mVideoView.pause();
    }

    public void release() {
        mVideoView.release();
    }

    public interface CompletionListener {
        void completion(IMediaPlayer mp);
    }

    /**
     * The video surface: holds the URI and the playing state.
     */
    public static class IjkVideoView extends View implements IMediaPlayer {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnPreparedListener onPreparedListener;
        private Uri uri;
        private boolean playing;

        public IjkVideoView(Context context) {
            super(context);
        }

        public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
            this.onPreparedListener = onPreparedListener;
        }

        /**
         * Records the URI and reports prepared on the main looper; a newer URI or a release
         * before then drops the pending report.
         */
        public void setVideoURI(Uri uri) {
            handler.removeCallbacksAndMessages(null);
            this.uri = uri;
            playing = false;
            handler.post(() -> {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(this);
                }
            });
        }

        @Override
        public void start() {
            playing = uri != null;
        }

        @Override
        public void seekTo(long msec) {
            // Nothing is decoded, so there is no position to move.
        }

        public void pause() {
            playing = false;
        }

        public boolean isPlaying() {
            return playing;
        }

        void release() {
            handler.removeCallbacksAndMessages(null);
            uri = null;
            playing = false;
        }
    }
}
