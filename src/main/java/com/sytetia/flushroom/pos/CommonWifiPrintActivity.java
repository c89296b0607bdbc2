/*
 * Prints with no user interaction. onCreate reads the selected property's currency and maps the
 * selected outlet's catalogue items by id. It then passes both, with the launching intent, to
 * PrintHelper.print.
 */
package com.sytetia.flushroom.pos;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sytetia.flushroom.pos.databaseClasses.DatabaseHelper;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.utils.PrintHelper;
import com.sytetia.flushroom.pos.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonWifiPrintActivity extends AppCompatActivity {

    private HashMap<Integer, ItemsModel> catalogueMap;

    private boolean isFirstVisit = true;
    private String currency = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_wifi_print);

        currency = Utils.getCurrencyForSelectedProperty(this);
        getMenuItems();

        new PrintHelper(this,getIntent(),currency,catalogueMap).print();

    }

    private void getMenuItems() {
        ArrayList<ItemsModel> itemsModels = DatabaseHelper.getAllCatalogueForOutlet(CommonWifiPrintActivity.this, AppPreferencesHandler.getSelectedServiceShopId(CommonWifiPrintActivity.this));
        setItemsMap(itemsModels);
    }

    private void setItemsMap(ArrayList<ItemsModel> items) {
        // The map is keyed by item id, so a later item with the same id replaces an earlier one.
        catalogueMap = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            ItemsModel item = items.get(i);
            catalogueMap.put(item.getId(), item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate and is kept. Any later resume, such as returning after
        // the print flow leaves this screen, finishes the activity.
        if (isFirstVisit) {
            isFirstVisit = false;
        }else{
            finish();
        }
    }
}
