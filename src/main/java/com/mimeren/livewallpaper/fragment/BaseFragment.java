package com.mimeren.livewallpaper.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the app's fragments: inflates getLayoutId(), binds the annotated views, then calls
 * beginProcess(). The bindings are undone in onDestroyView, which nulls the bound fields.
 */
public abstract class BaseFragment extends RxFragment {
    protected Context mContext;
    /**
     * Root of the inflated layout, for subclasses that look views up with findViewById.
     */
    protected View rootView;
    private Unbinder unbinder;
    /**
     * Pending {granted, denied} callbacks by request code, run from onRequestPermissionsResult.
     */
    private final SparseArray<Runnable[]> permissionCallbacks = new SparseArray<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from attach so the permission checks have a context.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding happens after inflating and before beginProcess, so subclasses already see their
        // bound views there.
        unbinder = ButterKnife.bind(this, rootView);
        beginProcess();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super first: the DESTROY_VIEW event ends the bound requests before the fields are nulled.
        super.onDestroyView();
        unbinder.unbind();
        rootView = null;
    }

    protected abstract int getLayoutId();

    protected abstract void beginProcess();

    /**
     * Runs granted at once when every permission is held; otherwise asks for them and runs granted
     * or denied (either may be null) when the answer comes back.
     */
    protected void requestPermissions(int requestCode, String[] permissions, Runnable granted, Runnable denied) {
        // The first missing permission triggers a request for the whole array. An empty array runs
        // granted at once.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                // There is one pending pair per request code. A second request with the same code
                // before the answer replaces the first pair.
                permissionCallbacks.put(requestCode, new Runnable[]{granted, denied});
                // This is the platform two-argument overload, not this method.
                requestPermissions(permissions, requestCode);
                return;
            }
        }
        if (granted != null) {
            granted.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Runnable[] callbacks = permissionCallbacks.get(requestCode);
        // Results for codes not registered here, or already handled, are ignored.
        if (callbacks == null) {
            return;
        }
        // Removed before running, so a callback may ask again with the same code.
        permissionCallbacks.remove(requestCode);
        // An empty result means the request was interrupted, which counts as denied.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        // Slot 0 holds granted and slot 1 holds denied, as stored in requestPermissions.
        Runnable next = allGranted ? callbacks[0] : callbacks[1];
        if (next != null) {
            next.run();
        }
    }
}
