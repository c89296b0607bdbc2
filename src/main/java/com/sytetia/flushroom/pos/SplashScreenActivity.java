/*
 * Shows a splash layout and, on each start, routes to MainActivity or LoginActivity based on
 * stored login state and network availability. Before the main screen opens, validateState loads
 * saved properties, staff, the selected property, the service shop and the dropdown into the
 * shared Singleton. When online, it also starts the offline order sync service and requests fresh
 * property data. Routing to login first wipes the stored session.
 */
package com.sytetia.flushroom.pos;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.PropertyModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.services.OrderOfflineSyncService;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Utils.changeStatusbarColor(this, R.color.theme_bg_grey);
    }


    /**
     * Returns false only when offline with no stored login and metadata; every other branch
     * returns true.
     */
    private boolean validateState() {
        boolean isNetWorkAvailable = false;
        String propertyJsonString = AppPreferencesHandler.getPropertyMetadata(this);
        boolean isLogin = AppPreferencesHandler.isLogin(this);
        boolean isMetaDataAvailable = AppPreferencesHandler.isServiceShopMetadataAvailable(this);

        Gson gson = new Gson();

        // The online path also needs a selected property id above zero, while the offline path
        // needs only login and metadata.
        if (Utils.isNetWorkAvailable(this)) {
            Singleton.getInstance().isNetworkAvailable = true;

            if (isLogin && isMetaDataAvailable && AppPreferencesHandler.getSelectedPropertyId(this) > 0) {
                startOfflineSyncServices();
                // A TypeToken carries the generic List<PropertyModel> type that Gson needs, since
                // it cannot be read from a plain class literal.
                Type propertyType = new TypeToken<List<PropertyModel>>() {}.getType();
                Singleton.getInstance().properties = gson.fromJson(propertyJsonString, propertyType);

                String staffDataJSON = AppPreferencesHandler.getStaffListData(this);
                // An empty stored string yields an empty staff list instead of being parsed.
                if (!staffDataJSON.equalsIgnoreCase("")) {
                    //staff model
                    Type staffType = new TypeToken<ArrayList<StaffModel>>() {}.getType();
                    Singleton.getInstance().staffList = gson.fromJson(staffDataJSON, staffType);
                } else {
                    Singleton.getInstance().staffList = new ArrayList<>();
                }

                Singleton.getInstance().selectedProperty = Utils.getSelectedPropertyObject(this);
                Singleton.getInstance().selectedServiceShop = Utils.getSelectedServicesShop(this);
                Singleton.getInstance().dropDownArray = AppPreferencesHandler.getServiceShopDropDownArray(this);
                WebRequestUtils.getPropertiesDataTask(this);

                // Even with a valid login, a missing selected service shop sends the user to
                // login, which clears the session.
                if (Singleton.getInstance().selectedServiceShop != null) {
                    callMainScreen();
                } else {
                    callLoginScreen();
                }
                isNetWorkAvailable = true;
            } else {
                callLoginScreen();
                isNetWorkAvailable = true;
            }
        }else {
            Singleton.getInstance().isNetworkAvailable = false;
            // Offline, the cached session loads the same way but no sync service or web request
            // starts, and the main screen opens whatever the selected shop.
            if (isLogin && isMetaDataAvailable) {

                Type propertyType = new TypeToken<List<PropertyModel>>() {}.getType();
                Singleton.getInstance().properties = gson.fromJson(propertyJsonString, propertyType);

                String staffDataJSON = AppPreferencesHandler.getStaffListData(this);
                if (!staffDataJSON.equalsIgnoreCase("")) {
                    //staff model
                    Type staffType = new TypeToken<ArrayList<StaffModel>>() {}.getType();
                    Singleton.getInstance().staffList = gson.fromJson(staffDataJSON, staffType);
                } else {
                    Singleton.getInstance().staffList = new ArrayList<>();
                }

                Singleton.getInstance().selectedProperty = Utils.getSelectedPropertyObject(this);
                Singleton.getInstance().selectedServiceShop = Utils.getSelectedServicesShop(this);
                Singleton.getInstance().dropDownArray = AppPreferencesHandler.getServiceShopDropDownArray(this);

                callMainScreen();

                isNetWorkAvailable = true;
            } else {
                isNetWorkAvailable = false;
                callLoginScreen();
            }
        }
        return isNetWorkAvailable;
    }

    /**
     * Resets the login status, the metadata flag, the shop id to -1 and the property metadata
     * before opening login, so the next start takes the login path.
     */
    private void callLoginScreen() {
        AppPreferencesHandler.setLoginStatus(this, false);
        AppPreferencesHandler.setServiceShopMetadataAvailableState(this, false);
        AppPreferencesHandler.setSelectedServiceShopId(this, -1);
        AppPreferencesHandler.setPropertyMetadata(this, null);

        // clear of old sessions data

        Singleton.getInstance().selectedProperty = null;
        // Also clears the session objects held in Singleton.
        Singleton.getInstance().selectedServiceShop = null;
        Singleton.getInstance().dropDownArray = null;

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    private void callMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Routing runs in onStart, so it repeats each time the activity becomes visible; both routes
     * finish this activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppController.setApplicationState(true);
        validateState();

    }

    @Override
    protected void onStop() {
        super.onStop();
        AppController.setApplicationState(false);
    }

    /**
     * Starts OrderOfflineSyncService with startService on every API level.
     */
    private void startOfflineSyncServices() {

        Intent serviceIntent = new Intent(this, OrderOfflineSyncService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }
}
