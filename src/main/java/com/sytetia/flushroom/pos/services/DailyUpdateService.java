/*
 * Refreshes the account's outlet data and then the catalogue. onCreate starts a Volley GET of the
 * account outlets. The response listener stores the raw JSON, a flattened property/outlet
 * drop-down list, and a selected outlet with its KOT printer flag in AppPreferencesHandler. The
 * selected property id that ends up stored then builds the catalogue URL passed to
 * WebRequestUtils.getCatalogue.
 */
package com.sytetia.flushroom.pos.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sytetia.flushroom.pos.AppController;
import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.models.AccountResponseModel;
import com.sytetia.flushroom.pos.models.KOTSettingModel;
import com.sytetia.flushroom.pos.models.PropertyModel;
import com.sytetia.flushroom.pos.models.ServiceShopDropDownModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.StringUtils;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mazenrashed.printooth.Printooth;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * its app cron services that used for updating account outlets metadata and the catalogue
 *
 */
public class DailyUpdateService extends IntentService {

    public DailyUpdateService() {
        super("DailyUpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Printooth.INSTANCE.init(this);
        // The work is tied to the creation of the service, not to each start intent, since
        // onHandleIntent is empty.
        getAccountProperties();
    }

    private void getAccountProperties() {
        // Skipped entirely when there is no network or while AppController reports the app as
        // active; then nothing is stored and no catalogue fetch follows.
        if (Utils.isNetWorkAvailable(this) && !AppController.isApplicationActive) {
            getAccountPropertiesDataTask(Constants.base_url + String.format(Constants.accountOutletsUrl, AppPreferencesHandler.getAccountId(this)));
        }
    }

    @Override
    protected void onHandleIntent(Intent arg0) {

    }

    /*
     *
     * return account outlets and properties for active user
     *
     */

    public void getAccountPropertiesDataTask(String url) {

        StringRequest accountPropertiesRequest = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A null body or the literal empty object "{}" (compared ignoring case)
                        // counts as a failure and only shows the general error toast.
                        if (StringUtils.isNotNull(response) && !"{}".equalsIgnoreCase(response)) {
                            LoggerClass.printLog("Account response==", response);
                            Gson gson = new Gson();


                            AccountResponseModel accountModel = gson.fromJson(response, AccountResponseModel.class);
                            // The raw response is stored before any field of the parsed model is
                            // read, so it is kept even if the handling below throws.
                            AppPreferencesHandler.setOutletsMetadata(DailyUpdateService.this, response);

                            // The drop-down list depends on property metadata that must already be
                            // in preferences; see mapServiceShopToDropDown.
                            ArrayList<ServiceShopDropDownModel> serviceShopMetadata = mapServiceShopToDropDown(accountModel);
                            AppPreferencesHandler.setServiceShopDropDownArray(DailyUpdateService.this, gson.toJson(serviceShopMetadata));
                            AppPreferencesHandler.setServiceShopMetadataAvailableState(DailyUpdateService.this, true);
                            if (accountModel.getOutlets().size() > 0) {
                                for (int i = 0; i < accountModel.getOutlets().size(); i++) {
                                    // Picks the first outlet, in response order, that belongs to
                                    // the selected property. Its id becomes the selected outlet,
                                    // and when it has printer settings, the first setting's
                                    // is_active becomes the KOT status. If no outlet matches, the
                                    // stored outlet id is left as it was.
                                    if (accountModel.getOutlets().get(i).getPropertyId() == AppPreferencesHandler.getSelectedPropertyId(DailyUpdateService.this)) {
                                        ServiceShopModel serviceShop = accountModel.getOutlets().get(i);
                                        AppPreferencesHandler.setSelectedServiceShopId(DailyUpdateService.this, serviceShop.getId());
                                        if(serviceShop.getKotPrinterSettings().size()>0){
                                            AppPreferencesHandler.setKOTStatus(DailyUpdateService.this, serviceShop.getKotPrinterSettings().get(0).is_active());
                                        }
                                        break;
                                    }
                                }
                                // Falls back to the first outlet only when no outlet id has been
                                // stored (-1). The selected property then switches to that
                                // outlet's property, which the catalogue URL below uses.
                                if (AppPreferencesHandler.getSelectedServiceShopId(DailyUpdateService.this) == -1) {

                                    AppPreferencesHandler.setSelectedServiceShopId(DailyUpdateService.this, accountModel.getOutlets().get(0).getId());
                                    AppPreferencesHandler.setSelectedPropertyId(DailyUpdateService.this, accountModel.getOutlets().get(0).getPropertyId());
                                    if(accountModel.getOutlets().get(0).getKotPrinterSettings().size()>0){
                                        AppPreferencesHandler.setKOTStatus(DailyUpdateService.this,accountModel.getOutlets().get(0).getKotPrinterSettings().get(0).is_active());
                                    }

                                }
                            }
                            // Requests the catalogue for the selected property with today's date,
                            // in the default format, as start_date and an empty
                            // custom_outlet_id_optimized value. This happens only after a
                            // non-empty response.
                            WebRequestUtils.getCatalogue(Constants.base_url + String.format(Constants.itemsUrl, AppPreferencesHandler.getAccountId(DailyUpdateService.this), AppPreferencesHandler.getSelectedPropertyId(DailyUpdateService.this)) + "?start_date=" + Utils.getCurrentDateString(Constants.defaultDateFormate) + "&custom_outlet_id_optimized=", DailyUpdateService.this);


                        } else {
                            Toast.makeText(DailyUpdateService.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DailyUpdateService.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }


        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The stored access token goes in the authorization header and the stored version
                // in the version header; both are read each time Volley calls getHeaders.
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(DailyUpdateService.this));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(DailyUpdateService.this));
                return headers;
            }


        };

        // A 30000 ms timeout with 0 retries means one attempt only; the 2.0 backoff multiplier has
        // no effect without retries.
        accountPropertiesRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                2.0f));

        // URL Request Queue
        AppController.getInstance().addToRequestQueue(accountPropertiesRequest);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    /*
     *
     * that method used for drop account-outlets map as list
     *
     */

    private ArrayList<ServiceShopDropDownModel> mapServiceShopToDropDown(AccountResponseModel accountModel) {
        // Builds a flat list where each property row (isProperty true) is followed by its outlets
        // (isProperty false). Example: properties 1 and 2 with outlets x and y in property 1 and z
        // in property 3 give [property 1, x, y]. Property 2 is dropped for having no outlets, and
        // z is dropped because no stored property matches it.
        ArrayList<ServiceShopDropDownModel> mServiceShopDropDownList = new ArrayList<>();
        Type listType = new TypeToken<List<PropertyModel>>() {}.getType();
        String jsonAccountProperties = AppPreferencesHandler.getPropertyMetadata(this);
        Gson gson = new Gson();
        ArrayList<PropertyModel> accountProperties = gson.fromJson(jsonAccountProperties, listType);
        for(int i = 0; i < accountProperties.size(); i++){
            ServiceShopDropDownModel mServiceShopDropDownItem = new ServiceShopDropDownModel();
            mServiceShopDropDownItem.setId(accountProperties.get(i).getId());
            mServiceShopDropDownItem.setIsProperty(true);
            mServiceShopDropDownItem.setName(accountProperties.get(i).getName());

            ArrayList<ServiceShopDropDownModel> mPropertyOutlets = new ArrayList<>();

            for (int j = 0; j < accountModel.getOutlets().size(); j++) {
                if(accountProperties.get(i).getId() == accountModel.getOutlets().get(j).getPropertyId()){
                    ServiceShopDropDownModel mServiceShopDropDown = new ServiceShopDropDownModel();
                    mServiceShopDropDown.setId(accountModel.getOutlets().get(j).getId());
                    mServiceShopDropDown.setIsProperty(false);
                    mServiceShopDropDown.setName(accountModel.getOutlets().get(j).getDisplayName());
                    mServiceShopDropDown.setPropertyId(accountModel.getOutlets().get(j).getPropertyId());
                    // An outlet with no printer settings keeps the model's default KOT flag;
                    // otherwise the first setting's is_active is used.
                    if(accountModel.getOutlets().get(j).getKotPrinterSettings().size() > 0){
                        mServiceShopDropDown.setKOTActive(accountModel.getOutlets().get(j).getKotPrinterSettings().get(0).is_active());
                    }
                    mPropertyOutlets.add(mServiceShopDropDown);
                }

            }
            // A property row is added only together with its outlets, so no property row appears
            // without outlets below it.
            if(mPropertyOutlets.size() > 0){
                mServiceShopDropDownList.add(mServiceShopDropDownItem);
                mServiceShopDropDownList.addAll(mPropertyOutlets);
            }
        }
        return mServiceShopDropDownList;
    }
}
