/*
 * Builds printable HTML for a kitchen order ticket (KOT), an invoice or a test page, loads it into
 * an off-screen WebView and sends the rendered page to Android's print framework. The constructor
 * reads the order JSON and print flags from an Intent, and it resolves the current property and
 * outlet from app preferences. print() picks which HTML to build. When the page has loaded,
 * doPrint wraps the WebView's own print adapter. While building the invoice, item totals,
 * per-component tax and payments are added into instance fields, so those totals hold only after
 * the item loop has run.
 */
package com.sytetia.flushroom.pos.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.models.AccountResponseModel;
import com.sytetia.flushroom.pos.models.CountryModel;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderItemObjectModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.models.PropertyModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.models.SubServiceShopModel;
import com.sytetia.flushroom.pos.models.TaxBreakupModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An instance holds the state of one print job: the flags and order it was built with, plus
 * running totals that are never reset.
 */
public class PrintHelper {

    /**
     * In a test print the constructor skips these assignments, so they keep their defaults here.
     * In every other case it overwrites each of them from intent extras, and isContainer then
     * becomes false when its extra is missing.
     */
    private boolean isKOT, isPartialKOT = false, isTestPrint = false, isContainer = true, isConsolidatePrint = false, isItemsEdited = false,
            isItemAdded = false, isIgstApplied = false;
    private Context context;
    /**
     * containerName is printed as the table number whenever isContainer is true.
     */
    private String currency = "", containerName = "";
    private OrderResponseModel orderObj;
    /**
     * Running sums. getItemGrossAmount fills net, tax and discount for each invoice line, and
     * calculateTotalPayments fills totalPayment. Nothing resets them.
     */
    private double totalNet = 0.0, totalTax = 0.0, discount = 0.0, totalPayment = 0.0;

    /**
     * Tax summed across all invoice lines, keyed the same way as each item's own tax breakup map;
     * each entry keeps the component name it was first seen with.
     */
    private HashMap<Integer, TaxBreakupModel> taxBreakup;
    /**
     * Maps an item id to its catalogue entry; getItemName uses it to print current names.
     */
    private HashMap<Integer, ItemsModel> catalogueMap;
    private ArrayList<StaffModel> staffArray;
    private PropertyModel property;
    private ServiceShopModel selectedServiceShop;
    /**
     * The order's items before the change being printed. The KOT compares it against the current
     * items to decide which lines to print and how.
     */
    private OrderItemObjectModel oldItemList;
    /**
     * Parsed only when the partial-KOT flag is set; otherwise it stays null.
     */
    private HashMap<Integer, Integer> KOTItemsMap;


    /**
     * context must be assigned before getSelectedProperty and setSelectedServiceShop run, because
     * both read app preferences through it. A test print leaves orderObj null, so only the test
     * text can be printed then.
     */
    public PrintHelper(Context context, Intent intent, String currency, HashMap<Integer, ItemsModel> catalogueMap) {
        if (intent.getBooleanExtra(Constants.isTestPrint, false))
            isTestPrint = true;
        else {
            // The whole order arrives as one JSON string and is mapped onto OrderResponseModel by
            // Gson.
            String orderDetails = intent.getStringExtra(Constants.orderDetails);
            orderObj = new Gson().fromJson(orderDetails, OrderResponseModel.class);
            // Each boolean extra falls back to false when the caller did not put it in the Intent.
            isKOT = intent.getBooleanExtra(Constants.isKot, false);
            containerName = intent.getStringExtra(Constants.containerName);
            isContainer = intent.getBooleanExtra(Constants.isContainer, false);
            isConsolidatePrint = intent.getBooleanExtra(Constants.isConsolidatePrint, false);
            isPartialKOT = intent.getBooleanExtra(Constants.isPrintKOT, false);
            isItemsEdited = intent.getBooleanExtra(Constants.isItemEdited, false);
            isItemAdded = intent.getBooleanExtra(Constants.isEdit, false);
            isIgstApplied = intent.getBooleanExtra(Constants.folioIgstFlag, false);

            // When items were added, oldItemList is the list from before the addition, and the KOT
            // prints only the lines appended after it. Otherwise it is the previous list, which
            // the KOT diffs line by line.
            if (isItemAdded) {
                String beforeAdd = intent.getStringExtra(Constants.itemsBeforeAdded);
                oldItemList = new Gson().fromJson(beforeAdd, OrderItemObjectModel.class);

            } else {
                String oldItemsString = intent.getStringExtra(Constants.oldItemsList);
                oldItemList = new Gson().fromJson(oldItemsString, OrderItemObjectModel.class);
            }

            if (isPartialKOT) {
                String kotItemsString = intent.getStringExtra(Constants.kotItemsMap);
                // The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson
                // can build a HashMap<Integer, Integer> rather than a raw map.
                Type kotType = new TypeToken<HashMap<Integer, Integer>>() {
                }.getType();
                KOTItemsMap = new Gson().fromJson(kotItemsString, kotType);
            }
        }
        String staffString = intent.getStringExtra(Constants.staffArray);
        // Staff are parsed for every print type, test prints included. When the extra is missing
        // or empty, staffArray stays null, and each steward or generated-by lookup checks for
        // that. The empty list created first is replaced by Gson's result.
        if (staffString != null && staffString.length() > 0) {
            staffArray = new ArrayList<>();
            Type staffListType = new TypeToken<ArrayList<StaffModel>>() {
            }.getType();
            staffArray = new Gson().fromJson(staffString, staffListType);
        }
        this.context = context;
        this.catalogueMap = catalogueMap;
        // May be null when no stored property matches the selected id; printInvoice relies on it
        // being set.
        this.property = getSelectedProperty();
        this.currency = currency;
        // A fresh map for each instance, so tax from one print never carries into another.
        this.taxBreakup = new HashMap<>();

        setSelectedServiceShop();
    }

    /**
     * WebView is created and driven here, so this must run on a thread that can host a WebView,
     * normally the main thread.
     */
    public void print() {
        WebView webview = new WebView(context);
        webview.setWebViewClient(new WebViewClient() {
            // Printing starts only from the load callback, so the print adapter sees the finished
            // page rather than an empty one.
            public void onPageFinished(WebView view, String url) {
                LoggerClass.printLog("print", "page finished loading " + url);
                doPrint(view);
            }

            // Returning false lets the WebView handle any navigation itself instead of passing it
            // to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // A test print takes precedence over the KOT flag, and the invoice is the fallback.
        String html = isTestPrint ? PrintConstants.testText : (isKOT) ? getKotHtml() : printInvoice();
        // The asset base URL lets relative references in the generated HTML, such as stylesheets
        // or images, resolve against the app's bundled assets.
        webview.loadDataWithBaseURL("file:///android_asset/", html, "text/HTML", "UTF-8", null);
    }

    private void doPrint(WebView webView) {
        PrintManager printManager = (PrintManager) context
                .getSystemService(Context.PRINT_SERVICE);

        // Every callback is passed straight to the WebView's own adapter. The only addition is
        // destroying the WebView in onFinish, once the print framework has finished with the
        // layout and write steps that still need it.
        PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {
            // Created once, when the wrapper is constructed, from the WebView that has already
            // loaded the page.
            private final PrintDocumentAdapter mWrappedInstance = webView.createPrintDocumentAdapter();

            @Override
            public void onStart() {
                mWrappedInstance.onStart();
            }

            @Override
            public void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes1, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
                mWrappedInstance.onLayout(printAttributes, printAttributes1, cancellationSignal, layoutResultCallback, bundle);
            }

            @Override
            public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
                mWrappedInstance.onWrite(pageRanges, parcelFileDescriptor, cancellationSignal, writeResultCallback);
            }

            @Override
            public void onFinish() {
                mWrappedInstance.onFinish();
                webView.destroy();
            }
        };
        // The string is the job name shown by the print system. Any exception is logged and
        // swallowed, so the caller gets no error.
        try {
            printManager.print("MotoGP stats", printAdapter, null);
        } catch (Exception e) {
            LoggerClass.printLog("MotoGP stats", e.getMessage());
        }
    }

    /**
     * Token text for a consolidated print prefers the preformatted string. If that is absent, it
     * joins the token list with commas, so [12, 15, 17] becomes "12,15,17". Failing both, or for
     * any other print, it uses the single token number.
     */
    private String getKotHtml() {
        StringBuilder html = new StringBuilder();

        String tokenNumbers = "";
        if (isConsolidatePrint) {
            if (orderObj.getAllTokenNumberStr() != null)
                tokenNumbers = orderObj.getAllTokenNumberStr();
            else if (orderObj.getAllTokenNumber() != null) {
                for (int i = 0; i < orderObj.getAllTokenNumber().size(); i++) {
                    if (i == 0)
                        tokenNumbers = orderObj.getAllTokenNumber().get(i).toString();
                    else
                        tokenNumbers = tokenNumbers + "," + orderObj.getAllTokenNumber().get(i).toString();
                }
            } else
                tokenNumbers = String.valueOf(orderObj.getTokenNumber());
        } else
            tokenNumbers = String.valueOf(orderObj.getTokenNumber());

        ArrayList<SubServiceShopModel> arraySubshops = new ArrayList<>();

        for (int i = 0; i < arraySubshops.size(); i++) {
            selectedServiceShop.getDeliveries().get(i).isRoomContainer();
        }

        // Guest fields stay empty without a guest. A title index above 0 selects a prefix from
        // R.array.titles, while 0 prints the bare name. Mobile prints as "isd number" when both
        // parts exist, as the number alone when only it exists, or blank.
        String guest = "", guestEmail = "", guestMobile = "";
        String generationDate = Utils.getCurrentDateString (Constants.displayDateFormate);
        String roomNo = "", roomNoTagText = "";

        if (orderObj.getGuest() != null) {
            guest = orderObj.getGuest().getTitle() > 0 ? context.getResources().getStringArray(R.array.titles)[orderObj.getGuest().getTitle()] + " " + orderObj.getGuest().getFirst_name() + " " + orderObj.getGuest().getLast_name() : orderObj.getGuest().getFirst_name() + " " + orderObj.getGuest().getLast_name();
            guestEmail = orderObj.getGuest().getEmail_address();
            guestMobile = orderObj.getGuest().getMobile() != null && orderObj.getGuest().getMobile_isd() != null ? orderObj.getGuest().getMobile_isd() + " " + orderObj.getGuest().getMobile() : orderObj.getGuest().getMobile() != null ? orderObj.getGuest().getMobile() : "";
        }
        // A table print uses containerName. Otherwise the room number is used, or the takeaway
        // label with a blank number when the order has no room.
        if (!isContainer) {

            if (orderObj.getRoomNumber() != null) {
                roomNo = orderObj.getRoomNumber();
                roomNoTagText = "Room NO";
            } else {
                roomNoTagText = context.getString(R.string.takeaway);
            }
        } else {
            roomNo = containerName;
            roomNoTagText = "Table No";
        }
        String stewardLabelText = "";
        // assigned_to is checked first and assignedTo is the fallback; each lookup stops at the
        // first staff member with a matching id. When nobody matches, the label is still printed
        // with an empty name.
        if (selectedServiceShop.isStewardLabelEnabled()) {
            String stewardName = "";
            if (staffArray != null && orderObj.getAssigned_to() != null && orderObj.getAssigned_to() != 0) {
                for (int i = 0; i < staffArray.size(); i++) {
                    if (staffArray.get(i).getId() == orderObj.getAssigned_to()) {
                        stewardName = staffArray.get(i).getFirst_name() + " " + staffArray.get(i).getLast_name();
                        break;
                    }
                }
            } else if (staffArray != null && orderObj.getAssignedTo() != null && orderObj.getAssignedTo() != 0) {
                for (int i = 0; i < staffArray.size(); i++) {
                    if (staffArray.get(i).getId() == orderObj.getAssignedTo()) {
                        stewardName = staffArray.get(i).getFirst_name() + " " + staffArray.get(i).getLast_name();
                        break;
                    }
                }
            }
            stewardLabelText += String.format(PrintConstants.spanCell, selectedServiceShop.getStewardLabel(), stewardName);
        }
        // When the steward cell is enabled, it always comes before the token cell in the same
        // header row.
        String tokenNumberText = stewardLabelText + String.format(PrintConstants.spanCell, "Token No", tokenNumbers);

        // Argument order must match the placeholders of kotPart1; a new field means changing both
        // together.
        String htmlPart1 = String.format(PrintConstants.kotPart1, selectedServiceShop.getDisplayName(), orderObj.getOrderNumber
                (), roomNoTagText, roomNo, generationDate, tokenNumberText, guest, guestEmail, guestMobile);
        html.append(htmlPart1);

        // Only the lines past the old list's length are printed. For example, an old size of 3 and
        // a new size of 5 print indices 3 and 4. The note column defaults to "-", shows the item's
        // comments when present, and shows CANCELED when the whole order is cancelled.
        if (isItemAdded) {
            if (orderObj.getOrderItems().getOrderItems() != null)
                for (int k = oldItemList.getOrderItems().size(); k < orderObj.getOrderItems().getOrderItems().size(); k++) {
                    String htmlPart2 = String.format(PrintConstants.kotPart2, getItemName(orderObj.getOrderItems().getOrderItems().get(k)), (orderObj.getOrderItems().getOrderItems().get(k)).getQuantity(), "-");

                    if ((orderObj.getOrderItems().getOrderItems().get(k)).getComments() != null) {
                        htmlPart2 = String.format(PrintConstants.kotPart2, getItemName(orderObj.getOrderItems().getOrderItems().get(k)), (orderObj.getOrderItems().getOrderItems().get(k)).getQuantity(), (orderObj.getOrderItems().getOrderItems().get(k)).getComments());
                    }
                    if (orderObj.getStatus() == OrderStatusEnum.OS_CANCEL.getValue()) {
                        String cancelTxt = "CANCELED";
                        htmlPart2 = String.format(PrintConstants.kotPart2, getItemName(orderObj.getOrderItems().getOrderItems().get(k)), (orderObj.getOrderItems().getOrderItems().get(k)).getQuantity(), cancelTxt);
                    }
                    html.append(htmlPart2);
                }
        } else if (orderObj.getOrderItems().getOrderItems() != null) {
            for (int k = 0; k < orderObj.getOrderItems().getOrderItems().size(); k++) {
                OrderItemModel newItem = orderObj.getOrderItems().getOrderItems().get(k);
                OrderItemModel oldItem = oldItemList.getOrderItems().get(k);
                if (newItem.getQuantity() == oldItem.getQuantity() && !isItemsEdited) {
                    String htmlPart2 = String.format(PrintConstants.kotPart2, getItemName(orderObj.getOrderItems().getOrderItems().get(k)), (orderObj.getOrderItems().getOrderItems().get(k)).getQuantity(), "-");

                    if ((orderObj.getOrderItems().getOrderItems().get(k)).getComments() != null) {
                        htmlPart2 = String.format(PrintConstants.kotPart2, getItemName(orderObj.getOrderItems().getOrderItems().get(k)), (orderObj.getOrderItems().getOrderItems().get(k)).getQuantity(), (orderObj.getOrderItems().getOrderItems().get(k)).getComments());
                    }
                    if (orderObj.getStatus() == OrderStatusEnum.OS_CANCEL.getValue()) {
                        String cancelTxt = "CANCELED";
                        htmlPart2 = String.format(PrintConstants.kotPart2, getItemName(orderObj.getOrderItems().getOrderItems().get(k)), (orderObj.getOrderItems().getOrderItems().get(k)).getQuantity(), cancelTxt);
                    }
                    html.append(htmlPart2);
                } else if (isItemsEdited) {
                    if (newItem.getQuantity() > oldItem.getQuantity() && newItem.getItemId() == oldItem.getItemId()) {

                        String htmlPart2 = String.format(PrintConstants.kotPart2, getItemName(newItem), newItem.getQuantity() - oldItem.getQuantity(), newItem.getComments());
                        html.append(htmlPart2);
                    } else if (newItem.getQuantity() < oldItem.getQuantity()) {
                        String cancelTxt = "CANCELED";
                        String htmlPart2 = String.format(PrintConstants.kotPart2, getItemName(oldItem), oldItem.getQuantity() - newItem.getQuantity(), cancelTxt);
                        html.append(htmlPart2);
                    } else {
                        html.append("");
                    }
                }
            }
            // When the order shrank, old lines are matched by item id rather than index. Each old
            // item whose id appears nowhere in the current order prints as CANCELED with its full
            // old quantity.
            if (orderObj.getOrderItems().getOrderItems().size() < oldItemList.getOrderItems().size()) {
                for (int i = 0; i < oldItemList.getOrderItems().size(); i++) {
                    Boolean stillInOrder = false;
                    String cancelTxt = "CANCELED";
                    for (int j = 0; j < orderObj.getOrderItems().getOrderItems().size(); j++) {
                        if (oldItemList.getOrderItems().get(i).getItemId() == orderObj.getOrderItems().getOrderItems().get(j).getItemId()) {
                            stillInOrder = true;
                            break;
                        }
                    }
                    if (stillInOrder) {
                        continue;
                    }
                    String htmlPart2 = String.format(PrintConstants.kotPart2, getItemName(oldItemList.getOrderItems().get(i)), oldItemList.getOrderItems().get(i).getQuantity(), cancelTxt);
                    html.append(htmlPart2);
                }
            }
        } else if (oldItemList.getOrderItems() != null) {
            for (int i = 0; i < oldItemList.getOrderItems().size(); i++) {
                String cancelTxt = "CANCELED";
                String htmlPart2 = String.format(PrintConstants.kotPart2, getItemName(oldItemList.getOrderItems().get(i)), oldItemList.getOrderItems().get(i).getQuantity(), cancelTxt);
                html.append(htmlPart2);
            }
        }

        // The footer carries the time the ticket was printed, not the time the order was made.
        String htmlPart3 = String.format(PrintConstants.kotPart3, Utils.getCurrentDateString (Constants
                .invoiceDateTimeFormat));
        html.append(htmlPart3);
        return html.toString();
    }

    /**
     * Builds the invoice in sections: header, one row per item, then either the totals or the NC
     * block for complementary and cancelled orders. The steward lookup follows the same
     * assigned_to-then-assignedTo order as the KOT.
     */
    private String printInvoice() {

        StringBuilder html = new StringBuilder();
        String stewardName = "";

        if (staffArray != null && orderObj.getAssigned_to() != null && orderObj.getAssigned_to() != 0) {
            for (int i = 0; i < staffArray.size(); i++) {
                if (staffArray.get(i).getId() == orderObj.getAssigned_to()) {
                    stewardName = staffArray.get(i).getFirst_name() + " " + staffArray.get(i).getLast_name();
                    break;
                }
            }
        } else if (staffArray != null && orderObj.getAssignedTo() != null && orderObj.getAssignedTo() != 0) {
            for (int i = 0; i < staffArray.size(); i++) {
                if (staffArray.get(i).getId() == orderObj.getAssignedTo()) {
                    stewardName = staffArray.get(i).getFirst_name() + " " + staffArray.get(i).getLast_name();
                    break;
                }
            }
        }
        // Unlike the KOT, a non-table order without a room leaves both the label and the value
        // blank.
        String roomNo = "", roomNoTagText = "";
        if (!isContainer) {
            if (orderObj.getRoomNumber() != null) {
                roomNo = orderObj.getRoomNumber();
                roomNoTagText = "Room N0. :";
            }
        } else {
            roomNo = containerName;
            roomNoTagText = "Table No. ";
        }

        // Payments are summed before the items are walked; the balance later subtracts them.
        calculateTotalPayments();

        // Requires a selected property with an address. getSelectedProperty returns null when no
        // id matches. An address without a country leaves its name out.
        String address = property.getAddress().getCity() + ", " + property.getAddress().getState_province() + ", " + (property.getAddress().getCountry() != null ? property.getAddress().getCountry().getName() + ", " : "") + property.getAddress().getPostal_code();
        // The phone gets the ISD code prefix only when the address has a country, so ISD "44" and
        // phone "5550100" print as "44-5550100".
        String mobile = property.getAddress().getPhone();
        CountryModel country = property.getAddress().getCountry();
        if (country != null) {
            mobile = property.getAddress().getCountry().getIsd_code() + "-" + property.getAddress().getPhone();
        }

        StringBuilder statutoryString = new StringBuilder("");
        // Invoice number and generated-by stay "-" until invoice details supply them.
        String invoiceNo = "-", generatedBy = "-", guest = "";
        if (orderObj.getGuest() != null) {
            guest = String.format("    <hr class=\"bdr-top-dashed\">\n" +
                            "    <div class=\"padding16Vt\">\n" +
                            "        <span>%s</span>\n" +
                            "        <div class=\"clearfix\"></div>\n" +
                            "        <span>%s</span>\n" +
                            "        <div class=\"clearfix\"></div>\n" +
                            "        <span>%s</span>\n" +
                            "    </div>\n" +
                            "    <div class=\"clearfix\"></div>\n",
                    orderObj.getGuest().getTitle() > 0 ? context.getResources().getStringArray(R.array.titles)[orderObj.getGuest().getTitle()] + " " + orderObj.getGuest().getFirst_name() + " " + orderObj.getGuest().getLast_name() : orderObj.getGuest().getFirst_name() + " " + orderObj.getGuest().getLast_name(), orderObj.getGuest().getEmail_address(), orderObj.getGuest().getMobile() != null && orderObj.getGuest().getMobile_isd() != null ? orderObj.getGuest().getMobile_isd() + " " + orderObj.getGuest().getMobile() : orderObj.getGuest().getMobile() != null ? orderObj.getGuest().getMobile() : "");


            // The Bill To block appears only when company details exist and the order is flagged
            // for company billing. The printed GSTN is the last statutory setting's value, left
            // blank when the company has no setting or that value is null.
            if (orderObj.getGuest().getGuest_company_detail() != null && orderObj.isBillToCompanyFlag()) {

                guest = guest.concat(String.format("    <hr class=\"bdr-top-dashed\">\n" +
                                "    <div class=\"padding16Vt\">\n" +
                                "        <span>Bill To</span>\n" +
                                "    <div>Name : %s</div>\n" +
                                "        <div class=\"clearfix\"></div>\n" +
                                "    <div>Email : %s</div>\n" +
                                "        <div class=\"clearfix\"></div>\n" +
                                "    <div>GSTN : %s</div>\n" +
                                "    </div>\n" +
                                "    <div class=\"clearfix\"></div>\n",
                        orderObj.getGuest().getGuest_company_detail().getCompanyName() != null ? orderObj.getGuest().getGuest_company_detail().getCompanyName() : "", orderObj.getGuest().getGuest_company_detail().getCompanyEmail() != null ? orderObj.getGuest().getGuest_company_detail().getCompanyEmail() : "", orderObj.getGuest().getGuest_company_detail().getStatutorySetting() != null && orderObj.getGuest().getGuest_company_detail().getStatutorySetting().size() > 0 && orderObj.getGuest().getGuest_company_detail().getStatutorySetting().get(orderObj.getGuest()
                        .getGuest_company_detail().getStatutorySetting().size() - 1).getValue() != null ? orderObj.getGuest().getGuest_company_detail().getStatutorySetting().get(orderObj.getGuest()
                        .getGuest_company_detail().getStatutorySetting().size() - 1).getValue() : ""));
            }
        }
        // Statutory rows and the generated-by name are filled only when the invoice details carry
        // an invoice number. Generated-by takes only the first name of the first staff member
        // whose id matches.
        String generatedDate = "";
        if (orderObj.getInvoice_details() != null && orderObj.getInvoice_details().getInvoiceNumber() != null) {
            invoiceNo = orderObj.getInvoice_details().getInvoiceNumber();

            if (orderObj.getInvoice_details().getStatutory_ids() != null) {
                for (int i = 0; i < orderObj.getInvoice_details().getStatutory_ids().size(); i++) {

                    String statutoryName = orderObj.getInvoice_details().getStatutory_ids().get(i).getName();
                    String statutoryValue = orderObj.getInvoice_details().getStatutory_ids().get(i).getValue();

                    statutoryString.append(String.format(PrintConstants.statutoryCell, statutoryName, statutoryValue

                    ));
                }
            }

            if (staffArray != null) {
                for (int i = 0; i < staffArray.size(); i++) {
                    if (staffArray.get(i).getId() == orderObj.getInvoice_details().getGenerated_by()) {
                        generatedBy = staffArray.get(i).getFirst_name();
                        break;
                    }
                }
            }

        }

        // createdAt is parsed in the server format and printed twice, once as a date and once as a
        // time. The order's own date is parsed with the default date format.
        String createdDate = Utils.getDateString(Utils.getDateObj(orderObj.getCreatedAt(), Constants
                .serverDateTimeFormat), Constants

                .displayDateFormate);

        String createdTime = Utils.getDateString(Utils.getDateObj(orderObj.getCreatedAt(), Constants
                .serverDateTimeFormat), Constants.timeFormat);

        String orderDate = Utils.getDateString(Utils.getDateObj(orderObj.getDate(), Constants
                .defaultDateFormate), Constants

                .displayDateFormate);


        // The generated date stays blank without invoice details or their generated_on value.
        if (orderObj.getInvoice_details() != null && orderObj.getInvoice_details().getGenerated_on() != null) {
            generatedDate = Utils.getDateString(Utils.getDateObj(orderObj.getInvoice_details().getGenerated_on(), Constants
                    .defaultDateFormate), Constants

                    .displayDateFormate);
        }

        // A complementary order is labelled as such even when it is also cancelled; any other
        // order gets an empty status cell.
        String orderStatus = "";
        if (orderObj.isComplementary())
            orderStatus = String.format(PrintConstants.orderStatusCell, "Complementary Order");
        else if (orderObj.getStatus() == OrderStatusEnum.OS_CANCEL.getValue())
            orderStatus = String.format(PrintConstants.orderStatusCell, "Cancelled Order");


        String htmlPart1 = "";
        // Orders linked to a room use their own template. It has no invoice number and no
        // date-generation or steward cells, and it receives the room number a second time on its
        // own.
        if (orderObj.getLinkToRoom()) {

            String roomSupplyLocation = "";
            if (selectedServiceShop.isSupplyLabelEnabled()) {
                // The supply place is the state or province of the selected property, parsed again
                // from preferences by getSelectedProperty.
                roomSupplyLocation += String.format(PrintConstants.spanCell, selectedServiceShop.getSupplyPlaceLabel(), getSelectedProperty().getAddress().getState_province());
            }

            String roomData = roomSupplyLocation + String.format(PrintConstants.spanCell, roomNoTagText, roomNo);
            htmlPart1 = String.format(PrintConstants.invoicePart1ForPushToRoom
                    , property.getName()
                    , address
                    , mobile
                    , selectedServiceShop.getDisplayName()
                    , statutoryString.toString()
                    , orderStatus
                    , roomData
                    , orderObj.getOrderNumber()
                    , createdDate
                    , orderDate
                    , createdTime

                    , orderObj.getRoomNumber()

                    , guest);
        } else {

            // Optional cells are joined in a fixed order: date generated, supply place and
            // steward, then the room or table cell.
            String roomDateGeneration = "";
            if (selectedServiceShop.isDateLabelEnabled()) {
                roomDateGeneration += String.format(PrintConstants.spanCell, selectedServiceShop.getDateGenerationLabel(), generatedDate);
            }

            String roomSupplyLocation = "";
            if (selectedServiceShop.isSupplyLabelEnabled()) {
                roomSupplyLocation += String.format(PrintConstants.spanCell, selectedServiceShop.getSupplyPlaceLabel(), getSelectedProperty().getAddress().getState_province());
            }

            String roomStewardName = "";
            if (selectedServiceShop.isStewardLabelEnabled()) {
                roomStewardName += String.format(PrintConstants.spanCell, selectedServiceShop.getStewardLabel(), stewardName);
            }

            String roomData = roomDateGeneration + roomSupplyLocation + roomStewardName + String.format(PrintConstants.spanCell, roomNoTagText, roomNo);

            // Argument order must match the placeholders of invoicePart1, with the invoice number
            // before the room data.
            htmlPart1 = String.format(PrintConstants.invoicePart1
                    , property.getName()
                    , address
                    , mobile

                    , selectedServiceShop.getDisplayName()
                    , statutoryString
                    , orderStatus
                    ,
                    invoiceNo
                    , roomData

                    , orderObj.getOrderNumber()
                    , createdDate
                    , orderDate
                    , createdTime

                    , guest);
        }

        html.append(htmlPart1);

        // Each row shows unit price times quantity with two decimals, for example 3 × 120.00 =
        // 360.00. NC replaces that amount when the order is complementary or cancelled or the line
        // itself is complementary.
        if (orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                String htmlPart2 = String.format(PrintConstants.invoicePart2
                        , getItemName(orderObj.getOrderItems().getOrderItems().get(i))
                        , orderObj.getOrderItems().getOrderItems().get(i).getQuantity()
                        , String.format("%.2f", orderObj.getOrderItems().getOrderItems().get(i).getUnitPrice())
                        , String.format("%.2f", getAmount(orderObj.getOrderItems().getOrderItems().get(i))));

                if (orderObj.isComplementary() || orderObj.getStatus() == OrderStatusEnum.OS_CANCEL.getValue() || orderObj.getOrderItems().getOrderItems().get(i).isComplementary())
                    htmlPart2 = String.format(PrintConstants.invoicePart2
                            , getItemName(orderObj.getOrderItems().getOrderItems().get(i))
                            , orderObj.getOrderItems().getOrderItems().get(i).getQuantity()
                            , String.format("%.2f", orderObj.getOrderItems().getOrderItems().get(i).getUnitPrice())
                            , "NC");

                html.append(htmlPart2);
                // Totals are added only after the row is appended. getItemGrossAmount skips
                // complementary lines, so those add nothing to net, tax or discount.
                getItemGrossAmount(orderObj.getOrderItems().getOrderItems().get(i));
            }


        // totalNet is joined in with default double-to-string conversion, while every other amount
        // uses two decimals.
        if (!orderObj.isComplementary() && orderObj.getStatus() != OrderStatusEnum.OS_CANCEL.getValue()) {
            String htmlPart3 = String.format(PrintConstants.invoicePart3, "" + totalNet);
            html.append(htmlPart3);


            // One row per accumulated tax component, in HashMap iteration order, which is
            // unspecified.
            if (!isIgstApplied) {

                for (int key : taxBreakup.keySet()) {
                    String intrastateTax = String.format(PrintConstants.invoicePart4, taxBreakup.get(key).getTax_component_name()
                            , String.format("%.2f", taxBreakup.get(key).getAmount()));
                    html.append(intrastateTax);
                }
            } else {
                // IGST is shown as a single line: twice the first tax component
                for (int key : taxBreakup.keySet()) {
                    String igsttax = String.format(PrintConstants.invoicePart4, "IGST", String.format("%.2f", 2 * taxBreakup.get(key).getAmount()));
                    html.append(igsttax);
                    break;
                }
            }

            // Discount, payments and then the balance, computed as net + tax − discount −
            // payments. For example, 500 + 90 − 50 − 200 gives 340.00.
            String htmlPart5 = String.format(PrintConstants.invoicePart4, "Discount", "" + String.format("%.2f", discount));
            html.append(htmlPart5);

            String htmlPart6 = String.format(PrintConstants.invoicePart6, String.format("%.2f", totalPayment));
            html.append(htmlPart6);

            double amount = totalNet + totalTax - discount - totalPayment;
            String htmlPart7 = String.format(PrintConstants.invoicePrint5
                    , currency, String.format("%.2f", amount)
                    , generatedBy, Utils.getCurrentDateString (Constants.invoiceDateTimeFormat));
            html.append(htmlPart7);
        } else {
            String htmlPart3 = String.format(PrintConstants.invoicePart3, "NC");
            html.append(htmlPart3);

            String htmlPart5 = String.format(PrintConstants.invoicePart4, "TAX", "NC");
            html.append(htmlPart5);

            String htmlPart7 = String.format(PrintConstants.invoicePrint5
                    , currency, "NC", generatedBy, Utils.getCurrentDateString (Constants.invoiceDateTimeFormat));
            html.append(htmlPart7);
        }

        return html.toString();
    }

    /**
     * Adds each payment's amount onto whatever totalPayment already holds, which is zero on a
     * fresh instance. No payment list leaves it unchanged.
     */
    private void calculateTotalPayments() {
        if (orderObj.getPayments() != null) {
            for (int i = 0; i < orderObj.getPayments().size(); i++) {
                PaymentModel model = orderObj.getPayments().get(i);
                totalPayment = totalPayment + model.getAmount();
            }
        }
    }

    /**
     * Parses the full property list from preferences on every call and returns the first entry
     * whose id equals the selected property id. It returns null when none matches.
     */
    private PropertyModel getSelectedProperty() {
        Type propertyListType = new TypeToken<List<PropertyModel>>() {
        }.getType();
        ArrayList<PropertyModel> list = new Gson().fromJson(AppPreferencesHandler.getPropertyMetadata(context), propertyListType);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == AppPreferencesHandler.getSelectedPropertyId(context)) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Takes the first outlet whose id equals the selected outlet id. If none matches,
     * selectedServiceShop stays null, and both HTML builders dereference it.
     */
    private void setSelectedServiceShop() {

        AccountResponseModel responseAccountObj = new Gson().fromJson(AppPreferencesHandler.getOutletsMetadata(context), AccountResponseModel.class);
        if (responseAccountObj.getOutlets().size() > 0) {
            for (int i = 0; i < responseAccountObj.getOutlets().size(); i++) {
                if (responseAccountObj.getOutlets().get(i).getId() == AppPreferencesHandler.getSelectedServiceShopId(context)) {
                    selectedServiceShop = responseAccountObj.getOutlets().get(i);
                    break;
                }
            }
        }
    }

    /**
     * An item gone from catalogueMap takes the name its order line carries. A complementary item
     * gets a "*" suffix, matching its NC amount.
     */
    private String getItemName(OrderItemModel model) {
        String itemName = catalogueMap.get(model.getItemId()) != null ? catalogueMap.get(model.getItemId()).getName() : model.getItemName();
        if (itemName != null) {
            if (model.isComplementary())
                itemName = itemName + "*";
        } else {
            itemName = "";
        }

        return itemName;
    }

    /**
     * Same lookup by bare id, without the complementary marker; an item gone from catalogueMap
     * has a blank name.
     */
    private String getItemName(int ItemId) {
        String itemName = catalogueMap.get(ItemId) != null ? catalogueMap.get(ItemId).getName() : null;
        if (itemName == null) {
            itemName = "";
        }

        return itemName;
    }

    /**
     * The line amount before tax and discount, taken straight from unit price and quantity.
     */
    private double getAmount(OrderItemModel item) {
        return item.getUnitPrice() * item.getQuantity();
    }

    /**
     * Skips complementary lines. For the others it adds each tax component into taxBreakup,
     * creating the entry on first sight, and adds the line's tax, discount and price times
     * quantity to the running totals. For example, two lines each carrying 9.00 under the same key
     * leave that key at 18.00.
     */
    private void getItemGrossAmount(OrderItemModel item) {

        if (!item.isComplementary()) {
            double tax = 0.0;
            for (int key : item.getTaxBreakup().keySet()) {

                tax += item.getTaxBreakup().get(key).getAmount();
                // Existing entries are updated in place, so the component name stays the one from
                // the first line seen with that key.
                if (taxBreakup.get(key) != null) {
                    TaxBreakupModel taxModel = taxBreakup.get(key);
                    taxModel.setAmount(taxModel.getAmount() + item.getTaxBreakup().get(key).getAmount());
                } else {
                    TaxBreakupModel model = new TaxBreakupModel();
                    model.setAmount(item.getTaxBreakup().get(key).getAmount());
                    model.setTax_component_name(item.getTaxBreakup().get(key).getTax_component_name());

                    taxBreakup.put(key, model);
                }
            }

            discount += item.getDiscounts();
            totalTax += tax;

            totalNet += item.getUnitPrice() * item.getQuantity();
        }
    }

}
