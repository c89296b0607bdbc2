/*
 * Records one received payment against a single order and returns it to the caller as Gson JSON.
 * onCreate binds the views and fills the received-at spinner from the ledger list held by
 * Singleton, then setUIContent reads the intent extras to prefill the title, amount, outstanding
 * balance and selected ledger. Save rejects an empty amount or one above the payable amount by
 * more than 0.01, then getPaymentObject builds a PaymentModel with one order entry and an empty
 * folio list. Close and Back both return RESULT_CANCELED. onStart and onStop report visibility to
 * AppController.
 */
package com.sytetia.flushroom.pos;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sytetia.flushroom.pos.adapters.CommonSpinnerAdapter;
import com.sytetia.flushroom.pos.enums.PaymentEnum;
import com.sytetia.flushroom.pos.enums.QuickPayStatusEnum;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.PaymentEntitiesModel;
import com.sytetia.flushroom.pos.models.PaymentEntityIdsModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.models.PropertyLedgersModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etAmount, etOutstanding, etPaymentNotes, etTransactionId, etName;
    private LinearLayout llBankTransfer;
    private TextView tvTitle;
    private Button btnClose, btnSave;
    private Spinner spReceivedAt;
    /**
     * Replaced by the Singleton ledger list in getSalesOfficeList; spinner positions index
     * straight into it, so it must be filled before setUIContent and getPaymentObject run.
     */
    private ArrayList<PropertyLedgersModel> salesOfficeList = new ArrayList<>();
    private int paymentType = 0, orderId;
    private double payableAmount = 0;
    private String modeName = "";
    private int modeEnumValues[] = {PaymentEnum.CREDIT_CARD.getValue(), PaymentEnum.DEBIT_CARD.getValue(),
            PaymentEnum.QUICK_PAY.getValue(), PaymentEnum.E_COLLECT.getValue(),
            PaymentEnum.NET_BANKING.getValue(), PaymentEnum.NEFT.getValue(),
            PaymentEnum.RTGS.getValue(), PaymentEnum.IMPS.getValue(),
            PaymentEnum.CHEQUE.getValue(), PaymentEnum.PAYMENT_WALLET.getValue(),
            PaymentEnum.UPI.getValue(), PaymentEnum.USSD.getValue(),
            PaymentEnum.OTHERS.getValue()};
    private ArrayList<OrderItemModel> orderItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        etAmount = (EditText) findViewById(R.id.et_amount);
        etOutstanding = (EditText) findViewById(R.id.et_outstanding_balance);
        etPaymentNotes = (EditText) findViewById(R.id.et_payment_notes);
        etTransactionId = (EditText) findViewById(R.id.et_transaction_id);
        etName = (EditText) findViewById(R.id.et_name);
        llBankTransfer = (LinearLayout) findViewById(R.id.ll_bank_transfer);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnClose = (Button) findViewById(R.id.btn_close);
        btnSave = (Button) findViewById(R.id.btn_save);
        spReceivedAt = (Spinner) findViewById(R.id.sp_received_at);
        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // The adapter gets ledger names in list order, so spinner position i matches
        // salesOfficeList entry i.
        CommonSpinnerAdapter commonSpinnerAdapter = new CommonSpinnerAdapter(this,
                getSalesOfficeList());
        spReceivedAt.setAdapter(commonSpinnerAdapter);
        Utils.changeStatusbarColor(this, R.color.theme_orange);

        Typeface openSans = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface openSansBold = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.parentLayout), openSans, openSansBold);
        setIconFont();
        setUIContent();
    }

    private ArrayList<String> getSalesOfficeList() {
        // Holds the Singleton's list itself, so this screen and the spinner see whatever that list
        // contains.
        salesOfficeList = Singleton.getInstance().propertyLedgers;
        ArrayList<String> tempList = new ArrayList<>();
        for (PropertyLedgersModel salesOffice : salesOfficeList) {
            tempList.add(salesOffice.getName());
        }
        return tempList;
    }

    private void setIconFont() {
        Typeface fontAwesome = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.btn_close), fontAwesome);

    }

    private void setUIContent() {
        paymentType = getIntent().getIntExtra(Constants.paymentType, 0);
        payableAmount = getIntent().getDoubleExtra(Constants.payableAmount, 0);
        // The preselected ledger is matched by entity id, while the saved payment uses the
        // ledger's id; the default of 0 selects nothing unless some entity id is 0.
        int receivedAt = getIntent().getIntExtra(Constants.salesOfficeId, 0);
        modeName = getIntent().getStringExtra(Constants.containerName);
        // The order id arrives as a string extra; Integer.parseInt throws if it is missing or not
        // numeric.
        orderId = Integer.parseInt(getIntent().getStringExtra(Constants.orderId));
        Type orderItemListType = new TypeToken<List<OrderItemModel>>() {
        }.getType();
        // The ArrayList field relies on Gson building an ArrayList for a List type.
        orderItemList = new Gson().fromJson(getIntent().getStringExtra(Constants.ordersList),
                orderItemListType);


        tvTitle.setText(modeName);
        llBankTransfer.setVisibility(View.VISIBLE);
        // The amount field uses Locale.US so that Double.parseDouble can read back the prefilled
        // text.
        etAmount.setText(String.format(Locale.US, "%.2f", payableAmount));
        etOutstanding.setText(String.format("%.2f", payableAmount));
        // The first ledger whose entity id matches is selected; if none matches, the spinner keeps
        // its default position.
        for (int i = 0; i < salesOfficeList.size(); i++) {
            if (receivedAt == salesOfficeList.get(i).getEntity_id()) {
                spReceivedAt.setSelection(i);
                break;
            }
        }


    }

    @Override
    public void onClick(View view) {

        if (view == btnClose) {
            onBackPressed();
        } else if (view == btnSave) {
            // The empty check must come first, because parseDouble on empty text would throw.
            if (etAmount.getText().length() == 0) {
                Toast.makeText(this, getString(R.string.empty_amount), Toast.LENGTH_SHORT).show();
            } else if (Double.parseDouble(etAmount.getText().toString()) - payableAmount > .01) {
                Toast.makeText(this, getString(R.string.invalid_payment_amount), Toast.LENGTH_SHORT).show();
            } else {
                PaymentModel paymentObject = getPaymentObject();
                Intent intent = new Intent();
                intent.putExtra(Constants.paymentDetails, new Gson().toJson(paymentObject));
                setResult(RESULT_OK, intent);
                finish();
            }
        }


    }

    /**
     * Builds the payment from the current form values, crediting the full entered amount to the
     * single order from the intent.
     */
    private PaymentModel getPaymentObject() {
        PaymentModel payment = new PaymentModel();
        PaymentEntitiesModel entity = new PaymentEntitiesModel();
        ArrayList<PaymentEntityIdsModel> folioId = new ArrayList<PaymentEntityIdsModel>();
        ArrayList<PaymentEntityIdsModel> orderIds = new ArrayList<PaymentEntityIdsModel>();
        payment.setAmount(Double.parseDouble(etAmount.getText().toString()));
        payment.setNotes(etPaymentNotes.getText().toString());
        payment.setPaymentReceived(true);
        payment.setStatus(QuickPayStatusEnum.RECECIVED.getValue());
        PaymentEntityIdsModel order = new PaymentEntityIdsModel();
        order.setId(orderId);
        // The order's used amount equals the whole entered amount, so one payment settles exactly
        // one order entry.
        order.setUsedAmount(Double.parseDouble(etAmount.getText().toString()));
        // The folio list is sent empty, and only the order list carries an entry.
        entity.setFolioIds(folioId);
        orderIds.add(order);
        entity.setOrderIds(orderIds);
        payment.setEntities(entity);
        // A typed transaction id also becomes the existing receipt number, but only when it is
        // non-empty; it is stored as transactionId either way.
        if (!etTransactionId.getText().toString().equals("")) {
            payment.setExisting_receipt_number(etTransactionId.getText().toString());
        }
        int position = spReceivedAt.getSelectedItemPosition();
        // getSelectedItemPosition returns -1 when the spinner has no items, and then no credit
        // ledger is set.
        if (position >= 0)
            payment.setCreditLedgerId(salesOfficeList.get(position).getId());
        payment.setMode(paymentType);
        payment.setModeName(modeName);
        payment.setTransactionId(etTransactionId.getText().toString());
        return payment;

    }

    @Override
    public void onBackPressed() {
        // Cancelling returns no data, so the caller receives only the result code.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the app as in the foreground while this screen is visible; onStop clears the
        // flag again.
        AppController.setApplicationState(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppController.setApplicationState(false);
    }
}
