package com.raldeza.livewallpaper;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

/**
 * Live wallpaper that plays the saved video (SharedPreferencesUtil "url") in a loop on the
 * wallpaper surface, muted unless "hasVoice" is set. Both are re-read each time the wallpaper
 * becomes visible, so a new choice shows when the user gets back to the home screen.
 */
public class HTWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;
        private String playingUrl;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            // Starts the video as soon as there is a surface. startPlayer holds it paused if the
            // wallpaper is hidden.
            super.onSurfaceCreated(holder);
            startPlayer(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                String url = SharedPreferencesUtil.readStr(HTParamesProcessor.ParamesField.url.name());
                // A new url needs a new player, since a MediaPlayer takes setDataSource once. The
                // same url only resumes playing.
                if (mediaPlayer == null || !url.equals(playingUrl)) {
                    startPlayer(getSurfaceHolder());
                } else {
                    // Read again so a sound change takes effect without restarting the video.
                    setVoice();
                    mediaPlayer.start();
                }
            } else if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Released before the surface is gone, so the player never draws to a dead surface.
            releasePlayer();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            releasePlayer();
            super.onDestroy();
        }

        private void startPlayer(SurfaceHolder holder) {
            // Keeps at most one player per engine.
            releasePlayer();
            playingUrl = SharedPreferencesUtil.readStr(HTParamesProcessor.ParamesField.url.name());
            // With no saved url nothing plays and mediaPlayer stays null, so the next visible
            // change tries again.
            if (TextUtils.isEmpty(playingUrl)) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            try {
                // setSurface, not setDisplay: a wallpaper surface holder does not support keep-screen-on.
                mediaPlayer.setSurface(holder.getSurface());
                mediaPlayer.setDataSource(playingUrl);
                mediaPlayer.setLooping(true);
                setVoice();
                // prepare blocks the calling thread until the player is ready.
                mediaPlayer.prepare();
                if (isVisible()) {
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After any failure mediaPlayer is null again, so the next visible change starts
                // over.
                releasePlayer();
            }
        }

        /**
         * Volume 1 with sound, 0 without; a missing flag reads as true (SharedPreferencesUtil.readBool).
         */
        private void setVoice() {
            float volume = SharedPreferencesUtil.readBool(HTParamesProcessor.ParamesField.hasVoice.name()) ? 1f : 0f;
            mediaPlayer.setVolume(volume, volume);
        }

        private void releasePlayer() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
