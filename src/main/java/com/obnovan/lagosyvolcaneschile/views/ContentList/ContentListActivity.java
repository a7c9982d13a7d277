/*
 * Shows a scrolling list of content items for one entry, identified by the intent extras url,
 * title and id, through a DetailList adapter that shares this activity's item list. When a
 * preference flag is set, the list is read from a bundled asset file. Otherwise it comes from a
 * per-id JSON cache in preferences, which is refreshed from the network once it is more than 24
 * hours old and a connection exists. The network is also used when the cache is empty or reading
 * it throws. A successful download is cached with a timestamp before it is displayed.
 */
package com.obnovan.lagosyvolcaneschile.views.ContentList;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.interfaces.OnItemClick;
import com.obnovan.lagosyvolcaneschile.model.DetailListModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.utils.VolleyRequestHandler;
import com.obnovan.lagosyvolcaneschile.views.BaseActivity;
import com.obnovan.lagosyvolcaneschile.views.DetailsAct.adapter.DetailList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class ContentListActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rvContentList)
    RecyclerView mRvContentList;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.ivBack)
    ImageView mIvBack;
    @BindView(R.id.tvEmptyView)
    TextView mTvEmptyView;


    Prefs prefs;

    String contentUrl;
    String title;
    String id;

    DetailList detailListAdapter;

    /**
     * The adapter holds this same list, so it is only changed in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<DetailListModel.Data> contentListModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);
        ButterKnife.bind(this);
        Utils.setStatusBarColor(this, true);
        prefs = new Prefs(this);
        // The url, title and id fields are set only when extras exist; the id keys both the cached
        // JSON and its save time.
        if (getIntent().getExtras() != null) {
            contentUrl = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            id = getIntent().getStringExtra("id");
            mTvTitle.setText(title);
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRvContentList.setLayoutManager(mLayoutManager);

        mTvTitle.setTextSize(Utils.setFontSize(this, mTvTitle));

        detailListAdapter = new DetailList(contentListModels, R.layout.row_detail_list, this, new OnItemClick() {
            @Override
            public void OnItemClickListner(int position) {

            }
        });
        mRvContentList.setAdapter(detailListAdapter);

        // The assets path skips the cache and the network entirely.
        if (prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
            setLocalData();
        } else {
            checkFor24Hours();
        }
        setOnClickListener();
    }

    /**
     * SET LOCAL DATA FROM ASSETS FOLDER
     */
    private void setLocalData() {
        //LOCAL DATA FROM ASSETS FOLDER//
        String fileName = contentUrl.replace(Constants.LOCAL_BASE_URL, "");
        // The asset name is the url with the local base prefix removed, so a url of base plus
        // "a.json" reads the asset "a.json".
        String jsonRespoonse = Utils.getJsonFileFromAssets(this, fileName);
        setResponse(jsonRespoonse);
    }

    /**
     * SET CONTENT LIST TO RECYCLERVIEW
     *
     * @param response
     */
    private void setResponse(String response) {
        if (!Utils.isStringNull(response)) {
            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .create();
            DetailListModel detailListModel = gson.fromJson(response, DetailListModel.class);
            if (detailListModel != null) {
                // Items are appended, not replaced; the network path clears the list first so a
                // refresh does not duplicate entries.
                contentListModels.addAll(detailListModel.getData());
                detailListAdapter.notifyDataSetChanged();
            }
            // The empty view is shown only for a null or empty response (or a failed request). A
            // parsed response with no data still shows the empty list.
            mTvEmptyView.setVisibility(View.GONE);
            mRvContentList.setVisibility(View.VISIBLE);
        } else {
            mTvEmptyView.setVisibility(View.VISIBLE);
            mRvContentList.setVisibility(View.GONE);
        }
    }

    /**
     * IF THE HOURES COMPLETED THEN LOAD DATA
     */
    public void checkFor24Hours() {
        try {
            String jsonString = Utils.retrivePreferencesValues(this, Constants.CONTENT_DETAIL_LIST + "_" + id);
            if (jsonString != null && !jsonString.isEmpty()) {
                // The parse result is discarded; it only checks that the cache holds a JSON
                // object, and a bad value throws into the catch, which fetches again.
                new JSONObject(jsonString);
                String lastSaveDate = prefs.getString(Constants.CONTENT_DETAIL_LIST_LAST_SAVED + "_" + id);
                // The current time is formatted with the same minute-precision pattern used when
                // saving, so both instants are parsed the same way before subtracting
                // milliseconds.
                long time = Utils.stringToDate(new SimpleDateFormat("d MMM yyyy, HH:mm")
                        .format(Calendar.getInstance()
                                .getTime()))
                        .getTime() - Utils.stringToDate(lastSaveDate).getTime();
                // Integer division truncates: 91,800,000 ms is 25.5 hours and gives 25, which
                // refreshes, while 24 hours 59 minutes gives 24 and keeps the cache.
                int hours = (int) (time / (1000 * 60 * 60));
                if (hours > 24 && Utils.isInternetConnected(this)) {
                    // The cache is blanked before fetching, so if the request fails, the next
                    // launch finds it empty and goes straight to the network.
                    Utils.setSharedPreferences(this, Constants.CONTENT_DETAIL_LIST + "_" + id, "");
                    loadData();
                } else {
                    // A cache older than 24 hours is still shown when offline; this path leaves
                    // the empty view's visibility unchanged.
                    Gson gson = new GsonBuilder()
                            .serializeNulls()
                            .create();

                    DetailListModel detailListModel = gson.fromJson(jsonString, DetailListModel.class);
                    if (detailListModel != null) {
                        contentListModels.addAll(detailListModel.getData());
                        detailListAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadData();
        }
    }

    /**
     * API CALL
     */
    private void loadData() {
        VolleyRequestHandler.getRequest(this, contentUrl.replace("http", "https"), new VolleyRequestHandler.OnResponseListener() {
            @Override
            public void onSuccessResponse(String response) {
                // The list is cleared before new data is added, so a refresh replaces any items
                // shown from the cache.
                contentListModels.clear();
                Utils.setSharedPreferences(ContentListActivity.this, Constants.CONTENT_DETAIL_LIST + "_" + id, response);
                // The timestamp uses the pattern that checkFor24Hours parses.
                prefs.setString(Constants.CONTENT_DETAIL_LIST_LAST_SAVED + "_" + id, Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));
                setResponse(response);
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request shows the empty view but keeps any list already shown from the
                // cache hidden too.
                mTvEmptyView.setVisibility(View.VISIBLE);
                mRvContentList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * SET ONCLICK LISTNER
     */
    private void setOnClickListener() {
        mIvBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so other ids are ignored.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
