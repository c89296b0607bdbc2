/*
 * Shows a dialog where the user can search for an existing guest or start a new one, edit the
 * guest's name, contact details, dates, company and address, and save the result to the server. On
 * each keystroke, when the network is available, the guest search box and the GSTIN search box
 * send a GET request through the shared Volley queue and list the results. Tapping a result copies
 * it into the form and into shared fields such as guest, isEdit, state, city and countryCode. The
 * country, state and city spinners are filled by broadcast receivers: each list that arrives is
 * shown, a matching entry is selected, and that selection asks WebRequestUtils for the next level
 * down. Save runs the form checks in order, builds a GuestRequestModel, and sends it with POST for
 * a new guest or PUT otherwise; on success it stores the reply in guest and sets isSaved before
 * dismissing.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sytetia.flushroom.pos.AppController;
import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.adapters.CommonSpinnerAdapter;
import com.sytetia.flushroom.pos.adapters.CompanyListAdapter;
import com.sytetia.flushroom.pos.adapters.CountrySpinnerrAdapter;
import com.sytetia.flushroom.pos.adapters.GuestListAdapter;
import com.sytetia.flushroom.pos.adapters.RegionSpinnerAdapter;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.AddressPayloadModel;
import com.sytetia.flushroom.pos.models.CityStateModel;
import com.sytetia.flushroom.pos.models.CompanyDetailRespModel;
import com.sytetia.flushroom.pos.models.CountryModel;
import com.sytetia.flushroom.pos.models.CountryResponseModel;
import com.sytetia.flushroom.pos.models.GuestAdditionalInfo;
import com.sytetia.flushroom.pos.models.GuestRequestModel;
import com.sytetia.flushroom.pos.models.GuestResponseModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.RegionResponseModel;
import com.sytetia.flushroom.pos.models.StatutorySettingModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.GSTINValidator;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.StringUtils;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.sytetia.flushroom.pos.volleyWapperClass.UTF8StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONObject;

/**
 * Acts as its own click, text, list item and spinner listener, so each callback below tells its
 * source apart by comparing the view or adapter with the fields. The dialog works in one of two
 * modes chosen by isNew: editing a guest given to the constructor or picked from search, or
 * creating a new guest after the add-new link is tapped.
 */
public class AddGuestDialog extends Dialog implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * The guest being edited. It is replaced when a search result is picked and again, after a
     * successful save, by the server's reply; getGuestPayload and prepareAddressPayload read its
     * id, company detail and stored address.
     */
    public GuestResponseModel guest;
    private IntlPhoneInput intlPhoneInput;
    private EditText etDob, etAnniversary, etSearchByGst, etCompanyName, etCompanyEmail, etSearchGuest, etFirstName, etLastName, etPhone, etEmail, etGstIn, etLine, etPostalCode;
    /**
     * Names and code of a stored address, matched against the spinner lists as they arrive: state
     * and city are compared by name_ascii ignoring case, and countryCode is compared with each
     * country's code2.
     */
    private String city;
    private String state;
    private String countryCode;
    private Button btnSave, btnCancel;
    private ListView lvOfficialInfo, lvGuestList;
    private Spinner spCountry, spState, spCity, spTitle;
    /**
     * tvLoading carries the rotating icon shown while a guest search runs.
     */
    private TextView tvAddNewCompany, tvWantAddNewCompany, tvAddNewGuest, tvHeaderAddAddress, tvHeaderAddOfficialInfo, tvLoading;
    /**
     * Lists behind the three address spinners. Each receiver replaces its list and builds a new
     * adapter from it, so a spinner position indexes the list of the same name.
     */
    private ArrayList<CountryResponseModel> countriesList = new ArrayList<>();
    private ArrayList<RegionResponseModel> regionList = new ArrayList<>();
    private ArrayList<RegionResponseModel> cityList = new ArrayList<>();
    /**
     * Filled only by a company search reply; a pick in lvOfficialInfo reads from it by position.
     */
    private ArrayList<CompanyDetailRespModel> companyList;
    private ScrollView mSrollView;
    /**
     * Shown during company searches and during the save request.
     */
    private ProgressBar progressBar;
    private GuestListAdapter guestAdapter;
    private CompanyListAdapter companyListAdapter;
    /**
     * Holds the most recent date picker; each open replaces it.
     */
    private DatePickerDialog mDatePickerDialog;
    private TextInputLayout tilFirstName, tilEmail, tilPhone, tilAnniversary, tilDob, tilGstIn, tilSearchbyGst, tilAddressSpinner, tilLine1, tilPostalCode, tilCompanyName, tilCompanyEmail;
    /**
     * True while a stored address is being restored, so the country and state receivers select the
     * stored values instead of defaults. The city receiver clears it after the first city list, so
     * later manual changes of country or state are left alone.
     */
    private boolean isEdit = false;
    /**
     * Set in onCreate. Until it is set, prepareAddressPayload uses only the stored address.
     */
    public boolean isViewCreated = false;
    /**
     * Current guest search text, shown in the add-new link and copied into the first name when a
     * new guest is started.
     */
    private String searchString = "";
    /**
     * GSTIN search text, upper-cased, which becomes the GSTIN of a company added through the
     * add-new-company link.
     */
    private String companySearchString = "";
    /**
     * Chooses POST with id -1 for a new guest, or PUT with the guest's id; only the add-new-guest
     * link sets it.
     */
    private Boolean isNew = false;
    /**
     * companyId holds the id of the company last picked in search and is the fallback company id
     * in getGuestPayload.
     */
    private int guestid, statutoriesSettingID, companyId;
    private String StatutoriesValue = "";
    private ImageButton btAddOfficialInfo, btnAddGuestAddress;
    /**
     * Set when the save request succeeds, just before dismiss; it stays false when the dialog is
     * cancelled or saving fails.
     */
    public boolean isSaved;
    private Utils utils;
    private OrderResponseModel MainModel;
    private String name = "";
    /**
     * Backs the guest search list; each search reply replaces it together with the adapter, so
     * onItemClick positions line up with what is shown.
     */
    private ArrayList<GuestResponseModel> guestList;
    private boolean isPost = false;
    /**
     * Set while the receivers are registered, from the first registerBroadcastReceiver call until
     * onStop.
     */
    private boolean isReceiverRegistered = false;

    /**
     * A null model leaves guest null, which onCreate treats as search mode with most inputs
     * disabled until a guest is picked or a new one is started.
     */
    public AddGuestDialog(Context context, GuestResponseModel GuestResModel) {
        super(context);
        if (GuestResModel != null) {
            guest = GuestResModel;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_guest);

        spTitle = findViewById(R.id.sp_title);
        etFirstName = findViewById(R.id.et_first_name);
        etLastName = findViewById(R.id.et_last_name);
        etPhone = findViewById(R.id.et_phone);
        etEmail = findViewById(R.id.et_email);
        etDob = findViewById(R.id.et_dob);
        etAnniversary = findViewById(R.id.et_anniversay);
        etSearchByGst = findViewById(R.id.et_search_by_gst);
        etCompanyName = findViewById(R.id.et_company_name);
        etCompanyEmail = findViewById(R.id.et_company_email);
        etSearchGuest = findViewById(R.id.et_search_guest);
        etGstIn = findViewById(R.id.et_gst_number);
        etLine = findViewById(R.id.et_line1_address);
        tvLoading = findViewById(R.id.lv_loading);
        etPostalCode = findViewById(R.id.et_postal_code);
        intlPhoneInput = findViewById(R.id.my_phone_input);
        spCountry = findViewById(R.id.sp_country);
        spState = findViewById(R.id.sp_state);
        spCity = findViewById(R.id.sp_city);
        mSrollView = findViewById(R.id.scrollView);
        // Set here, after the address inputs have been looked up, so prepareAddressPayload may
        // read them from now on.
        isViewCreated = true;
        btnSave = findViewById(R.id.btn_save);
        btnCancel = findViewById(R.id.btn_cancel);
        tvAddNewGuest = findViewById(R.id.tv_add_new_guest);
        tvAddNewCompany = findViewById(R.id.tv_add_new_company);
        tvWantAddNewCompany = findViewById(R.id.tv_want_new_Company);
        tvHeaderAddAddress = findViewById(R.id.header_add_address);
        tvHeaderAddOfficialInfo = findViewById(R.id.header_add_official_info);
        btAddOfficialInfo = findViewById(R.id.add_official_info);
        btnAddGuestAddress = findViewById(R.id.bt_add_guest_address);
        lvOfficialInfo = findViewById(R.id.lv_official_info);
        lvGuestList = findViewById(R.id.lv_guest_list);
        tilFirstName = findViewById(R.id.til_first_name);
        tilEmail = findViewById(R.id.til_email);
        tilPhone = findViewById(R.id.til_phone);
        tilDob = findViewById(R.id.til_dob);
        tilAnniversary = findViewById(R.id.til_anniversary);
        tilSearchbyGst = findViewById(R.id.til_search_by_gst);
        tilCompanyName = findViewById(R.id.til_company_name);
        tilCompanyEmail = findViewById(R.id.til_company_email);
        tilGstIn = findViewById(R.id.til_gst_number);
        tilAddressSpinner = findViewById(R.id.til_address_spinner);
        tilLine1 = findViewById(R.id.til_line1_address);
        tilPostalCode = findViewById(R.id.til_postal_code);
        progressBar = findViewById(R.id.progressBar);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btAddOfficialInfo.setOnClickListener(this);
        btnAddGuestAddress.setOnClickListener(this);
        etDob.setOnClickListener(this);
        etAnniversary.setOnClickListener(this);
        // Edits to the email, first name, phone or company name clear the error state of the first
        // name, email and phone layouts through beforeTextChanged.
        etEmail.addTextChangedListener(this);
        etFirstName.addTextChangedListener(this);
        etPhone.addTextChangedListener(this);
        etCompanyName.addTextChangedListener(this);
        tvAddNewGuest.setOnClickListener(this);
        tvAddNewCompany.setOnClickListener(this);
        tvWantAddNewCompany.setOnClickListener(this);
        lvOfficialInfo.setOnItemClickListener(this);
        lvGuestList.setOnItemClickListener(this);
        spCountry.setOnItemSelectedListener(this);
        spState.setOnItemSelectedListener(this);
        spCity.setOnItemSelectedListener(this);
        // The add-new-company link stays hidden until a company search reply arrives.
        tvAddNewCompany.setVisibility(View.GONE);
        utils = new Utils();
        guestList = new ArrayList<>();
        // The guest adapter starts empty and is attached to both lists; a company search reply
        // later moves lvOfficialInfo onto its own adapter.
        guestAdapter = new GuestListAdapter(getContext(), guestList);
        lvOfficialInfo.setAdapter(guestAdapter);
        lvGuestList.setAdapter(guestAdapter);
        // The title spinner holds the titles array in order. A guest's title is stored as the
        // selected index, so setSelection(guest.getTitle()) restores it.
        List<String> titles = Arrays.asList(getContext().getResources().getStringArray(R.array.titles));
        ArrayList<String> titleList = new ArrayList<String>(titles);
        CommonSpinnerAdapter dataAdapter = new CommonSpinnerAdapter(getContext(), titleList);
        spTitle.setAdapter(dataAdapter);
        // The add-new texts start with empty search strings, and the two search watchers are
        // attached once, here.
        setAddNewGuestText();
        setSearchGuestListener();
        setAddNewCompanyText();
        setSearchCompanyListener();

        utils = new Utils();
        // The icon font lets tvLoading show a glyph, which the guest search rotates while it
        // waits.
        FontManager.markAsIconContainer(tvLoading, FontManager.getTypeface(getContext(), "fonts/fontawesome-webfont.ttf"));
        // A guest with a stored address asks for the countries below, once: a second country list
        // arriving after the first city list (which clears isEdit) reset the stored state and city.
        if (guest == null || guest.getAddress() == null) {
            WebRequestUtils.getListOfCountries(getContext());
        }

        // While a finger is on the list, the enclosing ScrollView is told not to intercept
        // touches, so the nested list can scroll; the hold is released on ACTION_UP. Returning
        // false lets the list handle the event as usual.
        lvGuestList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mSrollView.requestDisallowInterceptTouchEvent(true);
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        mSrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // Same touch handling for the company result list, which sits in the same ScrollView.
        lvOfficialInfo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mSrollView.requestDisallowInterceptTouchEvent(true);
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        mSrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        // Pressing Enter in the guest email submits the form as if Save were tapped. Only
        // ACTION_DOWN triggers it, so one key press saves once, and returning false leaves the key
        // to the field.
        etEmail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        btnSave.performClick();
                    }
                }
                return false;
            }
        });

        // Enter in the company email also submits, with the same once-per-press rule.
        etCompanyEmail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        btnSave.performClick();
                    }
                }
                return false;
            }
        });

        /**
         * Fills the fields from the given guest
         */
        if (guest != null) {
            // Title is an index into the titles array, as written by getGuestPayload.
            spTitle.setSelection(guest.getTitle());
            etFirstName.setText(guest.getFirst_name());
            etLastName.setText(guest.getLast_name());
            if (guest.getMobile() != null) {
                etPhone.setText(guest.getMobile());
            }
            // The phone input takes its country from the stored ISO code, lower-cased for
            // IntlPhoneInput; without a code the input keeps its own default.
            if (guest.getIso_code() != null) {
                intlPhoneInput.setEmptyDefault(guest.getIso_code().toLowerCase());
            }

            if (guest.getEmail_address() != null) {
                etEmail.setText(guest.getEmail_address());
            }
            if (guest.getPersonalDetails() != null) {
                etDob.setText(guest.getPersonalDetails().getDob());
                etAnniversary.setText(guest.getPersonalDetails().getAnniversary());
            }
            // The link for replacing the company is hidden when there is no company detail or no
            // statutory list; otherwise its visibility is left as it is.
            if (guest.getGuest_company_detail() != null) {
                if (guest.getGuest_company_detail().getStatutorySetting() == null) {
                    tvWantAddNewCompany.setVisibility(View.GONE);
                }

                etCompanyName.setText(guest.getGuest_company_detail().getCompanyName());
                etCompanyEmail.setText(guest.getGuest_company_detail().getCompanyEmail());
                if (guest.getGuest_company_detail().getStatutorySetting() != null && guest.getGuest_company_detail().getStatutorySetting().size() > 0) {
                    int size = guest.getGuest_company_detail().getStatutorySetting().size();
                    // Here the last statutory setting supplies the GSTIN, while a search pick uses
                    // the first. An empty list fills no GSTIN.
                    if (guest.getGuest_company_detail().getStatutorySetting().get(size - 1).getValue() != null) {
                        etGstIn.setText(guest.getGuest_company_detail().getStatutorySetting().get(size - 1).getValue().toUpperCase());

                    } else {
                        etGstIn.setText("");
                    }
                    StatutoriesValue = guest.getGuest_company_detail().getStatutorySetting().get(guest.getGuest_company_detail().getStatutorySetting().size() - 1).getValue();
                }
            } else {
                tvWantAddNewCompany.setVisibility(View.GONE);
            }
            // Restoring an address: the fields are filled, isEdit is set, and the stored names are
            // kept so the receivers can select them as the country, state and city lists arrive in
            // turn.
            if (guest.getAddress() != null) {
                etLine.setText(guest.getAddress().getAddress_line1());
                etPostalCode.setText(guest.getAddress().getPostal_code());
                isEdit = true;
                state = guest.getAddress().getState_province_info().getName_ascii();
                city = guest.getAddress().getCity_info().getName_ascii();
                countryCode = guest.getAddress().getCountry().getIso_code();

                tilAddressSpinner.setVisibility(View.VISIBLE);
                tilLine1.setVisibility(View.VISIBLE);
                tilPostalCode.setVisibility(View.VISIBLE);
                btnAddGuestAddress.setImageResource(R.drawable.ic_remove_circle_outline_black_24dp);

                // A progress dialog covers the wait. Each list receiver closes it when its list
                // arrives, and errorReceiver closes it on failure.
                utils.openProgressDialog(getContext(), getContext().getString(R.string.loading_general));
                WebRequestUtils.getListOfCountries(getContext());
                registerBroadcastReceiver();
            } else {
                // No stored address: the address inputs start hidden and the plus icon lets the
                // user open them.
                tilAddressSpinner.setVisibility(View.GONE);
                tilLine1.setVisibility(View.GONE);
                tilPostalCode.setVisibility(View.GONE);
                btnAddGuestAddress.setImageResource(R.drawable.add_icon);
                registerBroadcastReceiver();
            }

        } else {
            // No guest given: the optional sections and most inputs are disabled until a search
            // result is picked or a new guest is started, and both of those paths call
            // setFieldsEnabled. The phone defaults to the IN country code.
            setFieldsVisiblityGone();
            spTitle.setEnabled(false);
            etFirstName.setEnabled(false);
            etLastName.setEnabled(false);
            etEmail.setEnabled(false);
            etPhone.setEnabled(false);
            etDob.setEnabled(false);
            etPostalCode.setEnabled(true);
            etAnniversary.setEnabled(false);
            etCompanyName.setEnabled(false);
            etCompanyEmail.setEnabled(false);
            btnAddGuestAddress.setClickable(false);
            btAddOfficialInfo.setClickable(false);
            intlPhoneInput.setEmptyDefault("IN");
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view; only one branch runs per click.
        if (view == etDob) {
            setDobDialog();
        } else if (view == etAnniversary) {
            setAnniversaryDialog();
        } else if (view == btnAddGuestAddress) {
            // The address toggle flips the line, spinner row and postal code fields, each by its
            // own visibility, and swaps the icon along with the line field. Opening the spinner
            // row asks for the country list again and makes sure the receivers are registered;
            // closing it keeps the lists and selections.
            if (tilLine1.getVisibility() == View.VISIBLE) {
                tilLine1.setVisibility(View.GONE);
                btnAddGuestAddress.setImageResource(R.drawable.add_icon);
            } else {
                tilLine1.setVisibility(View.VISIBLE);
                btnAddGuestAddress.setImageResource(R.drawable.ic_remove_circle_outline_black_24dp);
            }

            if (tilAddressSpinner.getVisibility() == View.VISIBLE) {
                tilAddressSpinner.setVisibility(View.GONE);
            } else {
                tilAddressSpinner.setVisibility(View.VISIBLE);
                WebRequestUtils.getListOfCountries(getContext());
                registerBroadcastReceiver();
            }
            if (tilPostalCode.getVisibility() == View.VISIBLE) {
                tilPostalCode.setVisibility(View.GONE);
            } else {
                tilPostalCode.setVisibility(View.VISIBLE);
            }
        } else if (view == btAddOfficialInfo) {
            // The link for replacing a company is shown only when the current guest has a company
            // detail with a statutory list. With no guest it is hidden, and a guest without a
            // company detail leaves it unchanged.
            if (guest == null) {
                tvWantAddNewCompany.setVisibility(View.GONE);
            } else if (guest.getGuest_company_detail() != null) {
                if (guest.getGuest_company_detail().getStatutorySetting() != null) {
                    tvWantAddNewCompany.setVisibility(View.VISIBLE);
                } else {
                    tvWantAddNewCompany.setVisibility(View.GONE);
                }
            }

            // Company name and email show and hide together.
            if (tilCompanyName.getVisibility() == View.VISIBLE && tilCompanyEmail.getVisibility() == View.VISIBLE) {
                tilCompanyName.setVisibility(View.GONE);
                tilCompanyEmail.setVisibility(View.GONE);
            } else {
                tilCompanyName.setVisibility(View.VISIBLE);
                tilCompanyEmail.setVisibility(View.VISIBLE);
            }

            // A GSTIN that is already filled, from a stored guest or a picked company, is shown
            // when the section opens and made unfocusable, so it changes through search or the
            // links rather than by typing.
            if (tilGstIn.getVisibility() != View.VISIBLE && etGstIn.getText().length() > 0) {
                tilGstIn.setVisibility(View.VISIBLE);
                etGstIn.setFocusable(false);
            }
            if (tilGstIn.getVisibility() != View.VISIBLE && tilCompanyName.getVisibility() == View.VISIBLE) {
                tilGstIn.setVisibility(View.GONE);
            }
            // With both company fields filled, the GSTIN field is shown as well.
            if (etCompanyEmail.getText().length() > 0 && etCompanyName.getText().length() > 0) {
                tilGstIn.setVisibility(View.VISIBLE);
            }

            // The GSTIN search box decides the section's state. If it was open, the whole section
            // closes, including the GSTIN field and the replace link, and the icon returns to
            // plus; otherwise the section opens.
            if (tilSearchbyGst.getVisibility() == View.VISIBLE) {
                tilSearchbyGst.setVisibility(View.GONE);
                tvWantAddNewCompany.setVisibility(View.GONE);
                btAddOfficialInfo.setImageResource(R.drawable.add_icon);
                tilGstIn.setVisibility(View.GONE);
            } else {
                tilSearchbyGst.setVisibility(View.VISIBLE);
                btAddOfficialInfo.setImageResource(R.drawable.ic_remove_circle_outline_black_24dp);
            }

        } else if (view == tvAddNewGuest) {
            // Starting a new guest: the search list closes, every field is cleared and enabled,
            // the optional sections are hidden, and isNew switches the save to POST. The search
            // text becomes the first name, so a name that found nobody carries straight into the
            // new guest.
            tvAddNewGuest.setVisibility(View.GONE);
            lvGuestList.setVisibility(View.GONE);
            setFieldsEmpty();
            setFieldsEnabled();
            setFieldsVisiblityGone();
            registerBroadcastReceiver();
            isNew = true;
            etFirstName.setText(searchString);
        } else if (view == tvAddNewCompany) {
            // Adding a company that was not found: the search text, already upper-cased, becomes
            // the GSTIN, and the name and email are cleared for typing. The GSTIN field is made
            // unfocusable so the value stays as it was searched.
            lvOfficialInfo.setVisibility(View.GONE);
            tvAddNewCompany.setVisibility(View.GONE);
            etCompanyName.setText("");
            etCompanyEmail.setText("");
            tilGstIn.setVisibility(View.VISIBLE);
            etGstIn.setText(companySearchString);
            etGstIn.setFocusable(false);
            tilGstIn.setError("");
        } else if (view == tvWantAddNewCompany) {
            // Replacing the company: its fields and the GSTIN are cleared and the GSTIN field is
            // hidden, so the user searches again or types a new name and email.
            tvWantAddNewCompany.setVisibility(View.GONE);
            tilCompanyEmail.setVisibility(View.VISIBLE);
            tilCompanyName.setVisibility(View.VISIBLE);

            etCompanyEmail.setText("");
            etCompanyName.setText("");
            etGstIn.setText("");
            tilGstIn.setVisibility(View.GONE);

        } else if (view == btnSave) {
            // The address fields are made visible before the checks, so an address error below
            // appears on a visible field.
            tilLine1.setVisibility(View.VISIBLE);
            tilPostalCode.setVisibility(View.VISIBLE);
            tilAddressSpinner.setVisibility(View.VISIBLE);

            registerBroadcastReceiver();

            /**
             * checking for validations
             */
            if (etFirstName.getText().length() == 0 && etLastName.getText().length() == 0) {
                tilFirstName.setErrorEnabled(true);
                tilFirstName.setError(getContext().getString(R.string.empty_name));
                etFirstName.requestFocus();
            } else if (etEmail.getText().length() == 0 && etPhone.getText().length() == 0) {
                tilPhone.setErrorEnabled(true);
                tilPhone.setError(getContext().getString(R.string.empty_email_or_phone));
                tilPhone.requestFocus();
            } else if (etEmail.getText().length() > 0 && !Utils.emailValidator(etEmail.getText().toString())) {
                tilEmail.setErrorEnabled(true);
                tilEmail.setError(getContext().getString(R.string.invalid_email));
                etEmail.requestFocus();
            } else if ((etLine.getText().length() != 0 && etPostalCode.getText().length() == 0)) {
                tilPostalCode.setErrorEnabled(true);
                tilPostalCode.setError(getContext().getString(R.string.empty_postal_code));
                etPostalCode.requestFocus();
            } else if (etPostalCode.getText().length() != 0 && etLine.getText().length() == 0) {
                tilLine1.setErrorEnabled(true);
                tilLine1.setError(getContext().getString(R.string.incomplete_address));
                etLine.requestFocus();
            } else if (etGstIn.getText().length() > 0 && AppPreferencesHandler.isGSTINEnabled(getContext()) && !GSTINValidator.checkPattern(etGstIn.getText().toString(), "([0-9]{2})([0-9a-zA-Z]{2}[a-zA-Z]{3}[0-9]{4}[0-9a-zA-Z]{1})([0-9a-zA-Z]{1}[a-zA-Z]{1}[0-9a-zA-Z]{1})")) {
                tilGstIn.setError("Invalid GSTIN");
            } else if (etGstIn.length() > 0 && etCompanyEmail.getText().length() == 0 && etGstIn.length() > 0 && etCompanyName.getText().length() == 0) {
                tilCompanyEmail.setErrorEnabled(true);
                tilCompanyEmail.setError(getContext().getString(R.string.empty_company_email_or_name));
                tilCompanyName.setErrorEnabled(true);
                tilCompanyName.setError(getContext().getString(R.string.empty_company_email_or_name));
                etCompanyEmail.requestFocus();
            } else if (etGstIn.length() > 0 && etCompanyEmail.getText().length() > 0 && !Utils.emailValidator(etCompanyEmail.getText().toString())) {
                tilCompanyEmail.setErrorEnabled(true);
                tilCompanyEmail.setError(getContext().getString(R.string.invalid_email));
                etCompanyEmail.requestFocus();
            } else if (etGstIn.getText().length() == 0 && tilGstIn.getVisibility() == View.GONE && etCompanyName.getText().length() > 0) {
                tilGstIn.setVisibility(View.VISIBLE);
                tilGstIn.setErrorEnabled(true);
                tilGstIn.setError(getContext().getString(R.string.empty_GSTIN));
                etSearchByGst.requestFocus();
            } else {
                tilLine1.setVisibility(View.VISIBLE);
                tilPostalCode.setVisibility(View.VISIBLE);
                tilAddressSpinner.setVisibility(View.VISIBLE);
                /**
                 * Hitting Add guest request
                 */
                try {
                    if (Utils.isNetWorkAvailable(getContext())) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Gson turns the GuestRequestModel into JSON, and addGuestRequest sends
                        // that object as the request body.
                        JSONObject json = new JSONObject(new Gson().toJson(getGuestPayload()));
                        JSONObject payload = new JSONObject();
                        payload.put("guest", json);
                        // New guests are POSTed and known guests PUT to the same guests URL,
                        // formatted with the account and property ids; the guest id travels in the
                        // body.
                        if (isNew) {
                            addGuestRequest(Constants.base_url + String.format(Constants.guestsUrl, AppPreferencesHandler.getAccountId(getContext()), AppPreferencesHandler.getSelectedPropertyId(getContext())), json, Request.Method.POST);
                        } else {
                            addGuestRequest(Constants.base_url + String.format(Constants.guestsUrl, AppPreferencesHandler.getAccountId(getContext()), AppPreferencesHandler.getSelectedPropertyId(getContext())), json, Request.Method.PUT);
                        }
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A failure while building the JSON is only logged, and no request is sent.
                    LoggerClass.printError("error", e.getMessage());
                }
            }
        } else if (view == btnCancel) {
            dismiss();
        }
    }

    /**
     * sets every field empty
     */
    private void setFieldsEmpty() {
        // Clearing these fields fires their text watchers, which also clears the name, email and
        // phone error states. The search boxes and spinners are left alone.
        etFirstName.setText("");
        etLastName.setText("");
        etEmail.setText("");
        etPhone.setText("");
        etDob.setText("");
        etAnniversary.setText("");
        etGstIn.setText("");
        etCompanyName.setText("");
        etCompanyEmail.setText("");
        etLine.setText("");
        etPostalCode.setText("");
    }

    /**
     * DoB calender
     */
    private void setDobDialog() {
        // The picker opens on the current date. getYear counts years from 1900, hence the +1900,
        // and getMonth is already zero-based, as DatePickerDialog expects.
        mDatePickerDialog = new DatePickerDialog(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, so it is bumped before formatting: monthOfYear
                // 0 is written as 01, giving text shaped YYYY-01-DD.
                monthOfYear++;
                etDob.setText(String.format("%04d-%02d-%02d", year, monthOfYear, dayOfMonth));
            }
        }, Utils.getCurrentDate().getYear() + 1900, Utils.getCurrentDate().getMonth(), Utils.getCurrentDate().getDate());
        // The maximum date is the current time, so future dates cannot be picked.
        mDatePickerDialog.getDatePicker().setMaxDate(Utils.getCurrentDate().getTime());
        mDatePickerDialog.show();
        // The picker window is sized to 600 by 1000 pixels after it is shown.
        mDatePickerDialog.getWindow().setLayout(600, 1000);
    }

    /**
     * Anniversary calender
     */
    private void setAnniversaryDialog() {
        // Same picker as the date of birth, with the same zero-based month handling and no future
        // dates, writing YYYY-MM-DD into the anniversary field.
        mDatePickerDialog = new DatePickerDialog(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                monthOfYear++;
                etAnniversary.setText(String.format("%04d-%02d-%02d", year, monthOfYear, dayOfMonth));
            }
        }, Utils.getCurrentDate().getYear() + 1900, Utils.getCurrentDate().getMonth(), Utils.getCurrentDate().getDate());
        mDatePickerDialog.getDatePicker().setMaxDate(Utils.getCurrentDate().getTime());
        mDatePickerDialog.show();
        mDatePickerDialog.getWindow().setLayout(600, 1000);
    }

    /**
     * To prepare the guest payload request
     */
    private GuestRequestModel getGuestPayload() {
        GuestRequestModel payload = new GuestRequestModel();
        // A new guest carries id -1; otherwise the current guest's id is used, so isNew false
        // needs guest to be set.
        if (!isNew) {
            payload.setId(guest.getId());
        } else {
            payload.setId(-1);
        }
        // Title goes out as the spinner index, the phone's country as the lower-cased ISO code,
        // and the dial code as text.
        payload.setTitle(spTitle.getSelectedItemPosition());
        payload.setFirstName(etFirstName.getText().toString());
        payload.setLastName(etLastName.getText().toString());
        payload.setEmail(etEmail.getText().toString());
        payload.setIso2(intlPhoneInput.getSelectedCountry().getIso().toLowerCase());
        payload.setIsd(intlPhoneInput.getSelectedCountry().getDialCode() + "");
        payload.setPhone(etPhone.getText().toString());
        // Company, address and dates are sent only for an existing guest; a new guest's payload
        // carries just the title, names, email and phone details.
        if (!isNew) {
            if (guest != null) {
                try {
                    // The company detail always carries exactly one statutory setting with id 1,
                    // no name, and the GSTIN text as its value, even when that text is empty. An
                    // exception while building it is swallowed, and the payload then goes out
                    // without a company detail.
                    CompanyDetailRespModel companyDetail = new CompanyDetailRespModel();
                    companyDetail.setCompanyEmail(etCompanyEmail.getText().toString());
                    companyDetail.setCompanyName(etCompanyName.getText().toString());
                    // When the guest has no stored company detail, or it has no id, the id of the
                    // company last picked from search is used instead.
                    if (guest.getGuest_company_detail() != null && guest.getGuest_company_detail().getId() != null) {
                        companyDetail.setId(guest.getGuest_company_detail().getId());

                    } else {
                        companyDetail.setId(companyId);
                    }
                    ArrayList<StatutorySettingModel> mSettingList = new ArrayList<>();
                    StatutorySettingModel statutorySettingModel = new StatutorySettingModel();
                    statutorySettingModel.setName(null);
                    statutorySettingModel.setValue(etGstIn.getText().toString());
                    statutorySettingModel.setId(1);
                    mSettingList.add(statutorySettingModel);
                    companyDetail.setStatutorySetting(mSettingList);
                    payload.setCompanyDetail(companyDetail);
                } catch (Exception e) {

                }
            }
            if (guest != null) {
                // prepareAddressPayload chooses between the typed address and the stored one, and
                // can return null when neither exists.
                payload.setAddress(prepareAddressPayload(guest));
            }
            try {
                GuestAdditionalInfo additionalInfo = new GuestAdditionalInfo();
                // Empty date fields go out as null rather than as empty text.
                if (etDob.getText().length() > 0) {

                    additionalInfo.setDob(etDob.getText().toString());
                } else {

                    additionalInfo.setDob(null);
                }
                if (etAnniversary.getText().length() > 0) {
                    additionalInfo.setAnniversary(etAnniversary.getText().toString());
                } else {

                    additionalInfo.setAnniversary(null);
                }
                payload.setAdditionalInfo(additionalInfo);
            } catch (Exception e) {
                LoggerClass.printLog("log", e.getMessage());
            }
        }
        return payload;
    }

    /**
     * To save the guest details
     */
    private void addGuestRequest(String url, JSONObject paylaod, int method) {
        LoggerClass.printLog("add guest payload", paylaod.toString());
        // JsonObjectRequest sends the payload as the body and parses the reply as a JSON object.
        JsonObjectRequest jsonObjectRequestGuest = new JsonObjectRequest(method, url, paylaod, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LoggerClass.printLog("add guest response===", response.toString());
                // The reply is parsed into guest, replacing the model the form started from, and
                // isSaved marks the success before the dialog is dismissed.
                guest = new Gson().fromJson(response.toString(), GuestResponseModel.class);
                isSaved = true;
                tilAddressSpinner.setVisibility(View.GONE);
                tilLine1.setVisibility(View.GONE);
                tilPostalCode.setVisibility(View.GONE);
                // Closes any progress dialog still open from an address list load.
                utils.closeProgresDialog();
                dismiss();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the dialog stays open with the address fields hidden. A 422
                        // status with a body is reported as a duplicate guest; any other error is
                        // only logged.
                        progressBar.setVisibility(View.GONE);
                        LoggerClass.printError("ERROR", error.getMessage());
                        tilAddressSpinner.setVisibility(View.GONE);
                        tilLine1.setVisibility(View.GONE);
                        tilPostalCode.setVisibility(View.GONE);
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null && networkResponse.statusCode == 422) {
                            Toast.makeText(getContext(), "User with same details already exists.", Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers carry the stored access token and the app version under the keys
                // defined in Constants.
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.authorization, AppPreferencesHandler.getAccessToken(getContext()));
                params.put(Constants.version_header, AppPreferencesHandler.getVersion(getContext()));

                return params;
            }
        };
        // Volley policy: a 30-second timeout and no retries, so the backoff multiplier of 2 never
        // applies.
        jsonObjectRequestGuest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2));
        AppController.getInstance().addToRequestQueue(jsonObjectRequestGuest);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        tilFirstName.setErrorEnabled(false);
        tilEmail.setErrorEnabled(false);
        tilPhone.setErrorEnabled(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void setAddNewGuestText() {
        // The add_new_contact format string receives the current search text.
        tvAddNewGuest.setText(String.format(getContext().getString(R.string.add_new_contact), searchString));
    }

    private void setSearchGuestListener() {
        // Each change starts a fresh search: the search string and link text update, the old
        // results clear, the loading icon starts rotating, and searchGuest runs.
        etSearchGuest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchString = etSearchGuest.getText().toString();
                setAddNewGuestText();
                guestAdapter.clear();
                guestAdapter.notifyDataSetChanged();
                tvLoading.setVisibility(View.VISIBLE);
                tvLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
                searchGuest();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void searchGuest() {
        // The search text is URL-encoded as UTF-8 and sent with the property id as query
        // parameters on the guests URL; without a network, only a toast appears.
        if (Utils.isNetWorkAvailable(getContext())) {
            try {
                getGuestListDataTask(Constants.base_url + String.format(Constants.guestsUrl, AppPreferencesHandler.getAccountId(getContext()), AppPreferencesHandler.getSelectedPropertyId(getContext())) + "?propertyId=" + AppPreferencesHandler.getSelectedPropertyId(getContext()) + "&search=" + URLEncoder.encode(searchString, "UTF-8"));
            } catch (Exception e) {
                // An encoding or URL failure hides the loading icon.
                tvLoading.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.internet_error), Toast.LENGTH_LONG).show();
        }
    }

    private void getGuestListDataTask(String URL) {
        UTF8StringRequest request = new UTF8StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // When StringUtils.isNotNull rejects the reply, nothing on screen changes.
                        if (StringUtils.isNotNull(response)) {
                            LoggerClass.printLog("Search Guest response", response);
                            // A new list and adapter replace the old ones, and the list, the
                            // add-new link and the loading icon are updated together.
                            guestList = new ArrayList<>();
                            Type guestListType = new TypeToken<ArrayList<GuestResponseModel>>() {
                            }.getType();
                            guestList = new Gson().fromJson(response, guestListType);
                            guestAdapter = new GuestListAdapter(getContext(), guestList);
                            tvAddNewGuest.setVisibility(View.VISIBLE);
                            lvGuestList.setVisibility(View.VISIBLE);
                            lvGuestList.setAdapter(guestAdapter);
                            tvLoading.setVisibility(View.GONE);
                            tvLoading.clearAnimation();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors stop and hide the loading icon and go to the shared Volley error handler.
                tvLoading.setVisibility(View.GONE);
                tvLoading.clearAnimation();
                Utils.volleyErrorHandling(error, getContext(), false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getAuthenticationHeader(getContext());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2));
        // AppController's pending requests are cancelled before each new search is queued.
        AppController.getInstance().cancelPendingRequests();
        AppController.getInstance().addToRequestQueue(request);
    }

    private void setAddNewCompanyText() {
        // The add_new_company format string receives the upper-cased GSTIN search text.
        tvAddNewCompany.setText(String.format(getContext().getString(R.string.add_new_company), companySearchString));
    }

    private void setSearchCompanyListener() {
        etSearchByGst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The GSTIN search text is upper-cased before use; the add-new-company link later
                // copies it into the GSTIN field as it is.
                companySearchString = etSearchByGst.getText().toString().toUpperCase();
                setAddNewCompanyText();
                searchCompany();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void searchCompany() {
        if (Utils.isNetWorkAvailable(getContext())) {
            // The progress bar shows while the company detail URL is queried with the property id
            // and the encoded GSTIN text.
            progressBar.setVisibility(View.VISIBLE);
            try {
                getCompanyListDataTask(Constants.base_url + String.format(Constants.companyDetailUrl, AppPreferencesHandler.getAccountId(getContext()), AppPreferencesHandler.getSelectedPropertyId(getContext())) + "?propertyId=" + AppPreferencesHandler.getSelectedPropertyId(getContext()) + "&search=" + URLEncoder.encode(companySearchString, "UTF-8"));
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.internet_error), Toast.LENGTH_LONG).show();
        }
    }

    private void getCompanyListDataTask(String URL) {
        UTF8StringRequest request = new UTF8StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply hides the progress bar. A reply accepted by
                        // StringUtils.isNotNull replaces companyList and its adapter and shows the
                        // result list and the add-new-company link; any other reply shows a
                        // general error toast.
                        progressBar.setVisibility(View.INVISIBLE);
                        if (StringUtils.isNotNull(response)) {
                            LoggerClass.printLog("Search Guest response", response);
                            companyList = new ArrayList<>();
                            Type companyListType = new TypeToken<ArrayList<CompanyDetailRespModel>>() {
                            }.getType();
                            companyList = new Gson().fromJson(response, companyListType);
                            companyListAdapter = new CompanyListAdapter(getContext(), companyList);
                            tvAddNewCompany.setVisibility(View.VISIBLE);
                            lvOfficialInfo.setVisibility(View.VISIBLE);
                            lvOfficialInfo.setAdapter(companyListAdapter);
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.general_error), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors also close the progress dialog and hide the bar before the shared handler
                // reports them.
                utils.closeProgresDialog();
                progressBar.setVisibility(View.GONE);
                Utils.volleyErrorHandling(error, getContext(), false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getAuthenticationHeader(getContext());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2));
        AppController.getInstance().cancelPendingRequests();
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == lvGuestList) {
            // Personal details and company detail are read only when the search result has them, as
            // for the guest given to the dialog. The phone's country defaults to "in" when the iso
            // code is missing.
            GuestResponseModel guest = guestList.get(position);
            // The picked guest becomes this.guest, whose id and stored company and address
            // getGuestPayload reads on save.
            this.guest = guest;
            // The form is cleared first, so no value from an earlier guest survives, and then
            // every input is shown and enabled.
            setFieldsEmpty();
            setFieldsVisiblityVisible();
            setFieldsEnabled();
            spTitle.setSelection(guest.getTitle());
            etFirstName.setText(guest.getFirst_name());
            etLastName.setText(guest.getLast_name());
            etFirstName.setEnabled(true);
            etPhone.setText(guest.getMobile());
            etEmail.setText(guest.getEmail_address());
            if (guest.getPersonalDetails() != null) {
                etDob.setText(guest.getPersonalDetails().getDob());
                etAnniversary.setText(guest.getPersonalDetails().getAnniversary());
            }
            guestid = guest.getId();
            if (guest.getIso_code() != null) {
                intlPhoneInput.setEmptyDefault(guest.getIso_code().toLowerCase());
            } else {
                intlPhoneInput.setEmptyDefault("in");
            }

            // A stored address restarts the country, state and city chain with isEdit set, as
            // onCreate does.
            if (guest.getAddress() != null) {
                tilAddressSpinner.setVisibility(View.VISIBLE);
                isEdit = true;
                etLine.setText(guest.getAddress().getAddress_line1());
                etPostalCode.setText(guest.getAddress().getPostal_code());
                state = guest.getAddress().getState_province_info().getName_ascii();
                city = guest.getAddress().getCity_info().getName_ascii();
                // When the stored country is missing or has an empty ISO code, the selected
                // property's country from Singleton is used instead.
                if (guest.getAddress() != null && guest.getAddress().getCountry() != null && !guest.getAddress().getCountry().getIso_code().equals("")) {
                    countryCode = guest.getAddress().getCountry().getIso_code();
                } else {
                    countryCode = Singleton.getInstance().selectedProperty.getAddress().getCountry().getIso_code();
                }
                tilLine1.setVisibility(View.VISIBLE);
                tilPostalCode.setVisibility(View.VISIBLE);
                tilAddressSpinner.setVisibility(View.VISIBLE);
                btnAddGuestAddress.setImageResource(R.drawable.ic_remove_circle_outline_black_24dp);

                utils.openProgressDialog(getContext(), getContext().getString(R.string.loading_general));
                WebRequestUtils.getListOfCountries(getContext());
                registerBroadcastReceiver();
            }

            // Company fields are copied only when the detail has a statutory list, and the GSTIN
            // comes from its first entry. The company inputs and the GSTIN search are then hidden
            // and the icon is set to plus, so the section appears closed until it is toggled.
            if (guest.getGuest_company_detail() != null && guest.getGuest_company_detail().getStatutorySetting() != null) {
                etCompanyName.setText(guest.getGuest_company_detail().getCompanyName());
                etCompanyEmail.setText(guest.getGuest_company_detail().getCompanyEmail());
                if (guest.getGuest_company_detail().getStatutorySetting() != null && guest.getGuest_company_detail().getStatutorySetting().size() > 0) {
                    etGstIn.setText(guest.getGuest_company_detail().getStatutorySetting().get(0).getValue().toUpperCase());
                }
                etGstIn.setFocusable(false);
                tilCompanyName.setVisibility(View.GONE);
                tilCompanyEmail.setVisibility(View.GONE);
                tilSearchbyGst.setVisibility(View.GONE);
                btAddOfficialInfo.setImageResource(R.drawable.add_icon);
            }
            // The result list and the add-new link close once a guest is picked.
            lvGuestList.setVisibility(View.GONE);
            tvAddNewGuest.setVisibility(View.GONE);

        } else if (parent == lvOfficialInfo) {
            // A picked company fills the name, the email and the GSTIN, upper-cased, from its
            // first statutory setting, and its id is kept in companyId for getGuestPayload. The
            // GSTIN field shows as read-only and the replace link appears.
            CompanyDetailRespModel item = companyList.get(position);
            etCompanyName.setText(item.getCompanyName());
            etCompanyEmail.setFocusable(true);
            etCompanyEmail.setText(item.getCompanyEmail());
            etCompanyEmail.setFocusable(true);
            etGstIn.setFocusable(false);
            etGstIn.setText(item.getStatutorySetting().get(0).getValue().toUpperCase());
            statutoriesSettingID = item.getStatutorySetting().get(0).getStatutory_id();
            StatutoriesValue = item.getStatutorySetting().get(0).getValue();
            name = item.getStatutorySetting().get(0).getName();
            companyId = item.getId();
            tilGstIn.setVisibility(View.VISIBLE);
            tvWantAddNewCompany.setVisibility(View.VISIBLE);
            lvOfficialInfo.setVisibility(View.GONE);
            tvAddNewCompany.setVisibility(View.GONE);
        }
    }

    private void setFieldsEnabled() {
        // Enables every editable input and both section toggles; called when a guest is picked or
        // a new one is started.
        spTitle.setEnabled(true);
        etFirstName.setEnabled(true);
        etLastName.setEnabled(true);
        etEmail.setEnabled(true);
        etPhone.setEnabled(true);
        etDob.setEnabled(true);
        etPostalCode.setEnabled(true);
        etAnniversary.setEnabled(true);
        etCompanyName.setEnabled(true);
        etCompanyEmail.setEnabled(true);
        btAddOfficialInfo.setClickable(true);
        btnAddGuestAddress.setClickable(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Selecting a country asks for its regions, and selecting a state asks for its cities; the
        // lists come back through the receivers below. The receivers' own setAdapter and
        // setSelection calls also lead here, which is how a stored address walks down the chain.
        // Choosing a city needs no request.
        if (adapterView == spCountry) {
            WebRequestUtils.getListOfRegions(getContext(), countriesList.get(i).getId());
        } else if (adapterView == spState) {
            WebRequestUtils.getListOfCities(getContext(), regionList.get(i).getId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Broadcast receiver for error messages
     */
    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any list failure closes the progress dialog and shows a general error toast; the
            // spinners keep what they had.
            utils.closeProgresDialog();
            Toast.makeText(getContext(), getContext().getString(R.string.general_error), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * This is called on several paths: creation, opening the address section, starting a new
     * guest, and save. Only the first call registers, so each broadcast reaches a receiver once.
     * From API 33 the receivers are registered as not exported, so broadcasts from other apps do
     * not reach them. Older versions use the overload without flags, where that constant does not
     * exist.
     */
    private void registerBroadcastReceiver() {
        if (isReceiverRegistered) {
            return;
        }
        isReceiverRegistered = true;
        // Four separate filters, one per action, each bound to its own receiver.
        IntentFilter countryListFilter = new IntentFilter();
        countryListFilter.addAction(Constants.countriesListAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(countryListReceiver, countryListFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(countryListReceiver, countryListFilter);
        }

        IntentFilter regionListFilter = new IntentFilter();
        regionListFilter.addAction(Constants.regionsListAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(regionListReceiver, regionListFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(regionListReceiver, regionListFilter);
        }

        IntentFilter cityListFilter = new IntentFilter();
        cityListFilter.addAction(Constants.citiesListAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(cityListReceiver, cityListFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(cityListReceiver, cityListFilter);
        }

        IntentFilter errorFilter = new IntentFilter();
        errorFilter.addAction(Constants.errorMessageAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(errorReceiver, errorFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(errorReceiver, errorFilter);
        }

    }

    /**
     * Broadcast receiver to receive intent for country
     */
    private BroadcastReceiver countryListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each country list replaces countriesList and the spinner adapter, so any earlier
            // country selection is replaced.
            utils.closeProgresDialog();
            String json = intent.getStringExtra(Constants.countriesList);
            Type listType = new TypeToken<List<CountryResponseModel>>() {
            }.getType();
            countriesList = new Gson().fromJson(json, listType);
            CountrySpinnerrAdapter adapter = new CountrySpinnerrAdapter(getContext(), countriesList);
            spCountry.setAdapter(adapter);
            // With a stored address, the country whose code2 matches countryCode, ignoring case,
            // is selected; otherwise the one with code2 IN. With no match the spinner stays on its
            // first entry. Whichever entry ends up selected triggers onItemSelected, and so the
            // region request.
            if (isEdit) {
                for (int i = 0; i < countriesList.size(); i++) {
                    if (countriesList.get(i).getCode2() != null && countriesList.get(i).getCode2().equalsIgnoreCase(countryCode)) {
                        spCountry.setSelection(i);
                        break;
                    }
                }
            } else {
                System.out.println("country = INDIA");
                for (int i = 0; i < countriesList.size(); i++) {
                    if (countriesList.get(i).getCode2() != null && countriesList.get(i).getCode2().equalsIgnoreCase("IN")) {
                        spCountry.setSelection(i);
                        break;
                    }
                }
            }
        }
    };

    /**
     * A dismissed dialog stops listening, so that its spinners no longer answer the lists another
     * dialog asks for (the city list of the wrong state reached the open dialog).
     */
    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when a dialog opened without a guest closes before any path has
        // registered; that case is ignored.
        for (BroadcastReceiver receiver : new BroadcastReceiver[]{countryListReceiver, regionListReceiver, cityListReceiver, errorReceiver}) {
            try {
                getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException notRegistered) {
            }
        }
        // Reset so that showing the dialog again registers the receivers again.
        isReceiverRegistered = false;
    }

    /**
     * Intent receiver for regions or states
     */
    private BroadcastReceiver regionListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state spinner is rebuilt from the new list. Only while isEdit is set is the
            // stored state name selected, so a user's change of country lands on the first state.
            utils.closeProgresDialog();
            String json = intent.getStringExtra(Constants.regionsList);
            Type listType = new TypeToken<List<RegionResponseModel>>() {
            }.getType();
            regionList = new Gson().fromJson(json, listType);
            RegionSpinnerAdapter adapter = new RegionSpinnerAdapter(getContext(), regionList);
            spState.setAdapter(adapter);
            if (isEdit) {
                for (int i = 0; i < regionList.size(); i++) {
                    if (regionList.get(i).getName_ascii().equalsIgnoreCase(state)) {
                        spState.setSelection(i);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Intent receiver for cities
     */
    private BroadcastReceiver cityListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the state receiver, this one matches the stored city name on every list, not
            // only while isEdit is set, because city keeps its stored value after the restore
            // ends.
            utils.closeProgresDialog();
            String json = intent.getStringExtra(Constants.citiesList);
            Type listType = new TypeToken<List<RegionResponseModel>>() {
            }.getType();
            cityList = new Gson().fromJson(json, listType);
            RegionSpinnerAdapter adapter = new RegionSpinnerAdapter(getContext(), cityList);
            spCity.setAdapter(adapter);
            for (int i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).getName_ascii().equalsIgnoreCase(city)) {
                    spCity.setSelection(i);
                    break;
                }
            }
            // The first city list ends the restore, so later region lists select their defaults.
            if (isEdit) {
                isEdit = false;
            }
        }
    };

    /**
     * To prepare the address module for add the guest
     */
    public AddressPayloadModel prepareAddressPayload(GuestResponseModel guestResponseModel) {
        // Before onCreate, or when the address line is empty, the given guest's stored address is
        // sent back as it is, or null if there is none; clearing the line therefore resends the
        // old address rather than an empty one.
        if (!isViewCreated || etLine.getText().length() == 0) {
            if (guestResponseModel != null) {
                if (guestResponseModel.getAddress() != null) {
                    AddressPayloadModel addressPayloadModel = new AddressPayloadModel();
                    addressPayloadModel.setAddressLine(guestResponseModel.getAddress().getAddress_line1());
                    addressPayloadModel.setPostalCode(guestResponseModel.getAddress().getPostal_code());
                    CountryModel countryModel = new CountryModel();
                    countryModel.setName(guestResponseModel.getAddress().getCountry().getName());
                    countryModel.setId(guestResponseModel.getAddress().getCountry().getId());
                    countryModel.setIso2(guestResponseModel.getAddress().getCountry().getIso_code());
                    addressPayloadModel.setCountry(countryModel);
                    CityStateModel stateModel = new CityStateModel();
                    stateModel.setId(guestResponseModel.getAddress().getState_province_info().getId());
                    stateModel.setName(guestResponseModel.getAddress().getState_province_info().getName_ascii());
                    addressPayloadModel.setState(stateModel);
                    CityStateModel cityModel = new CityStateModel();
                    cityModel.setId(guestResponseModel.getAddress().getCity_info().getId());
                    cityModel.setName(guestResponseModel.getAddress().getCity_info().getName_ascii());
                    addressPayloadModel.setCity(cityModel);
                    return addressPayloadModel;
                }
            }
            return null;
        } else {
            // Otherwise the typed line and postal code go out with the spinners' selected entries.
            // The selected positions index the lists directly, because each spinner's adapter is
            // built from its list.
            AddressPayloadModel addressPayloadModel = new AddressPayloadModel();
            addressPayloadModel.setAddressLine(etLine.getText().toString());
            addressPayloadModel.setPostalCode(etPostalCode.getText().toString());
            CountryModel countryModel = new CountryModel();
            // Each of country, state and city is read only when its list is non-empty. The country
            // model is attached even when it stays empty, while an empty state or city is left
            // out.
            if (countriesList.size() > 0) {
                countryModel.setName(countriesList.get(spCountry.getSelectedItemPosition()).getName());
                countryModel.setIso2(countriesList.get(spCountry.getSelectedItemPosition()).getCode2());
                countryModel.setId(countriesList.get(spCountry.getSelectedItemPosition()).getId());
            }
            addressPayloadModel.setCountry(countryModel);
            if (regionList.size() > 0) {
                CityStateModel stateModel = new CityStateModel();
                stateModel.setId(regionList.get(spState.getSelectedItemPosition()).getId());
                stateModel.setName(regionList.get(spState.getSelectedItemPosition()).getName_ascii());
                addressPayloadModel.setState(stateModel);
            }
            if (cityList.size() > 0) {
                CityStateModel cityModel = new CityStateModel();
                cityModel.setId(cityList.get(spCity.getSelectedItemPosition()).getId());
                cityModel.setName(cityList.get(spCity.getSelectedItemPosition()).getName_ascii());
                addressPayloadModel.setCity(cityModel);
            }
            return addressPayloadModel;
        }
    }

    /**
     * Hides the date fields, the section headers and both section toggles; used in search mode and
     * for a new guest.
     */
    public void setFieldsVisiblityGone() {
        tilDob.setVisibility(View.GONE);
        tilAnniversary.setVisibility(View.GONE);
        tvHeaderAddOfficialInfo.setVisibility(View.GONE);
        tvHeaderAddAddress.setVisibility(View.GONE);
        btnAddGuestAddress.setVisibility(View.GONE);
        btAddOfficialInfo.setVisibility(View.GONE);
    }

    /**
     * Shows those fields, headers and toggles again when a guest is picked from search.
     */
    public void setFieldsVisiblityVisible() {
        tilDob.setVisibility(View.VISIBLE);
        tilAnniversary.setVisibility(View.VISIBLE);
        tvHeaderAddOfficialInfo.setVisibility(View.VISIBLE);
        tvHeaderAddAddress.setVisibility(View.VISIBLE);
        btnAddGuestAddress.setVisibility(View.VISIBLE);
        btAddOfficialInfo.setVisibility(View.VISIBLE);
    }
}
