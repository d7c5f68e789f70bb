/*
 * Runs a timed, two-stage scan animation over item groups that a subclass supplies, then hands off
 * to GeneralTransitionActivity. While a cooldown is active, onCreate jumps straight to that page.
 * Otherwise it inflates the layout, copies getGroups() into groups, derives the per-item percent
 * step and starts group 0. A Runnable that reposts itself on a main-thread Handler walks each
 * group's items: it shows the current one as PROGRESS and checks it on the next tick, and it
 * passes over VIP_LOCKED items at once. When a group runs out, advanceGroup moves groupIndex on,
 * and index 2 shows 100%, opens the transition page and stores the run time that the cooldown
 * check reads.
 */
package com.app.wifi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wifi.R;
import com.app.wifi.util.ActiivtyStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base for progress-type scanning loading pages.
 * <p>
 * Subclasses provide: page title, progress title, back button text,
 * per-group data, and transition page info.
 * </p>
 */
public abstract class ProgressScanningActivity extends AppCompatActivity {

    /**
     * Row state that drives the icon and text colour in onBindViewHolder; VIP_LOCKED rows are
     * never marked CHECKED, never counted toward progress, and are skipped by the scan without
     * delay.
     */
    public enum ItemIconStatus {
        CHECKED, PROGRESS, WARN, NONE, VIP_LOCKED
    }

    /**
     * One scan row; the scan changes iconStatus in place, so the objects a subclass returns from
     * getGroups are the ones that change.
     */
    public static class ItemBean {
        public ItemIconStatus iconStatus = ItemIconStatus.NONE;

        public boolean isVipExclusive = false;
        String title;

        /**
         * How long, in ms, the row stays in PROGRESS before the next tick checks it and moves on;
         * it is not used for VIP_LOCKED rows.
         */
        public long delayMillis = 1000;

        public ItemBean(String title) {
            this.title = title;
        }
    }

    /**
     * A named stage; itemBeans must be non-null because computeProgressStep and startScanGroup
     * iterate it directly.
     */
    public static class GroupItem {
        public String groupName;
        public List<ItemBean> itemBeans;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView descIcon;
        TextView descText;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.kill_virus_des_text);
            descIcon = itemView.findViewById(R.id.kill_virus_des_icon);
        }
    }

    /**
     * Renders one group's items; a fresh adapter is built for each group, and it reads the live
     * ItemBean objects, so notifyDataSetChanged after a status change is enough to redraw.
     */
    private class ListAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final List<ItemBean> items;
        private final RecyclerView recyclerView;

        ListAdapter(RecyclerView recyclerView, List<ItemBean> items) {
            this.items = items;
            this.recyclerView = recyclerView;
        }

        ItemBean getItem(int position) {
            return items.get(position);
        }

        /**
         * Marks every row before index CHECKED, leaving VIP_LOCKED ones as they are; rows at or
         * after index are not touched.
         */
        void markCheckedBefore(int index) {
            for (int i = 0; i < index; i++) {
                ItemBean item = items.get(i);
                if (item.iconStatus != ItemIconStatus.VIP_LOCKED) {
                    item.iconStatus = ItemIconStatus.CHECKED;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Called with the row just set to PROGRESS, so earlier rows show as done before the list
         * scrolls that row into view.
         */
        void scrollToChecked(int index) {
            markCheckedBefore(index);
            recyclerView.smoothScrollToPosition(index);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Compares by identity, not equals; an item not in the list yields 0, the same result as
         * the first row.
         */
        int indexOf(ItemBean item) {
            for (int i = 0; i < items.size(); i++) {
                if (item == items.get(i)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ItemBean itemBean = items.get(holder.getAdapterPosition());

            // The tag holds the attach listener from the previous bind; removing it stops a
            // recycled holder from running a listener for an item it no longer shows.
            if (holder.descIcon.getTag() instanceof View.OnAttachStateChangeListener) {
                holder.descIcon.removeOnAttachStateChangeListener(
                        (View.OnAttachStateChangeListener) holder.descIcon.getTag());
            }
            // The icon and spinner are decided on attach, so a row scrolled back into view with
            // PROGRESS status gets a fresh rotating loading icon, and any other status stops the
            // spin.
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    if (itemBean.iconStatus == ItemIconStatus.PROGRESS) {
                        holder.descIcon.setImageResource(R.mipmap.icon_progress_loading);
                        holder.descIcon.setAnimation(createRotateAnimation());
                    } else {
                        holder.descIcon.clearAnimation();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            };
            holder.descIcon.addOnAttachStateChangeListener(listener);
            holder.descIcon.setTag(listener);

            holder.descText.setText(itemBean.title);

            switch (itemBean.iconStatus) {
                case NONE:
                    // Translucent white and no icon for rows not yet reached; a recycled holder
                    // may still carry a check icon.
                    holder.descText.setTextColor(Color.parseColor("#66FFFFFF"));
                    holder.descIcon.setImageDrawable(null);
                    break;
                case PROGRESS:
                    holder.descText.setTextColor(Color.WHITE);
                    break;
                case CHECKED:
                    holder.descText.setTextColor(Color.WHITE);
                    holder.descIcon.setImageResource(R.mipmap.icon_progress_checked);
                    break;
                // WARN and VIP_LOCKED leave the text colour and icon as the holder already had
                // them.
                default:
                    break;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(recyclerView.getContext())
                    .inflate(R.layout.item_kill_virus_scanning, parent, false));
        }
    }

    /**
     * Changes only smooth-scroll speed; everything else behaves as a plain LinearLayoutManager.
     */
    private static class CustomLinearLayoutManager extends LinearLayoutManager {

        CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView,
                                           RecyclerView.State state, int position) {
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // Milliseconds per pixel: at 480 dpi this gives 150 / 480 = 0.3125 ms,
                            // so a 1000 px scroll takes about 312 ms.
                            return 150f / displayMetrics.densityDpi;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * Carries every scan tick on the main thread; onDestroy clears it, which is what stops the
     * scan.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Index into groups of the stage being scanned; it passes the last stage, and updateStep
     * treats 2 as the end of the run.
     */
    protected int groupIndex = 0;
    final ArrayList<GroupItem> groups = new ArrayList<>();


    // ---- Subclass-provided data ----

    /** Page title */
    protected abstract String getPageTitle();

    /** Text shown in the progress text view */
    protected abstract String getProgressTitle();

    /**
     * Back button label; also passed to the transition page.
     */
    protected abstract String getBackText();

    /** Whether the progress percent is visible */
    protected abstract boolean shouldShowPercent();

    /** Whether VIP mode is active */
    protected abstract boolean isVipMode();

    /** Group data for this session */
    @NonNull
    protected abstract List<GroupItem> getGroups();

    /** Cooldown interval in ms; 0 or less = no cooldown */
    protected abstract long getRunInterval();

    private TextSwitcher textSwitcher;
    private RecyclerView recyclerView;
    private TextView bottomText1;
    private TextView bottomText2;
    private ImageView bottomIcon1;
    private ImageView bottomIcon3;
    private View bottomView2;
    protected TextView progressPercent;
    protected TextView progressText;
    private ListAdapter listAdapter;
    /**
     * Row currently shown as PROGRESS; it is checked on the following tick and reset to null
     * between groups.
     */
    ItemBean currentItem;
    /**
     * Percent shown so far, raised by progressStep each time a row is checked mid-group.
     */
    int progress = 0;
    /**
     * Overwritten by computeProgressStep before the first tick.
     */
    int progressStep = 10;

    /**
     * Fired when an item has been scanned.
     * Default: does nothing
     */
    protected void onItemScanned(ItemBean itemBean) {
    }

    /**
     * Override to add extras to transition intent.
     */
    protected void onPrepareTransitionIntent(Intent intent) {
    }

    /**
     * @return true if within cooldown period
     */
    protected boolean wasRecentlyRun() {

        // last_run defaults to 0, so a page that never completed gives a huge elapsed value and
        // returns false. getPreferences is keyed by the activity class, so each subclass keeps its
        // own timestamp.
        long interval = getRunInterval();
        if (interval <= 0) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - getPreferences(Context.MODE_PRIVATE)
                .getLong("last_run", 0);
        return elapsed < getRunInterval();
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inside the cooldown the layout is never inflated; openTransitionPage finishes this page,
        // and the return keeps the rest of onCreate from running.
        if (wasRecentlyRun()) {
            openTransitionPage();
            return;
        }
        setContentView(R.layout.killvirus_progress_fragment);
        textSwitcher = findViewById(R.id.text_switch);
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(ProgressScanningActivity.this);
                tv.setTextSize(25);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        });
        // groups is a separate list, but the GroupItem and ItemBean objects in it are shared with
        // the subclass.
        groups.clear();
        groups.addAll(getGroups());
        init();
        ActiivtyStack.getScreenManager().pushActivity(this);
    }



    @Override
    protected void onDestroy() {
        // Stops the scan, so a page left mid-scan opens no transition page and records no run.
        handler.removeCallbacksAndMessages(null);
        ActiivtyStack.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    public void init() {
        // initView must run first, since the lines below use the views it finds;
        // computeProgressStep comes last because it starts the scan.
        initView();
        findViewById(R.id.kill_virus_back_area).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        TextView backText = findViewById(R.id.kill_virus_back_text);
        backText.setText(getBackText());

        progressText.setText(getProgressTitle());
        progressPercent.setVisibility(shouldShowPercent() ? View.VISIBLE : View.GONE);
        computeProgressStep();
    }

    private void initView() {
        progressText = findViewById(R.id.kill_virus_progress_text);
        recyclerView = findViewById(R.id.kill_virus_reclerview);
        progressPercent = findViewById(R.id.kill_virus_progress_percent);
        bottomIcon1 = findViewById(R.id.kill_virus_bottom1_icon);
        bottomIcon3 = findViewById(R.id.kill_virus_bottom3_icon);
        bottomView2 = findViewById(R.id.kill_virus_bottom2);
        bottomText1 = findViewById(R.id.bottom_text1);
        bottomText2 = findViewById(R.id.bottom_text2);

        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
    }

    private void computeProgressStep() {
        // Reads groups 0 and 1 without a check, so getGroups must return at least two groups.
        bottomText1.setText(groups.get(0).groupName);
        bottomText2.setText(groups.get(1).groupName);
        int itemCount = 0;
        for (GroupItem group : groups) {
            for (ItemBean item : group.itemBeans) {
                if (item.iconStatus != ItemIconStatus.VIP_LOCKED) {
                    itemCount++;
                }
            }
        }
        // Integer division: 7 unlocked items give 100 / 7 = 14. A group's last row is checked
        // without adding a step, so with groups of 3 and 4 the percent reads 14, 28, then 42, 56,
        // 70, and updateStep jumps it to 100% at the end.
        progressStep = 100 / itemCount;


        // groupIndex starts at 0, so this shows the first stage's name and begins its scan.
        updateStep(groupIndex);
        startScanGroup(groups.get(groupIndex));
    }

    /**
     * Each call resets both stage icons; indexes 0 and 1 show that stage's name in the switcher,
     * index 2 ends the run, and other values only reset the icons.
     */
    protected void updateStep(int index) {
        bottomIcon1.setImageResource(R.mipmap.icon_progress_bottom_scale);
        bottomIcon3.setImageResource(R.mipmap.icon_progress_bottom_scale);
        if (index == 0) {
            textSwitcher.setText(groups.get(0).groupName);
        }
        if (index == 1) {
            textSwitcher.setText(groups.get(1).groupName);
        }
        if (index == 2) {
            // Reached when advanceGroup moves past the second group; the timestamp is written
            // after the transition starts, because finish does not stop the rest of this method.
            progressPercent.setText("100%");
            openTransitionPage();
            getPreferences(Context.MODE_PRIVATE).edit().
                    putLong("last_run", System.currentTimeMillis()).apply();
        }
    }

    /**
     * Opens GeneralTransitionActivity.
     * Override {@link #onPrepareTransitionIntent} to customize the intent.
     */
    private void openTransitionPage() {
        // The back label goes in as the "back_text" extra before the subclass hook, so an override
        // can replace it; finish then takes this page off the back stack.
        Intent intent = new Intent(this, GeneralTransitionActivity.class);
        intent.putExtra("back_text", getBackText());
        onPrepareTransitionIntent(intent);
        startActivity(intent);
        finish();
    }

    private Animation createRotateAnimation() {
        // One full turn about the view's centre every 1000 ms, linear and repeating forever;
        // onBindViewHolder sets it only on PROGRESS rows.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    /**
     * Swaps in a new adapter for the group and walks its list with an iterator held by the
     * Runnable, so the list must not change while the scan runs.
     */
    private void startScanGroup(GroupItem groupItem) {
        List<ItemBean> items = groupItem.itemBeans;
        listAdapter = new ListAdapter(recyclerView, items);
        recyclerView.setAdapter(listAdapter);
        final Iterator<ItemBean> iterator = items.iterator();

        // The first tick is posted with no delay; each later tick is reposted by the Runnable
        // itself or by the next startScanGroup, so at most one tick is pending at a time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (iterator.hasNext()) {
                    ItemBean itemBean = iterator.next();

                    // The previous row finishes only here, one delayMillis after it became
                    // PROGRESS; on a group's first tick currentItem is null and nothing is added.
                    if (currentItem != null && currentItem.iconStatus != ItemIconStatus.VIP_LOCKED) {
                        currentItem.iconStatus = ItemIconStatus.CHECKED;
                        progress = progress + progressStep;
                        progressPercent.setText(progress + "%");
                        listAdapter.notifyDataSetChanged();
                        onItemScanned(currentItem);
                    }
                    currentItem = itemBean;
                    // Locked rows are passed over at once with no delay and keep their status.
                    if (itemBean.iconStatus == ItemIconStatus.VIP_LOCKED) {
                        handler.post(this);
                    } else {
                        itemBean.iconStatus = ItemIconStatus.PROGRESS;

                        // scrollToChecked also checks every earlier row, then scrolls this row
                        // into view.
                        listAdapter.scrollToChecked(
                                listAdapter.indexOf(itemBean));
                        handler.postDelayed(this, itemBean.delayMillis);
                    }
                } else {
                    // Group exhausted: the last item is checked here without adding progress. An
                    // empty group fires no onItemScanned. currentItem is cleared so the next
                    // group's first tick does not check it again.
                    if (currentItem != null && currentItem.iconStatus != ItemIconStatus.VIP_LOCKED) {
                        currentItem.iconStatus = ItemIconStatus.CHECKED;
                        listAdapter.notifyDataSetChanged();
                        if (items.size() > 0) {
                            onItemScanned(currentItem);
                        }
                    }
                    currentItem = null;
                    advanceGroup();
                }
            }
        });

    }

    /**
     * Pre-increment: finishing group 0 calls updateStep(1) and starts group 1; finishing group 1
     * calls updateStep(2), which opens the transition page, and with exactly two groups no further
     * scan starts.
     */
    protected void advanceGroup() {
        updateStep(++groupIndex);
        if (groupIndex < groups.size()) {
            startScanGroup(groups.get(groupIndex));
        }
    }

    /**
     * Clears any running animation first so the scale animation restarts from its beginning.
     */
    private void playScaleAnimation(View view) {
        view.clearAnimation();
        Animation scaleAnimation = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.anim_kill_virus_scale);
        view.startAnimation(scaleAnimation);
    }
}
