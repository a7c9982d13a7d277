/*
 * Shows the detail screen for one item described by the launching Intent: a header image, a title,
 * a row of tag icons and a list of entries. onCreate binds the views, attaches the adapter to
 * detailListModels and installs an AppBarLayoutScrollBehavior with its listeners. It then reads
 * the extras and either reads the list from bundled assets or calls checkFor24Hours, which reuses
 * a per-id cached response or calls loadData. Every path ends in setResponse, which appends the
 * parsed entries and refreshes the adapter. The offset listener keeps isCollapse and offset
 * current, and dispatchTouchEvent reads both to animate the app bar open or closed after a
 * vertical swipe.
 */
package com.obnovan.lagosyvolcaneschile.views.DetailsAct;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.interfaces.OnItemClick;
import com.obnovan.lagosyvolcaneschile.model.DetailListModel;
import com.obnovan.lagosyvolcaneschile.utils.AppBarLayoutScrollBehavior;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.utils.VolleyRequestHandler;
import com.obnovan.lagosyvolcaneschile.views.BaseActivity;
import com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView.CategorizedDetailMapViewActivity;
import com.obnovan.lagosyvolcaneschile.views.DetailsAct.adapter.DetailList;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class DetailsActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ivBack)
    ImageView mIvBack;
    @BindView(R.id.ivMap)
    ImageView mIvMap;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout mToolbarLayout;
    @BindView(R.id.ivHeaderDetailImage)
    ImageView mIvHeaderDetailImage;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rvDetailList)
    RecyclerView mRvDetailList;
    @BindView(R.id.app_bar_layout)
    AppBarLayout app_bar;
    @BindView(R.id.ivDownArrow)
    ImageView mIvDownArrow;
    @BindView(R.id.nsScrollView)
    NestedScrollView mNsScrollView;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tag)
    LinearLayout mTag;
    @BindView(R.id.tvHeaderTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.rlCategory)
    RelativeLayout mRlCategory;
    @BindView(R.id.pbLoad)
    ProgressBar mPbLoad;
    /**
     * True once the app bar's absolute offset reaches its total scroll range. It starts true, so
     * dispatchTouchEvent ignores swipes until the first offset callback reports otherwise.
     */
    boolean isCollapse = true;
    /**
     * Y of the most recent ACTION_DOWN. ACTION_UP compares against it to tell a downward swipe
     * from an upward one.
     */
    float touchDownY;
    private DetailList detailList;
    private int[] layouts;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Absolute app bar offset in pixels from the last offset callback. The swipe animations negate
     * it to get their start value.
     */
    private int offset = 0;
    private Prefs prefs;
    /**
     * These defaults are replaced by getStringExtra, which gives null for a missing extra. mList
     * is dereferenced in setLocalData and loadData, so the "list" extra must be present.
     */
    private String mName = "", mImage = "", mList = "", mId = "";
    private String[] tags;
    /**
     * Backing list shared with the adapter. setResponse only appends to it and never clears it.
     */
    private ArrayList<DetailListModel.Data> detailListModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        ButterKnife.bind(this);

        Window window = getWindow();
        // Clearing translucency and drawing the system bar background lets the transparent status
        // bar show the header image. setStatusBarColor only exists from Lollipop on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        prefs = new Prefs(this);

        // The row click callback is empty, so tapping a list row does nothing on this screen.
        detailList = new DetailList(detailListModels, R.layout.row_detail_list, this, new OnItemClick() {
            @Override
            public void OnItemClickListner(int pos) {

            }
        });
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvDetailList.setLayoutManager(linearLayoutManager);
        mRvDetailList.setItemAnimator(new DefaultItemAnimator());
        mRvDetailList.setAdapter(detailList);
        // Lets the enclosing NestedScrollView handle scrolling instead of the list scrolling on
        // its own.
        mRvDetailList.setNestedScrollingEnabled(false);
        mIvMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsActivity.this, CategorizedDetailMapViewActivity.class);
                // The map screen receives only the item id.
                intent.putExtra("id", mId);
                startActivity(intent);
            }
        });
        setOnClickListener();

        // The methods below cast the installed behavior to AppBarLayoutScrollBehavior, so a
        // behavior of that type must be set here.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) app_bar.getLayoutParams();
        layoutParams.setBehavior(new AppBarLayoutScrollBehavior());
        app_bar.setLayoutParams(layoutParams);

        mToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);

        mIvDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app_bar.setExpanded(false);
            }
        });

        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Example with a scroll range of 600: an offset of -600 marks the bar collapsed,
                // and -599 leaves it expanded for the swipe logic.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    isCollapse = true;
                } else {
                    isCollapse = false;
                }

                offset = Math.abs(verticalOffset);

                // Fully collapsed shows the dark icons and the small header title. Both other
                // branches, fully expanded and partly scrolled, restore the white icons, the
                // category row and the arrow.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    mIvBack.setImageResource(R.drawable.back);
                    mIvMap.setImageResource(R.drawable.maps_black);
                    mRlCategory.setVisibility(View.GONE);
                    mIvDownArrow.setVisibility(View.GONE);
                    mTvHeaderTitle.setVisibility(View.VISIBLE);
                    // Collapsed
                } else if (verticalOffset == 0) {
                    mIvBack.setImageResource(R.drawable.back_white);
                    mIvMap.setImageResource(R.drawable.maps_white);
                    mRlCategory.setVisibility(View.VISIBLE);
                    mIvDownArrow.setVisibility(View.VISIBLE);
                    mTvHeaderTitle.setVisibility(View.GONE);
                    // Expanded
                } else {
                    mIvBack.setImageResource(R.drawable.back_white);
                    mIvMap.setImageResource(R.drawable.maps_white);
                    mRlCategory.setVisibility(View.VISIBLE);
                    mIvDownArrow.setVisibility(View.VISIBLE);
                    mTvHeaderTitle.setVisibility(View.GONE);
                    // Somewhere in between
                }
            }
        });

        mNsScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // At the top of the content, app bar scrolling comes back after a 200 ms delay.
                // Any other position turns it off at once, so the bar does not move while the
                // content is scrolled.
                if (mNsScrollView.getScrollY() == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAppBarScrolling(true);
                        }
                    }, 200);
                } else {
                    setAppBarScrolling(false);
                }
            }
        });

        if (getIntent() != null) {
            mName = getIntent().getStringExtra("name");
            mImage = getIntent().getStringExtra("image");
            tags = getIntent().getStringArrayExtra("tags");
            mList = getIntent().getStringExtra("list");
            mId = getIntent().getStringExtra("id");

            mTvTitle.setText(mName);
            mTvHeaderTitle.setText(mName);

            mTvTitle.setTextSize(Utils.setFontSize(this, mTvTitle));
            mTvHeaderTitle.setTextSize(Utils.setFontSize(this, mTvHeaderTitle));

            // The progress bar stays visible until Glide reports success or failure. Both
            // listeners return false, so Glide still puts the image or the error drawable into the
            // view.
            if (mImage != null) {
                mPbLoad.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.bg_avtar_place);
                options.error(R.drawable.bg_avtar_place);
                if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
                    Glide.with(this)
                            .setDefaultRequestOptions(options)
                            .load(mImage)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    mPbLoad.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    mPbLoad.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(mIvHeaderDetailImage);
                } else {
                    Glide.with(this)
                            .setDefaultRequestOptions(options)
                            .load("file:///android_asset/" + mImage.replace(Constants.LOCAL_BASE_URL, ""))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    mPbLoad.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    mPbLoad.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(mIvHeaderDetailImage);
                }
            } else {
                // With no image extra, the placeholder is shown directly and the progress bar is
                // never made visible.
                mIvHeaderDetailImage.setImageResource(R.drawable.bg_avtar_place);
            }

            // Screens opened from thematic routes hide the whole tag row.
            if (!getIntent().getBooleanExtra("isFromThemticRoutes", false)) {
                if (tags != null) {
                    try {
                        // Cleared first so the icons from an earlier pass are not duplicated.
                        mTag.removeAllViews();
                        for (int i = 0; i < tags.length; i++) {
                            ImageView imageView = new ImageView(this);
                            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                            // Converts dp to pixels with rounding. At density 2.0, 32 dp gives
                            // 64.5, cast to 64 px, and the 10 dp margin gives 20 px.
                            int hight = (int) ((32 * displayMetrics.density) + 0.5f);
                            int right = (int) ((10 * displayMetrics.density) + 0.5f);
                            LinearLayout.LayoutParams iconParams = new LinearLayout
                                    .LayoutParams(hight, hight);
                            iconParams.setMargins(0, 0, right, 0);

                            imageView.setLayoutParams(iconParams);
                            if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
                                // Each tag value names its icon. Remote mode uses a server path
                                // and local mode uses a .png in assets, and both are
                                // circle-cropped.
                                Glide.with(this)
                                        .load(Constants.SERVER_BASE_URL + "image/tagicon/" + tags[i])
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(imageView);
                            } else {
                                Glide.with(this)
                                        .load(Uri.parse("file:///android_asset/" + Constants.LOCAL_BASE_PATH + "image/tagicon/" + tags[i] + ".png"))
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(imageView);
                            }
                            mTag.addView(imageView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                mTag.setVisibility(View.GONE);
            }
        }

        // The same preference that picks the image source also picks where the list data comes
        // from.
        if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
            checkFor24Hours();
        } else {
            setLocalData();
        }
    }

    private void setLocalData() {
        // The asset path is mList with the LOCAL_BASE_URL prefix removed.
        setResponse(Utils.getJsonFileFromAssets(this, mList.replace(Constants.LOCAL_BASE_URL, "")));
    }

    // Uses the cached list unless it is older than 24 hours and the device is online
    public void checkFor24Hours() {
        try {
            // Cached responses are kept per item under HOME_DETAIL_LIST + "_" + id, with a
            // matching saved-time key.
            String response = Utils.retrivePreferencesValues(this, Constants.HOME_DETAIL_LIST + "_" + mId);
            if (response != null && !response.isEmpty()) {

                // Parsing only validates the cache. Malformed JSON throws, and the catch then
                // fetches fresh data.
                new JSONObject(response);

                String lastSaveDate = prefs.getString(Constants.HOME_DETAIL_LIST_LAST_SAVED + "_" + mId);

                // Uses the same pattern loadData saves with, so both strings go through
                // Utils.stringToDate alike and carry minute precision.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM yyyy, HH:mm");
                String simpleCurrentDate = simpleDateFormat.format(Calendar.getInstance().getTime());

                long diff = Utils.stringToDate(simpleCurrentDate).getTime() - Utils.stringToDate(lastSaveDate).getTime();
                // Integer division truncates. A gap of 24 h 59 min gives 24, which is not above
                // 24, so the cache is used. A gap of 25 h gives 25 and triggers a refresh.
                int diffHours = (int) (diff / (60 * 60 * 1000));
                if (diffHours > 24) {
                    if (Utils.isInternetConnected(this)) {
                        // The cached value is emptied before the request. A successful response
                        // writes it again together with a new timestamp.
                        Utils.setSharedPreferences(this, Constants.HOME_DETAIL_LIST + "_" + mId, "");
                        loadData();
                    } else {
                        // Offline, the old cache is shown rather than an empty list.
                        setResponse(response);
                    }
                } else {
                    setResponse(response);
                }
            } else {
                loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadData();
        }
    }

    private void loadData() {
        // Requests mList with each "http" substring replaced by "https". On success it stores the
        // response and the time in the pattern checkFor24Hours parses, then renders it. onError
        // leaves the list as it is.
        VolleyRequestHandler.getRequest(this, mList.replace("http", "https"), new VolleyRequestHandler.OnResponseListener() {

            @Override
            public void onSuccessResponse(String response) {
                Utils.setSharedPreferences(DetailsActivity.this, Constants.HOME_DETAIL_LIST + "_" + mId, response);
                prefs.setString(Constants.HOME_DETAIL_LIST_LAST_SAVED + "_" + mId, Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));
                setResponse(response);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Parses with Gson into DetailListModel and appends its data to the shared list. Two calls
     * append the same entries twice, since nothing is cleared first.
     */
    private void setResponse(String response) {
        if (!Utils.isStringNull(response)) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            DetailListModel detailListModel = gson.fromJson(response, DetailListModel.class);
            if (detailListModel != null) {
                detailListModels.addAll(detailListModel.getData());
                detailList.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the back button is routed through this activity's onClick.
     */
    private void setOnClickListener() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The only handled id closes the screen.
        int id = view.getId();
        switch (id) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * Sets the collapsing title and expands the bar with animation, only while both toolbar views
     * are bound.
     */
    private void setTitle(String title) {
        if (mToolbarLayout != null && mToolbar != null) {
            mToolbarLayout.setTitle(title);
            app_bar.setExpanded(true, true);
        }
    }

    // Animates the app bar open or closed according to the swipe direction while it is not collapsed
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float curY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remembers where the gesture started, for the direction check on release.
                touchDownY = curY;
                break;
            case MotionEvent.ACTION_UP:
                // A fully collapsed bar ignores swipes, and only the release of a gesture acts.
                if (!isCollapse) {
                    // move down
                    if (touchDownY < curY) {

                        if (isAppBarScrollingEnabled()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) app_bar.getLayoutParams();
                                    // Cast to the base AppBarLayout.Behavior, which is enough for
                                    // setTopAndBottomOffset.
                                    final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                                    if (behavior != null) {
                                        ValueAnimator valueAnimator = ValueAnimator.ofInt();
                                        valueAnimator.setInterpolator(new DecelerateInterpolator());
                                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                behavior.setTopAndBottomOffset((Integer) animation.getAnimatedValue());
                                                // Each animation frame moves the bar through the
                                                // behavior, and requestLayout applies the new
                                                // offset.
                                                app_bar.requestLayout();
                                                if ((Integer) animation.getAnimatedValue() == 0) {
                                                    setAppBarDragging(true);
                                                }
                                            }
                                        });
                                        valueAnimator.setIntValues(-offset, 0);
                                        valueAnimator.setDuration(300);
                                        valueAnimator.start();
                                    }

                                }
                            }, 150);
                            // Set right away, before the delayed animation starts.
                            app_bar.setActivated(true);
                        }
                    }
                    //move up
                    else if (touchDownY > curY) {
                        if (isAppBarScrollingEnabled()) {
                            app_bar.setActivated(false);
                            setAppBarDragging(false);
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) app_bar.getLayoutParams();
                            final AppBarLayoutScrollBehavior behavior = (AppBarLayoutScrollBehavior) params.getBehavior();
                            if (behavior != null) {
                                ValueAnimator valueAnimator = ValueAnimator.ofInt();
                                valueAnimator.setInterpolator(new DecelerateInterpolator());
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        behavior.setTopAndBottomOffset((Integer) animation.getAnimatedValue());
                                        app_bar.requestLayout();
                                    }
                                });
                                // Runs from the current offset to minus the full bar height over
                                // 300 ms. With offset 100 and height 700 it runs -100 to -700.
                                valueAnimator.setIntValues(-offset, -app_bar.getHeight());
                                valueAnimator.setDuration(300);
                                valueAnimator.start();
                            }
                        }
                    }
                }
                break;
        }
        // The event is always passed on, so child views still receive every touch.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Turns scrolling on or off for the currently installed behavior. A missing or mismatched
     * behavior throws, and the exception is printed and ignored.
     */
    public void setAppBarScrolling(boolean isScroll) {
        try {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) app_bar.getLayoutParams();
            AppBarLayoutScrollBehavior behavior = (AppBarLayoutScrollBehavior) params.getBehavior();
            behavior.setScrollEnabled(isScroll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the behavior cannot be read, this reports true, so the swipe animations still run.
     */
    public boolean isAppBarScrollingEnabled() {
        try {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) app_bar.getLayoutParams();
            AppBarLayoutScrollBehavior behavior = (AppBarLayoutScrollBehavior) params.getBehavior();
            return behavior.isScroll();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Replaces the behavior with a new AppBarLayoutScrollBehavior whose drag callback returns
     * isDrag. Any state on the old instance, such as the flag from setAppBarScrolling, does not
     * carry over.
     */
    private void setAppBarDragging(final boolean isDrag) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) app_bar.getLayoutParams();
        AppBarLayoutScrollBehavior behavior = new AppBarLayoutScrollBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return isDrag;
            }
        });
        params.setBehavior(behavior);
    }
}
