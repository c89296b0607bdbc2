package com.sytetia.flushroom.pos;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.enums.PaymentEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.PaymentModeResposneModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.Utils;
import com.google.gson.Gson;
import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.Printable;
import com.mazenrashed.printooth.data.printable.TextPrintable;
import com.mazenrashed.printooth.data.printer.DefaultPrinter;
import com.mazenrashed.printooth.utilities.Printing;
import com.mazenrashed.printooth.utilities.PrintingCallback;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen for one open order: item list, totals, payments and settlement options, plus an optional
 * Bluetooth test print through Printooth.
 */
public class ViewOrderActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tvContainerName, tvContainerLabel, tvUpdatedOn, tvServedBy, tvnetPayable, tvSettlement, tvDeliveryDate;
    private TextView tvTotal, tvTax, tvDiscount, tvSummaryNet, tvPayments, tvDiscountIcon;
    private Button btnGenerateBill;
    private TextView tvTitle;
    private ImageView ivStatus;
    private LinearLayout ll_12;
    private Button btnOptions, btnAddItems, btnCancel, btnBack, btnSettle, btnAddToRoom, btnChangeType, btnEmail;
    private Button btnPrint, btnReleaseTable, btnAddGuest, btnKOT, btnConfirmAll, btnActivityLog, btnUndoPushRoom, btnSplitBill;
    private RelativeLayout rlDiscount, rlTax, rlPayment, rlBilling, rlTransparentLayer;
    private CardView cvOptions, cvSettleOptions, cvBillOptions;
    ArrayList<OrderResponseModel> orderArray;
    private ListView lvItems, lvPaymentOptions;
    private ServiceShopModel selectedServiceShop;
    private CoordinatorLayout coordinatorLayout;
    private Utils utils;
    private Date selectedDate;
    private ImageButton btnCalendar;
    private double totalNet = 0.0;
    private double totalTax = 0.0;
    private double discount = 0.0;
    private double cardPayment;
    private double cashPayment = 0.0;
    private Button btnNonChargeable;
    private double paidECollectPayment = 0.0;

    private boolean isSettleOptionVisible;
    private OrderResponseModel orderObj;
    private String containerName;

    private Printing printing; //For the printer thing to connect.
    PrintingCallback printingCallback; //For connecting the printer.

    private ArrayList<PaymentModeResposneModel> paymentModes;
    private boolean isComplementaryPushToRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order);
        // Applies the slide animations for entering this screen.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.changeStatusbarColor(this, R.color.theme_orange);
        // Reset on every creation, so the flag never carries over from a previous instance.
        isComplementaryPushToRoom = false;

        lvItems = (ListView) findViewById(R.id.lv_items);
        lvPaymentOptions = (ListView) findViewById(R.id.lv_payment_options);

        lvPaymentOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index, so paymentModes must hold the same
                // entries in the same order as the adapter behind lvPaymentOptions.
                PaymentModeResposneModel paymentModeResposnemodel = paymentModes.get(position);

                // Credit and debit cards open PaymentCardActivity; every mode not matched below
                // goes to PaymentActivity, which also receives the sales office id.
                if (paymentModeResposnemodel.getConstantId() == PaymentEnum.CREDIT_CARD.getValue() ||
                        paymentModeResposnemodel.getConstantId() == PaymentEnum.DEBIT_CARD.getValue()) {
                    // The settle card and its overlay are hidden before leaving this screen; the
                    // e-collect and pay-later branches keep them as they are.
                    isSettleOptionVisible = false;
                    cvSettleOptions.setVisibility(View.GONE);
                    rlTransparentLayer.setVisibility(View.GONE);

                    Intent intent = new Intent(ViewOrderActivity.this, PaymentCardActivity.class);
                    intent.putExtra(Constants.paymentType, paymentModeResposnemodel.getConstantId());
                    intent.putExtra(Constants.containerName, paymentModeResposnemodel.getName());
                    // Order items travel to the payment screen as a Gson JSON string, not as
                    // objects.
                    intent.putExtra(Constants.ordersList,
                            new Gson().toJson(orderObj.getOrderItems().getOrderItems()));
                    intent.putExtra(Constants.orderId, orderObj.getId());
                    // Amount still owed is (net + tax - discount) minus everything already paid by
                    // card, cash and e-collect. For example, net 500, tax 90 and discount 40 give
                    // 550; with 200 by card and 100 cash already taken, 250 is passed on.
                    // cardPayment has no initializer but, as a double field, starts at 0.0.
                    intent.putExtra(Constants.payableAmount, (totalNet + totalTax - discount) - (cardPayment + cashPayment + paidECollectPayment));
                    // Constants.addPaymentCode is the request code that marks the result coming
                    // back from either payment screen.
                    startActivityForResult(intent, Constants.addPaymentCode);
                } else if (paymentModeResposnemodel.getConstantId() == PaymentEnum.E_COLLECT.getValue()) {
                    postECollectPayment();
                } else if (paymentModeResposnemodel.getConstantId() == -1) {// -1 for paylater
                    postPaylaterPayment();
                } else {
                    isSettleOptionVisible = false;
                    cvSettleOptions.setVisibility(View.GONE);
                    rlTransparentLayer.setVisibility(View.GONE);
                    Intent intent = new Intent(ViewOrderActivity.this, PaymentActivity.class);
                    intent.putExtra(Constants.paymentType, paymentModeResposnemodel.getConstantId());
                    intent.putExtra(Constants.containerName, paymentModeResposnemodel.getName());
                    intent.putExtra(Constants.ordersList,
                            new Gson().toJson(orderObj.getOrderItems().getOrderItems()));
                    intent.putExtra(Constants.salesOfficeId, orderObj.getSalesOfficeId());
                    intent.putExtra(Constants.orderId, orderObj.getId());
                    // Same outstanding-amount formula as the card branch; keep both in step if it
                    // changes.
                    intent.putExtra(Constants.payableAmount, (totalNet + totalTax - discount) - (cardPayment + cashPayment + paidECollectPayment));
                    startActivityForResult(intent, Constants.addPaymentCode);
                }
            }
        });

        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvTax = (TextView) findViewById(R.id.tv_tax);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvnetPayable = (TextView) findViewById(R.id.tv_net_payable);
        tvSummaryNet = (TextView) findViewById(R.id.tv_summary_net);
        tvPayments = (TextView) findViewById(R.id.tv_payments);
        tvDiscountIcon = (TextView) findViewById(R.id.tv_discount_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContainerName = (TextView) findViewById(R.id.tv_table_num);
        tvContainerLabel = (TextView) findViewById(R.id.tv_table_label);
        tvUpdatedOn = (TextView) findViewById(R.id.tv_updated_on);
        tvServedBy = (TextView) findViewById(R.id.tv_served_by);
        ll_12 = (LinearLayout) findViewById(R.id.ll_12);
        tvSettlement = (TextView) findViewById(R.id.tv_settlement);
        tvDeliveryDate = findViewById(R.id.tv_delivery_date);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        ivStatus = (ImageView) findViewById(R.id.iv_status);
        rlDiscount = (RelativeLayout) findViewById(R.id.rl_discount);
        rlTax = (RelativeLayout) findViewById(R.id.rl_tax);
        rlPayment = (RelativeLayout) findViewById(R.id.rl_payment);
        rlBilling = (RelativeLayout) findViewById(R.id.rl_billing);
        cvOptions = (CardView) findViewById(R.id.option_cardView);
        cvSettleOptions = (CardView) findViewById(R.id.settle_option_cardView);
        cvBillOptions = (CardView) findViewById(R.id.bill_options_cardView);

        btnOptions = (Button) findViewById(R.id.btn_options);
        btnAddItems = (Button) findViewById(R.id.btn_add_item);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnSettle = (Button) findViewById(R.id.btn_settle);
        btnAddToRoom = (Button) findViewById(R.id.btn_add_to_room);
        btnChangeType = (Button) findViewById(R.id.btn_change_type);
        btnEmail = (Button) findViewById(R.id.btn_email);
        btnPrint = (Button) findViewById(R.id.btn_print);
        btnReleaseTable = (Button) findViewById(R.id.btn_release_table);
        btnNonChargeable = (Button) findViewById(R.id.btn_non_chargeable);
        btnAddGuest = (Button) findViewById(R.id.btn_add_guest);
        btnKOT = (Button) findViewById(R.id.btn_KOT);
        btnConfirmAll = (Button) findViewById(R.id.btn_confirm_all);
        btnActivityLog = (Button) findViewById(R.id.btn_activity_log);
        btnUndoPushRoom = (Button) findViewById(R.id.btn_undo_push_to_room);
        btnCalendar = (ImageButton) findViewById(R.id.btn_calender);
        btnSplitBill = (Button) findViewById(R.id.btn_split_bill);
        btnGenerateBill = (Button) findViewById(R.id.btn_generate_bill);

        rlTransparentLayer = (RelativeLayout) findViewById(R.id.rl_transparent_layer);

        utils = Utils.getInstance();
        DBManager dbManager = new DBManager(this);
        dbManager.open();
        // Open orders are loaded only for the service shop saved in preferences; the database is
        // opened and closed around this one query.
        orderArray = dbManager.getAllOpenOrder(AppPreferencesHandler.getSelectedServiceShopId(this));
        dbManager.close();

        Typeface font = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface boldFont = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.parentLayout), font, boldFont);

        setIconFont();

        getBundleObj();

        // orderObj is dereferenced here without a null check, so getBundleObj() above must already
        // have filled it.
        selectedDate = Utils.getDateObj(orderObj.getDate(), Constants.defaultDateFormate);

        // A room number on the order switches this button's label to push-to-room.
        if (orderObj.getRoomNumber() != null) {
            btnAddToRoom.setText(getString(R.string.push_to_room));
        }

        btnOptions.setOnClickListener(this);
        btnAddItems.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSettle.setOnClickListener(this);
        btnAddToRoom.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        btnChangeType.setOnClickListener(this);
        rlDiscount.setOnClickListener(this);
        rlPayment.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        btnReleaseTable.setOnClickListener(this);
        btnNonChargeable.setOnClickListener(this);
        btnAddGuest.setOnClickListener(this);
        rlTax.setOnClickListener(this);
        rlTransparentLayer.setOnClickListener(this);
        btnKOT.setOnClickListener(this);
        btnConfirmAll.setOnClickListener(this);
        btnActivityLog.setOnClickListener(this);
        btnUndoPushRoom.setOnClickListener(this);
        btnCalendar.setOnClickListener(this);
        btnSplitBill.setOnClickListener(this);
        btnGenerateBill.setOnClickListener(this);

        ll_12.setOnClickListener(this);

        // The shared selected shop is filled lazily from Utils, and only when empty, so
        // setUIContent() below can rely on it.
        if (Singleton.getInstance().selectedServiceShop == null) {
            Singleton.getInstance().selectedServiceShop = Utils.getSelectedServicesShop(this);
        }


        setUIContent();


        //Initialize the printer connection.
        if (Printooth.INSTANCE.hasPairedPrinter()) {
            printing = Printooth.INSTANCE.printer();
        }
        // Called either way; it does nothing while printing is null.
        initPrinterListeners();
    }

    /**
     * Silently does nothing when no printer was paired at creation.
     */
    private void printSomePrintable() {
        Log.d("xxx", "printSomePrintable ");
        if (printing != null) {
            printing.print(getSomePrintables());
        }
    }

    /**
     * Builds a fixed test slip: a blank line, the "Test Print" text and a rule line followed by
     * two feeds, all in the PC1252 code page.
     */
    private ArrayList<Printable> getSomePrintables() {


        ArrayList<Printable> list = new ArrayList<>();
        list.add(new TextPrintable.Builder()
                .setText(" ")
                .setCharacterCode(DefaultPrinter.Companion.getCHARCODE_PC1252())
                .setNewLinesAfter(1)
                .build()
        );

        list.add(new TextPrintable.Builder()
                .setText("Test Print")
                .setCharacterCode(DefaultPrinter.Companion.getCHARCODE_PC1252())
                .setNewLinesAfter(1)
                .build()
        );

        list.add(new TextPrintable.Builder()
                .setText("__________________________________________\n")
                .setCharacterCode(DefaultPrinter.Companion.getCHARCODE_PC1252())
                .setNewLinesAfter(2)
                .build()
        );
        return (ArrayList<Printable>) list;
    }

    /**
     * Registers the Printooth status callback once. The null check on printingCallback keeps a
     * second call from replacing it. Each event shows a short toast and logs under the same tag.
     */
    private void initPrinterListeners() {
        if (printing != null) {
            if (printingCallback == null) {
                Log.d("xxx", "initListeners ");

                printingCallback = new PrintingCallback() {
                    @Override
                    public void connectingWithPrinter() {
                        Toast.makeText(ViewOrderActivity.this, "Connecting with printer", Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "Connecting");

                    }

                    @Override
                    public void printingOrderSentSuccessfully() {
                        Toast.makeText(ViewOrderActivity.this, "Printed successfully", Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "Printed successfully");
                    }

                    @Override
                    public void connectionFailed(String error) {
                        Toast.makeText(ViewOrderActivity.this, "connectionFailed :" + error, Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "connectionFailed : " + error);

                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(ViewOrderActivity.this, "onError :" + error, Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "onError : " + error);
                    }

                    @Override
                    public void onMessage(String message) {
                        Toast.makeText(ViewOrderActivity.this, "onMessage :" + message, Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "onMessage : " + message);
                    }

                    @Override
                    public void disconnected() {
                        Toast.makeText(ViewOrderActivity.this, "onMessage :printer disconnected", Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "onMessage : printer disconnected");
                    }
                };
                // The callback is set on the instance returned by Printooth.INSTANCE.printer(),
                // not through the printing field.
                Printooth.INSTANCE.printer().setPrintingCallback(printingCallback);
            }
        }
    }


}
