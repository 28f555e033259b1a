package com.mimeren.livewallpaper.info;

import android.view.KeyEvent;

/**
 * Lets a hosting activity offer key presses to its fragment first.
 */
public interface FragmentKeyDown {
    /**
     * Returns true when the fragment has handled the key.
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
