/*
 * Shows the home list as a two-column staggered grid of cards. The fragment and HomeAdapter share
 * the homeModels list. Data comes either from a JSON file in the bundled assets or from the
 * server. A server response is cached in shared preferences along with the time it was saved.
 * checkFor24Hours reuses that cache until it is more than 24 hours old and the device is online.
 * Both sources end in setResponse, which parses the JSON with Gson and appends the entries to the
 * shared list. onResume reloads favourites so the heart icons match what is stored.
 */
package com.obnovan.lagosyvolcaneschile.views.HomeAct;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.interfaces.OnItemClick;
import com.obnovan.lagosyvolcaneschile.model.HomeModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.utils.VolleyRequestHandler;
import com.obnovan.lagosyvolcaneschile.utils.WrapContentStaggeredGridLayoutManager;
import com.obnovan.lagosyvolcaneschile.views.BaseFragment;
import com.obnovan.lagosyvolcaneschile.views.HomeAct.adapter.HomeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    private Prefs prefs;
    private HomeAdapter homeAdapter;
    /**
     * The same list object is handed to the adapter, so setResponse only has to append to it and
     * notify.
     */
    private ArrayList<HomeModel.Data> homeModels = new ArrayList<>();

    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.rlHeader)
    public RelativeLayout mRlHeader;

    @BindView(R.id.rvHome)
    RecyclerView mRvHome;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        prefs = new Prefs(getActivity());
        Utils.setStatusBarColor(getActivity(), true);
        mRlBack.setVisibility(View.GONE);
        mTvTitle.setText(getString(R.string.home_title));
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setTextSize(20);
        mRlHeader.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.header_bg));

        // The final title size comes from Utils.setFontSize and replaces the 20 set just above.
        mTvTitle.setTextSize(Utils.setFontSize(getActivity(), mTvTitle));

        // Two vertical spans; GAP_HANDLING_NONE stops the manager from moving items between
        // columns to fill gaps left by the uneven card heights.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRvHome.setLayoutManager(staggeredGridLayoutManager);

        // The callback is empty; card taps and favourite toggles are handled inside the adapter.
        homeAdapter = new HomeAdapter(homeModels, R.layout.row_home, getActivity(), new OnItemClick() {
            @Override
            public void OnItemClickListner(int pos) {

            }
        });
        mRvHome.setAdapter(homeAdapter);

        if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
            checkFor24Hours();
        } else {
            setLocalData();
        }

        return view;
    }

    /**
     * Decides between the cached response and a fresh request. An empty or missing cache, or any
     * exception on the way, leads to loadHomeData.
     */
    public void checkFor24Hours() {
        try {
            String response = Utils.retrivePreferencesValues(getActivity(), Constants.HOME_LIST);
            if (response != null && !response.isEmpty()) {
                // throws if the cached response is not valid JSON, which forces a reload
                new JSONObject(response);
                String lastSaved = prefs.getString(Constants.HOME_LIST_LAST_SAVED);
                // Same pattern as the timestamp written after a successful load, so both values
                // parse the same way; precision is one minute.
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy, HH:mm");
                String cDatetime = sdf.format(Calendar.getInstance().getTime());
                long millis = Utils.stringToDate(cDatetime).getTime() - Utils.stringToDate(lastSaved).getTime();
                // Integer division truncates to whole hours. For example, 90,000,000 ms gives 25
                // hours, which triggers a reload when online. A gap of exactly 24 hours keeps the
                // cache, since more than 24 is required. When offline, the cache is used whatever
                // its age.
                int hours = (int) (millis / (1000 * 60 * 60));
                if (hours > 24 && Utils.isInternetConnected(getActivity())) {
                    // The cache is cleared before the request, so if the request fails the next
                    // call sees an empty cache and tries the network again.
                    Utils.setSharedPreferences(getActivity(), Constants.HOME_LIST, "");
                    loadHomeData();
                } else {
                    setResponse(response);
                }
            } else {
                loadHomeData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadHomeData();
        }
    }

    private void setLocalData() {
        // Reads the bundled copy of the menu JSON; nothing is cached or time-stamped on this path.
        String jsonResponse = Utils.getJsonFileFromAssets(getActivity(), Constants.LOCAL_BASE_PATH + "menu/0.json");
        setResponse(jsonResponse);
    }

    private void loadHomeData() {

        showProgressDialog();
        // The stored token goes in the query string of the menu request.
        String url = Constants.SERVER_BASE_URL + "menu/0?token=" + prefs.getString(Constants.TOKEN);

        VolleyRequestHandler.getRequest(getActivity(), url, new VolleyRequestHandler.OnResponseListener() {
            @Override
            public void onSuccessResponse(String response) {

                // The raw response and its save time are stored before parsing, so checkFor24Hours
                // can use them on the next visit.
                Utils.setSharedPreferences(getActivity(), Constants.HOME_LIST, response);
                prefs.setString(Constants.HOME_LIST_LAST_SAVED, Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));
                setResponse(response);
                dismissDialog();

            }

            @Override
            public void onError(VolleyError volleyError) {
                // On error the list is left as it was and nothing is cached.
                dismissDialog();
            }
        });
    }

    /**
     * Does nothing for a null or empty string, as judged by Utils.isStringNull.
     */
    private void setResponse(String response) {
        if (!Utils.isStringNull(response)) {

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeNulls();
            Gson gson = gsonBuilder.create();

            HomeModel homeModel = gson.fromJson(response, HomeModel.class);
            if (homeModel != null && homeModel.getData() != null) {
                // Appends rather than replaces, so entries already in the list stay.
                homeModels.addAll(homeModel.getData());
                homeAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the favourite map from preferences and redraws every card's heart.
        if (homeAdapter != null) {
            homeAdapter.setFavouriteList();
            homeAdapter.notifyDataSetChanged();
        }

    }

}
