/*
 * Fills the drawer list, opens the drawer from the menu icon and turns each list tap into a screen
 * change. The tapped position indexes SCREENS directly, so that array, the title array and the
 * icon list must keep the same order. Choosing the screen already shown only closes the drawer.
 */
package com.sytetia.flushroom.pos.extras;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sytetia.flushroom.pos.HistoryActivity;
import com.sytetia.flushroom.pos.LoginActivity;
import com.sytetia.flushroom.pos.MainActivity;
import com.sytetia.flushroom.pos.PrinterSettingsActivity;
import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.adapters.NavigationListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The left navigation drawer: order board, history, printer settings and sign out. screenType 0 is
 * the order board; on other screens (1) the screen closes when another entry is opened.
 */
public class NavigationMenuHandler implements AdapterView.OnItemClickListener {

    /**
     * Index order is the drawer order: 0 order board, 1 history, 2 printer settings, 3 sign out.
     */
    private static final Class<?>[] SCREENS = {MainActivity.class, HistoryActivity.class,
            PrinterSettingsActivity.class, LoginActivity.class};

    public DrawerLayout drawerLayout;
    private Activity activity;
    private int screenType;

    /**
     * The activity's layout must contain drawerLayout and lv_navigation, and parentLayout must
     * contain tv_menu; a missing view fails here with a NullPointerException.
     */
    public NavigationMenuHandler(Activity activity, View parentLayout, int screenType) {
        this.activity = activity;
        this.screenType = screenType;
        drawerLayout = activity.findViewById(R.id.drawerLayout);
        ListView lvNavigation = activity.findViewById(R.id.lv_navigation);
        ArrayList<Integer> icons = new ArrayList<>(Arrays.asList(R.string.ln_icon_order_board,
                R.string.ln_icon_history, R.string.ln_icon_printer, R.string.ln_icon_sign_out));
        lvNavigation.setAdapter(new NavigationListAdapter(activity,
                activity.getResources().getStringArray(R.array.ln_nav_titles), icons));
        lvNavigation.setOnItemClickListener(this);
        parentLayout.findViewById(R.id.tv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawers();
        if (SCREENS[position] == activity.getClass()) {
            return;
        }
        Intent intent = new Intent(activity, SCREENS[position]);
        if (SCREENS[position] == LoginActivity.class) {
            // Sign out clears the session as SplashScreenActivity.callLoginScreen does.
            AppPreferencesHandler.setLoginStatus(activity, false);
            AppPreferencesHandler.setServiceShopMetadataAvailableState(activity, false);
            // -1 is stored as the outlet id, so no outlet is selected, and LoginActivity's
            // onOutletsLoaded then picks the first outlet.
            AppPreferencesHandler.setSelectedServiceShopId(activity, -1);
            AppPreferencesHandler.setPropertyMetadata(activity, null);
            Singleton.getInstance().selectedProperty = null;
            Singleton.getInstance().selectedServiceShop = null;
            Singleton.getInstance().dropDownArray = null;
            // The new task replaces the whole back stack, so Back from the login screen cannot
            // reopen a signed-out screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (SCREENS[position] == MainActivity.class) {
            // Reuses the order board already in the stack and removes the screens above it,
            // instead of stacking a second board.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
        // Screen type 0 stays alive under the new screen, so Back returns to it; any other type is
        // finished.
        if (screenType != 0) {
            activity.finish();
        }
    }
}
