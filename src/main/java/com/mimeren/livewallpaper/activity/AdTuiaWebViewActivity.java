/*
 * Full-screen activity that hosts a single web fragment and lets that fragment handle key presses
 * first. onCreate sets the window to have no title and to be full screen, then inflates the layout
 * and adds the fragment through openFragment(12). The fragment's URL comes from the "url" extra of
 * the launching intent, with a fixed default address when the extra is absent. onKeyDown hands
 * each key to the fragment and uses default handling only if the fragment does not consume it.
 */
package com.mimeren.livewallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.fragment.AgentWebFragment;
import com.mimeren.livewallpaper.fragment.SmartRefreshWebFragment;

public class AdTuiaWebViewActivity extends AppCompatActivity  {


    private FrameLayout mFrameLayout;
    public static final String TYPE_KEY="type_key";
    private FragmentManager mFragmentManager;
    private AgentWebFragment mAgentWebFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotinfo);

        mFrameLayout=findViewById(R.id.container_framelayout);
        mFragmentManager=getSupportFragmentManager();
        openFragment(12);
    }

    /**
     * Only key 12 adds a fragment; any other key commits an empty transaction.
     */
    private void openFragment(int fragmentkey) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        switch (fragmentkey){
            case 12://打开视频资讯

                Bundle mBundle=new Bundle();
                // The same Bundle is handed to the fragment and filled with the URL on a later
                // line.
                mAgentWebFragment = SmartRefreshWebFragment.getInstance(mBundle);
                ft.add(R.id.container_framelayout,mAgentWebFragment, SmartRefreshWebFragment.class.getName());
                mBundle.putString("url_key",getIntent().getStringExtra("url")!=null?getIntent().getStringExtra("url"):"http://portal.example/");
                break;
            default:
                break;
        }

        ft.commit();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAgentWebFragment != null) {//接管为fragment的fragmentKeyDown
            // Returns true when the fragment consumes the key; otherwise the activity's default
            // handling runs, such as finishing on back.
            return mAgentWebFragment.onFragmentKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
