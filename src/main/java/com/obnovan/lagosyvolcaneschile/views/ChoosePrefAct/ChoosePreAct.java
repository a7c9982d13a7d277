/*
 * Lets the user pick "likes" from a two-column grid, then stores the picks and either returns
 * (edit mode) or opens MainActivity. When IS_LOAD_FROM_LOCAL is set, the options come from the
 * bundled likes.json and the picks are saved straight to prefs. Otherwise the options are fetched
 * from the server, and select() posts the picks and saves them only after a successful reply.
 * choosePresArr is filled in place after the adapter is built, followed by notifyDataSetChanged.
 */
package com.obnovan.lagosyvolcaneschile.views.ChoosePrefAct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obnovan.lagosyvolcaneschile.MainActivity;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.app.App;
import com.obnovan.lagosyvolcaneschile.interfaces.OnItemClick;
import com.obnovan.lagosyvolcaneschile.model.ChoosePreModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.utils.VolleyRequestHandler;
import com.obnovan.lagosyvolcaneschile.views.BaseActivity;
import com.obnovan.lagosyvolcaneschile.views.ChoosePrefAct.adapter.ChoosePre;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePreAct extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rvPref)
    RecyclerView mRvPref;
    @BindView(R.id.tvContinue)
    TextView mTvContinue;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    /**
     * Only loadPreferencesList shows and dismisses this dialog.
     */
    ProgressDialog dialog;
    private ChoosePre choosePreAdapter;
    private ArrayList<ChoosePreModel> choosePresArr = new ArrayList<>();
    private Prefs prefs;
    /**
     * Set from the "isEdit" extra. In edit mode the continue button starts hidden and relabeled,
     * appears only once the selection has changed, and a save finishes this screen instead of
     * opening MainActivity.
     */
    boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_pre_layout);
        ButterKnife.bind(this);
        prefs = new Prefs(this);
        mTvContinue.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
        Utils.setStatusBarColor(ChoosePreAct.this,false);
        mTvTitle.setText(getString(R.string.choose_taste));
        mTvTitle.setTextSize(Utils.setFontSize(this, mTvTitle));
        mTvContinue.setTextSize(Utils.setFontSize(this,mTvContinue));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRvPref.setLayoutManager(layoutManager);
        if (getIntent().getExtras() != null) {
            isEdit = getIntent().getBooleanExtra("isEdit", false);
            if (isEdit) {
                mTvContinue.setVisibility(View.GONE);
                mTvContinue.setText(getString(R.string.update_preferences));
            }
        }
        choosePreAdapter = new ChoosePre(choosePresArr, R.layout.row_choose_pref, this, new OnItemClick() {
            @Override
            public void OnItemClickListner(int pos) {
                // In edit mode the update button is only shown when the selection changed
                if (isEdit) {
                    // isChangeSelection is checked after every item click, so the button hides
                    // again when the user returns to the original selection.
                    if (choosePreAdapter.isChangeSelection()) {
                        mTvContinue.setVisibility(View.VISIBLE);
                    } else {
                        mTvContinue.setVisibility(View.GONE);
                    }
                }
            }
        });
        mRvPref.setAdapter(choosePreAdapter);

        // The same flag is checked again in onClick to choose between a server save and a local
        // save.
        if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
            loadPreferencesList();
        } else {
            setLocalData();
        }

    }

    /**
     * Reads likes.json from assets and keeps only the entries with isUserPreference set. A missing
     * file leaves the grid empty.
     */
    private void setLocalData() {
        String jsonData = Utils.getJsonFileFromAssets(this, Constants.LOCAL_BASE_PATH + "likes.json");
        if (jsonData != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            ChoosePreModel[] allPreferences = gson.fromJson(jsonData, ChoosePreModel[].class);
            List<ChoosePreModel> preferenceList = Arrays.asList(allPreferences);
            if (preferenceList != null) {
                choosePresArr.addAll(preferenceList);
                if (choosePresArr.size() != 0) {
                    // keep only the entries offered as user preferences
                    for (int i = choosePresArr.size() - 1; i >= 0; i--) {
                        if (!choosePresArr.get(i).isUserPreference()) {
                            choosePresArr.remove(i);
                        }
                    }
                }

            }
            choosePreAdapter.notifyDataSetChanged();
        }
    }

    public void loadPreferencesList() {
        // When offline no request is sent and the grid stays empty; only an already open dialog is
        // closed.
        if (Utils.isInternetAvailable(this)) {
            if (dialog == null || !dialog.isShowing()) {
                dialog = new ProgressDialog(this);
                dialog.setMessage("please wait...");
                dialog.show();
            }
            String url = Constants.SERVER_BASE_URL + "likes" + "?is_user_preference=1" + "?";
            Log.v("Preferences URL", "Preferences URL: " + url);
            final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // The dialog is closed on both success and error. An error leaves the list
                    // empty with no message.
                    dialog.dismiss();
                    setList(response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                }
            });
            // The request goes through the app-wide Volley queue, which delivers both callbacks on
            // the main thread.
            App.getInstance().addToRequestQueue(jsonArrayRequest);
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Parses a JSON array of preferences and adds every entry with no isUserPreference filtering,
     * because the request URL already carries is_user_preference=1.
     */
    private void setList(String response) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        ChoosePreModel[] allPreferences = gson.fromJson(response, ChoosePreModel[].class);
        List<ChoosePreModel> preferenceList = Arrays.asList(allPreferences);
        if (preferenceList != null) {
            choosePresArr.addAll(preferenceList);
        }
        choosePreAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the picks as "data", the Base64 (NO_WRAP, so one line) of the array's UTF-8 JSON text,
     * and as "hash", the SHA-1 of Constants.Secret_key followed by that Base64 text. The stored
     * token goes in the query string. If encoding fails the request is still sent with whichever
     * fields were already put.
     */
    public void select(final JSONArray category) {
        JSONObject params = new JSONObject();
        try {
            String jsonString = Base64.encodeToString(category.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            System.out.println("jsonString: " + jsonString);
            params.put("data", jsonString);
            params.put("hash", Utils.getSHA1(Constants.Secret_key + jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        VolleyRequestHandler.JsonPostRequest(this,
                Constants.SERVER_BASE_URL + "user/preference" + "?token=" + prefs.getString(Constants.TOKEN), params, new VolleyRequestHandler.OnResponseListener() {
                    @Override
                    public void onSuccessResponse(String response) {
                        // These are the same two prefs that the local branch in onClick writes, so
                        // both paths leave the same saved state.
                        prefs.setBoolean(Constants.IS_SELECT_CATEGORY, true);
                        prefs.setString(Constants.SELECT_CATEGORY, category.toString());
                        if (isEdit) {
                            finish();
                        } else {
                            Intent intent = new Intent(ChoosePreAct.this, MainActivity.class);
                            // CLEAR_TOP with NEW_TASK opens MainActivity, and finish() then takes
                            // this screen off the back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            dismissDialog();
                            finish();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvContinue: {
                // With nothing checked, nothing is saved and MainActivity opens, even in edit
                // mode.
                if (choosePreAdapter.getChecked().size() != 0) {
                    JSONArray preferenceJsonArray = null;
                    try {
                        preferenceJsonArray = new JSONArray();
                        // Each checked key becomes one entry. For example, keys "3" and "7" give
                        // [{"key":"like","value":"3"},{"key":"like","value":"7"}].
                        for (String key : choosePreAdapter.getChecked().keySet()) {
                            JSONObject preference = new JSONObject();
                            preference.put("key", "like");
                            preference.put("value", key);
                            preferenceJsonArray.put(preference);
                        }
                        if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
                            select(preferenceJsonArray);
                        } else {
                            prefs.setBoolean(Constants.IS_SELECT_CATEGORY,true);
                            prefs.setString(Constants.SELECT_CATEGORY,preferenceJsonArray.toString());
                            if (isEdit) {
                                finish();
                            } else {
                                Intent intent = new Intent(ChoosePreAct.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dismissDialog();
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(ChoosePreAct.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case R.id.rlBack: {
                finish();
                break;
            }
        }
    }
}
