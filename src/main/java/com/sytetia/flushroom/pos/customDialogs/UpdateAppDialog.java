/*
 * Forces an app update: its one button logs the user out, clears the stored service shop and
 * property selection, closes the hosting activity and opens the app's store listing. The stored
 * context must be an AppCompatActivity, because onClick casts it to one in order to finish it.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Singleton;

public class UpdateAppDialog extends Dialog implements View.OnClickListener {

    private Button btnUpdate;
    private Context context;

    public UpdateAppDialog(Context context) {
        super(context,R.style.DialogTheme1);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app);

        Typeface iconFont = FontManagerText.getTypeface(context, "fonts/OpenSans-Regular.ttf");
        Typeface font = FontManagerText.getTypeface(context, "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.parentLayout), iconFont, font);

        btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The login flag, shop id, property metadata and the shared Singleton fields are all
        // cleared before the activity is finished, so none of the old selection is left behind.
        AppPreferencesHandler.setLoginStatus(context,false);
        AppPreferencesHandler.setServiceShopMetadataAvailableState(context,false);
        AppPreferencesHandler.setSelectedServiceShopId(context,-1);
        AppPreferencesHandler.setPropertyMetadata(context,null);
        Singleton.getInstance().selectedProperty = null;
        Singleton.getInstance().selectedServiceShop = null;
        Singleton.getInstance().dropDownArray = null;
        ((AppCompatActivity)context).finish();

        // finish() only schedules the activity's end, so the same context can still start this
        // ACTION_VIEW intent, which opens the listing in whichever app handles the link.
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sytetia.flushroom.pos&hl=en"));
        context.startActivity(launchBrowser);
    }
}
