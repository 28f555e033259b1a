package js.nch.videoplay;

import android.content.Context;

/**
 * Stand-in for the js.nch.videoplay player manager: hands out one shared VideoPlayView per
 * context; not the real library.
 */
public class VideoPlayViewManage {
    private static VideoPlayViewManage manage;
    private VideoPlayView videoPlayView;

    public static VideoPlayViewManage getManage() {
        if (manage == null) {
            manage = new VideoPlayViewManage();
        }
        return manage;
    }

    /**
     * The same view for the same context; a different context gets a new view.
     */
    public VideoPlayView initialize(Context context) {
        if (videoPlayView == null || videoPlayView.getContext() != context) {
            videoPlayView = new VideoPlayView(context);
        }
        return videoPlayView;
    }
}
