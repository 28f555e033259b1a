/*
 * Shows a two-column grid of category previews under a search bar and a sound toggle, and slides
 * the tab bar out of view as the user scrolls. beginProcess sets up the search hint, the sound
 * state, the grid and a scroll listener, then calls networkRequest. That request loads category
 * titles into homeTitles and starts a chain of eight content requests. Each step adds at most one
 * cell to the static cateLists, rebuilds the adapter and only then starts the next step. The sound
 * toggle is stored in PreferencesUtil and pushed by setVoice to a content provider and
 * SharedPreferencesUtil.
 */
package com.mimeren.livewallpaper.Module.category;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.WallpaperApplication;
import com.mimeren.livewallpaper.activity.SearchActivity;
import com.mimeren.livewallpaper.adapter.CategoryAdapter;
import com.mimeren.livewallpaper.bean.CategoryBean;
import com.mimeren.livewallpaper.fragment.BaseFragment;
import com.mimeren.livewallpaper.net.NetworkUtil;
import com.mimeren.livewallpaper.resources.ContentBean;
import com.mimeren.livewallpaper.resources.HomeBean;
import com.mimeren.livewallpaper.utils.LogUtils;
import com.mimeren.livewallpaper.utils.PreferencesUtil;
import com.raldeza.livewallpaper.HTContentProvider;
import com.raldeza.livewallpaper.HTParamesProcessor;
import com.raldeza.livewallpaper.SharedPreferencesUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment{
    @BindView(R.id.subsectionRecycler)
    RecyclerView subsectionRecycler;
    @BindView(R.id.ContentEmpty)
    FrameLayout contentEmpty;
    @BindView(R.id.content_fl)
    FrameLayout content_fl;
    @BindView(R.id.search_rl)
    RelativeLayout search_rl;
    @BindView(R.id.voice_iv)
    ImageView voice_iv;
    @BindView(R.id.tab_bar_layout)
    RelativeLayout tab_bar_layout;
    @BindView(R.id.etSearchKey)
    TextView etSearchKey;
    /**
     * Null until the first content step finishes; each later step replaces it with a new adapter
     * over cateLists.
     */
    private CategoryAdapter categoryAdapter;
    private CategoryBean categoryBean = new CategoryBean();
    /**
     * Categories from the titles request, used only to find a cell's title by id. It stays an
     * empty list if that request fails, so cells then get no title.
     */
    private List<HomeBean> homeTitles = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and outlives a single view. Only the end of the
     * titles request clears it, just before the chain adds fresh cells.
     */
    public static List<CategoryBean> cateLists = new ArrayList<>();
    /**
     * Holds the instance made by the latest newInstance call; each call replaces it.
     */
    public static CategoryFragment categoryFragment;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every page switch to this fragment, so the icon shows a sound setting that was
        // changed while the fragment was hidden.
        if(isVisibleToUser){
            // mContext can still be null if the hint arrives before the fragment is attached, so
            // the icon update is skipped then.
            if(mContext != null)
                voice_iv.setSelected(PreferencesUtil.getSoundEffect(mContext));
            if(categoryAdapter != null){
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            }
        }
    }

    public static CategoryFragment newInstance() {
        categoryFragment = new CategoryFragment();
        return categoryFragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Opens the search screen with an empty intent, so the hint text shown in etSearchKey is not
     * passed on.
     */
    @OnClick(R.id.search_rl)
    void SearchClick(RelativeLayout relativeLayout){
        Intent intent = new Intent(getActivity(),SearchActivity.class);
        startActivity(intent);
    }
    @OnClick(R.id.voice_iv)
    public void SouncClick(ImageView imageView){
        // The toggle is flipped first, so both calls below read the new state, e.g. off becomes on
        // and true is stored and sent.
        imageView.setSelected(!imageView.isSelected());
        PreferencesUtil.setSoundEffect(mContext,imageView.isSelected());
        setVoice(imageView.isSelected());
    }
    /**
     * Sends the setting to two stores under one key, the name of the hasVoice constant: as an
     * insert into HTContentProvider.uri and as a SharedPreferencesUtil entry.
     */
    private void setVoice(boolean hasVoice) {
        ContentResolver cr = mContext.getContentResolver();
        ContentValues c = new ContentValues();
        c.put(HTParamesProcessor.ParamesField.hasVoice.name(), hasVoice);
        cr.insert(HTContentProvider.uri, c);
        SharedPreferencesUtil.write(HTParamesProcessor.ParamesField.hasVoice.name(), hasVoice);

    }
    @Override
    protected void beginProcess() {
        // The first hot word becomes the search text only when the list is non-null and non-empty;
        // otherwise the layout's own text stays.
        if (WallpaperApplication.getInstance().getHotWordsEx() != null && WallpaperApplication.getInstance().getHotWordsEx().size() > 0) {
            etSearchKey.setText(WallpaperApplication.getInstance().getHotWordsEx().get(0).getKeywords());
        }
        voice_iv.setSelected(PreferencesUtil.getSoundEffect(mContext));
        // Pushes the stored preference at start-up, so the provider and SharedPreferencesUtil
        // agree with the icon before any click.
        setVoice(PreferencesUtil.getSoundEffect(mContext));
        // The requests are asynchronous; the grid only gets its adapter in their completion
        // callbacks.
        networkRequest();
        // Two columns, vertical, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        subsectionRecycler.setLayoutManager(gridLayoutManager);
        android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Hides the tab bar after more than 20 px of downward scrolling and shows it after more
        // than 20 px upward, or at once when the first item is back in view.
        subsectionRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static final int HIDE_THRESHOLD = 20;
            // Counts only movement against the current state: down while shown, up while hidden.
            private int scrolledDistance = 0;
            private boolean controlsVisible = true;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.d("dx:"+dx+",dy:"+dy);

                // The cast holds because GridLayoutManager extends LinearLayoutManager; any other
                // layout manager here would throw ClassCastException.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // At the top the bar is shown whatever the distance, and the distance is not
                // reset.
                if (firstVisibleItem == 0) {
                    if (!controlsVisible) {
                        onShow();
                        controlsVisible = true;
                    }
                } else {
                    // The threshold is checked before this event's dy is added. With the bar shown
                    // and dy 15 then 10, the distance goes 0, then 15, then 25, so the hide fires
                    // on the next event and the count resets to 0.
                    if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                        onHide();
                        controlsVisible = false;
                        scrolledDistance = 0;
                    } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                        onShow();
                        controlsVisible = true;
                        scrolledDistance = 0;
                    }
                }

                // Scrolling the other way adds nothing and does not reset the count, so small
                // moves in alternating directions still add up toward the threshold.
                if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                    scrolledDistance += dy;
                }
            }
        });
    }

    private void onHide() {
        // Moves the bar up by its own height, fully out of view, over 800 ms, speeding up as it
        // goes.
        tab_bar_layout.animate().translationY(-tab_bar_layout.getHeight()).setDuration(800).setInterpolator(new AccelerateInterpolator(2)).start();
    }
    private void onShow() {
        // Slides the bar back to its laid-out position. The view's animator runs on its own at the
        // next frame, without a start call.
        tab_bar_layout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }
    private void networkRequest() {
        // bindUntilEvent ends the subscription when the view is destroyed, so no callback touches
        // the views afterward.
        NetworkUtil.getCategories()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<List<HomeBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<HomeBean> httpResult) {
                        // Replaces the list rather than adding to it, so only the latest emission
                        // is used for titles.
                        homeTitles = httpResult;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed titles request still starts the chain, so the previews appear
                        // without titles.
                        onComplete();
                    }
                    @Override
                    public void onComplete() {
                        // Clearing here, before the first step, keeps a second call of
                        // beginProcess from doubling the cells.
                        cateLists.clear();
                        getMoreSubscriptionContent(6, 1);
                    }
                });
    }

    /**
     * Each step in the chain fetches page 1, size 2, for one category id. From the first item it
     * builds a CategoryBean with its preview image, and adds a title when the id is in homeTitles.
     * The order of the chain sets the order of the grid: 6, 8, 7, 4, 5, 9, 10, 2. A step that
     * fails adds no cell, and its onError goes on as its onComplete does; so does the titles
     * request, whose previews then get no title. The requests end with the view.
     */
    private void getMoreSubscriptionContent(final int id, int page) {
        NetworkUtil.getContent(id, page, 2)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ContentBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ContentBean contentBean) {
                        // An empty page adds no cell. Two items are requested, but only the first
                        // one's preview URL is used.
                        if (contentBean.getContent().size() != 0) {
                            CategoryBean cc =  new CategoryBean();
                            cc.setImageUrl(contentBean.getContent().get(0).getHimageUrl());
                            cc.setCateId(id);
                            // Linear search for the first title with this id; with no match the
                            // cell keeps no title.
                            for(int i = 0;i < homeTitles.size();i ++){
                                if(homeTitles.get(i).getId() == id){
                                    cc.setCateTitle(homeTitles.get(i).getName());
                                    Log.i("cyhcyhcyh","title = "+homeTitles.get(i).getName());
                                    break;
                                }
                            }
                           Log.i("cyhcyhcyh1"," to String = "+cc.toString());
                            cateLists.add(cc);
                            Log.i("cyhcyh","获取到的数据数组的size = "+cateLists.size());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }
                    @Override
                    public void onComplete() {
                        // Rebuilding after each step lets the grid grow as the chain runs: after
                        // the first step it has at most one cell, and after the eighth at most
                        // eight.
                        categoryAdapter = new CategoryAdapter(cateLists, getActivity());
                        subsectionRecycler.setAdapter(categoryAdapter);
                        // Starting the next step here, not in onNext, keeps the steps in order,
                        // one request at a time.
                        getMoreSubscriptionContentGame(8, 1);
                    }
                });
    }
    /**
     * Second step of the chain, for id 8. It works like getMoreSubscriptionContent without the
     * logging, and its completion starts id 7.
     */
    private void getMoreSubscriptionContentGame(final int id, int page) {
        NetworkUtil.getContent(id, page, 2)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ContentBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ContentBean contentBean) {
                        if (contentBean.getContent().size() != 0) {
                            CategoryBean cc =  new CategoryBean();
                            cc.setImageUrl(contentBean.getContent().get(0).getHimageUrl());
                            cc.setCateId(id);
                            for(int i = 0;i < homeTitles.size();i ++){
                                if(homeTitles.get(i).getId() == id){
                                    cc.setCateTitle(homeTitles.get(i).getName());
                                    break;
                                }
                            }
                            cateLists.add(cc);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }
                    @Override
                    public void onComplete() {
                        categoryAdapter = new CategoryAdapter(cateLists, getActivity());
                        subsectionRecycler.setAdapter(categoryAdapter);
                        getMoreSubscriptionContentStar(7, 1);
                    }
                });
    }
    /**
     * Third step, for id 7; its completion starts id 4.
     */
    private void getMoreSubscriptionContentStar(final int id, int page) {
        NetworkUtil.getContent(id, page, 2)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ContentBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ContentBean contentBean) {
                        if (contentBean.getContent().size() != 0) {
                            CategoryBean cc =  new CategoryBean();
                            cc.setImageUrl(contentBean.getContent().get(0).getHimageUrl());
                            cc.setCateId(id);
                            for(int i = 0;i < homeTitles.size();i ++){
                                if(homeTitles.get(i).getId() == id){
                                    cc.setCateTitle(homeTitles.get(i).getName());
                                    break;
                                }
                            }
                            cateLists.add(cc);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }
                    @Override
                    public void onComplete() {
                        categoryAdapter = new CategoryAdapter(cateLists, getActivity());
                        subsectionRecycler.setAdapter(categoryAdapter);
                        getMoreSubscriptionContentMovie(4, 1);
                    }
                });
    }
    /**
     * Fourth step, for id 4; its completion starts id 5.
     */
    private void getMoreSubscriptionContentMovie(final int id, int page) {
        NetworkUtil.getContent(id, page, 2)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ContentBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ContentBean contentBean) {
                        if (contentBean.getContent().size() != 0) {
                            CategoryBean cc =  new CategoryBean();
                            cc.setImageUrl(contentBean.getContent().get(0).getHimageUrl());
                            cc.setCateId(id);
                            for(int i = 0;i < homeTitles.size();i ++){
                                if(homeTitles.get(i).getId() == id){
                                    cc.setCateTitle(homeTitles.get(i).getName());
                                    break;
                                }
                            }
                            cateLists.add(cc);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }
                    @Override
                    public void onComplete() {
                        categoryAdapter = new CategoryAdapter(cateLists, getActivity());
                        subsectionRecycler.setAdapter(categoryAdapter);
                        getMoreSubscriptionContentDance(5, 1);
                    }
                });
    }
    /**
     * Fifth step, for id 5; its completion starts id 9.
     */
    private void getMoreSubscriptionContentDance(final int id, int page) {
        NetworkUtil.getContent(id, page, 2)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ContentBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ContentBean contentBean) {
                        if (contentBean.getContent().size() != 0) {
                            CategoryBean cc =  new CategoryBean();
                            cc.setImageUrl(contentBean.getContent().get(0).getHimageUrl());
                            cc.setCateId(id);
                            for(int i = 0;i < homeTitles.size();i ++){
                                if(homeTitles.get(i).getId() == id){
                                    cc.setCateTitle(homeTitles.get(i).getName());
                                    break;
                                }
                            }
                            cateLists.add(cc);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }
                    @Override
                    public void onComplete() {
                        categoryAdapter = new CategoryAdapter(cateLists, getActivity());
                        subsectionRecycler.setAdapter(categoryAdapter);
                        getMoreSubscriptionContentSport(9, 1);
                    }
                });
    }
    /**
     * Sixth step, for id 9; its completion starts id 10.
     */
    private void getMoreSubscriptionContentSport(final int id, int page) {
        NetworkUtil.getContent(id, page, 2)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ContentBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ContentBean contentBean) {
                        if (contentBean.getContent().size() != 0) {
                            CategoryBean cc =  new CategoryBean();
                            cc.setImageUrl(contentBean.getContent().get(0).getHimageUrl());
                            cc.setCateId(id);
                            for(int i = 0;i < homeTitles.size();i ++){
                                if(homeTitles.get(i).getId() == id){
                                    cc.setCateTitle(homeTitles.get(i).getName());
                                    break;
                                }
                            }
                            cateLists.add(cc);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }
                    @Override
                    public void onComplete() {
                        categoryAdapter = new CategoryAdapter(cateLists, getActivity());
                        subsectionRecycler.setAdapter(categoryAdapter);
                        getMoreSubscriptionContentNet(10, 1);
                    }
                });
    }

    /**
     * Seventh step, for id 10; its completion starts id 2.
     */
    private void getMoreSubscriptionContentNet(final int id, int page) {
        NetworkUtil.getContent(id, page, 2)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ContentBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ContentBean contentBean) {
                        if (contentBean.getContent().size() != 0) {
                            CategoryBean cc =  new CategoryBean();
                            cc.setImageUrl(contentBean.getContent().get(0).getHimageUrl());
                            cc.setCateId(id);
                            for(int i = 0;i < homeTitles.size();i ++){
                                if(homeTitles.get(i).getId() == id){
                                    cc.setCateTitle(homeTitles.get(i).getName());
                                    break;
                                }
                            }
                            cateLists.add(cc);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }
                    @Override
                    public void onComplete() {

                        categoryAdapter = new CategoryAdapter(cateLists, getActivity());

                        subsectionRecycler.setAdapter(categoryAdapter);
                        getMoreSubscriptionContentScene(2, 1);
                    }
                });
    }
    /**
     * Last step, for id 2. Its completion sets the final adapter and starts no further request.
     */
    private void getMoreSubscriptionContentScene(final int id, int page) {
        NetworkUtil.getContent(id, page, 2)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ContentBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ContentBean contentBean) {
                        if (contentBean.getContent().size() != 0) {
                            CategoryBean cc =  new CategoryBean();
                            cc.setImageUrl(contentBean.getContent().get(0).getHimageUrl());
                            cc.setCateId(id);
                            for(int i = 0;i < homeTitles.size();i ++){
                                if(homeTitles.get(i).getId() == id){
                                    cc.setCateTitle(homeTitles.get(i).getName());
                                    break;
                                }
                            }
                            cateLists.add(cc);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }
                    @Override
                    public void onComplete() {

                        // The adapter set here holds every cell added in the whole chain, in chain
                        // order.
                        categoryAdapter = new CategoryAdapter(cateLists, getActivity());

                        subsectionRecycler.setAdapter(categoryAdapter);
                    }
                });
    }
    /**
     * The layout must hold every id that CategoryFragment_ViewBinding requires, or binding throws.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category11;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stored sound setting, so the icon matches a change made while the fragment
        // was paused.
        voice_iv.setSelected(PreferencesUtil.getSoundEffect(mContext));
    }
    /**
     * Shows the empty frame when the adapter has no items and the content frame otherwise. It
     * needs categoryAdapter to be set, which happens only after the first content step completes.
     */
    private void updateVisibility(){
        if (categoryAdapter.getItemCount() == 0) {
            contentEmpty.setVisibility(View.VISIBLE);
            content_fl.setVisibility(View.GONE);
        } else {
            contentEmpty.setVisibility(View.GONE);
            content_fl.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
