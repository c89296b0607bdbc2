/*
 * Shows the history log of one order. onCreate reads the order id from the launching intent, and
 * getOrderHistoryDataTask fetches the history with an authorised GET request through the shared
 * Volley queue. The response callback hands the body to setLogs, which turns each JSON array
 * element into a LogModel and binds the list to the ListView through ActivityLogAdapter. Only the
 * back button gets the click listener, and any click goes back.
 */
package com.sytetia.flushroom.pos;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sytetia.flushroom.pos.adapters.ActivityLogAdapter;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.models.LogModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.StringUtils;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.volleyWapperClass.UTF8StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnBack;
    private ListView lvLog;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_log);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.changeStatusbarColor(ActivityLogActivity.this, R.color.theme_orange);

        ///////////Set type face start//////////////
        Typeface typefaceRegular = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typefaceMedium = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.parentLayout), typefaceRegular, typefaceMedium);

        ///////////Set type face ends//////////////

        lvLog = findViewById(R.id.lv_log);
        btnBack = findViewById(R.id.btn_back);
        utils = new Utils();

        btnBack.setOnClickListener(this);
        setIconFont();

        Intent intent = getIntent();
        // A missing extra gives order id 0, which is still sent as ?orderId=0.
        int orderId = intent.getIntExtra(Constants.orderId, 0);

        getOrderHistoryDataTask(orderId);
    }

    @Override
    public void onClick(View v) {
        // Only btnBack is registered with this listener, so the clicked view is not checked.
        onBackPressed();
    }

    private void setIconFont() {
        Typeface font = FontManager.getTypeface(getApplicationContext(),
                "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.btn_back), font);
    }

    /**
     * Elements parsed before a JSONException stay in the list and are shown, so a failure at
     * element 3 shows elements 0 to 2. If result is not a JSON array at all, an empty list is
     * bound.
     */
    private void setLogs(String result) {
        ArrayList<LogModel> logList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LogModel log = new LogModel(jsonObject);
                logList.add(log);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ActivityLogAdapter adapter = new ActivityLogAdapter(this, logList);
        lvLog.setAdapter(adapter);
    }

    //api for order history
    public void getOrderHistoryDataTask(int orderId) {

        // The account id and selected property id fill the placeholders of orderHistoryUrl, and
        // the order id is appended as a query string, so order 57 ends the URL with ?orderId=57.
        String url = Constants.base_url +
                String.format(Constants.orderHistoryUrl,
                        AppPreferencesHandler.getAccountId(ActivityLogActivity.this), AppPreferencesHandler.getSelectedPropertyId(ActivityLogActivity.this)) + "?orderId=" + orderId;

        UTF8StringRequest stringRequest = new UTF8StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        utils.closeProgresDialog();
                        // A null body or an empty object {} counts as no data and shows the
                        // general error toast; any other body is handed to setLogs.
                        if (StringUtils.isNotNull(result) && !"{}".equalsIgnoreCase(result)) {
                            LoggerClass.printLog("activitylog resp", result);
                            setLogs(result);
                        } else {
                            Toast.makeText(ActivityLogActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only logs and closes the dialog; the list stays unset and no message
                // is shown.
                LoggerClass.printError("error", error.getMessage());
                utils.closeProgresDialog();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries the stored access token under the authorization header and
                // the app version under the version header.
                HashMap<String, String> headers = new HashMap<>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(ActivityLogActivity.this));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(ActivityLogActivity.this));
                return headers;
            }
        };

        // The timeout is 30 seconds with zero retries, so the 2.0 backoff multiplier never applies
        // and a slow server fails after one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

}
