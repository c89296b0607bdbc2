/*
 * Card payment entry screen that gathers card details and returns them to the calling screen. On
 * create, the received-at spinner is filled from the shared ledger list, then a POST request
 * fetches the property's card banks and terminals. Only when that response parses does setupUI
 * fill the bank and terminal spinners and read the intent extras (payment type, payable amount,
 * mode name, order id, order list). Save validates the form, builds a PaymentModel from the fields
 * and spinner positions, and returns it as JSON in the result intent.
 */
package com.sytetia.flushroom.pos;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sytetia.flushroom.pos.adapters.CommonSpinnerAdapter;
import com.sytetia.flushroom.pos.enums.QuickPayStatusEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.BankDetailsModel;
import com.sytetia.flushroom.pos.models.CardExtraFieldModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.PaymentEntitiesModel;
import com.sytetia.flushroom.pos.models.PaymentEntityIdsModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.models.PropertyBanksResponseModel;
import com.sytetia.flushroom.pos.models.PropertyLedgersModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PaymentCardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * etMode shows the mode name passed in the intent, and its text becomes the payment's mode
     * name.
     */
    private EditText etAmount, etOutstanding, etPaymentNotes, etTransactionId, etName, etCardNumber, etApprovalCode,
            etMode;
    private TextView tvTitle;
    private Button btnClose, btnSave;
    private Spinner spReceivedAt, spCardTerminal, spCardType, spCardBank;
    /**
     * Replaced by the singleton's ledger list in getSalesOfficeList; its order matches the
     * received-at spinner, so a spinner position maps straight to a ledger.
     */
    private ArrayList<PropertyLedgersModel> salesOfficeList = new ArrayList<PropertyLedgersModel>();
    /**
     * paymentType, payableAmount and orderId keep these defaults until setupUI runs after the bank
     * response, so a save before then checks against a payable amount of 0.
     */
    private int paymentType = 0;
    private double payableAmount = 0;
    private ArrayList<OrderItemModel> orderItemList = new ArrayList<OrderItemModel>();
    private int orderId;
    /**
     * Both lists are replaced by the server response, and the spinners show their names in the
     * same order, so getPaymentObject can index them by spinner position.
     */
    private ArrayList<BankDetailsModel> cardBanks = new ArrayList<BankDetailsModel>();
    private ArrayList<BankDetailsModel> cardTerminals = new ArrayList<BankDetailsModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_card);

        // initializing variables
        etAmount = (EditText) findViewById(R.id.et_amount);
        etOutstanding = (EditText) findViewById(R.id.et_outstanding_balance);
        etPaymentNotes = (EditText) findViewById(R.id.et_payment_notes);
        etTransactionId = (EditText) findViewById(R.id.et_transaction_id);
        etName = (EditText) findViewById(R.id.et_name);
        etCardNumber = (EditText) findViewById(R.id.et_card_num);
        etApprovalCode = (EditText) findViewById(R.id.et_approval_code);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnClose = (Button) findViewById(R.id.btn_close);
        btnSave = (Button) findViewById(R.id.btn_save);
        spReceivedAt = (Spinner) findViewById(R.id.sp_received_at);
        spCardTerminal = (Spinner) findViewById(R.id.sp_card_terminal);
        spCardType = (Spinner) findViewById(R.id.sp_card_type);
        spCardBank = (Spinner) findViewById(R.id.sp_card_bank);
        etMode = (EditText) findViewById(R.id.et_mode_type);

        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // Built before the network call because the ledger list is already held locally.
        CommonSpinnerAdapter customSpReceived = new CommonSpinnerAdapter(PaymentCardActivity.this, getSalesOfficeList());
        spReceivedAt.setAdapter(customSpReceived);

        // apply regular and bold typefaces to the layout
        Typeface regular = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface bold = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.parentLayout), regular, bold);
        Utils.changeStatusbarColor(PaymentCardActivity.this, R.color.theme_orange);

        setIconFont();

        // Called last; its success callback runs setupUI, which finishes setting up the screen.
        getPropertyBanks();
    }

    private void getPropertyBanks() {
        // The URL template takes the account id and then the selected property id; the request
        // body is an empty JSON object.
        String url = Constants.base_url
                + String.format(Constants.propertyBanksUrl, AppPreferencesHandler.getAccountId(PaymentCardActivity.this),
                AppPreferencesHandler.getSelectedPropertyId(PaymentCardActivity.this));
        JSONObject jsonRequest = new JSONObject();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Gson gson = new Gson();
                            // If parsing fails or anything in setupUI throws, the exception is
                            // only logged and the spinners and amounts stay empty.
                            PropertyBanksResponseModel bankResponseModel = gson.fromJson(response.toString(), PropertyBanksResponseModel.class);
                            cardBanks = bankResponseModel.getCardBanks();
                            cardTerminals = bankResponseModel.getCardTerminals();
                            // Volley delivers responses on the main thread, so setupUI can touch
                            // views directly.
                            setupUI();
                        } catch (Exception ex) {
                            LoggerClass.printLog("Exception: ", ex.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoggerClass.printLog("VolleyError: ", error.getMessage());
            }
        }) {
            // this is the part, that adds the header to the request
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries the stored access token and app version as headers.
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.authorization, AppPreferencesHandler.getAccessToken(PaymentCardActivity.this));
                params.put(Constants.version_header, AppPreferencesHandler.getVersion(PaymentCardActivity.this));
                return params;
            }
        };
        // 30-second timeout with zero retries, so the backoff multiplier of 2 has no effect.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void setupUI() {
        CommonSpinnerAdapter customCartTerminal = new CommonSpinnerAdapter(PaymentCardActivity.this, getBankNameList(cardTerminals));
        spCardTerminal.setAdapter(customCartTerminal);

        CommonSpinnerAdapter customCardBanks = new CommonSpinnerAdapter(PaymentCardActivity.this, getBankNameList(cardBanks));
        spCardBank.setAdapter(customCardBanks);

        // Missing extras fall back to 0 for the payment type and 0.0 for the amount.
        paymentType = this.getIntent().getIntExtra(Constants.paymentType, 0);
        payableAmount = this.getIntent().getDoubleExtra(Constants.payableAmount, 0.0);
        String modeName = this.getIntent().getStringExtra(Constants.containerName);
        // Integer.parseInt throws NumberFormatException when the order id extra is absent or not
        // numeric; the onResponse catch then logs it, and the amount fields are never filled.
        orderId = Integer.parseInt(this.getIntent().getStringExtra(Constants.orderId));
        Type orderItemListType = new TypeToken<List<OrderItemModel>>() {
        }.getType();
        Gson gson = new Gson();
        // The order list arrives as a JSON string and is decoded with Gson using a generic list
        // type.
        orderItemList = gson.fromJson(this.getIntent().getStringExtra(Constants.ordersList), orderItemListType);

        tvTitle.setText(getString(R.string.card_payment));

        etMode.setText(modeName);
        // Locale.US forces a decimal point so Double.parseDouble can read the text back on save,
        // e.g. 125.5 becomes "125.50".
        etAmount.setText(String.format(Locale.US, "%.2f", payableAmount));
        // The outstanding balance field is only displayed; the shown code does not read it back.
        etOutstanding.setText(String.format("%.2f", payableAmount));
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            this.onBackPressed();
        } else if (v == btnSave) {
            //If no amount is typed
            if (etAmount.getText().length() == 0) {
                Toast.makeText(this, getString(R.string.empty_amount), Toast.LENGTH_SHORT).show();
            } else if ((Double.parseDouble(etAmount.getText().toString()) - payableAmount) > 0.01) {
                Toast.makeText(this, getString(R.string.invalid_payment_amount), Toast.LENGTH_SHORT).show();
            } else if (etCardNumber.getText().toString().equals("")) {
                Toast.makeText(this, getString(R.string.enter_card_number), Toast.LENGTH_SHORT).show();
            } else if (spCardType.getSelectedItemPosition() == 0) {
                Toast.makeText(this, getString(R.string.select_card_type), Toast.LENGTH_SHORT).show();
            } else if (etApprovalCode.getText().toString().equals("")) {
                Toast.makeText(this, getString(R.string.enter_approval_code), Toast.LENGTH_SHORT).show();
            } else {
                // Card bank and terminal are not validated; getPaymentObject skips them when no
                // position is selected.
                PaymentModel paymentModel = getPaymentObject();
                Intent resultIntent = new Intent();
                // add payment data
                resultIntent.putExtra(Constants.paymentDetails, new Gson().toJson(paymentModel));
                // finish activity
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    /**
     * Returns an empty list for null input, so an absent bank or terminal list from the server
     * gives an empty spinner. Names keep their input order, which getPaymentObject relies on when
     * indexing by position.
     */
    private ArrayList<String> getBankNameList(ArrayList<BankDetailsModel> bankDetailsModelArrayList) {
        ArrayList<String> bankNames = new ArrayList<String>();

        if (bankDetailsModelArrayList != null) {
            for (BankDetailsModel model : bankDetailsModelArrayList) {
                bankNames.add(model.getName());
            }
        }
        return bankNames;
    }

    // get sales office list
    private ArrayList<String> getSalesOfficeList() {
        // Also stores the singleton list in salesOfficeList, which getPaymentObject later uses to
        // map the spinner selection back to an entity id.
        salesOfficeList = Singleton.getInstance().propertyLedgers;
        ArrayList<String> salesOfficeNames = new ArrayList<String>();

        for (PropertyLedgersModel model : salesOfficeList) {
            salesOfficeNames.add(model.getName());
        }
        return salesOfficeNames;
    }

    private void setIconFont() {
        // Applies the icon font to the close button, so its label renders as an icon glyph.
        Typeface font = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.btn_close), font);
    }

    private PaymentModel getPaymentObject() {
        PaymentModel paymentModel = new PaymentModel();
        PaymentEntitiesModel entities = new PaymentEntitiesModel();
        // The folio id list is sent empty; only the order list gets an entry.
        ArrayList<PaymentEntityIdsModel> aFolioIds = new ArrayList<PaymentEntityIdsModel>();
        ArrayList<PaymentEntityIdsModel> aOrderIds = new ArrayList<PaymentEntityIdsModel>();
        // Add values to the payment object
        paymentModel.setAmount(Double.parseDouble(etAmount.getText().toString()));
        paymentModel.setNotes(etPaymentNotes.getText().toString());
        paymentModel.setPaymentReceived(true);

        paymentModel.setStatus(QuickPayStatusEnum.RECECIVED.getValue());

        // add the order into the entities
        PaymentEntityIdsModel paymentEntity = new PaymentEntityIdsModel();
        paymentEntity.setId(orderId);
        // The full entered amount is allocated to this single order.
        paymentEntity.setUsedAmount(Double.parseDouble(etAmount.getText().toString()));

        entities.setFolioIds(aFolioIds);
        aOrderIds.add(paymentEntity);
        entities.setOrderIds(aOrderIds);
        paymentModel.setEntities(entities);

        CardExtraFieldModel cardExtraFieldModel = new CardExtraFieldModel();

        cardExtraFieldModel.setCardApprovalCode(etApprovalCode.getText().toString());
        // Spinner positions are -1 when nothing is selected, for example when the adapter is
        // empty, so these guards skip the field then.
        if (spCardBank.getSelectedItemPosition() >= 0)
            cardExtraFieldModel.setCardBank(String.valueOf(cardBanks.get(spCardBank.getSelectedItemPosition()).getId()));
        if (spCardTerminal.getSelectedItemPosition() >= 0)
            cardExtraFieldModel.setCardTerminal(String.valueOf(cardTerminals.get(spCardTerminal.getSelectedItemPosition()).getId()));
        // Subtracts one to skip the placeholder entry, e.g. spinner position 2 is sent as card
        // type "1".
        cardExtraFieldModel.setCardType(String.valueOf(spCardType.getSelectedItemPosition() - 1));

        paymentModel.setExtraFields(cardExtraFieldModel);
        paymentModel.setcCardNumber(etCardNumber.getText().toString());

        // add entity id of the received sales office
        if (spReceivedAt.getSelectedItemPosition() >= 0
                && spReceivedAt.getSelectedItemPosition() < salesOfficeList.size()) {
            paymentModel.setCreditLedgerId(salesOfficeList.get(spReceivedAt.getSelectedItemPosition()).getEntity_id());
        }
        // The receipt number is set only when a transaction id was typed; otherwise it stays
        // unset.
        if (!etTransactionId.getText().toString().equals("")) {
            paymentModel.setExisting_receipt_number(etTransactionId.getText().toString());
        }
        // set payment mode and payment mode name
        paymentModel.setMode(paymentType);
        paymentModel.setModeName(etMode.getText().toString());
        // set name on card
        paymentModel.setNameOnCard(etName.getText().toString());
        return paymentModel;
    }
}
