/*
 * Holds HTML templates for printed invoices and kitchen order tickets (KOTs). Each template is a
 * format string whose %s slots are filled in order. A page is built by concatenating pieces: a
 * header that opens the page and the item table, one row template per line item, then a closing
 * template that ends the table, body and html. Smaller fragments such as spanCell, statutoryCell
 * and orderStatusCell are formatted on their own, and their output is passed as the value of one
 * %s slot in a header. The kitchen ticket follows the same pattern with kotPart1, then kotPart2
 * per item, then kotPart3.
 */
package com.sytetia.flushroom.pos.utils;

public class PrintConstants {
	/**
	 * A bare heading with no html or body wrapper and no slots, so it can be used without
	 * formatting.
	 */
	public static String testText = "<H1>Test Print</H1>";

	/**
	 * Invoice header with thirteen %s slots, filled in this order: hotel name, two plain lines, a
	 * heading, order status, tax details, invoice number, user details, order number, date,
	 * delivery date, time and dine type. The order status, tax, user and dine-type slots sit on
	 * their own lines, so their values must be complete markup lines, and an empty string drops
	 * that block. Formatting with fewer than thirteen arguments throws
	 * MissingFormatArgumentException. The relative print.css link resolves against the location
	 * the page is loaded from.
	 */
	public static String invoicePart1 = "<!DOCTYPE html>\n" +
			"<html>\n" +
			"<head lang=\"en\">\n" +
			"    <meta charset=\"UTF-8\">\n" +
			"    <title></title>\n" +
			"    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans\" rel=\"stylesheet\">\n" +
			"    <link href=\"print.css\" rel=\"stylesheet\" type=\"text/css\">\n" +
			"</head>\n" +
			"<body>\n" +
			"<div class=\"kot\">\n" +
			"    <h2 class=\"allCaps hotelName\">%s</h2>\n" +
			"    <div>%s</div>\n" +
			"    <div>%s</div>\n" +
			"    <h2 class=\"allCaps\">%s</h2>\n" +
			"%s" + //orderStatus
			"%s" + //tax details
			"    <hr class=\"bdr-top-dashed\">\n" +
			"    <div class=\"pull-left padding10Vt\">\n" +
			"        Invoice No : <span>%s</span><br>\n" +  //Invoice Id
			"%s" + // User details
			"    </div>\n" +
			"    <div class=\"pull-right padding10Vt\">\n" +
			"        Order No : <span>%s</span><br>\n" + // Order No
			"        Date : <span>%s</span><br>\n" + // Order Date
			"        Delivery Date : <span>%s</span><br>\n" + // Order Delivery Date
			"        Time : <span>%s</span><br>\n" + // Order Delivery time
			"    </div>\n" +
			"    <div class=\"clearfix\"></div>\n" +
			"%s" + //dineType
			"    <table class=\"table\">\n" +
			"        <tr>\n" +
			"            <th class=\"align-left\">Item Name</th>\n" +
			"            <th class=\"align-right\">QTY.</th>\n" +
			"            <th class=\"align-right\">Price</th>\n" +
			"            <th class=\"align-right\">Amt</th>\n" +
			"        </tr>";

	/**
	 * Also has thirteen slots, but in a different order. There is no invoice-number slot, and a
	 * room-number slot follows time. From the seventh slot on, every argument shifts, so an
	 * argument list built for invoicePart1 cannot be reused unchanged.
	 */
	public static String invoicePart1ForPushToRoom = "<!DOCTYPE html>\n" +
			"<html>\n" +
			"<head lang=\"en\">\n" +
			"    <meta charset=\"UTF-8\">\n" +
			"    <title></title>\n" +
			"    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans\" rel=\"stylesheet\">\n" +
			"    <link href=\"print.css\" rel=\"stylesheet\" type=\"text/css\">\n" +
			"</head>\n" +
			"<body>\n" +
			"<div class=\"kot\">\n" +
			"    <h2 class=\"allCaps hotelName\">%s</h2>\n" +
			"    <div>%s</div>\n" +
			"    <div>%s</div>\n" +
			"    <h2 class=\"allCaps\">%s</h2>\n" +
			"%s" + //orderStatus
			"%s" + //tax details
			"    <hr class=\"bdr-top-dashed\">\n" +
			"    <div class=\"pull-left padding10Vt\">\n" +
			"%s" + // User details
			"    </div>\n" +
			"    <div class=\"pull-right padding10Vt\">\n" +
			"        Order No : <span>%s</span><br>\n" + // Order No
			"        Date : <span>%s</span><br>\n" + // Order Date
			"        Delivery Date : <span>%s</span><br>\n" + // Order Delivery Date
			"        Time : <span>%s</span><br>\n" + // Order Delivery time
			"        Room No :  <span>%s</span><br>\n" + // Room No
			"    </div>\n" +
			"    <div class=\"clearfix\"></div>\n" +
			"%s" + //dineType
			"    <table class=\"table\">\n" +
			"        <tr>\n" +
			"            <th class=\"align-left\">Item Name</th>\n" +
			"            <th class=\"align-right\">QTY.</th>\n" +
			"            <th class=\"align-right\">Price</th>\n" +
			"            <th class=\"align-right\">Amt</th>\n" +
			"        </tr>";


	/**
	 * Puts a label and a value, separated by a colon, in one div. The output ends in a newline, so
	 * several results can be joined and passed as the single tax-details slot.
	 */
	public static String statutoryCell = "    <div>%s: %s</div>\n";
	/**
	 * Uses the same heading markup as the header's fourth slot. Its formatted output is a full
	 * line suited to the order-status slot.
	 */
	public static String orderStatusCell = "<h2 class=\"allCaps\">%s</h2>\n";


	/**
	 * One table row per item with name, quantity, price and amount. It is repeated after the
	 * header, inside the table the header leaves open.
	 */
	public static String invoicePart2 = "<tr>\n" +
			"            <td class=\"align-left\">%s</td>\n" + //item name
			"            <td class=\"align-right\">%s</td>\n" + // QTY
			"            <td class=\"align-right\">%s</td>\n" + // price
			"            <td class=\"align-right\">%s</td>\n" + // amount
			"        </tr>\n";

    /**
     * Takes the pre-tax total in its only slot. The dashed rule at the top of both cells draws a
     * separator above the row.
     */
    public static String invoicePart3 = " <tr>\n" +
			"            <td colspan=\"3\" class=\"align-left\">\n" +
			"                <hr class=\"bdr-top-dashed\">\n" +
			"                Total</td>\n" +
			"            <td class=\"align-right\">\n" +
			"                <hr class=\"bdr-top-dashed\">\n" +
			"                %s</td>\n" + // total before tax
			"        </tr>\n";

	/**
	 * A generic label and amount row spanning the first three columns. Unlike invoicePart2, it
	 * ends without a newline, which changes only the layout of the raw HTML.
	 */
	public static String invoicePart4 = " <tr>\n" +
			"            <td colspan=\"3\" class=\"align-left\">%s</td>\n" + // label
			"            <td class=\"align-right\">%s</td>\n" +   // amount
			"        </tr>";

	/**
	 * Has a fixed Payments label, so only the amount is supplied.
	 */
	public static String invoicePart6 = " <tr>\n" +
			"            <td colspan=\"3\" class=\"align-left\">Payments</td>\n" +
			"            <td class=\"align-right\">%s</td>\n" + // payment
			"        </tr>";

	/**
	 * Closing piece with four slots: currency, total after tax, generator name and print time. It
	 * closes the table, the kot div, body and html. It must be appended last, because anything
	 * added after it falls outside the document.
	 */
	public static String invoicePrint5 = " <tr>\n" +
			"            <td colspan=\"3\" class=\"align-left allCaps\">\n" +
			"                <hr class=\"bdr-top-dashed\">\n" +
			"                <h3>Net Payable (%s)</h3>\n" + //currency
			"                <hr class=\"bdr-top-dashed\">\n" +
			"            </td>\n" +
			"            <td class=\"align-right\">\n" +
			"                <hr class=\"bdr-top-dashed\">\n" +
			"                <h3>%s</h3>\n" + // total after tax
			"                <hr class=\"bdr-top-dashed\">\n" +
			"            </td>\n" +
			"        </tr>\n" +
			"    </table>\n" +
			"\n" +
			"    <h2 class=\"padding30Vt allCaps\">Thank You!</h2>\n" +
			"    <div>Generated By: %s</div>\n" +
			"    <div>Printed on : %s</div>\n" +
			"</div>\n" +
			"</body>\n" +
			"</html>";

	/**
	 * Builds a "label : value" line ending in a line break and a newline. Several can be joined to
	 * fill the user-details slot of either invoice header, or the combined room and customer slot
	 * of kotPart1.
	 */
	public static String spanCell = "        <span>%s</span> : <span>%s</span><br>\n";


	//KOT part 1
	public static String kotPart1 = "<!DOCTYPE html>\n" +
			"<html>\n" +
			"<head lang=\"en\">\n" +
			"    <meta charset=\"UTF-8\">\n" +
			"    <title></title>\n" +
			"    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans\" rel=\"stylesheet\">\n" +
			"    <link href=\"print.css\" rel=\"stylesheet\" type=\"text/css\">\n" +
			"</head>\n" +
			"<body>\n" +
			"<div class=\"kot\">\n" +
			"    <h2 class=\"allCaps\">%s</h2>\n" + // service type
			"    <hr class=\"bdr-top-dashed\">\n" +
			"    <div class=\"padding10Vt\">\n" +
			"       Order No : <span>%s</span><br>\n" + // order no
			"       <span>%s</span> : <span>%s</span><br>\n" + // order type
			"       Date : <span>%s</span><br>\n" + // delivery date
			"%s" + // Room name,customer name,customer mobile,delivery address
			"    </div>\n" +
			"    <div class=\"clearfix\"></div>\n" +
			"    <hr class=\"bdr-top-dashed\">\n" +
			"    <div class=\"padding16Vt\">\n" +
			"        <span>%s</span>\n" + // outlet name
			"        <div class=\"clearfix\"></div>\n" +
			"        <span>%s</span>\n" + // outlet address
			"        <div class=\"clearfix\"></div>\n" +
			"        <span>%s</span>\n" + // outlet mobile and email
			"    </div>\n" +
			"    <div class=\"clearfix\"></div>\n" +
			"    <table class=\"table\">\n" +
			"        <tr>\n" +
			"            <th class=\"align-left\">Item Name</th>\n" +
			"            <th class=\"align-right\">QTY.</th>\n" +
			"            <th class=\"align-right\">Notes.</th>\n" +
			"        </tr>\n";

	//KOT part 2
	public static String kotPart2 = " <tr>\n" +
			"            <td class=\"align-left\">%s</td>\n" + //item name
			"            <td class=\"align-right\">%s</td>\n" + //item quantity
			"            <td class=\"align-right\">%s</td>\n" + //item notes
			"        </tr>";

	//KOT part 3
	public static String kotPart3 = " </table>\n" +
			"\n" +
			"    <h2 class=\"padding30Vt allCaps\">Thank You!</h2>\n" +
			"    <div>KOT Generated on : %s</div>\n" +
			"</div>\n" +
			"</body>\n" +
			"</html>";


}
