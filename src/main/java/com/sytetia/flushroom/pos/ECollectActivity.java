/*
 * Collects the amount, mobile number and email for an e-collect payment link on an order and
 * returns them to the caller. onCreate prefills the fields from the EcollectScreen bundle, and the
 * send button validates them. On success getPaymentObject builds a PaymentModel, which is returned
 * as JSON under paymentDetails with RESULT_OK. The close button goes back without setting a
 * result.
 */
package com.sytetia.flushroom.pos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sytetia.flushroom.pos.enums.PaymentEnum;
import com.sytetia.flushroom.pos.enums.QuickPayStatusEnum;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.models.ECollectModel;
import com.sytetia.flushroom.pos.models.PaymentEntitiesModel;
import com.sytetia.flushroom.pos.models.PaymentEntityIdsModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class ECollectActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etAmount, etEmail, etMobile;
    private Button btnSendLink, btnClose;
    private double payableAmount = 0;
    private TextInputLayout tilAmount, tilEmail, tilMobile;
    private int orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecollect);

        etAmount = findViewById(R.id.et_amount);
        etEmail = findViewById(R.id.et_email);
        etMobile = findViewById(R.id.et_mobile);
        btnSendLink = findViewById(R.id.btn_send_link);
        btnClose = findViewById(R.id.btn_close);
        tilAmount = findViewById(R.id.til_amount);
        tilEmail = findViewById(R.id.til_email);
        tilMobile = findViewById(R.id.til_mobile);

        Bundle eCollectBundle = getIntent().getBundleExtra("EcollectScreen");

        // The bundle must be present. Its order id becomes the single order entry in the payment.
        orderId = eCollectBundle.getInt(Constants.orderId);
        payableAmount = eCollectBundle.getDouble(Constants.payableAmount, 0.0);

        String email = eCollectBundle.getString(Constants.guestEMail, "");
        String mobile = eCollectBundle.getString(Constants.guestMobile, "");
        etEmail.setText(email);
        etMobile.setText(mobile);

        Utils.changeStatusbarColor(this, R.color.theme_orange);
        Typeface typefaceRegular = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typefaceMedium = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.parentLayout), typefaceRegular, typefaceMedium);
        setIconFont();

        btnSendLink.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        // Locale.US keeps a dot as the decimal separator so Double.parseDouble can read the field
        // back; for example, 1234.5 shows as 1234.50.
        etAmount.setText(String.format(Locale.US, "%.2f", payableAmount));
    }

    private void setIconFont() {
        Typeface font = FontManager.getTypeface(getApplicationContext(),
                "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.btn_close), font);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSendLink) {
            // Errors from an earlier attempt are cleared first, so only the first failing check
            // below is shown.
            tilAmount.setErrorEnabled(false);
            tilEmail.setErrorEnabled(false);
            tilMobile.setErrorEnabled(false);

            // The checks run in this order: amount, mobile, empty email, email format. The first
            // one that fails stops the rest, so an empty email never reaches the format check.
            if (etAmount.getText().length() == 0) {
                tilAmount.setError(getString(R.string.empty_amount));
                tilAmount.setErrorEnabled(true);
            } else if (etMobile.getText().length() == 0) {
                tilMobile.setErrorEnabled(true);
                tilMobile.setError(getString(R.string.empty_phone));
            } else if (etEmail.getText().length() == 0) {
                tilEmail.setErrorEnabled(true);
                tilEmail.setError(getString(R.string.empty_email));
            } else if (etEmail.getText().length() > 0 && !Utils.emailValidator(etEmail.getText().toString())) {
                tilEmail.setErrorEnabled(true);
                tilEmail.setError(getString(R.string.invalid_email));
            } else {//Success

                PaymentModel paymentModel = getPaymentObject();

                Intent i = new Intent();
                i.putExtra(Constants.paymentDetails, new Gson().toJson(paymentModel));
                setResult(Activity.RESULT_OK, i);
                finish();

            }
        } else if (v == btnClose) {
            onBackPressed();
        }
    }

    private PaymentModel getPaymentObject() {

        PaymentModel paymentModel = new PaymentModel();
        // The amount comes from the field text, not payableAmount, so an edited amount is used.
        // The same text is parsed again below, so the payment amount and the order's used amount
        // are always equal.
        paymentModel.setAmount(Double.parseDouble(etAmount.getText().toString()));
        paymentModel.setDate(Utils.getCurrentDateString(Constants.displayDateFormate));
        // These fixed values mark an e-collect payment that is not yet received, has a link to be
        // sent and has status NONE.
        paymentModel.setId("-1");
        paymentModel.setMode(PaymentEnum.E_COLLECT.getValue());
        paymentModel.setModeName("E-collect");
        paymentModel.setNotes("E-collect payment");
        paymentModel.setPaymentReceived(false);
        paymentModel.setSendLink(true);
        paymentModel.setStatus(QuickPayStatusEnum.NONE.getValue());
        paymentModel.setIsPaymentEditable(true);
        paymentModel.setEdited(true);


        PaymentEntitiesModel entitiesModel = new PaymentEntitiesModel();
        // The folio list is sent empty, and the whole amount is assigned to this one order.
        ArrayList<PaymentEntityIdsModel> folioIdsModelArrayList = new ArrayList<>();
        ArrayList<PaymentEntityIdsModel> orderIdsModelArrayList = new ArrayList<>();

        PaymentEntityIdsModel orderIdsModel = new PaymentEntityIdsModel();
        orderIdsModel.setId(orderId);
        orderIdsModel.setUsedAmount(Double.parseDouble(etAmount.getText().toString()));

        entitiesModel.setFolioIds(folioIdsModelArrayList);
        orderIdsModelArrayList.add(orderIdsModel);
        entitiesModel.setOrderIds(orderIdsModelArrayList);

        paymentModel.setEntities(entitiesModel);

        ECollectModel eCollectModel = new ECollectModel();
        eCollectModel.setEmail(etEmail.getText().toString());
        eCollectModel.setPhone(etMobile.getText().toString());
        // The dialling code and country code are fixed to 91 and in, whatever number is typed.
        eCollectModel.setIsd("91");
        eCollectModel.setIsdCode("in");

        paymentModel.setMetaData(eCollectModel);

        return paymentModel;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Flags the app as in the foreground while this screen is visible; onStop clears the flag.
        AppController.setApplicationState(true);
    }


    @Override
    protected void onStop() {
        super.onStop();
        AppController.setApplicationState(false);
    }

}
