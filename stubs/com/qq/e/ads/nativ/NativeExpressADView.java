package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT ads SDK: the view of one loaded ad. The stand-in never loads an ad, so no
 * instance is ever handed out; not the real library.
 */
public class NativeExpressADView extends FrameLayout {

    NativeExpressADView(Context context) {
        super(context);
    }

    /**
     * Calls neither onRenderSuccess nor onRenderFail, unlike the SDK, whose render reports one.
     */
    public void render() {
        // Nothing to draw: no ad content exists here.
    }

    public void destroy() {
        removeAllViews();
    }
}
