/*
 * Presents the service shops saved in app preferences as a list and records the tapped one. The
 * list is read once in the constructor and handed to a PropertyAdapter in onCreate. onItemClick
 * copies the tapped entry's id, name and property id into public fields, then dismisses.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.adapters.PropertyAdapter;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.models.ServiceShopDropDownModel;

import java.util.ArrayList;

public class SelectPropertyDialog extends Dialog implements AdapterView.OnItemClickListener {
    private ListView lvProperty;
    private Context context;
    private ArrayList<ServiceShopDropDownModel> serviceShopList;
    public int selectedServiceShop = -1;
    public int selectedPropertyId = -1;
    /**
     * These -1, -1 and empty-name defaults remain when the dialog closes without a row tap.
     */
    public String selectedServiceShopName = "";

    public SelectPropertyDialog(Context context) {
        super(context, R.style.DialogTheme1);
        this.context = context;
        // Read at construction, so shops saved to preferences after this point are not shown by
        // this instance.
        serviceShopList = AppPreferencesHandler.getServiceShopDropDownArray(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_property);
        lvProperty = findViewById(R.id.lv_property);
        PropertyAdapter adapter = new PropertyAdapter(context,serviceShopList);
        lvProperty.setAdapter(adapter);
        lvProperty.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row position indexes the same list given to the adapter, so tapping row 2 reads
        // serviceShopList.get(2).
        selectedServiceShop = serviceShopList.get(position).getId();
        selectedServiceShopName = serviceShopList.get(position).getName();
        selectedPropertyId = serviceShopList.get(position).getPropertyId();
        dismiss();
    }
}
