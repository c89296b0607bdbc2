/*
 * Collects one discount for an order (a net or gross base, a mode chosen from a spinner, a value
 * and notes) and hands it on as Gson JSON. The launching bundle supplies the original net and
 * gross amounts, an optional existing discount to prefill, and flags for edit mode, gross
 * availability and order type. The two radio buttons write the discount type into the shared
 * discountObj and swap the spinner's option array, and spinner position 2 relabels the value field
 * as a final price. In edit mode Done validates the input and returns RESULT_OK with the discount
 * JSON. Otherwise Done forwards the discount with shop, container, order-type and room extras to
 * AddItemsActivity and finishes.
 */
package com.sytetia.flushroom.pos;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sytetia.flushroom.pos.enums.OrderTypeEnum;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.models.UIDiscountModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * Handles both buttons itself through onClick, while the radio buttons and spinner use anonymous
 * listeners set up in onCreate.
 */
public class NewDiscountActivity extends AppCompatActivity implements View.OnClickListener {


    private TabLayout tabLayout;
    private RelativeLayout rlTitleBar;
    private Button btnClose, btnDone;
    private Spinner spDiscountBy;
    private RadioButton rbNet, rbGross;
    private EditText etOriginalAmount, etDiscountValue, etDiscountNotes;
    /**
     * Base amounts read from the launch bundle; the checked radio button decides which one is
     * shown in etOriginalAmount, and validation uses them as upper limits.
     */
    private double originalNet, originalGross;
    private TextInputLayout tilDiscountValue;
    /**
     * Shared mutable discount: the radio listeners write its type and Done writes its mode, value
     * and notes, so it must exist before any radio button is checked.
     */
    private UIDiscountModel discountObj;
    /**
     * True sends the result back to the caller after validation; false forwards to
     * AddItemsActivity without validating. The bundle read defaults to true as well.
     */
    private boolean isEdit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_discount);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


        Typeface openSans = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface openSansBold = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        // Applies the regular and bold text faces to the whole view tree under the parent layout
        // before individual views are looked up.
        FontManagerText.markAsIconContainer(findViewById(R.id.parentLayout), openSans, openSansBold);
        setIconFont();
        Utils.changeStatusbarColor(this, R.color.theme_orange);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        btnClose = (Button) findViewById(R.id.btn_close);
        btnDone = (Button) findViewById(R.id.btn_done);
        rbNet = (RadioButton) findViewById(R.id.rb_net);
        rbGross = (RadioButton) findViewById(R.id.rb_gross);
        etOriginalAmount = (EditText) findViewById(R.id.et_original_amount);
        etDiscountValue = (EditText) findViewById(R.id.et_discount_value);
        etDiscountNotes = (EditText) findViewById(R.id.et_discount_notes);
        spDiscountBy = (Spinner) findViewById(R.id.sp_discount_by);
        tilDiscountValue = (TextInputLayout) findViewById(R.id.til_discount_value);

        btnClose.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        // Setting a new adapter resets the spinner's selection, so any code that checks this
        // button must call setSelection afterwards.
        rbNet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 1 = discount on net amount
                    discountObj.setDiscountType(1);
                    etOriginalAmount.setText(String.format("%.2f", originalNet));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewDiscountActivity.this,
                            android.R.layout.simple_spinner_dropdown_item,
                            getResources().getStringArray(R.array.discount_type_array));
                    spDiscountBy.setAdapter(adapter);
                }
            }
        });
        // Gross uses its own option array, and only under gross type does validation treat spinner
        // position 2 as a final price capped at the original gross.
        rbGross.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 2 = discount on gross amount
                    discountObj.setDiscountType(2);
                    etOriginalAmount.setText(String.format("%.2f", originalGross));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewDiscountActivity.this,
                            android.R.layout.simple_spinner_dropdown_item,
                            getResources().getStringArray(R.array.gross_discount_type_array));

                    spDiscountBy.setAdapter(adapter);
                }
            }
        });

        spDiscountBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 means the entered value is a final price rather than a discount
                // amount; the EditText and its TextInputLayout hints are kept in step.
                if (position == 2) {
                    etDiscountValue.setHint(getString(R.string.final_price));
                    tilDiscountValue.setHint(getString(R.string.final_price));
                } else {
                    etDiscountValue.setHint(getString(R.string.discount_value));
                    tilDiscountValue.setHint(getString(R.string.discount_value));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });

        // Runs last so that every view and listener already exists; its setChecked calls fire the
        // radio listeners above.
        getBundleData();

    }

    /**
     * Reads the launch bundle into fields and either prefills the form from a saved discount or
     * starts a new net-type discount, then hides the gross option when needed.
     */
    private void getBundleData() {
        Bundle addDiscountBundle = getIntent().getBundleExtra(Constants.addDiscountBundle);
        // Bundle.getDouble yields 0.0 for a missing key, which would make every positive fixed
        // discount fail validation.
        originalNet = addDiscountBundle.getDouble(Constants.originalNetAmount);
        originalGross = addDiscountBundle.getDouble(Constants.originalGrossAmount);
        isEdit = addDiscountBundle.getBoolean(Constants.isEdit, true);
        if (addDiscountBundle.getBoolean(Constants.discountBool, false)) {
            String discountJson = addDiscountBundle.getString(Constants.discountObj);
            // An existing discount arrives as JSON and replaces discountObj wholesale, including
            // its stored type and mode.
            discountObj = new Gson().fromJson(discountJson, UIDiscountModel.class);
            int mode = discountObj.getMode();

            if (discountObj.getDiscountType() == 1) {
                // Checking first lets the listener install the net adapter; the setSelection calls
                // below then map mode m to position m - 1, the inverse of the + 1 in onClick, e.g.
                // mode 2 selects position 1.
                rbNet.setChecked(true);
                etOriginalAmount.setText(String.format("%.2f", originalNet));
                etDiscountValue.setText(String.format(Locale.US, "%.2f", discountObj.getValue()));
                etDiscountValue.setHint(getString(R.string.discount_value));
                tilDiscountValue.setHint(getString(R.string.discount_value));
                // Only modes 1 and 2 are mapped for net type; any other mode leaves the spinner at
                // whatever the fresh adapter selected.
                if (mode == 1) {
                    spDiscountBy.setSelection(0);
                } else if (mode == 2) {
                    spDiscountBy.setSelection(1);
                }
            } else if (discountObj.getDiscountType() == 2) {
                rbGross.setChecked(true);
                etOriginalAmount.setText(String.format("%.2f", originalGross));
                if (mode == 1) {
                    spDiscountBy.setSelection(0);
                    etDiscountValue.setText(String.format(Locale.US, "%.2f", discountObj.getValue()));
                    etDiscountValue.setHint(getString(R.string.discount_value));
                    tilDiscountValue.setHint(getString(R.string.discount_value));
                } else if (mode == 2) {
                    spDiscountBy.setSelection(1);
                    etDiscountValue.setText(String.format(Locale.US, "%.2f", discountObj.getValue()));
                    etDiscountValue.setHint(getString(R.string.discount_value));
                    tilDiscountValue.setHint(getString(R.string.discount_value));
                } else if (mode == 3) {
                    spDiscountBy.setSelection(2);
                    etDiscountValue.setText(String.format(Locale.US, "%.2f", discountObj.getValue()));
                    etDiscountValue.setHint(getString(R.string.final_price));
                    tilDiscountValue.setHint(getString(R.string.final_price));
                }

            }
            // Notes are copied only when present so that a missing field does not clear the view.
            if (discountObj.getDiscountNotes() != null) {
                etDiscountNotes.setText(discountObj.getDiscountNotes());
            }
        } else {
            // A fresh discount starts as net type (1); it is created before rbNet is checked so
            // that the listener has an object to write into.
            discountObj = new UIDiscountModel();
            discountObj.setDiscountType(1);
            rbNet.setChecked(true);
            etOriginalAmount.setText(String.format("%.2f", originalNet));
        }
        // The gross option is shown by default and hidden for a discounted order or when the
        // caller passes false.
        boolean isGrossEnable = addDiscountBundle.getBoolean(Constants.isGrossEnable, true);
        int orderType = addDiscountBundle.getInt(Constants.orderType, OrderTypeEnum.NORMAL_ORDER.getValue());
        if (OrderTypeEnum.fromInt(orderType) == OrderTypeEnum.DISCOUNTED_ORDER || !isGrossEnable) {
            rbGross.setVisibility(View.GONE);
        }

    }

    /**
     * Switches the close button and discount icon to the icon font so that their text renders as
     * glyphs.
     */
    private void setIconFont() {
        Typeface fontAwesome = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.btn_close), fontAwesome);
        FontManager.markAsIconContainer(findViewById(R.id.tv_discount_icon), fontAwesome);

    }

    @Override
    public void onClick(View view) {

        // Close returns RESULT_CANCELED with no data; Done takes one of two paths depending on
        // isEdit.
        switch (view.getId()) {
            case R.id.btn_close:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_done:
                if (isEdit) {
                    if (isDiscountValid()) {
                        // isDiscountValid has already proven the text parses, so value keeps 0
                        // only in theory.
                        double value = 0;
                        try {
                            value = Double.parseDouble(etDiscountValue.getText().toString());
                        } catch (Exception e) {
                            LoggerClass.printError("error", e.getMessage());
                        }
                        // The stored mode is the spinner position plus one, e.g. position 2 (final
                        // price) becomes mode 3.
                        discountObj.setMode(spDiscountBy.getSelectedItemPosition() + 1);
                        discountObj.setValue(value);
                        discountObj.setDiscountNotes(etDiscountNotes.getText().toString());
                        callIntent();
                    }
                } else {
                    // This path skips isDiscountValid, so unparseable text is saved as a value of
                    // 0.
                    double val = 0;
                    try {
                        val = Double.parseDouble(etDiscountValue.getText().toString());
                    } catch (Exception e) {
                        LoggerClass.printError("error", e.getMessage());
                    }
                    discountObj.setMode(spDiscountBy.getSelectedItemPosition() + 1);
                    discountObj.setValue(val);
                    discountObj.setDiscountNotes(etDiscountNotes.getText().toString());
                    // Re-reads the original launch bundle so that the shop, container and order
                    // type travel on to the next screen.
                    Bundle bundle = getIntent().getBundleExtra(Constants.addDiscountBundle);
                    Intent intent = new Intent(NewDiscountActivity.this, AddItemsActivity.class);

                    intent.putExtra(Constants.serviceShopId, bundle.getInt(Constants.serviceShopId));
                    intent.putExtra(Constants.serviceDisplayContainerId,
                            bundle.getInt(Constants.serviceDisplayContainerId));
                    intent.putExtra(Constants.orderType, bundle.getInt(Constants.orderType));
                    intent.putExtra(Constants.discountBool, true);
                    intent.putExtra(Constants.discountObj, new Gson().toJson(discountObj));
                    String selectedRoom = bundle.getString(Constants.selectedRoom);
                    // The room is forwarded only when it is non-null and not empty.
                    if (selectedRoom != null && !selectedRoom.equalsIgnoreCase("")) {
                        intent.putExtra(Constants.selectedRoom, selectedRoom);
                    }
                    startActivity(intent);
                    // Finishing keeps this screen out of the back stack once AddItemsActivity is
                    // started.
                    finish();
                }

                break;
        }

    }

    /**
     * Checks the value in a fixed order and stops at the first failure with its own toast. For
     * example, with net type, position 0, originalNet 500 and value 600 it shows
     * invalid_net_discount; with position 1 and value 120 it shows the percentage message.
     */
    private boolean isDiscountValid() {
        double value;
        try {
            // Empty or non-numeric text fails here and reuses the empty-value message.
            value = Double.parseDouble(etDiscountValue.getText().toString());
        } catch (Exception e) {
            LoggerClass.printError("error", e.getMessage());
            Toast.makeText(this, getString(R.string.empty_discount_value), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (etDiscountValue.getText().toString() == "") {
            Toast.makeText(this, getString(R.string.empty_discount_value), Toast.LENGTH_SHORT).show();
            return false;
        } else if (value < 0) {
            Toast.makeText(this, getString(R.string.empty_discount_value), Toast.LENGTH_SHORT).show();
            return false;
        } else if (discountObj.getDiscountType() == 1 &&
                spDiscountBy.getSelectedItemPosition() == 0 && value > originalNet) {
            // A fixed net discount may not exceed the original net amount.
            Toast.makeText(this, getString(R.string.invalid_net_discount), Toast.LENGTH_SHORT).show();
            return false;
        } else if (discountObj.getDiscountType() == 2 &&
                spDiscountBy.getSelectedItemPosition() == 0 && value > originalGross) {
            // A fixed gross discount may not exceed the original gross amount.
            Toast.makeText(this, getString(R.string.invalid_gross_discount), Toast.LENGTH_SHORT).show();
            return false;
        } else if (discountObj.getDiscountType() == 2 &&
                spDiscountBy.getSelectedItemPosition() == 2 && value > originalGross) {
            // Under gross type a final price may not exceed the original gross amount.
            Toast.makeText(this, getString(R.string.invalid_final_price), Toast.LENGTH_SHORT).show();
            return false;
        } else if (spDiscountBy.getSelectedItemPosition() == 1 && value > 100) {
            // Position 1 values are capped at 100 for either type.
            Toast.makeText(this, getString(R.string.invalid_discount_percentage), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Wraps the discount JSON in a new bundle under the same key that the caller used to launch
     * this screen, then finishes with RESULT_OK.
     */
    private void callIntent() {
        Intent intent = new Intent();
        Bundle discountBundle = new Bundle();
        discountBundle.putString(Constants.discountObj, new Gson().toJson(discountObj));
        intent.putExtra(Constants.addDiscountBundle, discountBundle);
        setResult(RESULT_OK, intent);
        finish();
    }

}
