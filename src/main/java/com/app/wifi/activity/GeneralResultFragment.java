/*
 * Shows the body of the result screen inside GeneralResultActivity. newInstance stores a tag and a
 * description in the arguments, and onCreate reads them back and schedules one random full-screen
 * or reward ad for 8 seconds later. onViewCreated looks up the views. Once the host activity
 * exists, onActivityCreated binds the description, builds the list, starts a background load and
 * shows an express ad in the ad container. The result list and adapter are shared by the load
 * task's main-thread callback and removeAd. The remaining loaders wrap the ad helpers with
 * listeners whose callbacks take no action.
 */
package com.app.wifi.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wifi.R;
import com.app.wifi.base.BaseFragment;
import com.app.wifi.bean.GeneralResultInfo;
import com.app.wifi.util.Utils;
import com.jq.ads.adutil.CExpressHelp;
import com.jq.ads.adutil.CExpressListener;
import com.jq.ads.adutil.CFullScreenVideoHelp;
import com.jq.ads.adutil.CFullScreenVideoListener;
import com.jq.ads.adutil.CInterActionHelp;
import com.jq.ads.adutil.CInterActionListener;
import com.jq.ads.adutil.CVideoRewardHelp;
import com.jq.ads.adutil.CVideoRewardListener;
import com.jq.ads.utils.AdShowUtil;
import com.jq.ads.utils.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GeneralResultFragment extends BaseFragment {

    public static final String TAG = "GeneralResultFragment";
    /**
     * The argument keys are written in newInstance and read back in onCreate, so both places must
     * use the same constants.
     */
    private static final String ARGS_TAG_KEY = "com.bat.clean.args_tag";
    private static final String ARGS_DESCRIPTION_KEY = "com.bat.clean.args_description";
    private static final int INITIAL_ZERO = 0;
    private List<GeneralResultInfo> resultList;
    private String tag;
    private TextView descView;
    /**
     * Starts empty so bindDescription has text when no arguments were set; a null stored in the
     * arguments replaces it, and TextView.setText then shows an empty label.
     */
    private String description = "";
    private GeneralResultListAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;
    private FrameLayout adContainer;
    private ImageView tickView;
    /**
     * Bound to the looper of the thread that constructs the fragment; onDestroy removes everything
     * still queued on it, so the delayed ad does not fire after destruction.
     */
    private final Handler adHandler = new Handler();

    /**
     * The framework recreates fragments through a no-argument constructor, so every input must
     * arrive through the arguments Bundle set in newInstance, not through constructor parameters.
     */
    public GeneralResultFragment() {
    }

    /**
     * Needs recyclerView, which onViewCreated assigns. The divider drawable comes from the
     * application's resources rather than the activity's, and the list is laid out vertically to
     * match the divider orientation.
     */
    private void setupRecyclerView() {
        adapter = new GeneralResultListAdapter(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(Utils.getApp().getResources().getDrawable(R.drawable.general_result_recycle_item_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void bindDescription() {
        descView.setText(description);
    }

    /**
     * Values in the arguments Bundle survive recreation of the fragment, whereas fields set
     * directly on the instance would be lost.
     */
    public static GeneralResultFragment newInstance(final String tag, final String description) {
        Bundle bundle = new Bundle();
        GeneralResultFragment fragment = new GeneralResultFragment();
        bundle.putString(ARGS_TAG_KEY, tag);
        bundle.putString(ARGS_DESCRIPTION_KEY, description);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An AsyncTask instance can be executed only once, so each call builds a fresh task instead of
     * reusing one.
     */
    public void loadData(String packageName) {
        // 做好在后台获取数据
        LoadResultsTask task = new LoadResultsTask();
        task.execute();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isAdded skips setup when the fragment is not attached. setupRecyclerView runs before
        // loadData, so the adapter exists before any loaded rows can reach removeAd and
        // notifyItemRemoved.
        if (isAdded()) {
            setToolbarColor(R.color.colorPrimary);
            bindDescription();
            setupRecyclerView();
            loadData(getActivity().getClass().getCanonicalName());
            // The express ad is drawn into adContainer, which onViewCreated has already assigned
            // because that callback runs before this one.
            AdShowUtil.showExpress(getActivity(), adContainer);
        }

    }

    /**
     * doInBackground runs on a worker thread and onPostExecute runs on the main thread, so
     * resultList is only ever written on the main thread, the same thread removeAd runs on.
     */
    private class LoadResultsTask extends AsyncTask<Integer, Integer, List<GeneralResultInfo>> {

        @Override
        protected List<GeneralResultInfo> doInBackground(Integer... integers) {
            return null;
        }

        @Override
        protected void onPostExecute(List<GeneralResultInfo> generalResultInfos) {
            super.onPostExecute(generalResultInfos);
            // A null result leaves resultList as it was, so any earlier list and the adapter's
            // view of it stay unchanged.
            if (generalResultInfos != null) {
                // Copying into a new ArrayList keeps removals made later in removeAd from changing
                // the list the task returned.
                resultList = new ArrayList<>(generalResultInfos);
                loadAds(resultList);
            }
        }
    }

    public void loadAds(List<GeneralResultInfo> resultList) {


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag =getArguments().getString(ARGS_TAG_KEY);
            description = getArguments().getString(ARGS_DESCRIPTION_KEY);
        }
        // The Handler posts to the main looper that onCreate runs on, and the ad is shown once,
        // 8000 ms after creation, unless the fragment is destroyed first.
        adHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showRandomAd();
            }
        }, 8000);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.general_result_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        adHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        descView = view.findViewById(R.id.tv_general_result_desc);
        tickView = view.findViewById(R.id.iv_general_result_tick);
        recyclerView = view.findViewById(R.id.recycler_view);
        adContainer = view.findViewById(R.id.fl_ad);
    }

    /**
     * Drops the first row only when its type is 2, and notifies the adapter of exactly that
     * position. A detached fragment, a null list or an empty list makes this a no-op. For example,
     * rows of types [2, 1] become [1], while rows of types [1, 2] stay unchanged because only
     * index 0 is checked.
     */
    public void removeAd() {
        if (isAdded()) {
            if (resultList != null && resultList.size() > 0) {
                GeneralResultInfo info = resultList.get(0);
                if (info.getType() == 2) {
                    resultList.remove(0);
                    adapter.notifyItemRemoved(0);
                }
            }
        }
    }

    public void showAds(Activity activity) {
        CFullScreenVideoHelp.getInstance().load(activity, "app_in", true, new CFullScreenVideoListener() {
            @Override
            public void onLoad() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onNoAD(String s) {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onADClicked() {

            }
        });
    }

    private void loadRewardVideoAd(Activity activity) {
        CVideoRewardHelp.getInstance().load(activity, "app_in", true, new CVideoRewardListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onNoAD(String s) {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onLoad() {

            }

            @Override
            public void onADClicked() {

            }
        });
    }

    /**
     * getDeclaredField sees fields of any access level, but only those declared on the object's
     * runtime class, not its superclasses, and it throws NoSuchFieldException when the name is
     * absent. setAccessible(true) is required before get can read a private field.
     */
    private static Object getFieldValue(Object obj, String mFieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = obj.getClass().getDeclaredField(mFieldName);// 可以获取已在类中声明的字段，private级别的亦可
        if (field != null) {
            field.setAccessible(true);// 打开私有访问权限
            return field.get(obj);
        }
        return null;
    }

    private void loadExpressAd() {
        // The screen width in pixels is converted with Util.px2dip before being passed as the ad
        // width, with 0 given as the height.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = Util.px2dip(getActivity(), displayMetrics.widthPixels);

        CExpressHelp.getInstance().loadAdView(getActivity(), adContainer, "app_in", width, 0, new CExpressListener() {
            @Override
            public void onLoad() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onNoAD(String s) {
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        });
    }

    private void loadInterstitialAd(Activity activity) {
        CInterActionHelp.getInstance().load(activity, null, "app_in", new CInterActionListener() {
            @Override
            public void onLoad() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdDismiss() {

            }

            @Override
            public void onNoAD(String s) {

            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }
        });
    }

    /**
     * nextInt(2) returns 0 or 1 with equal odds, so each ad kind is chosen about half the time.
     * This method runs once, from the delayed post in onCreate.
     */
    private void showRandomAd(){
        switch (new Random().nextInt(2)) {
            case 0:
                AdShowUtil.fullVideo(getActivity());
                break;
            default:
                AdShowUtil.rewardVideo(getActivity());
                break;
        }
    }

}
