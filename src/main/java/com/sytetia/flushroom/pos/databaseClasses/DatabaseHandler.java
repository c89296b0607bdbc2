/*
 * Defines and builds the local SQLite schema for order data: eight tables for orders and their
 * items, payments, guests, item taxes, discounts, statutory values and token numbers, most tied
 * back to an order by an orderId text column plus serviceShopId. The tables have no keys or
 * constraints. Schema setup has a single path: onCreate drops every table and creates them again,
 * and onUpgrade simply calls onCreate. Any version change therefore rebuilds the tables empty
 * instead of migrating their rows.
 */
package com.sytetia.flushroom.pos.databaseClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytetia.flushroom.pos.utils.LoggerClass;

/**
 * SQLiteOpenHelper subclass; the framework calls onCreate or onUpgrade the first time a readable
 * or writable database is requested, not when the object is constructed.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Database name
    private static final String DATABASE_NAME = "SYTETIA-POS";

    // Database version
    private static final int DATABASE_VERSION = 6;

    //table order
    private static final String CREATE_ORDER_TABLE =
            "CREATE TABLE Order_table ("+
                    "status INTEGER, "+
                    "isPaid BOOLEAN, "+
                    "orderNumber TEXT, "+
                    "isComplementary BOOLEAN, "+
                    "createdAt TEXT, "+
                    "serviceDisplayContainerId INTEGER, "+
                    "reason TEXT, "+
                    "reasonText TEXT, "+
                    "updateAt TEXT, "+
                    "serviceShopId INTEGER, "+
                    "tokenNumber INTEGER, "+
                    "id TEXT, "+
                    "propertyId INTEGER, "+
                    "isEdit BOOLEAN, "+
                    "folioNumber Text, "+
                    "roomNumber Text, "+
                    "roomId INTEGER, "+
                    "folioId INTEGER, "+
                    "linkToRoom BOOLEAN, "+
                    "isTableReleased BOOLEAN, "+
                    "generated_by INTEGER, "+
                    "generated_on TEXT, "+
                    "invoiceNumber TEXT, "+
                    "assignedTo INTEGER, "+
                    "createdBy INTEGER, "+
                    "date TEXT, "+
                    "billToCompanyFlag BOOLEAN, "+
                    "payLaterFlag BOOLEAN, "+
                    "isMultiplePrint BOOLEAN"+
                    ");";

    //table order items
    private static final String CREATE_ORDER_ITEM_TABLE =
            "CREATE TABLE OrderItem_table ("+
                    "ItemId INTEGER, "+
                    "unitPrice DECIMAL, "+
                    "quantity INTEGER, "+
                    "isComplementary BOOLEAN, "+
                    "comments TEXT, "+
                    "id INTEGER, "+
                    "serviceShopId INTEGER, "+
                    "orderId TEXT, "+
                    "isEdit BOOLEAN, "+
                    "discount DECIMAL, "+
                    "isDeleted BOOLEAN"+
                    ");";

    //table order payment
    private static final String CREATE_ORDER_PAYMENT_TABLE =
            "CREATE TABLE OrderPayment_table ("+
                    "id TEXT, "+
                    "mode INTEGER, "+
                    "notes TEXT, "+
                    "modeName TEXT, "+
                    "date TEXT, "+
                    "status INTEGER, "+
                    "amount DECIMAL, "+
                    "paymentReceived BOOLEAN, "+
                    "sendLink BOOLEAN, "+
                    "eCollectEmail TEXT, "+
                    "eCollectPhone TEXT, "+
                    "orderId TEXT, "+
                    "serviceShopId INTEGER"+
                    ");";

    // table order guest
    private static final String CREATE_ORDER_GUEST_TABLE =
            "CREATE TABLE OrderGuestTable ("+
                    "id INTEGER, "+
                    "title INTEGER, "+
                    "firstName TEXT, "+
                    "lastName TEXT, "+
                    "middleName TEXT, "+
                    "mobile TEXT, "+
                    "mobileISD TEXT, "+
                    "isoCode TEXT, "+
                    "email TEXT, "+
                    "serviceShopId INTEGER, "+
                    "orderId TEXT, "+
                    "dob TEXT, "+
                    "anniversary TEXT, "+
                    "companyName TEXT, "+
                    "companyEmail TEXT, "+
                    "companuGstin TEXT"+
                    ");";

    //table order tax
    private static final String CREATE_ORDER_ITEM_TAX_TABLE =
            "CREATE TABLE OrderItemTax_table ("+
                    "taxComponentValue DECIMAL, "+
                    "taxMode INTEGER, "+
                    "serviceShopId INTEGER, "+
                    "id INTEGER, "+
                    "OrderItemId TEXT, "+
                    "componentName TEXT, "+
                    "componentAmount DECIMAL"+
                ");";

    // table order discount
    private static final String CREATE_ORDER_DISCOUNT_TABLE =
            "CREATE TABLE OrderDiscount_table ("+
                    "originalAmount DECIMAL, "+
                    "isGross BOOLEAN, "+
                    "mode INTEGER, "+
                    "value DECIMAL, "+
                    "discountNotes TEXT, "+
                    "serviceShopId INTEGER, "+
                    "orderId TEXT"+
                    ");";

    //table for service statutory
    private static final String CREATE_STATUTORY_TABLE =
            "CREATE TABLE Statutory_table ("+
                    "value TEXT, "+
                    "name TEXT, "+
                    "serviceShopId INTEGER, "+
                    "orderId TEXT"+
                    ");";

    // table for service all token number
    private static final String CREATE_TOKEN_TABLE =
            "CREATE TABLE OrderAllTokenNumber_table ("+
                    "allTokenNumber TEXT, "+
                    "orderId TEXT, "+
                    "serviceShopId INTEGER"+
                    ");";

    public DatabaseHandler(Context context)
    {
        // The null cursor factory selects the default cursor. On first open the helper compares
        // the version stored in the file with DATABASE_VERSION (6): a missing database runs
        // onCreate, and a lower stored version runs onUpgrade. A higher stored version reaches
        // SQLiteOpenHelper's default onDowngrade, which throws, because it is not overridden here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LoggerClass.printLog("Create", "all");
        // Dropping first lets this method also serve as the upgrade path. The CREATE statements
        // have no IF NOT EXISTS, so running them over existing tables would fail.
        dropAllTables(db);
        db.execSQL(CREATE_ORDER_TABLE);
        // These two ALTER statements append type and intVersion after isMultiplePrint. Order_table
        // ends up with 31 columns, and these two are always the last.
        db.execSQL("ALTER TABLE Order_table ADD type INTEGER;");
        db.execSQL("ALTER TABLE Order_table ADD intVersion INTEGER;");
        // The remaining tables are created in a fixed order, but none references another, so the
        // order has no effect on the result.
        db.execSQL(CREATE_ORDER_ITEM_TABLE);
        db.execSQL(CREATE_ORDER_PAYMENT_TABLE);
        db.execSQL(CREATE_ORDER_GUEST_TABLE);
        db.execSQL(CREATE_ORDER_ITEM_TAX_TABLE);
        db.execSQL(CREATE_ORDER_DISCOUNT_TABLE);
        db.execSQL(CREATE_STATUTORY_TABLE);
        db.execSQL(CREATE_TOKEN_TABLE);
     }

    /**
     * Covers exactly the eight tables that onCreate builds. A table added to onCreate without a
     * matching DROP here would make the next upgrade fail on its CREATE.
     */
    private void dropAllTables(SQLiteDatabase db){
        LoggerClass.printLog("drop", "all");
        // IF EXISTS lets this run on a fresh database where the tables are not there yet. The
        // quoted names are accepted by SQLite as identifiers.
        db.execSQL("DROP TABLE IF EXISTS 'Order_table'");
        db.execSQL("DROP TABLE IF EXISTS 'OrderItem_table'");
        db.execSQL("DROP TABLE IF EXISTS 'OrderPayment_table'");
        db.execSQL("DROP TABLE IF EXISTS 'OrderGuestTable'");
        db.execSQL("DROP TABLE IF EXISTS 'OrderItemTax_table'");
        db.execSQL("DROP TABLE IF EXISTS 'OrderDiscount_table'");
        db.execSQL("DROP TABLE IF EXISTS 'Statutory_table'");
        db.execSQL("DROP TABLE IF EXISTS 'OrderAllTokenNumber_table'");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Every stored order, item, payment and guest row is discarded on any version bump. For
        // example, a device at version 5 opening this version 6 helper comes back with all eight
        // tables empty.
        onCreate(db);
    }
}
