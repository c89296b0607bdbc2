/*
 * Runs the sign-in chain for the login screen: field checks, then a POST of the credentials, then
 * a GET of the signed-in staff's profile, then the properties load. Each step starts only from the
 * previous step's success listener. The last step hands over through a local broadcast: the
 * receiver is registered just before WebRequestUtils.getPropertiesDataTask starts, and it calls
 * onOutletsLoaded. That method settles the outlet, starts the staff load and replaces this screen
 * with MainActivity. Results go to AppPreferencesHandler and to the Singleton, which later screens
 * read.
 */
package com.sytetia.flushroom.pos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.LoginResponseModel;
import com.sytetia.flushroom.pos.models.ServiceShopDropDownModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.sytetia.flushroom.pos.volleyWapperClass.UTF8JsonObjectRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Signs a staff member in, stores the session and the staff's profile, loads properties, outlets
 * and staff, selects an outlet and opens the order board.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etUserName, etPassword;
    private TextInputLayout tilUserName, tilPassword;
    private Button btnLogin;
    private Utils utils;

    /**
     * Unregisters itself on its first call, so a second outletContentUpdated broadcast cannot run
     * onOutletsLoaded again and open MainActivity twice.
     */
    private BroadcastReceiver outletUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(LoginActivity.this).unregisterReceiver(this);
            onOutletsLoaded();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Utils.changeStatusbarColor(this, R.color.theme_orange);

        etUserName = findViewById(R.id.et_user_name);
        etPassword = findViewById(R.id.et_password);
        tilUserName = findViewById(R.id.til_user_name);
        tilPassword = findViewById(R.id.til_password);
        btnLogin = findViewById(R.id.btn_login);
        utils = Utils.getInstance();

        Typeface typefaceRegular = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typefaceBold = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.parentLayout), typefaceRegular, typefaceBold);

        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            // Errors from an earlier attempt are cleared first, and only one is shown per tap
            // because the user name is checked before the password.
            tilUserName.setErrorEnabled(false);
            tilPassword.setErrorEnabled(false);
            if (etUserName.getText().toString().trim().length() == 0) {
                tilUserName.setErrorEnabled(true);
                tilUserName.setError(getString(R.string.ln_empty_user_name));
            } else if (etPassword.getText().length() == 0) {
                tilPassword.setErrorEnabled(true);
                tilPassword.setError(getString(R.string.ln_empty_password));
            } else {
                signIn(etUserName.getText().toString().trim(), etPassword.getText().toString());
            }
        }
    }

    /**
     * POST {"username", "password"}; the answer is a LoginResponseModel. Any error status means the
     * credentials were refused.
     */
    private void signIn(String userName, String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", userName);
            body.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog stays open across signIn, getSelfDetails and the properties load. It is
        // closed by whichever error listener fires, or by onOutletsLoaded.
        utils.openProgressDialog(this, getString(R.string.ln_signing_in));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.base_url + Constants.login_url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LoginResponseModel login = new Gson().fromJson(response.toString(), LoginResponseModel.class);
                        AppPreferencesHandler.setAuthenticationValues(LoginActivity.this, login.getAccess_token(), login.getVersion());
                        getSelfDetails();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                utils.closeProgresDialog();
                // A networkResponse means the server answered with an error status, so the
                // password field shows the refusal. Null means no answer came (timeout, no
                // connection), and a general error is toasted instead.
                if (error.networkResponse != null) {
                    tilPassword.setErrorEnabled(true);
                    tilPassword.setError(getString(R.string.ln_login_failed));
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getAuthenticationHeader(LoginActivity.this);
            }
        };
        // 30-second timeout and zero retries, so the 2.0 backoff multiplier never applies and the
        // credentials are posted only once.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * GET the signed-in staff: {"id", "first_name", "last_name", "account_id", "permissions": [codes]}.
     */
    private void getSelfDetails() {
        UTF8JsonObjectRequest request = new UTF8JsonObjectRequest(Request.Method.GET, Constants.base_url + Constants.self_url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt yields 0 and optString "" for a missing key, so absent fields are
                        // stored as 0 or as an empty name rather than failing.
                        AppPreferencesHandler.setAccountId(LoginActivity.this, response.optInt("account_id"));
                        AppPreferencesHandler.setLoginUserId(LoginActivity.this, response.optInt("id"));
                        AppPreferencesHandler.setLoginUser(LoginActivity.this,
                                (response.optString("first_name") + " " + response.optString("last_name")).trim());
                        ArrayList<String> permissions = new ArrayList<>();
                        JSONArray codes = response.optJSONArray("permissions");
                        // A missing permissions array leaves the list empty, and that empty list
                        // is still stored.
                        for (int i = 0; codes != null && i < codes.length(); i++) {
                            permissions.add(codes.optString(i));
                        }
                        AppPreferencesHandler.setPermissions(LoginActivity.this, permissions);
                        // Login status is set true here, before any outlet is known.
                        AppPreferencesHandler.setLoginStatus(LoginActivity.this, true);

                        // Registered before the request starts, so the receiver is already
                        // listening when the load finishes.
                        LocalBroadcastManager.getInstance(LoginActivity.this).registerReceiver(outletUpdatedReceiver,
                                new IntentFilter(Constants.outletContentUpdated));
                        WebRequestUtils.getPropertiesDataTask(LoginActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                utils.closeProgresDialog();
                Toast.makeText(LoginActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getAuthenticationHeader(LoginActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Keeps the outlet getPropertiesDataTask selected; without one (no or another property chosen
     * before), the first outlet of the drop-down list is taken.
     */
    private void onOutletsLoaded() {
        utils.closeProgresDialog();
        // dropDownArray mixes property entries with outlets; the first entry whose isProperty() is
        // false gives both the property id and the outlet id.
        if (Utils.getSelectedServicesShop(this) == null && Singleton.getInstance().dropDownArray != null) {
            for (ServiceShopDropDownModel outlet : Singleton.getInstance().dropDownArray) {
                if (!outlet.isProperty()) {
                    AppPreferencesHandler.setSelectedPropertyId(this, outlet.getPropertyId());
                    AppPreferencesHandler.setSelectedServiceShopId(this, outlet.getId());
                    break;
                }
            }
        }
        Singleton.getInstance().selectedProperty = Utils.getSelectedPropertyObject(this);
        Singleton.getInstance().selectedServiceShop = Utils.getSelectedServicesShop(this);
        // With no outlet in the list the user stays on this screen with the progress dialog
        // already closed, and can tap sign in again.
        if (Singleton.getInstance().selectedServiceShop == null) {
            Toast.makeText(this, getString(R.string.ln_no_outlet), Toast.LENGTH_LONG).show();
            return;
        }
        WebRequestUtils.getStaffList(this);
        // finish takes the login screen off the back stack, so Back from the order board does not
        // return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Also needed when the screen ends before the broadcast arrives; otherwise the receiver
        // would stay registered on the local broadcast manager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(outletUpdatedReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppController.setApplicationState(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppController.setApplicationState(false);
    }
}
