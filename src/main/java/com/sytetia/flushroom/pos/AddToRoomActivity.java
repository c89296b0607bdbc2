/*
 * Lets the user pick an occupied room for an order. The list starts from the shared occupiedRooms
 * list held by Singleton. Typing in the search box replaces rooms with matches from DatabaseHelper
 * for the selected property, and clearing the box restores the shared list; each change rebuilds
 * the adapter. A tap either returns the chosen room as JSON to the caller in edit mode, or opens
 * the discount or add-items screen for it and closes. While the activity is resumed, a local
 * roomsUpdated broadcast reloads whichever list is current.
 */
package com.sytetia.flushroom.pos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sytetia.flushroom.pos.adapters.AddToRoomAdapter;
import com.sytetia.flushroom.pos.databaseClasses.DatabaseHelper;
import com.sytetia.flushroom.pos.enums.OrderTypeEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.OccupiedRoomModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AddToRoomActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lvGuestDetails;
    private EditText etSearchGuest;
    private Button btnCancel;
    private AddToRoomAdapter adapter;
    private ArrayList<OccupiedRoomModel> rooms;
    /**
     * This is set from the launching intent in getBundle. In edit mode a tap returns the room
     * instead of starting another screen.
     */
    private boolean isEditMode = false;
    /**
     * This is -1 when the intent carries no container id, and it is passed on unchanged to the
     * next screen.
     */
    private int serviceShopContainerId = -1;
    /**
     * On a tap this chooses between the discount screen and the add-items screen.
     */
    private int orderType = OrderTypeEnum.NORMAL_ORDER.getValue();

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_room);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        ///////////Set type face start//////////////
        Typeface typefaceRegular = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typefaceMedium = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.parentLayout), typefaceRegular, typefaceMedium);

        ///////////Set type face ends///////////////

        Utils.changeStatusbarColor(AddToRoomActivity.this, R.color.theme_orange);

        setIconFont();
        // rooms must be loaded before the adapter below is built. If the shared list is null, no
        // adapter is set until a search or broadcast supplies one.
        getAllOccupiedRooms();
        getBundle();

        lvGuestDetails = findViewById(R.id.lv_guest_details);
        etSearchGuest = findViewById(R.id.et_search_guest);
        btnCancel = findViewById(R.id.btn_close);

        if (rooms != null) {
            adapter = new AddToRoomAdapter(this, rooms);
            lvGuestDetails.setAdapter(adapter);
        }

        btnCancel.setOnClickListener(this);
        lvGuestDetails.setOnItemClickListener(this);

        etSearchGuest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke rebuilds the list. An emptied box reloads the shared list;
                // otherwise the full current text is queried again, so typing Sm and then Smi runs
                // two searches.
                if (etSearchGuest.getText().length() == 0) {
                    getAllOccupiedRooms();
                    adapter = new AddToRoomAdapter(AddToRoomActivity.this, rooms);
                    lvGuestDetails.setAdapter(adapter);
                } else {
                    searchRooms();
                    adapter = new AddToRoomAdapter(AddToRoomActivity.this, rooms);
                    lvGuestDetails.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getBundle() {
        isEditMode = getIntent().getBooleanExtra(Constants.isEdit, false);
        serviceShopContainerId = getIntent().getIntExtra(Constants.serviceDisplayContainerId, -1);
        orderType = getIntent().getIntExtra(Constants.orderType, OrderTypeEnum.NORMAL_ORDER.getValue());
    }

    private void getAllOccupiedRooms() {
        // The shared list is read on each call, so a newer list set elsewhere is picked up.
        rooms = Singleton.getInstance().occupiedRooms;
    }

    private void searchRooms() {
        // Matches are limited to the selected property, and the query is the box's full current
        // text.
        rooms = DatabaseHelper.searchOccupiedRooms(this, AppPreferencesHandler.getSelectedPropertyId(this), etSearchGuest.getText().toString());

        LoggerClass.printLog("rooms array size", "" + rooms.size());

    }

    private void setIconFont() {
        Typeface font = FontManager.getTypeface(getApplicationContext(),
                "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.btn_close), font);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the app as in the foreground while this screen is visible; onStop clears the flag.
        AppController.setApplicationState(true);
    }


    @Override
    protected void onStop() {
        super.onStop();
        AppController.setApplicationState(false);
    }

    @Override
    public void onClick(View v) {
        // Only btnCancel uses this listener. Clearing the text fires onTextChanged with length 0,
        // which restores the full list.
        etSearchGuest.setText("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isEditMode) {
            Intent i = new Intent();
            // Edit mode returns the room as JSON under selectedRoom with RESULT_OK for the caller
            // to decode.
            i.putExtra(Constants.selectedRoom, new Gson().toJson(rooms.get(position)));
            setResult(Activity.RESULT_OK, i);
            finish();
        } else {
            // rooms is the list drawn: a search or a broadcast replaces it and redraws. A tap past
            // the end of the current list is ignored.
            if (rooms.size() > position) {
                if (orderType == OrderTypeEnum.DISCOUNTED_ORDER.getValue()) {
                    // A discounted order goes to the discount screen first. One bundle under
                    // addDiscountBundle carries zero original amounts, the discount and edit flags
                    // set to false, and the room JSON.
                    Intent addDiscountIntent = new Intent(this, NewDiscountActivity.class);

                    Bundle addDiscountBundle = new Bundle();
                    addDiscountBundle.putDouble(Constants.originalNetAmount, 0);
                    addDiscountBundle.putDouble(Constants.originalGrossAmount, 0);
                    addDiscountBundle.putInt(Constants.serviceDisplayContainerId, serviceShopContainerId);
                    addDiscountBundle.putInt(Constants.serviceShopId, AppPreferencesHandler.getSelectedServiceShopId(this));
                    addDiscountBundle.putInt(Constants.orderType, OrderTypeEnum.DISCOUNTED_ORDER.getValue());
                    addDiscountBundle.putBoolean(Constants.discountBool, false);
                    addDiscountBundle.putBoolean(Constants.isEdit, false);
                    addDiscountBundle.putString(Constants.selectedRoom, new Gson().toJson(rooms.get(position)));

                    addDiscountIntent.putExtra(Constants.addDiscountBundle, addDiscountBundle);
                    startActivity(addDiscountIntent);
                    // finish removes this picker, so going back from the next screen does not
                    // return here.
                    finish();
                } else {
                    // Other order types go straight to item entry, with the outlet id, room JSON,
                    // container id and order type as separate extras.
                    Intent intent = new Intent(this, AddItemsActivity.class);
                    intent.putExtra(Constants.serviceShopId, AppPreferencesHandler.getSelectedServiceShopId(this));
                    intent.putExtra(Constants.selectedRoom, new Gson().toJson(rooms.get(position)));
                    intent.putExtra(Constants.serviceDisplayContainerId, serviceShopContainerId);
                    intent.putExtra(Constants.orderType, orderType);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * On a roomsUpdated broadcast, rooms is read again (the shared list, or the search's matches
     * while a search is typed) and shown.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(getApplicationContext(), "rooms list updated.", Toast.LENGTH_SHORT).show();
            if (etSearchGuest.getText().length() == 0)
                getAllOccupiedRooms();
            else
                searchRooms();
            // When the shared list is null, the previous adapter stays in place.
            if (rooms != null) {
                adapter = new AddToRoomAdapter(AddToRoomActivity.this, rooms);
                lvGuestDetails.setAdapter(adapter);
            }
        }
    };

    @Override
    protected void onResume() {
        // The receiver is registered here and removed in onPause. Broadcasts sent while paused are
        // missed, and the list is not refreshed until a later broadcast or search.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.roomsUpdated);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

}
