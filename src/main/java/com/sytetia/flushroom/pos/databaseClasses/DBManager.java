/*
 * Keeps point-of-sale orders in a local SQLite database, spread over an order table and child
 * tables for statutory entries, items, item taxes, token numbers, payments, guests and discounts,
 * and rebuilds them into OrderResponseModel objects. Every method works through the one handle
 * that open() stores, so open() must run first and close() last. insertOrder and updateOrder each
 * write one order and all its child rows inside a single transaction, putting the outlet id into
 * serviceShopId on every row. The list readers query each child table once per call and attach
 * child rows to orders in memory by comparing order ids, while getOrder narrows some of its
 * queries to the one order. The delete methods clear one order, one outlet or every table.
 */
package com.sytetia.flushroom.pos.databaseClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.interfaces.DBManagerInterface;
import com.sytetia.flushroom.pos.models.AddGuestPersonalDetails;
import com.sytetia.flushroom.pos.models.CompanyDetailRespModel;
import com.sytetia.flushroom.pos.models.DiscountModel;
import com.sytetia.flushroom.pos.models.ECollectModel;
import com.sytetia.flushroom.pos.models.GuestResponseModel;
import com.sytetia.flushroom.pos.models.InvoiceDetailsModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderItemObjectModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.models.StatutoryModel;
import com.sytetia.flushroom.pos.models.StatutorySettingModel;
import com.sytetia.flushroom.pos.models.TaxBreakupModel;
import com.sytetia.flushroom.pos.utils.LoggerClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements DBManagerInterface over the single connection held in the fields below. The methods
 * share that handle, and none of them opens or closes it on its own, so the caller owns the
 * open()/close() pairing for the whole life of an instance.
 */
public class DBManager implements DBManagerInterface {
	/**
	 * Built anew by each open() call and used by close() to shut the connection. It stays null
	 * until open() has got as far as constructing it.
	 */
	private DatabaseHandler	dbHelper;
	/**
	 * Writable handle from the helper, shared by every method. It stays null when open() fails on
	 * its first call. The read methods test for that and return empty results, while insertOrder
	 * and updateOrder fail into their catch and return false.
	 */
	private SQLiteDatabase	database;
	/**
	 * Kept only so open() can build the helper later; the constructor itself does no database work
	 * and cannot fail on storage.
	 */
	private Context			context;
	
	public DBManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Builds the helper and asks it for a writable handle. Any exception, including the declared
	 * SQLException, is caught here and only its message is logged, so the caller gets no signal
	 * that opening failed. After a failure on the first call database is still null, and every
	 * later method takes its null path: the readers return an empty list or an empty model, and
	 * the transactional writers return false.
	 */
	@Override
	public void open() throws SQLException {
		try {
			dbHelper = new DatabaseHandler(context);
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			LoggerClass.printError("error", e.getMessage());
		}
	}
	
	/**
	 * Closes through the helper, which closes the handle it opened. The database field is not
	 * cleared, so it still holds the closed handle until open() runs again. This needs an earlier
	 * open() that at least built the helper, because dbHelper is null before that.
	 */
	@Override
	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Writes one whole order. A stored copy with the same id is first removed through deleteOrder,
	 * then the order row and its statutory, item, item tax, token, payment, guest and discount
	 * rows are inserted in that order. Returns true once the transaction is committed, and false
	 * when any exception occurs, after logging only its message. The outlet id goes into every
	 * row. The order id goes into every child row except the item taxes, which point at their item
	 * instead.
	 */
	@Override
	public boolean insertOrder(OrderResponseModel model) {
		try {
			// The removal of the stored copy and all rows below are one transaction: a failure
			// keeps none of them, leaves the stored copy as it was and returns false.
			database.beginTransaction();
			// Replace any stored copy of this order
			if (isOrderExist(model.getId()))
				deleteOrder(model);
			
			// These column names must match the projection1 arrays of the readers, which read
			// values back by position rather than by name. Boolean getters are stored as 1 or 0
			// and turned back by getInt(...) > 0, so isPaid true is written as 1 and read back as
			// true.
			ContentValues contentValues = new ContentValues();
			contentValues.put("status", model.getStatus());
			contentValues.put("isPaid", model.isPaid());
			contentValues.put("orderNumber", model.getOrderNumber());
			contentValues.put("isComplementary", model.isComplementary());
			contentValues.put("createdAt", model.getCreatedAt());
			contentValues.put("serviceDisplayContainerId", model.getServiceDisplayContainerId());
			contentValues.put("reason", model.getComplementary_reason());
			contentValues.put("reasonText", model.getComplementary_reason_text());
			contentValues.put("updateAt", model.getUpdatedAt());
			contentValues.put("serviceShopId", model.getOutletId());
			contentValues.put("tokenNumber", model.getTokenNumber());
			// The id column is the key that isOrderExist, updateOrder, getOrder and deleteOrder
			// match with id = ?. It is also the value every child row except the item taxes copies
			// into its orderId column.
			contentValues.put("id", model.getId());
			contentValues.put("propertyId", model.getPropertyUnitId());
			contentValues.put("isEdit", model.isEdit());
			contentValues.put("isTableReleased", model.isTableReleased());
			contentValues.put("folioNumber", model.getFolioNumber());
			contentValues.put("roomNumber", model.getRoomNumber());
			contentValues.put("roomId", model.getRoomId());
			contentValues.put("folioId", model.getFolioId());
			contentValues.put("linkToRoom", model.getLinkToRoom());
			contentValues.put("assignedTo", model.getAssigned_to());
			contentValues.put("createdBy", model.getCreatedBy());
			contentValues.put("type", model.getType());
			// type and intVersion are read back only by the readers whose projection reaches
			// positions 29 and 30. getAllOrder stops at 28 and leaves both at whatever the new
			// model holds.
			contentValues.put("intVersion", model.getIntVersion());

			// Invoice columns are filled only when an invoice number exists, and for a new row
			// they stay null otherwise. Every reader builds invoice details only when
			// invoiceNumber is non-null, so generated_by and generated_on without a number are
			// neither written nor read.
			if (model.getInvoice_details() != null) {
				if (model.getInvoice_details().getInvoiceNumber() != null) {
					contentValues.put("generated_by", model.getInvoice_details().getGenerated_by());
					contentValues.put("generated_on", model.getInvoice_details().getGenerated_on());
					contentValues.put("invoiceNumber", model.getInvoice_details().getInvoiceNumber());
				}
			}
			// getDate() must be non-null. On null, toString() throws before the order row is
			// inserted, and the deletion of the earlier copy is rolled back.
			contentValues.put("date", model.getDate().toString());
			contentValues.put("billToCompanyFlag", model.isBillToCompanyFlag());
			contentValues.put("payLaterFlag", model.isPayLaterFlag());
			contentValues.put("isMultiplePrint", model.isMultiplePrints());
			
			// insert() reports a rejected row by returning -1 rather than throwing. Only
			// exceptions reach the catch below and undo the transaction, so a return value that is
			// not checked here is not treated as a failure.
			database.insert("Order_table", null, contentValues);
			
			// Add statutory details against that order
			
			if (model.getInvoice_details() != null) {
				// Each statutory entry becomes its own row tagged with the order and outlet ids.
				// The readers gather all rows of an order back into a list in the order the cursor
				// returns them, but only for orders that have an invoice number.
				if (model.getInvoice_details().getStatutory_ids() != null) {
					for (int i = 0; i < model.getInvoice_details().getStatutory_ids().size(); i++) {
						StatutoryModel statutoryModel = model.getInvoice_details().getStatutory_ids().get(i);
						ContentValues contentValues2 = new ContentValues();
						contentValues2.put("value", statutoryModel.getValue());
						contentValues2.put("name", statutoryModel.getName());
						contentValues2.put("orderId", model.getId());
						contentValues2.put("serviceShopId", model.getOutletId());
						
						database.insert("Statutory_table", null, contentValues2);
					}
				}
			}
			
			// Add Order items against that Order
			
			if (model.getOrderItems().getOrderItems() != null)
				for (int i = 0; i < model.getOrderItems().getOrderItems().size(); i++) {
					// Only the inner list may be null. model.getOrderItems() itself is used
					// without a check, so a null wrapper throws here, the catch returns false, and
					// the rollback also restores any earlier copy that deleteOrder removed.
					OrderItemModel orderItemModel = model.getOrderItems().getOrderItems().get(i);
					ContentValues contentValues2 = new ContentValues();
					contentValues2.put("ItemId", orderItemModel.getItemId());
					contentValues2.put("unitPrice", orderItemModel.getUnitPrice());
					contentValues2.put("quantity", orderItemModel.getQuantity());
					contentValues2.put("isComplementary", orderItemModel.isComplementary());
					contentValues2.put("comments", orderItemModel.getComments());
					// The item id is what isOrderItemExist and updateOrder match to tell an
					// existing item from a new one. Each tax row stores it in OrderItemId, so the
					// readers can hang taxes on the right item.
					contentValues2.put("id", orderItemModel.getId());
					contentValues2.put("serviceShopId", model.getOutletId());
					contentValues2.put("orderId", model.getId());
					contentValues2.put("isEdit", orderItemModel.isEdited());
					contentValues2.put("isDeleted", orderItemModel.isDeleted());
					contentValues2.put("discount", orderItemModel.getDiscounts());
					database.insert("OrderItem_table", null, contentValues2);
					
					// Add every tax component of the item
					for (Integer key : orderItemModel.getTaxBreakup().keySet()) {
						// The map key goes into the tax row's id column. The readers rebuild each
						// item's map from that column and sum components across items by the same
						// key. getTaxBreakup() must return a map, because a null one throws and
						// undoes the whole insert.
						TaxBreakupModel value = orderItemModel.getTaxBreakup().get(key);
						ContentValues contentValues3 = new ContentValues();
						contentValues3.put("taxComponentValue", value.getValue());
						contentValues3.put("taxMode", value.getMode());
						contentValues3.put("serviceShopId", model.getOutletId());
						contentValues3.put("OrderItemId", orderItemModel.getId());
						contentValues3.put("componentName", value.getTax_component_name());
						contentValues3.put("componentAmount", value.getAmount());
						contentValues3.put("id", key);
						database.insert("OrderItemTax_table", null, contentValues3);
					}
				}
			
			// Joins the tokens with commas in list order, so [12, 15, 7] becomes "12,15,7" and a
			// single [4] becomes "4". Each entry must be non-null, since toString() on a null
			// entry throws and rolls back the insert.
			if (model.getAllTokenNumber() != null && model.getAllTokenNumber().size() > 0) {
				String allTokenNumberString = "";
				for (int i = 0; i < model.getAllTokenNumber().size(); i++) {
					Integer number = model.getAllTokenNumber().get(i);
					// The first token goes in without a leading comma, so [5] gives "5" rather
					// than ",5", and every later token is prefixed with one comma.
					if (i == 0) {
						allTokenNumberString = number.toString();
					} else {
						allTokenNumberString = allTokenNumberString + ","
								+ number.toString();
					}
				}
				ContentValues contentValues1 = new ContentValues();
				contentValues1.put("allTokenNumber", allTokenNumberString);
				contentValues1.put("serviceShopId", model.getOutletId());
				contentValues1.put("orderId", model.getId());
				// All tokens of the order share this one row. getAllOpenOrder(int) hands the
				// joined text back through setAllTokenNumberStr without splitting it again.
				database.insert("OrderAllTokenNumber_table", null, contentValues1);
			}else{
				// With no tokens (none yet for an order made offline) the string "0" is stored, so
				// every inserted order gets exactly one new token row.
				ContentValues contentValues1 = new ContentValues();
				contentValues1.put("allTokenNumber", "0");
				contentValues1.put("serviceShopId", model.getOutletId());
				contentValues1.put("orderId", model.getId());
				database.insert("OrderAllTokenNumber_table", null, contentValues1);
			}
			
			// Add payment details to the database
			if (model.getPayments() != null)
				for (int i = 0; i < model.getPayments().size(); i++) {
					// One row per payment, keeping the payment id. updateOrder later passes that
					// id to isOrderPaymentExist to choose between updating a row and inserting a
					// new one.
					PaymentModel paymentModel = model.getPayments().get(i);
					ContentValues contentValues2 = new ContentValues();
					
					contentValues2.put("id", paymentModel.getId());
					contentValues2.put("mode", paymentModel.getMode());
					contentValues2.put("notes", paymentModel.getNotes());
					contentValues2.put("modeName", paymentModel.getModeName());
					contentValues2.put("date", paymentModel.getDate());
					contentValues2.put("status", paymentModel.getStatus());
					contentValues2.put("amount", paymentModel.getAmount());
					contentValues2.put("paymentReceived", paymentModel.isPaymentReceived());
					contentValues2.put("sendLink", paymentModel.isSendLink());
					// Without metadata the e-collect columns stay null. The readers still attach a
					// metadata object to every payment they rebuild, and in that case its email
					// and phone are null.
					if (paymentModel.getMetaData() != null) {
						contentValues2.put("eCollectEmail", paymentModel.getMetaData().getEmail());
						contentValues2.put("eCollectPhone", paymentModel.getMetaData().getPhone());
					}
					contentValues2.put("orderId", model.getId());
					contentValues2.put("serviceShopId", model.getOutletId());
					database.insert("OrderPayment_table", null, contentValues2);
				}
			
			// Add Guest detail to the database against that order
			if (model.getGuest() != null) {
				// At most one guest row is written for each call. The readers take only the first
				// guest row whose orderId matches, so any further rows for the same order would be
				// ignored.
				GuestResponseModel guestResponseModel = model.getGuest();
				ContentValues contentValues2 = new ContentValues();
				contentValues2.put("id", guestResponseModel.getId());
				contentValues2.put("title", guestResponseModel.getTitle());
				contentValues2.put("firstName", guestResponseModel.getFirst_name());
				contentValues2.put("lastName", guestResponseModel.getLast_name());
				contentValues2.put("middleName", guestResponseModel.getMiddle_name());
				contentValues2.put("mobile", guestResponseModel.getMobile());
				contentValues2.put("mobileISD", guestResponseModel.getMobile_isd());
				contentValues2.put("isoCode", guestResponseModel.getIso_code());
				contentValues2.put("email", guestResponseModel.getEmail_address());
				contentValues2.put("orderId", model.getId());
				contentValues2.put("serviceShopId", model.getOutletId());
				
				// Birth date and anniversary are written together and only when a birth date is
				// present, so an anniversary given without a birth date is not stored.
				if (model.getGuest().getPersonalDetails() != null)
					if (model.getGuest().getPersonalDetails().getDob() != null) {
						contentValues2.put("dob", model.getGuest().getPersonalDetails().getDob());
						contentValues2.put("anniversary", model.getGuest().getPersonalDetails().getAnniversary());
					}
				
				// Company name and email are written only when the statutory setting list is
				// non-null, even if that list is empty. With a null list all three company columns
				// stay null.
				if (model.getGuest().getGuest_company_detail() != null)
					if (model.getGuest().getGuest_company_detail().getStatutorySetting() != null) {
						contentValues2.put("companyName", model.getGuest().getGuest_company_detail().getCompanyName());
						contentValues2.put("companyEmail", model.getGuest().getGuest_company_detail().getCompanyEmail());
						// Only the first statutory setting's value is stored, none for an empty
						// list. The column is spelled companuGstin, matching the read
						// projections; both spellings must change together.
						contentValues2.put("companuGstin", model.getGuest().getGuest_company_detail().getStatutorySetting().size() > 0 ? model.getGuest().getGuest_company_detail().getStatutorySetting().get(0).getValue() : null);
					}
				
				// The row holds personal and company fields side by side as flat columns, and the
				// readers split them back into nested objects.
				database.insert("OrderGuestTable", null, contentValues2);
			}
			
			// Add discount details to the database
			if (model.getDiscountMeta() != null) {
				// At most one discount row is written per call. isGross is stored as 1 or 0, and
				// the readers take the first matching row.
				DiscountModel discountModel = model.getDiscountMeta();
				ContentValues contentValuesDiscount = new ContentValues();
				contentValuesDiscount.put("mode", discountModel.getMode());
				contentValuesDiscount.put("value", discountModel.getValue());
				contentValuesDiscount.put("originalAmount", discountModel.getOriginalAmount());
				contentValuesDiscount.put("isGross", discountModel.isGross());
				contentValuesDiscount.put("discountNotes", discountModel.getDiscountNotes());
				contentValuesDiscount.put("orderId", model.getId());
				contentValuesDiscount.put("serviceShopId", model.getOutletId());
				database.insert("OrderDiscount_table", null, contentValuesDiscount);
			}
			
			// Marks the work for commit. It must stay the last step in the try, because
			// endTransaction in finally commits only what was marked and rolls back everything
			// otherwise.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// Only the message is logged. Returning false from here still runs the finally block,
			// which rolls back because the transaction was never marked successful.
			LoggerClass.printError("error", e.getMessage());
			return false;
		} finally {
			// When open() failed, database is null. beginTransaction then threw a
			// NullPointerException that the catch turned into false, and this check keeps finally
			// from throwing a second time, so the caller still receives false.
			if (database != null)
				database.endTransaction();
		}
		return true;
	}
	
	/**
	 * Merges a model into the stored copy instead of replacing it. The order row is updated in
	 * place, items and payments are updated or inserted one by one by id, and statutory entries,
	 * guest and discount are swapped as a set. Token rows are left alone. Everything runs in one
	 * transaction, and the result is true on commit and false after any exception.
	 */
	@Override
	public boolean updateOrder(OrderResponseModel model) {
		try {
			// All changes below are one transaction: a failure keeps none of them and returns
			// false.
			database.beginTransaction();
			// Bound as a ? argument, so the id text is matched exactly as given. The same array is
			// reused by every per-order delete below.
			String[] orderIdArgs = { String.valueOf(model.getId()) };
			
			ContentValues contentValues = new ContentValues();
			contentValues.put("status", model.getStatus());
			contentValues.put("isPaid", model.isPaid());
			contentValues.put("orderNumber", model.getOrderNumber());
			contentValues.put("isComplementary", model.isComplementary());
			contentValues.put("createdAt", model.getCreatedAt());
			contentValues.put("serviceDisplayContainerId", model.getServiceDisplayContainerId());
			contentValues.put("reason", model.getComplementary_reason());
			contentValues.put("reasonText", model.getComplementary_reason_text());
			contentValues.put("updateAt", model.getUpdatedAt());
			contentValues.put("serviceShopId", model.getOutletId());
			contentValues.put("tokenNumber", model.getTokenNumber());
			// id is written again with the same value the where clause matches, so the key of the
			// row does not change.
			contentValues.put("id", model.getId());
			contentValues.put("propertyId", model.getPropertyUnitId());
			contentValues.put("isEdit", model.isEdit());
			contentValues.put("isTableReleased", model.isTableReleased());
			contentValues.put("folioNumber", model.getFolioNumber());
			contentValues.put("roomNumber", model.getRoomNumber());
			contentValues.put("roomId", model.getRoomId());
			contentValues.put("folioId", model.getFolioId());
			contentValues.put("linkToRoom", model.getLinkToRoom());
			contentValues.put("assignedTo", model.getAssigned_to());
			contentValues.put("createdBy", model.getCreatedBy());
			contentValues.put("type", model.getType());
			contentValues.put("intVersion", model.getIntVersion());

			// update() changes only the columns present in the ContentValues. When the model has
			// no invoice number, the stored invoice columns keep their values instead of being
			// cleared.
			if (model.getInvoice_details() != null) {
				if (model.getInvoice_details().getInvoiceNumber() != null) {
					contentValues.put("generated_by", model.getInvoice_details().getGenerated_by());
					contentValues.put("generated_on", model.getInvoice_details().getGenerated_on());
					contentValues.put("invoiceNumber", model.getInvoice_details().getInvoiceNumber());
				}
			}
			// Unlike insertOrder, the date goes in without toString(), so a null date is written
			// as null here rather than aborting the update.
			contentValues.put("date", model.getDate());
			contentValues.put("billToCompanyFlag", model.isBillToCompanyFlag());
			contentValues.put("payLaterFlag", model.isPayLaterFlag());
			contentValues.put("isMultiplePrint", model.isMultiplePrints());
			
			// Returns the number of rows changed, which is not checked. An id that is not stored
			// changes nothing, and the child rows below are still written for it.
			database.update("Order_table", contentValues, "id = ?", orderIdArgs);
			
			// Replace statutory details against that order
			
			if (model.getInvoice_details() != null) {
				if (model.getInvoice_details().getStatutory_ids() != null) {
					for (int i = 0; i < model.getInvoice_details().getStatutory_ids().size(); i++) {
						StatutoryModel statutoryModel = model.getInvoice_details().getStatutory_ids().get(i);
						ContentValues contentValue2 = new ContentValues();
						contentValue2.put("value", statutoryModel.getValue());
						contentValue2.put("name", statutoryModel.getName());
						contentValue2.put("orderId", model.getId());
						contentValue2.put("serviceShopId", model.getOutletId());
						
						// Only the first pass deletes, so the stored entries are replaced as a set
						// whenever the new list has at least one entry. A null or empty list
						// leaves them as they were.
						if (i == 0)
							database.delete("Statutory_table", "orderId= ?", orderIdArgs);
						database.insert("Statutory_table", null, contentValue2);
					}
				}
			}
			
			// Add or update Order items against that Order
			if (model.getOrderItems().getOrderItems() != null)
				for (int i = 0; i < model.getOrderItems().getOrderItems().size(); i++) {
					// Runs only for a non-null list, which can add or update items but never
					// removes them, so items stored earlier but missing from the list keep their
					// rows. A null list instead takes the else branch after the loop and deletes
					// every item row of the order.
					OrderItemModel orderItemModel = model.getOrderItems().getOrderItems().get(i);
					
					// checks whether this item is already stored
					Boolean rowExist = isOrderItemExist(orderItemModel.getId());
					ContentValues contentValue2 = new ContentValues();
					contentValue2.put("ItemId", orderItemModel.getItemId());
					contentValue2.put("unitPrice", orderItemModel.getUnitPrice());
					contentValue2.put("quantity", orderItemModel.getQuantity());
					contentValue2.put("isComplementary", orderItemModel.isComplementary());
					contentValue2.put("comments", orderItemModel.getComments());
					contentValue2.put("id", orderItemModel.getId());
					contentValue2.put("serviceShopId", model.getOutletId());
					contentValue2.put("orderId", model.getId());
					contentValue2.put("isEdit", orderItemModel.isEdited());
					contentValue2.put("isDeleted", orderItemModel.isDeleted());
					contentValue2.put("discount", orderItemModel.getDiscounts());
					// Existing items are updated by item id alone and new ones are inserted, so a
					// stored item keeps its one row and a new item gets a fresh row tagged with
					// this order and outlet.
					if (rowExist) {
						database.update("OrderItem_table", contentValue2,
								"id = ?", new String[] { String.valueOf(orderItemModel.getId()) });
					} else {
						database.insert("OrderItem_table", null, contentValue2);
					}
					
					// Add or update every tax component of the item
					for (Integer key : orderItemModel.getTaxBreakup().keySet()) {
						// rowExist from the item check also decides how the item's taxes are
						// written. For a stored item each component is updated where both its key
						// and the item id match; for a new item every component is inserted.
						TaxBreakupModel value = orderItemModel.getTaxBreakup().get(key);
						
						ContentValues contentValue3 = new ContentValues();
						contentValue3.put("taxComponentValue", value.getValue());
						contentValue3.put("taxMode", value.getMode());
						contentValue3.put("serviceShopId", model.getOutletId());
						contentValue3.put("OrderItemId", orderItemModel.getId());
						contentValue3.put("componentName", value.getTax_component_name());
						contentValue3.put("componentAmount", value.getAmount());
						contentValue3.put("id", key);
						if (rowExist) {
							database.update("OrderItemTax_table", contentValue3,
									"id = ? AND OrderItemId = ?",
									new String[] { String.valueOf(key), String.valueOf(orderItemModel.getId()) });
						} else {
							database.insert("OrderItemTax_table", null, contentValue3);
						}
					}
				}
			else
				database.delete("OrderItem_table", "orderId= ?", orderIdArgs);
			
			// Add payment details to the database
			
			if (model.getPayments() != null)
				for (int i = 0; i < model.getPayments().size(); i++) {
					// Payments are added or updated one at a time. A stored payment missing from
					// the new list keeps its row, and a null list leaves all stored payments
					// untouched.
					PaymentModel paymentModel = model.getPayments().get(i);
					ContentValues contentValue2 = new ContentValues();
					
					contentValue2.put("id", paymentModel.getId());
					contentValue2.put("mode", paymentModel.getMode());
					contentValue2.put("notes", paymentModel.getNotes());
					contentValue2.put("modeName", paymentModel.getModeName());
					contentValue2.put("date", paymentModel.getDate());
					contentValue2.put("status", paymentModel.getStatus());
					contentValue2.put("amount", paymentModel.getAmount());
					contentValue2.put("paymentReceived", paymentModel.isPaymentReceived());
					contentValue2.put("sendLink", paymentModel.isSendLink());
					if (paymentModel.getMetaData() != null) {
						contentValue2.put("eCollectEmail", paymentModel.getMetaData().getEmail());
						contentValue2.put("eCollectPhone", paymentModel.getMetaData().getPhone());
					}
					contentValue2.put("orderId", model.getId());
					contentValue2.put("serviceShopId", model.getOutletId());
					// checks whether this payment is already stored
					boolean paymentExist = isOrderPaymentExist(paymentModel.getId());
					// isOrderPaymentExist matches the payment id across all orders. A match is
					// updated in place, and the update also rewrites its orderId and serviceShopId
					// to this order's values.
					if (paymentExist)
						database.update("OrderPayment_table", contentValue2,
								"id = ?", new String[] { String.valueOf(paymentModel.getId()) });
					else
						database.insert("OrderPayment_table", null, contentValue2);
				}
			
			// Add Guest detail to the database against that order
			if (model.getGuest() != null) {
				// The guest row is rebuilt from the model and swapped in below. When the model has
				// no guest, the stored guest row is kept.
				GuestResponseModel guestResponseModel = model.getGuest();
				ContentValues contentValue2 = new ContentValues();
				contentValue2.put("id", guestResponseModel.getId());
				contentValue2.put("title", guestResponseModel.getTitle());
				contentValue2.put("firstName", guestResponseModel.getFirst_name());
				contentValue2.put("lastName", guestResponseModel.getLast_name());
				contentValue2.put("middleName", guestResponseModel.getMiddle_name());
				contentValue2.put("mobile", guestResponseModel.getMobile());
				contentValue2.put("mobileISD", guestResponseModel.getMobile_isd());
				contentValue2.put("isoCode", guestResponseModel.getIso_code());
				contentValue2.put("email", guestResponseModel.getEmail_address());
				contentValue2.put("orderId", model.getId());
				contentValue2.put("serviceShopId", model.getOutletId());
				
				if (model.getGuest().getPersonalDetails() != null)
					if (model.getGuest().getPersonalDetails().getDob() != null) {
						contentValue2.put("dob", model.getGuest().getPersonalDetails().getDob());
						contentValue2.put("anniversary", model.getGuest().getPersonalDetails().getAnniversary());
					}
				
				if (model.getGuest().getGuest_company_detail() != null)
					if (model.getGuest().getGuest_company_detail().getStatutorySetting() != null) {
						contentValue2.put("companyName", model.getGuest().getGuest_company_detail().getCompanyName());
						contentValue2.put("companyEmail", model.getGuest().getGuest_company_detail().getCompanyEmail());
						
						contentValue2.put("companuGstin", model.getGuest().getGuest_company_detail().getStatutorySetting().size() > 0 ? model.getGuest().getGuest_company_detail().getStatutorySetting().get(0).getValue() : null);
					}
				
				// Delete-then-insert leaves exactly one guest row for the order, whatever was
				// stored before.
				database.delete("OrderGuestTable", "orderId= ?", orderIdArgs);
				database.insert("OrderGuestTable", null, contentValue2);
			}
			
			// Add discount details to the database
			if (model.getDiscountMeta() != null) {
				// A discount in the model replaces the stored one. With none, the else branch
				// below removes any stored discount, so clearing the discount in the model clears
				// it in storage too.
				DiscountModel discountModel = model.getDiscountMeta();
				ContentValues contentValuesDiscount = new ContentValues();
				contentValuesDiscount.put("mode", discountModel.getMode());
				contentValuesDiscount.put("value", discountModel.getValue());
				contentValuesDiscount.put("originalAmount", discountModel.getOriginalAmount());
				contentValuesDiscount.put("isGross", discountModel.isGross());
				contentValuesDiscount.put("discountNotes", discountModel.getDiscountNotes());
				contentValuesDiscount.put("orderId", model.getId());
				contentValuesDiscount.put("serviceShopId", model.getOutletId());
				database.delete("OrderDiscount_table", "orderId= ?", orderIdArgs);
				database.insert("OrderDiscount_table", null, contentValuesDiscount);
			} else
				database.delete("OrderDiscount_table", "orderId= ?", orderIdArgs);
			
			// Commit point for every change above. An exception anywhere earlier leaves the order
			// and all its child rows exactly as they were before the call.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			LoggerClass.printError("error", e.getMessage());
			return false;
		} finally {
			if (database != null)
				database.endTransaction();
		}
		return true;
	}
	
	/**
	 * Stamps invoice details onto a stored order and refreshes its statutory rows, outside any
	 * transaction and without a catch. The order id arrives as an int and is written into the
	 * where text inside quotes, so the stored id is compared as text. The statutory rows written
	 * here take the given outletId, not a value read from the order row.
	 */
	@Override
	public boolean updateOrderWithInvoice(InvoiceDetailsModel model, int orderId, int outletId) {
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("generated_by", model.getGenerated_by());
		contentValues.put("generated_on", model.getGenerated_on());
		contentValues.put("invoiceNumber", model.getInvoiceNumber());
		// For orderId 42 the clause reads id = '42'. Only the three invoice columns are changed;
		// the rest of the row keeps its values.
		database.update("Order_table", contentValues, "id = '" + orderId + "'", null);
		
		if (model != null) {
			if (model.getStatutory_ids() != null) {
				for (int i = 0; i < model.getStatutory_ids().size(); i++) {
					StatutoryModel statutoryModel = model.getStatutory_ids().get(i);
					ContentValues contentValue2 = new ContentValues();
					contentValue2.put("value", statutoryModel.getValue());
					contentValue2.put("name", statutoryModel.getName());
					contentValue2.put("orderId", orderId);
					contentValue2.put("serviceShopId", outletId);
					
					// As in updateOrder, the delete runs only before the first insert, so the
					// stored entries are replaced only when the new list has at least one entry.
					if (i == 0)
						database.delete("Statutory_table", "orderId= '" + orderId + "'", null);
					database.insert("Statutory_table", null, contentValue2);
				}
			}
		}
		// Always true. A missing order or an empty statutory list is not reported, and a database
		// exception reaches the caller because nothing here catches it.
		return true;
	}
	
	/**
	 * Returns every order of one outlet with its invoice and statutory entries, items and their
	 * taxes, payments, guest and discount. The outer cursor walks the orders, and for each one the
	 * child cursors are rewound and scanned for rows with the same order id. Token text, type and
	 * intVersion are not read here. An empty list comes back when the handle is null or the outlet
	 * has no orders.
	 */
	@Override
	public ArrayList<OrderResponseModel> getAllOrder(int outletId) {
		// All seven cursors stay open together while the orders are assembled, and they are closed
		// only after the outer loop ends.
		Cursor cursor = null, cursor2 = null, cursor3 = null, cursor4 = null, cursor5 = null, cursor6 = null, cursor7 = null;
		
		// Positions matter: the setters below read by index, with id at 10, the invoice fields at
		// 19 to 21 and reasonText at 24. Adding or moving a column here means shifting every index
		// read from this cursor.
		String[] projection1 = { "status", "isPaid", "orderNumber", "isComplementary", "createdAt",
				"serviceDisplayContainerId", "reason", "updateAt", "serviceShopId", "tokenNumber", "id",
				"propertyId", "isEdit", "isTableReleased", "folioNumber", "roomNumber", "roomId",
				"folioId", "linkToRoom", "generated_by", "generated_on", "invoiceNumber", "assignedTo",
				"createdBy", "reasonText", "date", "billToCompanyFlag", "payLaterFlag", "isMultiplePrint" };
		// projection2 keeps the item id at 5 and orderId at 6. The item loop matches 6 against the
		// order and uses 5 to find the item's tax rows.
		String[] projection2 = { "ItemId", "unitPrice", "quantity", "isComplementary", "comments", "id",
				"orderId", "isEdit", "isDeleted", "discount" };
		// projection3 puts orderId last, at 11, which the payment loop compares. Positions 9 and
		// 10 feed the e-collect metadata.
		String[] projection3 = { "id", "mode", "notes", "modeName", "date", "status", "amount",
				"paymentReceived", "sendLink", "eCollectEmail", "eCollectPhone", "orderId" };
		// projection4 puts orderId at 9 and the personal and company fields at 10 to 14, read in
		// that order when a guest is rebuilt.
		String[] projection4 = { "id", "title", "firstName", "lastName", "middleName", "mobile",
				"mobileISD", "isoCode", "email", "orderId", "dob", "anniversary", "companyName",
				"companyEmail", "companuGstin" };
		// projection5 reads OrderItemId at 3 to find the owning item and the component key at 6.
		// serviceShopId at 2 is fetched but not used below.
		String[] projection5 = { "taxComponentValue", "taxMode", "serviceShopId", "OrderItemId",
				"componentName", "componentAmount", "id" };
		// projection6 has orderId at 5, and the other columns map straight onto DiscountModel
		// fields.
		String[] projection6 = { "isGross", "originalAmount", "value", "mode", "discountNotes", "orderId" };
		String[] projection7 = { "value", "name", "orderId", "orderId" };
		ArrayList<OrderResponseModel> orderArrayList = new ArrayList<OrderResponseModel>();
		
		if (database != null) {
			// The outlet id is an int joined into the where text. Only this outlet's orders come
			// back, ordered by orderNumber descending.
			cursor = database.query("Order_table", projection1, "serviceShopId = " + outletId, null, null,
					null, "orderNumber DESC", null);
			// Each child table is read once for the whole outlet, not once per order. The loops
			// below rewind these cursors for every order and keep the rows whose orderId matches,
			// so the work grows with the number of orders times the number of child rows.
			cursor2 = database.query("OrderItem_table", projection2, "serviceShopId = " + outletId, null, null,
					null, null, null);
			cursor3 = database.query("OrderPayment_table", projection3, "serviceShopId = " + outletId, null,
					null, null, null, null);
			cursor4 = database.query("OrderGuestTable", projection4, "serviceShopId = " + outletId, null, null,
					null, null, null);
			cursor5 = database.query("OrderItemTax_table", projection5, "serviceShopId = " + outletId, null,
					null, null, null, null);
			cursor6 = database.query("OrderDiscount_table", projection6, "serviceShopId = " + outletId, null,
					null, null, null, null);
			cursor7 = database.query("Statutory_table", projection7, "serviceShopId = " + outletId, null, null,
					null, null, null);
			
			// An outlet with no orders skips the loop and returns an empty list, and the child
			// cursors are still closed below.
			if (cursor.moveToFirst())
				do {
					// Per-order running totals of each tax component, keyed the same way as the
					// item maps. It becomes the order-level breakup on the item wrapper.
					HashMap<Integer, TaxBreakupModel> taxBreakupGlobalHashMap = new HashMap<Integer, TaxBreakupModel>();
					OrderResponseModel orderResponseModel = new OrderResponseModel();
					orderResponseModel.setStatus(cursor.getInt(0));
					orderResponseModel.setIsPaid(cursor.getInt(1) > 0);
					orderResponseModel.setOrderNumber(cursor.getString(2));
					orderResponseModel.setIsComplementary(cursor.getInt(3) > 0);
					orderResponseModel.setCreatedAt(cursor.getString(4));
					orderResponseModel.setServiceDisplayContainerId(cursor.getInt(5));
					orderResponseModel.setComplementary_reason(cursor.getString(6));
					orderResponseModel.setUpdatedAt(cursor.getString(7));
					orderResponseModel.setOutletId(cursor.getInt(8));
					orderResponseModel.setTokenNumber(cursor.getInt(9));
					// The order id is kept as text, and every child row is matched to it with
					// equalsIgnoreCase, so ids that differ only in letter case count as the same
					// order.
					orderResponseModel.setId(cursor.getString(10));
					orderResponseModel.setPropertyUnitId(cursor.getInt(11));
					orderResponseModel.setIsEdit(cursor.getInt(12) > 0);
					orderResponseModel.setIsTableReleased(cursor.getInt(13) > 0);
					orderResponseModel.setFolioNumber(cursor.getString(14));
					orderResponseModel.setRoomNumber(cursor.getString(15));
					orderResponseModel.setRoomId(cursor.getInt(16));
					orderResponseModel.setFolioId(cursor.getInt(17));
					orderResponseModel.setLinkToRoom(cursor.getInt(18) > 0);
					// Positions 19 to 21 are skipped here and read only inside the invoice block
					// below, once invoiceNumber is known to be present.
					orderResponseModel.setAssigned_to(cursor.getInt(22));
					orderResponseModel.setCreatedBy(cursor.getInt(23));
					orderResponseModel.setComplementary_reason_text(cursor.getString(24));
					orderResponseModel.setDate(cursor.getString(25));
					orderResponseModel.setBillToCompanyFlag(cursor.getInt(26) > 0);
					orderResponseModel.setPayLaterFlag(cursor.getInt(27) > 0);
					orderResponseModel.setMultiplePrints(cursor.getInt(28) > 0);
					
					// Invoice details and their statutory list are built only when an invoice
					// number is stored. Otherwise the new model's invoice details are left as they
					// were when it was created.
					if (cursor.getString(21) != null) {
						InvoiceDetailsModel model = new InvoiceDetailsModel();
						model.setGenerated_by(cursor.getInt(19));
						model.setGenerated_on(cursor.getString(20));
						model.setInvoiceNumber(cursor.getString(21));
						
						ArrayList<StatutoryModel> statutoryModelArrayList = new ArrayList<StatutoryModel>();
						
						// Statutory rows of the outlet are scanned from the start for each
						// invoiced order, and every matching row is added in cursor order.
						if (cursor7.moveToFirst())
							do {
								// Relies on every statutory row carrying an orderId, as all
								// writers in this class set one; a null there would make the
								// equalsIgnoreCase call throw.
								if (cursor7.getString(2).equalsIgnoreCase(orderResponseModel.getId())) {
									StatutoryModel statutoryModel = new StatutoryModel();
									statutoryModel.setValue(cursor7.getString(0));
									statutoryModel.setName(cursor7.getString(1));
									statutoryModelArrayList.add(statutoryModel);
								}
							} while (cursor7.moveToNext());
						model.setStatutory_ids(statutoryModelArrayList);
						
						orderResponseModel.setInvoice_details(model);
					}
					
					// Sum of componentAmount over every tax row of every item in the order. For
					// example, one item with components 2.5 and 1.0 and a second item with 1.5
					// give 5.0.
					double totalTax = 0;
					ArrayList<OrderItemModel> orderItemModelArrayList = new ArrayList<OrderItemModel>();
					if (cursor2.moveToFirst())
						do {
							// Items are matched on orderId at position 6, and all matching rows
							// are kept, including those flagged deleted, since isDeleted is only
							// copied onto the model.
							if (cursor2.getString(6).equalsIgnoreCase(orderResponseModel.getId())) {
								OrderItemModel orderItemModel = new OrderItemModel();
								orderItemModel.setItemId(cursor2.getInt(0));
								orderItemModel.setUnitPrice(cursor2.getDouble(1));
								orderItemModel.setQuantity(cursor2.getInt(2));
								orderItemModel.setIsComplementary(cursor2.getInt(3) > 0);
								orderItemModel.setComments(cursor2.getString(4));
								orderItemModel.setId(cursor2.getString(5));
								orderItemModel.setIsEdited(cursor2.getInt(7) > 0);
								orderItemModel.setIsDeleted(cursor2.getInt(8) > 0);
								orderItemModel.setDiscounts(cursor2.getDouble(9));
								
								HashMap<Integer, TaxBreakupModel> taxBreakupHashMap = new HashMap<Integer, TaxBreakupModel>();
								// The tax cursor is rewound for each item and searched in full,
								// matching OrderItemId against this item's id.
								if (cursor5.moveToFirst())
									do {
										if (orderItemModel.getId().equalsIgnoreCase(cursor5.getString(3))) {
											TaxBreakupModel taxBreakupModel = new TaxBreakupModel();
											taxBreakupModel.setValue(cursor5.getDouble(0));
											taxBreakupModel.setMode(cursor5.getInt(1));
											taxBreakupModel.setTax_component_name(cursor5.getString(4));
											taxBreakupModel.setAmount(cursor5.getDouble(5));
											// A repeated component key within one item replaces
											// the earlier entry in the item's map, while its
											// amount is still added to totalTax and to the
											// order-level total.
											taxBreakupHashMap.put(cursor5.getInt(6), taxBreakupModel);
											
											// Sum each tax component over all items of the order
											totalTax = totalTax + cursor5.getDouble(5);
											// The first time a key appears, the item's own object
											// goes into the order map. When a later item brings
											// the same key, a new object holding the sum replaces
											// it, so the earlier item's entry keeps its own
											// amount. With key 3 at 2.5 on item A and 1.5 on item
											// B, the order map holds 4.0, A keeps 2.5, and the
											// value, mode and name come from B's row.
											if (taxBreakupGlobalHashMap.get(cursor5.getInt(6)) != null) {
												TaxBreakupModel taxBreakupModelGlobal = new TaxBreakupModel();
												taxBreakupModelGlobal.setValue(cursor5.getDouble(0));
												taxBreakupModelGlobal.setMode(cursor5.getInt(1));
												taxBreakupModelGlobal
														.setTax_component_name(cursor5.getString(4));
												double amount = taxBreakupGlobalHashMap
														.get(cursor5.getInt(6)).getAmount()
														+ cursor5.getDouble(5);
												taxBreakupModelGlobal.setAmount(amount);
												taxBreakupGlobalHashMap.put(cursor5.getInt(6),
														taxBreakupModelGlobal);
											} else
												taxBreakupGlobalHashMap.put(cursor5.getInt(6), taxBreakupModel);
											
										}
									} while (cursor5.moveToNext());
								orderItemModel.setTaxBreakup(taxBreakupHashMap);
								
								orderItemModelArrayList.add(orderItemModel);
							}
						} while (cursor2.moveToNext());
					
					// Wraps the items together with the totals computed above. An order with no
					// items gets an empty list, a total of 0 and an empty breakup.
					OrderItemObjectModel orderItemObjectModel = new OrderItemObjectModel();
					orderItemObjectModel.setOrderItems(orderItemModelArrayList);
					orderItemObjectModel.setTotalTax(totalTax);
					orderItemObjectModel.setTaxBreakup(taxBreakupGlobalHashMap);
					orderResponseModel.setOrderItems(orderItemObjectModel);
					
					ArrayList<PaymentModel> paymentModelArrayList = new ArrayList<PaymentModel>();
					// Payments are matched on position 11, and every matching row becomes a
					// payment, in cursor order.
					if (cursor3.moveToFirst())
						do {
							if (cursor3.getString(11).equalsIgnoreCase(orderResponseModel.getId())) {
								PaymentModel paymentModel = new PaymentModel();
								paymentModel.setId(cursor3.getString(0));
								paymentModel.setMode(cursor3.getInt(1));
								paymentModel.setNotes(cursor3.getString(2));
								paymentModel.setModeName(cursor3.getString(3));
								paymentModel.setDate(cursor3.getString(4));
								paymentModel.setStatus(cursor3.getInt(5));
								paymentModel.setAmount(cursor3.getDouble(6));
								paymentModel.setPaymentReceived(cursor3.getInt(7) > 0);
								paymentModel.setSendLink(cursor3.getInt(8) > 0);
								
								// set ecollect model details to payment model
								
								ECollectModel eCollectModel = new ECollectModel();
								eCollectModel.setEmail(cursor3.getString(9));
								eCollectModel.setPhone(cursor3.getString(10));
								// These two fixed values are set on every rebuilt payment's
								// metadata, since no column stores them; only email and phone come
								// from the row.
								eCollectModel.setIsd("91");
								eCollectModel.setIsdCode("in");
								
								paymentModel.setMetaData(eCollectModel);
								paymentModelArrayList.add(paymentModel);
							}
						} while (cursor3.moveToNext());
					orderResponseModel.setPayments(paymentModelArrayList);
					
					// Only the first guest row whose orderId matches is used, and the break stops
					// the scan there.
					if (cursor4.moveToFirst())
						do {
							if (cursor4.getString(9).equalsIgnoreCase(orderResponseModel.getId())) {
								GuestResponseModel guestResponseModel = new GuestResponseModel();
								guestResponseModel.setId(cursor4.getInt(0));
								guestResponseModel.setTitle(cursor4.getInt(1));
								guestResponseModel.setFirst_name(cursor4.getString(2));
								guestResponseModel.setLast_name(cursor4.getString(3));
								guestResponseModel.setMiddle_name(cursor4.getString(4));
								guestResponseModel.setMobile(cursor4.getString(5));
								guestResponseModel.setMobile_isd(cursor4.getString(6));
								guestResponseModel.setIso_code(cursor4.getString(7));
								guestResponseModel.setEmail_address(cursor4.getString(8));
								
								// Personal details and company details are always built, even when
								// their columns are null, so a rebuilt guest never has null nested
								// objects.
								String dob = cursor4.getString(10);
								String anniversary = cursor4.getString(11);
								String compnayName = cursor4.getString(12);
								String companyEmail = cursor4.getString(13);
								String companyGSTIN = cursor4.getString(14);
								
								AddGuestPersonalDetails addGuestPersonalDetails = new AddGuestPersonalDetails();
								addGuestPersonalDetails.setDob(dob);
								addGuestPersonalDetails.setAnniversary(anniversary);
								guestResponseModel.setPersonalDetails(addGuestPersonalDetails);
								
								// The company's statutory list always gets exactly one entry
								// holding the stored value. An order inserted with an empty list
								// therefore reads back with one entry whose value is null.
								ArrayList<StatutorySettingModel> statutoryDetails = new ArrayList<StatutorySettingModel>();
								StatutorySettingModel details = new StatutorySettingModel();
								details.setValue(companyGSTIN);
								statutoryDetails.add(details);
								
								CompanyDetailRespModel companyDetailRespModel = new CompanyDetailRespModel();
								companyDetailRespModel.setCompanyName(compnayName);
								companyDetailRespModel.setCompanyEmail(companyEmail);
								companyDetailRespModel.setStatutorySetting(statutoryDetails);
								
								guestResponseModel.setGuest_company_detail(companyDetailRespModel);
								
								orderResponseModel.setGuest(guestResponseModel);
								
								break;
							}
						} while (cursor4.moveToNext());
					
					// As with the guest, the first matching discount row wins and the scan stops
					// there.
					if (cursor6.moveToFirst())
						do {
							if (cursor6.getString(5).equalsIgnoreCase(orderResponseModel.getId())) {
								DiscountModel discountModel = new DiscountModel();
								discountModel.setGross(cursor6.getInt(0) > 0);
								discountModel.setOriginalAmount(cursor6.getDouble(1));
								discountModel.setValue(cursor6.getDouble(2));
								discountModel.setMode(cursor6.getInt(3));
								discountModel.setDiscountNotes(cursor6.getString(4));
								orderResponseModel.setDiscountMeta(discountModel);
								break;
							}
						} while (cursor6.moveToNext());
					
					// Orders are appended in the outer cursor's order, which is orderNumber
					// descending.
					orderArrayList.add(orderResponseModel);
				} while (cursor.moveToNext());
			
			cursor.close();
			cursor2.close();
			cursor3.close();
			cursor4.close();
			cursor5.close();
			cursor6.close();
			cursor7.close();
		}
		
		return orderArrayList;
		
	}
	
	/**
	 * Returns an outlet's orders that are still active, assembled as in getAllOrder, plus type and
	 * intVersion and the joined token text from OrderAllTokenNumber_table. If the token table does
	 * not exist it is created on the spot. An empty list comes back when the handle is null.
	 */
	@Override
	public ArrayList<OrderResponseModel> getAllOpenOrder(int outletId) {
		Cursor cursor = null, cursor2 = null, cursor3 = null, cursor4 = null, cursor5 = null, cursor6 = null, cursor7 = null,
				cursor8 = null;
		
		// Same positions as getAllOrder up to 28, plus type at 29 and intVersion at 30.
		String[] projection1 = { "status", "isPaid", "orderNumber", "isComplementary", "createdAt",
				"serviceDisplayContainerId", "reason", "updateAt", "serviceShopId", "tokenNumber", "id",
				"propertyId", "isEdit", "isTableReleased", "folioNumber", "roomNumber", "roomId",
				"folioId", "linkToRoom", "generated_by", "generated_on", "invoiceNumber", "assignedTo",
				"createdBy", "reasonText", "date", "billToCompanyFlag", "payLaterFlag", "isMultiplePrint", "type", "intVersion" };
		String[] projection2 = { "ItemId", "unitPrice", "quantity", "isComplementary", "comments", "id",
				"orderId", "isEdit", "isDeleted", "discount" };
		String[] projection3 = { "id", "mode", "notes", "modeName", "date", "status", "amount",
				"paymentReceived", "sendLink", "eCollectEmail", "eCollectPhone", "orderId" };
		String[] projection4 = { "id", "title", "firstName", "lastName", "middleName", "mobile",
				"mobileISD", "isoCode", "email", "orderId", "dob", "anniversary", "companyName",
				"companyEmail", "companuGstin" };
		String[] projection5 = { "taxComponentValue", "taxMode", "serviceShopId", "OrderItemId",
				"componentName", "componentAmount", "id" };
		String[] projection6 = { "isGross", "originalAmount", "value", "mode", "discountNotes", "orderId" };
		String[] projection7 = { "value", "name", "orderId" };
		String[] projection8 = { "allTokenNumber", "orderId" };
		ArrayList<OrderResponseModel> orderArrayList = new ArrayList<OrderResponseModel>();
		
		if (database != null) {
			// Keeps every order of the outlet that is not cancelled, plus cancelled ones whose
			// table is not yet released. A cancelled order with isTableReleased 0 is listed, while
			// the same order with 1 is not.
			cursor = database.query("Order_table", projection1, "serviceShopId = " + outletId + " AND (status != "
							+ OrderStatusEnum.OS_CANCEL.getValue() + " OR isTableReleased = 0)",
					null, null, null, "orderNumber DESC", null);

			cursor2 = database.query("OrderItem_table", projection2, "serviceShopId = " + outletId, null,
					null, null, null, null);
			cursor3 = database.query("OrderPayment_table", projection3, "serviceShopId = " + outletId,
					null, null, null, null, null);
			cursor4 = database.query("OrderGuestTable", projection4, "serviceShopId = " + outletId, null,
					null, null, null, null);
			cursor5 = database.query("OrderItemTax_table", projection5, "serviceShopId = " + outletId,
					null, null, null, null, null);
			cursor6 = database.query("OrderDiscount_table", projection6, "serviceShopId = " + outletId,
					null, null, null, null, null);
			cursor7 = database.query("Statutory_table", projection7, "serviceShopId = " + outletId, null,
					null, null, null, null);
			
			// Querying a table that does not exist throws. The catch creates
			// OrderAllTokenNumber_table with the three columns insertOrder writes and runs the
			// same query again.
			try {
				cursor8 = database.query("OrderAllTokenNumber_table", projection8, "serviceShopId = "
						+ outletId, null, null, null, null, null);
			} catch (Exception e) {
				// The token number table is missing, so create it and query again
				database.execSQL("CREATE TABLE OrderAllTokenNumber_table (allTokenNumber TEXT, orderId TEXT, serviceShopId INTEGER);");
				cursor8 = database.query("OrderAllTokenNumber_table", projection8, "serviceShopId = "
						+ outletId, null, null, null, null, null);
			}
			
			// Rows are turned into models as in getAllOrder. The differences are the extra columns
			// at 29 and 30 and the token text attached from cursor8.
			if (cursor.moveToFirst())
				do {
					HashMap<Integer, TaxBreakupModel> taxBreakupGlobalHashMap = new HashMap<Integer, TaxBreakupModel>();
					OrderResponseModel orderResponseModel = new OrderResponseModel();
					orderResponseModel.setStatus(cursor.getInt(0));
					orderResponseModel.setIsPaid(cursor.getInt(1) > 0);
					orderResponseModel.setOrderNumber(cursor.getString(2));
					orderResponseModel.setIsComplementary(cursor.getInt(3) > 0);
					orderResponseModel.setCreatedAt(cursor.getString(4));
					orderResponseModel.setServiceDisplayContainerId(cursor.getInt(5));
					orderResponseModel.setComplementary_reason(cursor.getString(6));
					orderResponseModel.setUpdatedAt(cursor.getString(7));
					orderResponseModel.setOutletId(cursor.getInt(8));
					orderResponseModel.setTokenNumber(cursor.getInt(9));
					orderResponseModel.setId(cursor.getString(10));
					orderResponseModel.setPropertyUnitId(cursor.getInt(11));
					orderResponseModel.setIsEdit(cursor.getInt(12) > 0);
					orderResponseModel.setIsTableReleased(cursor.getInt(13) > 0);
					orderResponseModel.setFolioNumber(cursor.getString(14));
					orderResponseModel.setRoomNumber(cursor.getString(15));
					orderResponseModel.setRoomId(cursor.getInt(16));
					orderResponseModel.setFolioId(cursor.getInt(17));
					orderResponseModel.setLinkToRoom(cursor.getInt(18) > 0);
					orderResponseModel.setAssigned_to(cursor.getInt(22));
					orderResponseModel.setCreatedBy(cursor.getInt(23));
					orderResponseModel.setComplementary_reason_text(cursor.getString(24));
					orderResponseModel.setDate(cursor.getString(25));
					orderResponseModel.setBillToCompanyFlag(cursor.getInt(26) > 0);
					orderResponseModel.setPayLaterFlag(cursor.getInt(27) > 0);
					orderResponseModel.setMultiplePrints(cursor.getInt(28) > 0);
					orderResponseModel.setType(cursor.getInt(29));
					orderResponseModel.setIntVersion(cursor.getInt(30));
					if (cursor.getString(21) != null) {
						InvoiceDetailsModel model = new InvoiceDetailsModel();
						model.setGenerated_by(cursor.getInt(19));
						model.setGenerated_on(cursor.getString(20));
						model.setInvoiceNumber(cursor.getString(21));
						
						ArrayList<StatutoryModel> statutoryModelArrayList = new ArrayList<StatutoryModel>();
						
						if (cursor7.moveToFirst())
							do {
								if (cursor7.getString(2).equalsIgnoreCase(orderResponseModel.getId())) {
									StatutoryModel statutoryModel = new StatutoryModel();
									statutoryModel.setValue(cursor7.getString(0));
									statutoryModel.setName(cursor7.getString(1));
									statutoryModelArrayList.add(statutoryModel);
								}
							} while (cursor7.moveToNext());
						model.setStatutory_ids(statutoryModelArrayList);
						
						orderResponseModel.setInvoice_details(model);
					}
					
					double totalTax = 0;
					ArrayList<OrderItemModel> orderItemModelArrayList = new ArrayList<OrderItemModel>();
					if (cursor2.moveToFirst())
						do {
							if (cursor2.getString(6).equalsIgnoreCase(orderResponseModel.getId())) {
								OrderItemModel orderItemModel = new OrderItemModel();
								orderItemModel.setItemId(cursor2.getInt(0));
								orderItemModel.setUnitPrice(cursor2.getDouble(1));
								orderItemModel.setQuantity(cursor2.getInt(2));
								orderItemModel.setIsComplementary(cursor2.getInt(3) > 0);
								orderItemModel.setComments(cursor2.getString(4));
								orderItemModel.setId(cursor2.getString(5));
								orderItemModel.setIsEdited(cursor2.getInt(7) > 0);
								orderItemModel.setIsDeleted(cursor2.getInt(8) > 0);
								orderItemModel.setDiscounts(cursor2.getDouble(9));
								
								HashMap<Integer, TaxBreakupModel> taxBreakupHashMap = new HashMap<Integer, TaxBreakupModel>();
								if (cursor5.moveToFirst())
									do {
										if (orderItemModel.getId().equalsIgnoreCase(cursor5.getString(3))) {
											TaxBreakupModel taxBreakupModel = new TaxBreakupModel();
											taxBreakupModel.setValue(cursor5.getDouble(0));
											taxBreakupModel.setMode(cursor5.getInt(1));
											taxBreakupModel.setTax_component_name(cursor5.getString(4));
											taxBreakupModel.setAmount(cursor5.getDouble(5));
											taxBreakupHashMap.put(cursor5.getInt(6), taxBreakupModel);
											
											// Sum each tax component over all items of the order
											totalTax = totalTax + cursor5.getDouble(5);
											// A key already summed gets a fresh object holding the
											// running total, so each item's own map keeps the
											// amount of its own row.
											if (taxBreakupGlobalHashMap.get(cursor5.getInt(6)) != null) {
												TaxBreakupModel taxBreakupModelGlobal = new TaxBreakupModel();
												taxBreakupModelGlobal.setValue(cursor5.getDouble(0));
												taxBreakupModelGlobal.setMode(cursor5.getInt(1));
												taxBreakupModelGlobal
														.setTax_component_name(cursor5.getString(4));
												double amount = taxBreakupGlobalHashMap
														.get(cursor5.getInt(6)).getAmount()
														+ cursor5.getDouble(5);
												taxBreakupModelGlobal.setAmount(amount);
												taxBreakupGlobalHashMap.put(cursor5.getInt(6),
														taxBreakupModelGlobal);
											} else
												taxBreakupGlobalHashMap.put(cursor5.getInt(6), taxBreakupModel);
											
										}
									} while (cursor5.moveToNext());
								orderItemModel.setTaxBreakup(taxBreakupHashMap);
								
								orderItemModelArrayList.add(orderItemModel);
							}
						} while (cursor2.moveToNext());
					
					OrderItemObjectModel orderItemObjectModel = new OrderItemObjectModel();
					orderItemObjectModel.setOrderItems(orderItemModelArrayList);
					orderItemObjectModel.setTotalTax(totalTax);
					orderItemObjectModel.setTaxBreakup(taxBreakupGlobalHashMap);
					orderResponseModel.setOrderItems(orderItemObjectModel);
					
					ArrayList<PaymentModel> paymentModelArrayList = new ArrayList<PaymentModel>();
					if (cursor3.moveToFirst())
						do {
							if (cursor3.getString(11).equalsIgnoreCase(orderResponseModel.getId())) {
								PaymentModel paymentModel = new PaymentModel();
								paymentModel.setId(cursor3.getString(0));
								paymentModel.setMode(cursor3.getInt(1));
								paymentModel.setNotes(cursor3.getString(2));
								paymentModel.setModeName(cursor3.getString(3));
								paymentModel.setDate(cursor3.getString(4));
								paymentModel.setStatus(cursor3.getInt(5));
								paymentModel.setAmount(cursor3.getDouble(6));
								paymentModel.setPaymentReceived(cursor3.getInt(7) > 0);
								paymentModel.setSendLink(cursor3.getInt(8) > 0);
								
								// set ecollect model details to payment model
								
								ECollectModel eCollectModel = new ECollectModel();
								eCollectModel.setEmail(cursor3.getString(9));
								eCollectModel.setPhone(cursor3.getString(10));
								eCollectModel.setIsd("91");
								eCollectModel.setIsdCode("in");
								
								paymentModel.setMetaData(eCollectModel);
								paymentModelArrayList.add(paymentModel);
							}
						} while (cursor3.moveToNext());
					orderResponseModel.setPayments(paymentModelArrayList);
					
					// There is no break here, so the last matching token row the cursor returns is
					// the one kept. insertOrder adds a token row on every call and deleteOrder
					// does not remove them, so a re-inserted order can have several.
					if (cursor8.moveToFirst())
						do {
							if (cursor8.getString(1).equalsIgnoreCase(orderResponseModel.getId())) {
								orderResponseModel.setAllTokenNumberStr(cursor8.getString(0));
							}
						} while (cursor8.moveToNext());
					
					// Guest and discount follow the token lookup and use the same first-match rule
					// as in getAllOrder.
					if (cursor4.moveToFirst())
						do {
							if (cursor4.getString(9).equalsIgnoreCase(orderResponseModel.getId())) {
								GuestResponseModel guestResponseModel = new GuestResponseModel();
								guestResponseModel.setId(cursor4.getInt(0));
								guestResponseModel.setTitle(cursor4.getInt(1));
								guestResponseModel.setFirst_name(cursor4.getString(2));
								guestResponseModel.setLast_name(cursor4.getString(3));
								guestResponseModel.setMiddle_name(cursor4.getString(4));
								guestResponseModel.setMobile(cursor4.getString(5));
								guestResponseModel.setMobile_isd(cursor4.getString(6));
								guestResponseModel.setIso_code(cursor4.getString(7));
								guestResponseModel.setEmail_address(cursor4.getString(8));
								
								String dob = cursor4.getString(10);
								String anniversary = cursor4.getString(11);
								String compnayName = cursor4.getString(12);
								String companyEmail = cursor4.getString(13);
								String companyGSTIN = cursor4.getString(14);
								
								AddGuestPersonalDetails addGuestPersonalDetails = new AddGuestPersonalDetails();
								addGuestPersonalDetails.setDob(dob);
								addGuestPersonalDetails.setAnniversary(anniversary);
								guestResponseModel.setPersonalDetails(addGuestPersonalDetails);
								
								ArrayList<StatutorySettingModel> statutoryDetails = new ArrayList<StatutorySettingModel>();
								StatutorySettingModel details = new StatutorySettingModel();
								details.setValue(companyGSTIN);
								statutoryDetails.add(details);
								
								CompanyDetailRespModel companyDetailRespModel = new CompanyDetailRespModel();
								companyDetailRespModel.setCompanyName(compnayName);
								companyDetailRespModel.setCompanyEmail(companyEmail);
								companyDetailRespModel.setStatutorySetting(statutoryDetails);
								
								guestResponseModel.setGuest_company_detail(companyDetailRespModel);
								
								orderResponseModel.setGuest(guestResponseModel);
								
								break;
							}
						} while (cursor4.moveToNext());
					
					if (cursor6.moveToFirst())
						do {
							if (cursor6.getString(5).equalsIgnoreCase(orderResponseModel.getId())) {
								DiscountModel discountModel = new DiscountModel();
								discountModel.setGross(cursor6.getInt(0) > 0);
								discountModel.setOriginalAmount(cursor6.getDouble(1));
								discountModel.setValue(cursor6.getDouble(2));
								discountModel.setMode(cursor6.getInt(3));
								discountModel.setDiscountNotes(cursor6.getString(4));
								orderResponseModel.setDiscountMeta(discountModel);
								break;
							}
						} while (cursor6.moveToNext());
					
					orderArrayList.add(orderResponseModel);
				} while (cursor.moveToNext());
			
			cursor.close();
			cursor2.close();
			cursor3.close();
			cursor4.close();
			cursor5.close();
			cursor6.close();
			cursor7.close();
			// cursor8 is closed with the others; it exists here even when its table had to be
			// created above.
			cursor8.close();
		}
		
		return orderArrayList;
		
	}
	
	/**
	 * Returns every order flagged isEdit = 1, from all outlets, with the same children as the
	 * other readers but no token text. The child tables are read without any outlet filter. If the
	 * order query fails, the type and intVersion columns are added before a second try.
	 */
	@Override
	public ArrayList<OrderResponseModel> getAllOpenOrder() {
		Cursor cursor = null, cursor2 = null, cursor3 = null, cursor4 = null, cursor5 = null, cursor6 = null, cursor7 = null;
		
		String[] projection1 = { "status", "isPaid", "orderNumber", "isComplementary", "createdAt",
				"serviceDisplayContainerId", "reason", "updateAt", "serviceShopId", "tokenNumber", "id",
				"propertyId", "isEdit", "isTableReleased", "folioNumber", "roomNumber", "roomId",
				"folioId", "linkToRoom", "generated_by", "generated_on", "invoiceNumber", "assignedTo",
				"createdBy", "reasonText", "date", "billToCompanyFlag", "payLaterFlag", "isMultiplePrint", "type", "intVersion" };
		String[] projection2 = { "ItemId", "unitPrice", "quantity", "isComplementary", "comments", "id",
				"orderId", "isEdit", "isDeleted", "discount" };
		String[] projection3 = { "id", "mode", "notes", "modeName", "date", "status", "amount",
				"paymentReceived", "sendLink", "eCollectEmail", "eCollectPhone", "orderId" };
		String[] projection4 = { "id", "title", "firstName", "lastName", "middleName", "mobile",
				"mobileISD", "isoCode", "email", "orderId", "dob", "anniversary", "companyName",
				"companyEmail", "companuGstin" };
		String[] projection5 = { "taxComponentValue", "taxMode", "serviceShopId", "OrderItemId",
				"componentName", "componentAmount", "id" };
		String[] projection6 = { "isGross", "originalAmount", "value", "mode", "discountNotes", "orderId" };
		String[] projection7 = { "value", "name", "orderId" };
		ArrayList<OrderResponseModel> orderArrayList = new ArrayList<OrderResponseModel>();
		
		if (database != null) {
			
			try {
				// Only the edit flag filters here; the outlet id is not part of the clause, so
				// orders from every outlet that carry the flag are returned.
				cursor = database.query("Order_table", projection1, "isEdit = 1", null, null, null,
						"orderNumber DESC", null);
			} catch (Exception e) {
				// The type and intVersion columns are missing, so add them and query again
				database.execSQL("ALTER TABLE Order_table ADD type INTEGER;");
				database.execSQL("ALTER TABLE Order_table ADD intVersion INTEGER;");
				// Reached after the first query threw. Both columns are added, and then the same
				// query is run once more; a failure of this second attempt is not caught.
				cursor = database.query("Order_table", projection1, "isEdit = 1", null, null, null,
						"orderNumber DESC", null);
			}
			
			// No filter on any child table, so each order's scan walks the rows of all outlets.
			// The per-order matching on orderId keeps the result correct, only the scans are
			// longer.
			cursor2 = database.query("OrderItem_table", projection2, null, null, null, null, null, null);
			cursor3 = database.query("OrderPayment_table", projection3, null, null, null, null, null, null);
			cursor4 = database.query("OrderGuestTable", projection4, null, null, null, null, null, null);
			cursor5 = database.query("OrderItemTax_table", projection5, null, null, null, null, null, null);
			cursor6 = database.query("OrderDiscount_table", projection6, null, null, null, null, null, null);
			cursor7 = database.query("Statutory_table", projection7, null, null, null, null, null, null);
			
			if (cursor.moveToFirst())
				do {
					HashMap<Integer, TaxBreakupModel> taxBreakupGlobalHashMap = new HashMap<Integer, TaxBreakupModel>();
					OrderResponseModel orderResponseModel = new OrderResponseModel();
					orderResponseModel.setStatus(cursor.getInt(0));
					orderResponseModel.setIsPaid(cursor.getInt(1) > 0);
					orderResponseModel.setOrderNumber(cursor.getString(2));
					orderResponseModel.setIsComplementary(cursor.getInt(3) > 0);
					orderResponseModel.setCreatedAt(cursor.getString(4));
					orderResponseModel.setServiceDisplayContainerId(cursor.getInt(5));
					orderResponseModel.setComplementary_reason(cursor.getString(6));
					orderResponseModel.setUpdatedAt(cursor.getString(7));
					orderResponseModel.setOutletId(cursor.getInt(8));
					orderResponseModel.setTokenNumber(cursor.getInt(9));
					orderResponseModel.setId(cursor.getString(10));
					orderResponseModel.setPropertyUnitId(cursor.getInt(11));
					orderResponseModel.setIsEdit(cursor.getInt(12) > 0);
					orderResponseModel.setIsTableReleased(cursor.getInt(13) > 0);
					orderResponseModel.setFolioNumber(cursor.getString(14));
					orderResponseModel.setRoomNumber(cursor.getString(15));
					orderResponseModel.setRoomId(cursor.getInt(16));
					orderResponseModel.setFolioId(cursor.getInt(17));
					orderResponseModel.setLinkToRoom(cursor.getInt(18) > 0);
					orderResponseModel.setAssigned_to(cursor.getInt(22));
					orderResponseModel.setCreatedBy(cursor.getInt(23));
					orderResponseModel.setComplementary_reason_text(cursor.getString(24));
					orderResponseModel.setDate(cursor.getString(25));
					orderResponseModel.setBillToCompanyFlag(cursor.getInt(26) > 0);
					orderResponseModel.setPayLaterFlag(cursor.getInt(27) > 0);
					orderResponseModel.setMultiplePrints(cursor.getInt(28) > 0);
					orderResponseModel.setType(cursor.getInt(29));
					orderResponseModel.setIntVersion(cursor.getInt(30));
					// Invoice details, and with them the statutory rows, are built only when the
					// stored invoice number is present, as in the outlet readers.
					if (cursor.getString(21) != null) {
						InvoiceDetailsModel model = new InvoiceDetailsModel();
						model.setGenerated_by(cursor.getInt(19));
						model.setGenerated_on(cursor.getString(20));
						model.setInvoiceNumber(cursor.getString(21));
						
						ArrayList<StatutoryModel> statutoryModelArrayList = new ArrayList<StatutoryModel>();
						
						if (cursor7.moveToFirst())
							do {
								if (cursor7.getString(2).equalsIgnoreCase(orderResponseModel.getId())) {
									StatutoryModel statutoryModel = new StatutoryModel();
									statutoryModel.setValue(cursor7.getString(0));
									statutoryModel.setName(cursor7.getString(1));
									statutoryModelArrayList.add(statutoryModel);
								}
							} while (cursor7.moveToNext());
						model.setStatutory_ids(statutoryModelArrayList);
						
						orderResponseModel.setInvoice_details(model);
					}
					
					double totalTax = 0;
					ArrayList<OrderItemModel> orderItemModelArrayList = new ArrayList<OrderItemModel>();
					if (cursor2.moveToFirst())
						do {
							if (cursor2.getString(6).equalsIgnoreCase(orderResponseModel.getId())) {
								OrderItemModel orderItemModel = new OrderItemModel();
								orderItemModel.setItemId(cursor2.getInt(0));
								orderItemModel.setUnitPrice(cursor2.getDouble(1));
								orderItemModel.setQuantity(cursor2.getInt(2));
								orderItemModel.setIsComplementary(cursor2.getInt(3) > 0);
								orderItemModel.setComments(cursor2.getString(4));
								orderItemModel.setId(cursor2.getString(5));
								orderItemModel.setIsEdited(cursor2.getInt(7) > 0);
								orderItemModel.setIsDeleted(cursor2.getInt(8) > 0);
								orderItemModel.setDiscounts(cursor2.getDouble(9));
								
								HashMap<Integer, TaxBreakupModel> taxBreakupHashMap = new HashMap<Integer, TaxBreakupModel>();
								if (cursor5.moveToFirst())
									do {
										if (orderItemModel.getId().equalsIgnoreCase(cursor5.getString(3))) {
											TaxBreakupModel taxBreakupModel = new TaxBreakupModel();
											taxBreakupModel.setValue(cursor5.getDouble(0));
											taxBreakupModel.setMode(cursor5.getInt(1));
											taxBreakupModel.setTax_component_name(cursor5.getString(4));
											taxBreakupModel.setAmount(cursor5.getDouble(5));
											taxBreakupHashMap.put(cursor5.getInt(6), taxBreakupModel);
											// Sum each tax component over all items of the order
											totalTax = totalTax + taxBreakupModel.getAmount();
											// Here the order-level entry is always a separate copy
											// that is changed in place. With key 5 at 1.8 on one
											// item and 0.9 on the next, the order map ends at 2.7,
											// while the items keep 1.8 and 0.9.
											if (taxBreakupGlobalHashMap.get(cursor5.getInt(6)) != null) {
												double amount = taxBreakupGlobalHashMap
														.get(cursor5.getInt(6)).getAmount();
												taxBreakupGlobalHashMap.get(cursor5.getInt(6)).setAmount(
														amount + taxBreakupModel.getAmount());
											} else {
												// Separate copy, so the running total leaves the item's own entry alone
												TaxBreakupModel taxBreakupModelGlobal = new TaxBreakupModel();
												taxBreakupModelGlobal.setValue(cursor5.getDouble(0));
												taxBreakupModelGlobal.setMode(cursor5.getInt(1));
												taxBreakupModelGlobal
														.setTax_component_name(cursor5.getString(4));
												taxBreakupModelGlobal.setAmount(cursor5.getDouble(5));
												taxBreakupGlobalHashMap.put(cursor5.getInt(6), taxBreakupModelGlobal);
											}
											
										}
									} while (cursor5.moveToNext());
								orderItemModel.setTaxBreakup(taxBreakupHashMap);
								
								orderItemModelArrayList.add(orderItemModel);
							}
						} while (cursor2.moveToNext());
					
					OrderItemObjectModel orderItemObjectModel = new OrderItemObjectModel();
					orderItemObjectModel.setOrderItems(orderItemModelArrayList);
					orderItemObjectModel.setTotalTax(totalTax);
					orderItemObjectModel.setTaxBreakup(taxBreakupGlobalHashMap);
					orderResponseModel.setOrderItems(orderItemObjectModel);
					
					ArrayList<PaymentModel> paymentModelArrayList = new ArrayList<PaymentModel>();
					if (cursor3.moveToFirst())
						do {
							if (cursor3.getString(11).equalsIgnoreCase(orderResponseModel.getId())) {
								PaymentModel paymentModel = new PaymentModel();
								paymentModel.setId(cursor3.getString(0));
								paymentModel.setMode(cursor3.getInt(1));
								paymentModel.setNotes(cursor3.getString(2));
								paymentModel.setModeName(cursor3.getString(3));
								paymentModel.setDate(cursor3.getString(4));
								paymentModel.setStatus(cursor3.getInt(5));
								paymentModel.setAmount(cursor3.getDouble(6));
								paymentModel.setPaymentReceived(cursor3.getInt(7) > 0);
								paymentModel.setSendLink(cursor3.getInt(8) > 0);
								
								// set ecollect model details to payment model
								
								ECollectModel eCollectModel = new ECollectModel();
								eCollectModel.setEmail(cursor3.getString(9));
								eCollectModel.setPhone(cursor3.getString(10));
								eCollectModel.setIsd("91");
								eCollectModel.setIsdCode("in");
								
								paymentModel.setMetaData(eCollectModel);
								paymentModelArrayList.add(paymentModel);
							}
						} while (cursor3.moveToNext());
					orderResponseModel.setPayments(paymentModelArrayList);
					
					if (cursor4.moveToFirst())
						do {
							if (cursor4.getString(9).equalsIgnoreCase(orderResponseModel.getId())) {
								GuestResponseModel guestResponseModel = new GuestResponseModel();
								guestResponseModel.setId(cursor4.getInt(0));
								guestResponseModel.setTitle(cursor4.getInt(1));
								guestResponseModel.setFirst_name(cursor4.getString(2));
								guestResponseModel.setLast_name(cursor4.getString(3));
								guestResponseModel.setMiddle_name(cursor4.getString(4));
								guestResponseModel.setMobile(cursor4.getString(5));
								guestResponseModel.setMobile_isd(cursor4.getString(6));
								guestResponseModel.setIso_code(cursor4.getString(7));
								guestResponseModel.setEmail_address(cursor4.getString(8));
								
								String dob = cursor4.getString(10);
								String anniversary = cursor4.getString(11);
								String compnayName = cursor4.getString(12);
								String companyEmail = cursor4.getString(13);
								String companyGSTIN = cursor4.getString(14);
								
								AddGuestPersonalDetails addGuestPersonalDetails = new AddGuestPersonalDetails();
								addGuestPersonalDetails.setDob(dob);
								addGuestPersonalDetails.setAnniversary(anniversary);
								guestResponseModel.setPersonalDetails(addGuestPersonalDetails);
								
								ArrayList<StatutorySettingModel> statutoryDetails = new ArrayList<StatutorySettingModel>();
								StatutorySettingModel details = new StatutorySettingModel();
								details.setValue(companyGSTIN);
								statutoryDetails.add(details);
								
								CompanyDetailRespModel companyDetailRespModel = new CompanyDetailRespModel();
								companyDetailRespModel.setCompanyName(compnayName);
								companyDetailRespModel.setCompanyEmail(companyEmail);
								companyDetailRespModel.setStatutorySetting(statutoryDetails);
								
								guestResponseModel.setGuest_company_detail(companyDetailRespModel);
								
								orderResponseModel.setGuest(guestResponseModel);
								
								break;
							}
						} while (cursor4.moveToNext());
					
					if (cursor6.moveToFirst())
						do {
							if (cursor6.getString(5).equalsIgnoreCase(orderResponseModel.getId())) {
								DiscountModel discountModel = new DiscountModel();
								discountModel.setGross(cursor6.getInt(0) > 0);
								discountModel.setOriginalAmount(cursor6.getDouble(1));
								discountModel.setValue(cursor6.getDouble(2));
								discountModel.setMode(cursor6.getInt(3));
								discountModel.setDiscountNotes(cursor6.getString(4));
								orderResponseModel.setDiscountMeta(discountModel);
								break;
							}
						} while (cursor6.moveToNext());
					
					orderArrayList.add(orderResponseModel);
				} while (cursor.moveToNext());
			
			cursor.close();
			cursor2.close();
			cursor3.close();
			cursor4.close();
			cursor5.close();
			cursor6.close();
			cursor7.close();
		}
		
		return orderArrayList;
		
	}
	
	/**
	 * Returns an outlet's cancelled orders, assembled as in getAllOpenOrder(int) but without token
	 * text. Cancelled orders whose table is still held also appear in getAllOpenOrder(int), so the
	 * two lists can share orders.
	 */
	@Override
	public ArrayList<OrderResponseModel> getAllCanceledOrder(int outletId) {
		Cursor cursor = null, cursor2 = null, cursor3 = null, cursor4 = null, cursor5 = null, cursor6 = null, cursor7 = null;
		
		String[] projection1 = { "status", "isPaid", "orderNumber", "isComplementary", "createdAt",
				"serviceDisplayContainerId", "reason", "updateAt", "serviceShopId", "tokenNumber", "id",
				"propertyId", "isEdit", "isTableReleased", "folioNumber", "roomNumber", "roomId",
				"folioId", "linkToRoom", "generated_by", "generated_on", "invoiceNumber", "assignedTo",
				"createdBy", "reasonText", "date", "billToCompanyFlag", "payLaterFlag", "isMultiplePrint", "type", "intVersion" };
		String[] projection2 = { "ItemId", "unitPrice", "quantity", "isComplementary", "comments", "id",
				"orderId", "isEdit", "isDeleted", "discount" };
		String[] projection3 = { "id", "mode", "notes", "modeName", "date", "status", "amount",
				"paymentReceived", "sendLink", "eCollectEmail", "eCollectPhone", "orderId" };
		String[] projection4 = { "id", "title", "firstName", "lastName", "middleName", "mobile",
				"mobileISD", "isoCode", "email", "orderId", "dob", "anniversary", "companyName",
				"companyEmail", "companuGstin" };
		String[] projection5 = { "taxComponentValue", "taxMode", "serviceShopId", "OrderItemId",
				"componentName", "componentAmount", "id" };
		String[] projection6 = { "isGross", "originalAmount", "value", "mode", "discountNotes", "orderId" };
		String[] projection7 = { "value", "name", "orderId" };
		ArrayList<OrderResponseModel> orderArrayList = new ArrayList<OrderResponseModel>();
		
		if (database != null) {
			// Only the status decides, whatever isTableReleased holds; an order whose status is
			// OS_CANCEL's value is listed whether or not its table is released.
			cursor = database.query("Order_table", projection1, "serviceShopId = " + outletId + " AND (status = "
							+ OrderStatusEnum.OS_CANCEL.getValue() + ")",
					null, null, null, "orderNumber DESC", null);
			
			// The child tables are narrowed to the outlet only. The loops below then pick each
			// cancelled order's rows out of them by order id.
			cursor2 = database.query("OrderItem_table", projection2, "serviceShopId = " + outletId, null,
					null, null, null, null);
			cursor3 = database.query("OrderPayment_table", projection3, "serviceShopId = " + outletId,
					null, null, null, null, null);
			cursor4 = database.query("OrderGuestTable", projection4, "serviceShopId = " + outletId, null,
					null, null, null, null);
			cursor5 = database.query("OrderItemTax_table", projection5, "serviceShopId = " + outletId,
					null, null, null, null, null);
			cursor6 = database.query("OrderDiscount_table", projection6, "serviceShopId = " + outletId,
					null, null, null, null, null);
			cursor7 = database.query("Statutory_table", projection7, "serviceShopId = " + outletId, null,
					null, null, null, null);
			
			if (cursor.moveToFirst())
				do {
					HashMap<Integer, TaxBreakupModel> taxBreakupGlobalHashMap = new HashMap<Integer, TaxBreakupModel>();
					OrderResponseModel orderResponseModel = new OrderResponseModel();
					orderResponseModel.setStatus(cursor.getInt(0));
					orderResponseModel.setIsPaid(cursor.getInt(1) > 0);
					orderResponseModel.setOrderNumber(cursor.getString(2));
					orderResponseModel.setIsComplementary(cursor.getInt(3) > 0);
					orderResponseModel.setCreatedAt(cursor.getString(4));
					orderResponseModel.setServiceDisplayContainerId(cursor.getInt(5));
					orderResponseModel.setComplementary_reason(cursor.getString(6));
					orderResponseModel.setUpdatedAt(cursor.getString(7));
					orderResponseModel.setOutletId(cursor.getInt(8));
					orderResponseModel.setTokenNumber(cursor.getInt(9));
					orderResponseModel.setId(cursor.getString(10));
					orderResponseModel.setPropertyUnitId(cursor.getInt(11));
					orderResponseModel.setIsEdit(cursor.getInt(12) > 0);
					orderResponseModel.setIsTableReleased(cursor.getInt(13) > 0);
					orderResponseModel.setFolioNumber(cursor.getString(14));
					orderResponseModel.setRoomNumber(cursor.getString(15));
					orderResponseModel.setRoomId(cursor.getInt(16));
					orderResponseModel.setFolioId(cursor.getInt(17));
					orderResponseModel.setLinkToRoom(cursor.getInt(18) > 0);
					orderResponseModel.setAssigned_to(cursor.getInt(22));
					orderResponseModel.setCreatedBy(cursor.getInt(23));
					orderResponseModel.setComplementary_reason_text(cursor.getString(24));
					orderResponseModel.setDate(cursor.getString(25));
					orderResponseModel.setBillToCompanyFlag(cursor.getInt(26) > 0);
					orderResponseModel.setPayLaterFlag(cursor.getInt(27) > 0);
					orderResponseModel.setMultiplePrints(cursor.getInt(28) > 0);
					orderResponseModel.setType(cursor.getInt(29));
					orderResponseModel.setIntVersion(cursor.getInt(30));
					
					if (cursor.getString(21) != null) {
						InvoiceDetailsModel model = new InvoiceDetailsModel();
						model.setGenerated_by(cursor.getInt(19));
						model.setGenerated_on(cursor.getString(20));
						model.setInvoiceNumber(cursor.getString(21));
						
						ArrayList<StatutoryModel> statutoryModelArrayList = new ArrayList<StatutoryModel>();
						
						if (cursor7.moveToFirst())
							do {
								if (cursor7.getString(2).equalsIgnoreCase(orderResponseModel.getId())) {
									StatutoryModel statutoryModel = new StatutoryModel();
									statutoryModel.setValue(cursor7.getString(0));
									statutoryModel.setName(cursor7.getString(1));
									statutoryModelArrayList.add(statutoryModel);
								}
							} while (cursor7.moveToNext());
						model.setStatutory_ids(statutoryModelArrayList);
						
						orderResponseModel.setInvoice_details(model);
					}
					
					// The total restarts at 0 for each order and, as in getAllOrder, adds the
					// amount of every matching tax row of every item.
					double totalTax = 0;
					ArrayList<OrderItemModel> orderItemModelArrayList = new ArrayList<OrderItemModel>();
					if (cursor2.moveToFirst())
						do {
							if (cursor2.getString(6).equalsIgnoreCase(orderResponseModel.getId())) {
								OrderItemModel orderItemModel = new OrderItemModel();
								orderItemModel.setItemId(cursor2.getInt(0));
								orderItemModel.setUnitPrice(cursor2.getDouble(1));
								orderItemModel.setQuantity(cursor2.getInt(2));
								orderItemModel.setIsComplementary(cursor2.getInt(3) > 0);
								orderItemModel.setComments(cursor2.getString(4));
								orderItemModel.setId(cursor2.getString(5));
								orderItemModel.setIsEdited(cursor2.getInt(7) > 0);
								orderItemModel.setIsDeleted(cursor2.getInt(8) > 0);
								orderItemModel.setDiscounts(cursor2.getDouble(9));
								
								HashMap<Integer, TaxBreakupModel> taxBreakupHashMap = new HashMap<Integer, TaxBreakupModel>();
								if (cursor5.moveToFirst())
									do {
										if (orderItemModel.getId().equalsIgnoreCase(cursor5.getString(3))) {
											TaxBreakupModel taxBreakupModel = new TaxBreakupModel();
											taxBreakupModel.setValue(cursor5.getDouble(0));
											taxBreakupModel.setMode(cursor5.getInt(1));
											taxBreakupModel.setTax_component_name(cursor5.getString(4));
											taxBreakupModel.setAmount(cursor5.getDouble(5));
											taxBreakupHashMap.put(cursor5.getInt(6), taxBreakupModel);
											
											// Sum each tax component over all items of the order
											totalTax = totalTax + cursor5.getDouble(5);
											if (taxBreakupGlobalHashMap.get(cursor5.getInt(6)) != null) {
												TaxBreakupModel taxBreakupModelGlobal = new TaxBreakupModel();
												taxBreakupModelGlobal.setValue(cursor5.getDouble(0));
												taxBreakupModelGlobal.setMode(cursor5.getInt(1));
												taxBreakupModelGlobal
														.setTax_component_name(cursor5.getString(4));
												double amount = taxBreakupGlobalHashMap
														.get(cursor5.getInt(6)).getAmount()
														+ cursor5.getDouble(5);
												taxBreakupModelGlobal.setAmount(amount);
												taxBreakupGlobalHashMap.put(cursor5.getInt(6),
														taxBreakupModelGlobal);
											} else
												taxBreakupGlobalHashMap.put(cursor5.getInt(6), taxBreakupModel);
											
										}
									} while (cursor5.moveToNext());
								orderItemModel.setTaxBreakup(taxBreakupHashMap);
								
								orderItemModelArrayList.add(orderItemModel);
							}
						} while (cursor2.moveToNext());
					
					OrderItemObjectModel orderItemObjectModel = new OrderItemObjectModel();
					orderItemObjectModel.setOrderItems(orderItemModelArrayList);
					orderItemObjectModel.setTotalTax(totalTax);
					orderItemObjectModel.setTaxBreakup(taxBreakupGlobalHashMap);
					orderResponseModel.setOrderItems(orderItemObjectModel);
					
					ArrayList<PaymentModel> paymentModelArrayList = new ArrayList<PaymentModel>();
					if (cursor3.moveToFirst())
						do {
							if (cursor3.getString(11).equalsIgnoreCase(orderResponseModel.getId())) {
								PaymentModel paymentModel = new PaymentModel();
								paymentModel.setId(cursor3.getString(0));
								paymentModel.setMode(cursor3.getInt(1));
								paymentModel.setNotes(cursor3.getString(2));
								paymentModel.setModeName(cursor3.getString(3));
								paymentModel.setDate(cursor3.getString(4));
								paymentModel.setStatus(cursor3.getInt(5));
								paymentModel.setAmount(cursor3.getDouble(6));
								paymentModel.setPaymentReceived(cursor3.getInt(7) > 0);
								paymentModel.setSendLink(cursor3.getInt(8) > 0);
								
								// set ecollect model details to payment model
								
								ECollectModel eCollectModel = new ECollectModel();
								eCollectModel.setEmail(cursor3.getString(9));
								eCollectModel.setPhone(cursor3.getString(10));
								eCollectModel.setIsd("91");
								eCollectModel.setIsdCode("in");
								
								paymentModel.setMetaData(eCollectModel);
								paymentModelArrayList.add(paymentModel);
							}
						} while (cursor3.moveToNext());
					orderResponseModel.setPayments(paymentModelArrayList);
					
					if (cursor4.moveToFirst())
						do {
							if (cursor4.getString(9).equalsIgnoreCase(orderResponseModel.getId())) {
								GuestResponseModel guestResponseModel = new GuestResponseModel();
								guestResponseModel.setId(cursor4.getInt(0));
								guestResponseModel.setTitle(cursor4.getInt(1));
								guestResponseModel.setFirst_name(cursor4.getString(2));
								guestResponseModel.setLast_name(cursor4.getString(3));
								guestResponseModel.setMiddle_name(cursor4.getString(4));
								guestResponseModel.setMobile(cursor4.getString(5));
								guestResponseModel.setMobile_isd(cursor4.getString(6));
								guestResponseModel.setIso_code(cursor4.getString(7));
								guestResponseModel.setEmail_address(cursor4.getString(8));
								
								String dob = cursor4.getString(10);
								String anniversary = cursor4.getString(11);
								String compnayName = cursor4.getString(12);
								String companyEmail = cursor4.getString(13);
								String companyGSTIN = cursor4.getString(14);
								
								AddGuestPersonalDetails addGuestPersonalDetails = new AddGuestPersonalDetails();
								addGuestPersonalDetails.setDob(dob);
								addGuestPersonalDetails.setAnniversary(anniversary);
								guestResponseModel.setPersonalDetails(addGuestPersonalDetails);
								
								ArrayList<StatutorySettingModel> statutoryDetails = new ArrayList<StatutorySettingModel>();
								StatutorySettingModel details = new StatutorySettingModel();
								details.setValue(companyGSTIN);
								statutoryDetails.add(details);
								
								CompanyDetailRespModel companyDetailRespModel = new CompanyDetailRespModel();
								companyDetailRespModel.setCompanyName(compnayName);
								companyDetailRespModel.setCompanyEmail(companyEmail);
								companyDetailRespModel.setStatutorySetting(statutoryDetails);
								
								guestResponseModel.setGuest_company_detail(companyDetailRespModel);
								
								orderResponseModel.setGuest(guestResponseModel);
								
								break;
							}
						} while (cursor4.moveToNext());
					
					if (cursor6.moveToFirst())
						do {
							if (cursor6.getString(5).equalsIgnoreCase(orderResponseModel.getId())) {
								DiscountModel discountModel = new DiscountModel();
								discountModel.setGross(cursor6.getInt(0) > 0);
								discountModel.setOriginalAmount(cursor6.getDouble(1));
								discountModel.setValue(cursor6.getDouble(2));
								discountModel.setMode(cursor6.getInt(3));
								discountModel.setDiscountNotes(cursor6.getString(4));
								orderResponseModel.setDiscountMeta(discountModel);
								break;
							}
						} while (cursor6.moveToNext());
					
					orderArrayList.add(orderResponseModel);
				} while (cursor.moveToNext());
			
			cursor.close();
			cursor2.close();
			cursor3.close();
			cursor4.close();
			cursor5.close();
			cursor6.close();
			cursor7.close();
		}
		
		return orderArrayList;
		
	}
	
	/**
	 * Returns an outlet's settled orders, assembled the same way as the cancelled list, with type
	 * and intVersion but no token text. An empty list comes back when the handle is null or no
	 * order matches.
	 */
	@Override
	public ArrayList<OrderResponseModel> getAllSettledOrder(int outletId) {
		Cursor cursor = null, cursor2 = null, cursor3 = null, cursor4 = null, cursor5 = null, cursor6 = null, cursor7 = null;
		
		String[] projection1 = { "status", "isPaid", "orderNumber", "isComplementary", "createdAt",
				"serviceDisplayContainerId", "reason", "updateAt", "serviceShopId", "tokenNumber", "id",
				"propertyId", "isEdit", "isTableReleased", "folioNumber", "roomNumber", "roomId",
				"folioId", "linkToRoom", "generated_by", "generated_on", "invoiceNumber", "assignedTo",
				"createdBy", "reasonText", "date", "billToCompanyFlag", "payLaterFlag", "isMultiplePrint", "type", "intVersion" };
		String[] projection2 = { "ItemId", "unitPrice", "quantity", "isComplementary", "comments", "id",
				"orderId", "isEdit", "isDeleted", "discount" };
		String[] projection3 = { "id", "mode", "notes", "modeName", "date", "status", "amount",
				"paymentReceived", "sendLink", "eCollectEmail", "eCollectPhone", "orderId" };
		String[] projection4 = { "id", "title", "firstName", "lastName", "middleName", "mobile",
				"mobileISD", "isoCode", "email", "orderId", "dob", "anniversary", "companyName",
				"companyEmail", "companuGstin" };
		String[] projection5 = { "taxComponentValue", "taxMode", "serviceShopId", "OrderItemId",
				"componentName", "componentAmount", "id" };
		String[] projection6 = { "isGross", "originalAmount", "value", "mode", "discountNotes", "orderId" };
		String[] projection7 = { "value", "name", "orderId" };
		ArrayList<OrderResponseModel> orderArrayList = new ArrayList<OrderResponseModel>();
		
		if (database != null) {
			// An order is listed only when its status equals OS_SETTLE's value, regardless of
			// table release or payment flags.
			cursor = database.query("Order_table", projection1, "serviceShopId = " + outletId + " AND (status = "
							+ OrderStatusEnum.OS_SETTLE.getValue() + ")",
					null, null, null, "orderNumber DESC", null);
			
			// Every child query covers the whole outlet, including rows of unsettled orders, which
			// the id comparison in the loops skips.
			cursor2 = database.query("OrderItem_table", projection2, "serviceShopId = " + outletId, null,
					null, null, null, null);
			cursor3 = database.query("OrderPayment_table", projection3, "serviceShopId = " + outletId,
					null, null, null, null, null);
			cursor4 = database.query("OrderGuestTable", projection4, "serviceShopId = " + outletId, null,
					null, null, null, null);
			cursor5 = database.query("OrderItemTax_table", projection5, "serviceShopId = " + outletId,
					null, null, null, null, null);
			cursor6 = database.query("OrderDiscount_table", projection6, "serviceShopId = " + outletId,
					null, null, null, null, null);
			cursor7 = database.query("Statutory_table", projection7, "serviceShopId = " + outletId, null,
					null, null, null, null);
			
			if (cursor.moveToFirst())
				do {
					HashMap<Integer, TaxBreakupModel> taxBreakupGlobalHashMap = new HashMap<Integer, TaxBreakupModel>();
					OrderResponseModel orderResponseModel = new OrderResponseModel();
					orderResponseModel.setStatus(cursor.getInt(0));
					orderResponseModel.setIsPaid(cursor.getInt(1) > 0);
					orderResponseModel.setOrderNumber(cursor.getString(2));
					orderResponseModel.setIsComplementary(cursor.getInt(3) > 0);
					orderResponseModel.setCreatedAt(cursor.getString(4));
					orderResponseModel.setServiceDisplayContainerId(cursor.getInt(5));
					orderResponseModel.setComplementary_reason(cursor.getString(6));
					orderResponseModel.setUpdatedAt(cursor.getString(7));
					orderResponseModel.setOutletId(cursor.getInt(8));
					orderResponseModel.setTokenNumber(cursor.getInt(9));
					orderResponseModel.setId(cursor.getString(10));
					orderResponseModel.setPropertyUnitId(cursor.getInt(11));
					orderResponseModel.setIsEdit(cursor.getInt(12) > 0);
					orderResponseModel.setIsTableReleased(cursor.getInt(13) > 0);
					orderResponseModel.setFolioNumber(cursor.getString(14));
					orderResponseModel.setRoomNumber(cursor.getString(15));
					orderResponseModel.setRoomId(cursor.getInt(16));
					orderResponseModel.setFolioId(cursor.getInt(17));
					orderResponseModel.setLinkToRoom(cursor.getInt(18) > 0);
					orderResponseModel.setAssigned_to(cursor.getInt(22));
					orderResponseModel.setCreatedBy(cursor.getInt(23));
					orderResponseModel.setComplementary_reason_text(cursor.getString(24));
					orderResponseModel.setDate(cursor.getString(25));
					orderResponseModel.setBillToCompanyFlag(cursor.getInt(26) > 0);
					orderResponseModel.setPayLaterFlag(cursor.getInt(27) > 0);
					orderResponseModel.setMultiplePrints(cursor.getInt(28) > 0);
					orderResponseModel.setType(cursor.getInt(29));
					orderResponseModel.setIntVersion(cursor.getInt(30));
					if (cursor.getString(21) != null) {
						InvoiceDetailsModel model = new InvoiceDetailsModel();
						model.setGenerated_by(cursor.getInt(19));
						model.setGenerated_on(cursor.getString(20));
						model.setInvoiceNumber(cursor.getString(21));
						
						ArrayList<StatutoryModel> statutoryModelArrayList = new ArrayList<StatutoryModel>();
						
						if (cursor7.moveToFirst())
							do {
								if (cursor7.getString(2).equalsIgnoreCase(orderResponseModel.getId())) {
									StatutoryModel statutoryModel = new StatutoryModel();
									statutoryModel.setValue(cursor7.getString(0));
									statutoryModel.setName(cursor7.getString(1));
									statutoryModelArrayList.add(statutoryModel);
								}
							} while (cursor7.moveToNext());
						model.setStatutory_ids(statutoryModelArrayList);
						
						orderResponseModel.setInvoice_details(model);
					}
					
					double totalTax = 0;
					ArrayList<OrderItemModel> orderItemModelArrayList = new ArrayList<OrderItemModel>();
					if (cursor2.moveToFirst())
						do {
							if (cursor2.getString(6).equalsIgnoreCase(orderResponseModel.getId())) {
								OrderItemModel orderItemModel = new OrderItemModel();
								orderItemModel.setItemId(cursor2.getInt(0));
								orderItemModel.setUnitPrice(cursor2.getDouble(1));
								orderItemModel.setQuantity(cursor2.getInt(2));
								orderItemModel.setIsComplementary(cursor2.getInt(3) > 0);
								orderItemModel.setComments(cursor2.getString(4));
								orderItemModel.setId(cursor2.getString(5));
								orderItemModel.setIsEdited(cursor2.getInt(7) > 0);
								orderItemModel.setIsDeleted(cursor2.getInt(8) > 0);
								orderItemModel.setDiscounts(cursor2.getDouble(9));
								
								HashMap<Integer, TaxBreakupModel> taxBreakupHashMap = new HashMap<Integer, TaxBreakupModel>();
								if (cursor5.moveToFirst())
									do {
										if (orderItemModel.getId().equalsIgnoreCase(cursor5.getString(3))) {
											TaxBreakupModel taxBreakupModel = new TaxBreakupModel();
											taxBreakupModel.setValue(cursor5.getDouble(0));
											taxBreakupModel.setMode(cursor5.getInt(1));
											taxBreakupModel.setTax_component_name(cursor5.getString(4));
											taxBreakupModel.setAmount(cursor5.getDouble(5));
											taxBreakupHashMap.put(cursor5.getInt(6), taxBreakupModel);
											
											// Sum each tax component over all items of the order
											totalTax = totalTax + cursor5.getDouble(5);
											if (taxBreakupGlobalHashMap.get(cursor5.getInt(6)) != null) {
												TaxBreakupModel taxBreakupModelGlobal = new TaxBreakupModel();
												taxBreakupModelGlobal.setValue(cursor5.getDouble(0));
												taxBreakupModelGlobal.setMode(cursor5.getInt(1));
												taxBreakupModelGlobal
														.setTax_component_name(cursor5.getString(4));
												double amount = taxBreakupGlobalHashMap
														.get(cursor5.getInt(6)).getAmount()
														+ cursor5.getDouble(5);
												taxBreakupModelGlobal.setAmount(amount);
												taxBreakupGlobalHashMap.put(cursor5.getInt(6),
														taxBreakupModelGlobal);
											} else
												taxBreakupGlobalHashMap.put(cursor5.getInt(6), taxBreakupModel);
											
										}
									} while (cursor5.moveToNext());
								orderItemModel.setTaxBreakup(taxBreakupHashMap);
								
								orderItemModelArrayList.add(orderItemModel);
							}
						} while (cursor2.moveToNext());
					
					OrderItemObjectModel orderItemObjectModel = new OrderItemObjectModel();
					orderItemObjectModel.setOrderItems(orderItemModelArrayList);
					orderItemObjectModel.setTotalTax(totalTax);
					orderItemObjectModel.setTaxBreakup(taxBreakupGlobalHashMap);
					orderResponseModel.setOrderItems(orderItemObjectModel);
					
					ArrayList<PaymentModel> paymentModelArrayList = new ArrayList<PaymentModel>();
					if (cursor3.moveToFirst())
						do {
							if (cursor3.getString(11).equalsIgnoreCase(orderResponseModel.getId())) {
								PaymentModel paymentModel = new PaymentModel();
								paymentModel.setId(cursor3.getString(0));
								paymentModel.setMode(cursor3.getInt(1));
								paymentModel.setNotes(cursor3.getString(2));
								paymentModel.setModeName(cursor3.getString(3));
								paymentModel.setDate(cursor3.getString(4));
								paymentModel.setStatus(cursor3.getInt(5));
								paymentModel.setAmount(cursor3.getDouble(6));
								paymentModel.setPaymentReceived(cursor3.getInt(7) > 0);
								paymentModel.setSendLink(cursor3.getInt(8) > 0);
								
								// set ecollect model details to payment model
								
								ECollectModel eCollectModel = new ECollectModel();
								eCollectModel.setEmail(cursor3.getString(9));
								eCollectModel.setPhone(cursor3.getString(10));
								eCollectModel.setIsd("91");
								eCollectModel.setIsdCode("in");
								
								paymentModel.setMetaData(eCollectModel);
								paymentModelArrayList.add(paymentModel);
							}
						} while (cursor3.moveToNext());
					orderResponseModel.setPayments(paymentModelArrayList);
					
					if (cursor4.moveToFirst())
						do {
							if (cursor4.getString(9).equalsIgnoreCase(orderResponseModel.getId())) {
								GuestResponseModel guestResponseModel = new GuestResponseModel();
								guestResponseModel.setId(cursor4.getInt(0));
								guestResponseModel.setTitle(cursor4.getInt(1));
								guestResponseModel.setFirst_name(cursor4.getString(2));
								guestResponseModel.setLast_name(cursor4.getString(3));
								guestResponseModel.setMiddle_name(cursor4.getString(4));
								guestResponseModel.setMobile(cursor4.getString(5));
								guestResponseModel.setMobile_isd(cursor4.getString(6));
								guestResponseModel.setIso_code(cursor4.getString(7));
								guestResponseModel.setEmail_address(cursor4.getString(8));
								
								String dob = cursor4.getString(10);
								String anniversary = cursor4.getString(11);
								String compnayName = cursor4.getString(12);
								String companyEmail = cursor4.getString(13);
								String companyGSTIN = cursor4.getString(14);
								
								AddGuestPersonalDetails addGuestPersonalDetails = new AddGuestPersonalDetails();
								addGuestPersonalDetails.setDob(dob);
								addGuestPersonalDetails.setAnniversary(anniversary);
								guestResponseModel.setPersonalDetails(addGuestPersonalDetails);
								
								ArrayList<StatutorySettingModel> statutoryDetails = new ArrayList<StatutorySettingModel>();
								StatutorySettingModel details = new StatutorySettingModel();
								details.setValue(companyGSTIN);
								statutoryDetails.add(details);
								
								CompanyDetailRespModel companyDetailRespModel = new CompanyDetailRespModel();
								companyDetailRespModel.setCompanyName(compnayName);
								companyDetailRespModel.setCompanyEmail(companyEmail);
								companyDetailRespModel.setStatutorySetting(statutoryDetails);
								
								guestResponseModel.setGuest_company_detail(companyDetailRespModel);
								
								orderResponseModel.setGuest(guestResponseModel);
								
								break;
							}
						} while (cursor4.moveToNext());
					
					if (cursor6.moveToFirst())
						do {
							if (cursor6.getString(5).equalsIgnoreCase(orderResponseModel.getId())) {
								DiscountModel discountModel = new DiscountModel();
								discountModel.setGross(cursor6.getInt(0) > 0);
								discountModel.setOriginalAmount(cursor6.getDouble(1));
								discountModel.setValue(cursor6.getDouble(2));
								discountModel.setMode(cursor6.getInt(3));
								discountModel.setDiscountNotes(cursor6.getString(4));
								orderResponseModel.setDiscountMeta(discountModel);
								break;
							}
						} while (cursor6.moveToNext());
					
					orderArrayList.add(orderResponseModel);
				} while (cursor.moveToNext());
			
			cursor.close();
			cursor2.close();
			cursor3.close();
			cursor4.close();
			cursor5.close();
			cursor6.close();
			cursor7.close();
		}
		
		return orderArrayList;
		
	}
	
	/**
	 * Loads one order by id and returns it as a model that is never null. When the handle is null
	 * or no row matches, the caller gets a freshly created model with no stored values. Items,
	 * payments and guest are narrowed to the order in SQL, while taxes, discount and statutory
	 * rows are narrowed only to the outlet and then matched in memory.
	 */
	@Override
	public OrderResponseModel getOrder(String orderId, int outletId) {
		Cursor cursor = null, cursor2 = null, cursor3 = null, cursor4 = null, cursor5 = null, cursor6 = null, cursor7 = null;
		
		String[] projection1 = { "status", "isPaid", "orderNumber", "isComplementary", "createdAt",
				"serviceDisplayContainerId", "reason", "updateAt", "serviceShopId", "tokenNumber", "id",
				"propertyId", "isEdit", "isTableReleased", "folioNumber", "roomNumber", "roomId",
				"folioId", "linkToRoom", "generated_by", "generated_on", "invoiceNumber", "assignedTo",
				"createdBy", "reasonText", "date", "billToCompanyFlag", "payLaterFlag", "isMultiplePrint", "type", "intVersion" };
		String[] projection2 = { "ItemId", "unitPrice", "quantity", "isComplementary", "comments", "id",
				"orderId", "isEdit", "isDeleted", "discount" };
		String[] projection3 = { "id", "mode", "notes", "modeName", "date", "status", "amount",
				"paymentReceived", "sendLink", "eCollectEmail", "eCollectPhone", "orderId" };
		String[] projection4 = { "id", "title", "firstName", "lastName", "middleName", "mobile",
				"mobileISD", "isoCode", "email", "orderId", "dob", "anniversary", "companyName",
				"companyEmail", "companuGstin" };
		String[] projection5 = { "taxComponentValue", "taxMode", "serviceShopId", "OrderItemId",
				"componentName", "componentAmount", "id" };
		String[] projection6 = { "isGross", "originalAmount", "value", "mode", "discountNotes", "orderId" };
		String[] projection7 = { "value", "name", "orderId" };
		OrderResponseModel orderResponseModel = new OrderResponseModel();
		
		if (database != null) {
			String[] orderIdArgs = { String.valueOf(orderId) };
			// Matches the order row by id through a bound argument; with a single matching row the
			// sort has no effect.
			cursor = database.query("Order_table", projection1, "id = ?", orderIdArgs, null,
					null, "orderNumber DESC", null);
			
			// These three child queries already hold only this order's rows, and the
			// equalsIgnoreCase checks in the loops still run on them.
			cursor2 = database.query("OrderItem_table", projection2, "orderId = ?", orderIdArgs,
					null, null, null, null);
			cursor3 = database.query("OrderPayment_table", projection3, "orderId = ?", orderIdArgs,
					null, null, null, null);
			cursor4 = database.query("OrderGuestTable", projection4, "orderId = ?", orderIdArgs,
					null, null, null, null);
			// Taxes, discounts and statutory entries are filtered by outlet only. The outletId
			// passed in must be the order's own outlet, or these parts come back empty.
			cursor5 = database.query("OrderItemTax_table", projection5, "serviceShopId = " + outletId,
					null, null, null, null, null);
			
			cursor6 = database.query("OrderDiscount_table", projection6, "serviceShopId = " + outletId,
					null, null, null, null, null);
			cursor7 = database.query("Statutory_table", projection7, "serviceShopId = " + outletId, null,
					null, null, null, null);
			
			// Each pass fills the same model, so if several rows share the id the last one read is
			// what gets returned.
			if (cursor.moveToFirst())
				do {
					HashMap<Integer, TaxBreakupModel> taxBreakupGlobalHashMap = new HashMap<Integer, TaxBreakupModel>();
					orderResponseModel.setStatus(cursor.getInt(0));
					orderResponseModel.setIsPaid(cursor.getInt(1) > 0);
					orderResponseModel.setOrderNumber(cursor.getString(2));
					orderResponseModel.setIsComplementary(cursor.getInt(3) > 0);
					orderResponseModel.setCreatedAt(cursor.getString(4));
					orderResponseModel.setServiceDisplayContainerId(cursor.getInt(5));
					orderResponseModel.setComplementary_reason(cursor.getString(6));
					orderResponseModel.setUpdatedAt(cursor.getString(7));
					orderResponseModel.setOutletId(cursor.getInt(8));
					orderResponseModel.setTokenNumber(cursor.getInt(9));
					orderResponseModel.setId(cursor.getString(10));
					orderResponseModel.setPropertyUnitId(cursor.getInt(11));
					orderResponseModel.setIsEdit(cursor.getInt(12) > 0);
					orderResponseModel.setIsTableReleased(cursor.getInt(13) > 0);
					orderResponseModel.setFolioNumber(cursor.getString(14));
					orderResponseModel.setRoomNumber(cursor.getString(15));
					orderResponseModel.setRoomId(cursor.getInt(16));
					orderResponseModel.setFolioId(cursor.getInt(17));
					orderResponseModel.setLinkToRoom(cursor.getInt(18) > 0);
					orderResponseModel.setAssigned_to(cursor.getInt(22));
					orderResponseModel.setCreatedBy(cursor.getInt(23));
					orderResponseModel.setComplementary_reason_text(cursor.getString(24));
					orderResponseModel.setDate(cursor.getString(25));
					orderResponseModel.setBillToCompanyFlag(cursor.getInt(26) > 0);
					orderResponseModel.setPayLaterFlag(cursor.getInt(27) > 0);
					orderResponseModel.setMultiplePrints(cursor.getInt(28) > 0);
					orderResponseModel.setType(cursor.getInt(29));
					orderResponseModel.setIntVersion(cursor.getInt(30));
					
					if (cursor.getString(21) != null) {
						InvoiceDetailsModel model = new InvoiceDetailsModel();
						model.setGenerated_by(cursor.getInt(19));
						model.setGenerated_on(cursor.getString(20));
						model.setInvoiceNumber(cursor.getString(21));
						
						ArrayList<StatutoryModel> statutoryModelArrayList = new ArrayList<StatutoryModel>();
						
						if (cursor7.moveToFirst())
							do {
								if (cursor7.getString(2).equalsIgnoreCase(orderResponseModel.getId())) {
									StatutoryModel statutoryModel = new StatutoryModel();
									statutoryModel.setValue(cursor7.getString(0));
									statutoryModel.setName(cursor7.getString(1));
									statutoryModelArrayList.add(statutoryModel);
								}
							} while (cursor7.moveToNext());
						model.setStatutory_ids(statutoryModelArrayList);
						
						orderResponseModel.setInvoice_details(model);
					}
					
					double totalTax = 0;
					ArrayList<OrderItemModel> orderItemModelArrayList = new ArrayList<OrderItemModel>();
					if (cursor2.moveToFirst())
						do {
							if (cursor2.getString(6).equalsIgnoreCase(orderResponseModel.getId())) {
								OrderItemModel orderItemModel = new OrderItemModel();
								orderItemModel.setItemId(cursor2.getInt(0));
								orderItemModel.setUnitPrice(cursor2.getDouble(1));
								orderItemModel.setQuantity(cursor2.getInt(2));
								orderItemModel.setIsComplementary(cursor2.getInt(3) > 0);
								orderItemModel.setComments(cursor2.getString(4));
								orderItemModel.setId(cursor2.getString(5));
								orderItemModel.setIsEdited(cursor2.getInt(7) > 0);
								orderItemModel.setIsDeleted(cursor2.getInt(8) > 0);
								orderItemModel.setDiscounts(cursor2.getDouble(9));
								
								HashMap<Integer, TaxBreakupModel> taxBreakupHashMap = new HashMap<Integer, TaxBreakupModel>();
								if (cursor5.moveToFirst())
									do {
										if (orderItemModel.getId().equalsIgnoreCase(cursor5.getString(3))) {
											TaxBreakupModel taxBreakupModel = new TaxBreakupModel();
											taxBreakupModel.setValue(cursor5.getDouble(0));
											taxBreakupModel.setMode(cursor5.getInt(1));
											taxBreakupModel.setTax_component_name(cursor5.getString(4));
											taxBreakupModel.setAmount(cursor5.getDouble(5));
											taxBreakupHashMap.put(cursor5.getInt(6), taxBreakupModel);
											
											// Sum each tax component over all items of the order
											totalTax = totalTax + cursor5.getDouble(5);
											if (taxBreakupGlobalHashMap.get(cursor5.getInt(6)) != null) {
												TaxBreakupModel taxBreakupModelGlobal = new TaxBreakupModel();
												taxBreakupModelGlobal.setValue(cursor5.getDouble(0));
												taxBreakupModelGlobal.setMode(cursor5.getInt(1));
												taxBreakupModelGlobal
														.setTax_component_name(cursor5.getString(4));
												double amount = taxBreakupGlobalHashMap
														.get(cursor5.getInt(6)).getAmount()
														+ cursor5.getDouble(5);
												taxBreakupModelGlobal.setAmount(amount);
												taxBreakupGlobalHashMap.put(cursor5.getInt(6),
														taxBreakupModelGlobal);
											} else
												taxBreakupGlobalHashMap.put(cursor5.getInt(6), taxBreakupModel);
											
										}
									} while (cursor5.moveToNext());
								orderItemModel.setTaxBreakup(taxBreakupHashMap);
								
								orderItemModelArrayList.add(orderItemModel);
							}
						} while (cursor2.moveToNext());
					
					OrderItemObjectModel orderItemObjectModel = new OrderItemObjectModel();
					orderItemObjectModel.setOrderItems(orderItemModelArrayList);
					orderItemObjectModel.setTotalTax(totalTax);
					orderItemObjectModel.setTaxBreakup(taxBreakupGlobalHashMap);
					orderResponseModel.setOrderItems(orderItemObjectModel);
					
					ArrayList<PaymentModel> paymentModelArrayList = new ArrayList<PaymentModel>();
					if (cursor3.moveToFirst())
						do {
							if (cursor3.getString(11).equalsIgnoreCase(orderResponseModel.getId())) {
								PaymentModel paymentModel = new PaymentModel();
								paymentModel.setId(cursor3.getString(0));
								paymentModel.setMode(cursor3.getInt(1));
								paymentModel.setNotes(cursor3.getString(2));
								paymentModel.setModeName(cursor3.getString(3));
								paymentModel.setDate(cursor3.getString(4));
								paymentModel.setStatus(cursor3.getInt(5));
								paymentModel.setAmount(cursor3.getDouble(6));
								paymentModel.setPaymentReceived(cursor3.getInt(7) > 0);
								paymentModel.setSendLink(cursor3.getInt(8) > 0);
								
								// set ecollect model details to payment model
								
								ECollectModel eCollectModel = new ECollectModel();
								eCollectModel.setEmail(cursor3.getString(9));
								eCollectModel.setPhone(cursor3.getString(10));
								eCollectModel.setIsd("91");
								eCollectModel.setIsdCode("in");
								
								paymentModel.setMetaData(eCollectModel);
								paymentModelArrayList.add(paymentModel);
							}
						} while (cursor3.moveToNext());
					orderResponseModel.setPayments(paymentModelArrayList);
					
					if (cursor4.moveToFirst())
						do {
							if (cursor4.getString(9).equalsIgnoreCase(orderResponseModel.getId())) {
								GuestResponseModel guestResponseModel = new GuestResponseModel();
								guestResponseModel.setId(cursor4.getInt(0));
								guestResponseModel.setTitle(cursor4.getInt(1));
								guestResponseModel.setFirst_name(cursor4.getString(2));
								guestResponseModel.setLast_name(cursor4.getString(3));
								guestResponseModel.setMiddle_name(cursor4.getString(4));
								guestResponseModel.setMobile(cursor4.getString(5));
								guestResponseModel.setMobile_isd(cursor4.getString(6));
								guestResponseModel.setIso_code(cursor4.getString(7));
								guestResponseModel.setEmail_address(cursor4.getString(8));
								
								String dob = cursor4.getString(10);
								String anniversary = cursor4.getString(11);
								String compnayName = cursor4.getString(12);
								String companyEmail = cursor4.getString(13);
								String companyGSTIN = cursor4.getString(14);
								AddGuestPersonalDetails addGuestPersonalDetails = new AddGuestPersonalDetails();
								addGuestPersonalDetails.setDob(dob);
								addGuestPersonalDetails.setAnniversary(anniversary);
								guestResponseModel.setPersonalDetails(addGuestPersonalDetails);
								
								ArrayList<StatutorySettingModel> statutoryDetails = new ArrayList<StatutorySettingModel>();
								StatutorySettingModel details = new StatutorySettingModel();
								details.setValue(companyGSTIN);
								statutoryDetails.add(details);
								
								CompanyDetailRespModel companyDetailRespModel = new CompanyDetailRespModel();
								companyDetailRespModel.setCompanyName(compnayName);
								companyDetailRespModel.setCompanyEmail(companyEmail);
								companyDetailRespModel.setStatutorySetting(statutoryDetails);
								
								guestResponseModel.setGuest_company_detail(companyDetailRespModel);
								
								orderResponseModel.setGuest(guestResponseModel);
								break;
							}
						} while (cursor4.moveToNext());
					
					if (cursor6.moveToFirst())
						do {
							if (cursor6.getString(5).equalsIgnoreCase(orderResponseModel.getId())) {
								DiscountModel discountModel = new DiscountModel();
								discountModel.setGross(cursor6.getInt(0) > 0);
								discountModel.setOriginalAmount(cursor6.getDouble(1));
								discountModel.setValue(cursor6.getDouble(2));
								discountModel.setMode(cursor6.getInt(3));
								discountModel.setDiscountNotes(cursor6.getString(4));
								orderResponseModel.setDiscountMeta(discountModel);
								break;
							}
						} while (cursor6.moveToNext());
					
				} while (cursor.moveToNext());
			
			cursor.close();
			cursor2.close();
			cursor3.close();
			cursor4.close();
			cursor5.close();
			cursor6.close();
			cursor7.close();
		}
		
		// Never null. An order that is not stored yields the blank model, so a caller cannot tell
		// it is missing from the reference alone.
		return orderResponseModel;
		
	}
	
	/**
	 * Tells whether any order row has this id; insertOrder uses it to decide whether an earlier
	 * copy must be removed first. Only the row count matters, and the projected columns are never
	 * read.
	 */
	@Override
	public boolean isOrderExist(String orderId) {
		Cursor cursor = null;
		
		String[] projection = { "status", "isPaid", "orderNumber", "isComplementary", "createdAt",
				"serviceDisplayContainerId", "reason", "updateAt", "serviceShopId", "tokenNumber", "id",
				"propertyId" };
		
		if (database != null) {
			cursor = database.query("Order_table", projection, "id = ?",
					new String[] { String.valueOf(orderId) }, null, null, null, null);
			
			if (cursor.getCount() > 0)
				return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * The value is matched against the item id column of OrderItem_table, across all orders.
	 */
	public boolean isOrderItemExist(String orderItemId) {
		Cursor cursor = null;
		
		String[] projection = { "ItemId", "unitPrice", "quantity", "isComplementary", "comments", "id",
				"orderId", "isEdit", "isDeleted" };
		
		if (database != null) {
			cursor = database.query("OrderItem_table", projection, "id = ?",
					new String[] { String.valueOf(orderItemId) }, null, null, null, null);
			
			// Any positive count means the item id is stored under some order, which updateOrder
			// treats as an item to update rather than insert.
			if (cursor.getCount() > 0)
				return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * The value is matched against the payment id column, across all orders.
	 */
	public boolean isOrderPaymentExist(String paymentId) {
		Cursor cursor = null;
		
		String[] projection = { "id", "mode", "notes", "modeName", "date", "status", "amount",
				"paymentReceived", "sendLink", "eCollectEmail", "eCollectPhone", "orderId" };
		
		if (database != null) {
			cursor = database.query("OrderPayment_table", projection, "id = ?",
					new String[] { String.valueOf(paymentId) }, null, null, null, null);
			
			// Any positive count sends updateOrder down its update path for the payment, whichever
			// order currently holds that row.
			if (cursor.getCount() > 0)
				return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * Removes one outlet's rows from the seven order tables, one table at a time and outside any
	 * transaction. A throw partway keeps the deletes already done, the message is logged, and true
	 * is returned either way. Token rows are cleared only by deleteCompleteDatabase.
	 */
	@Override
	public boolean deleteAllOrder(int outletId) {
		try {
			database.delete("Order_table", "serviceShopId=" + outletId, null);
			database.delete("OrderItem_table", "serviceShopId=" + outletId, null);
			database.delete("OrderPayment_table", "serviceShopId=" + outletId, null);
			database.delete("OrderGuestTable", "serviceShopId=" + outletId, null);
			database.delete("OrderItemTax_table", "serviceShopId=" + outletId, null);
			database.delete("OrderDiscount_table", "serviceShopId=" + outletId, null);
			database.delete("Statutory_table", "serviceShopId=" + outletId, null);
		} catch (Exception e) {
			LoggerClass.printError("error", e.getMessage());
		}
		return true;
	}
	
	/**
	 * Removes one order's row and its statutory, item, payment, guest and discount rows by order
	 * id, then the item tax rows by item id. Errors are caught and logged and true is always
	 * returned. Inside insertOrder's transaction this catch keeps a failure here from aborting the
	 * insert.
	 */
	public boolean deleteOrder(OrderResponseModel model) {
		try {
			String[] orderIdArgs = { String.valueOf(model.getId()) };
			database.delete("Order_table", "id= ?", orderIdArgs);
			database.delete("OrderItem_table", "orderId= ?", orderIdArgs);
			database.delete("OrderPayment_table", "orderId= ?", orderIdArgs);
			database.delete("OrderGuestTable", "orderId= ?", orderIdArgs);
			database.delete("OrderDiscount_table", "orderId= ?", orderIdArgs);
			database.delete("Statutory_table", "orderId= ?", orderIdArgs);
			// Tax rows carry no order id, so they are removed through the item ids of the passed
			// model, and only those ids are matched.
			if (model.getOrderItems().getOrderItems() != null)
				for (int i = 0; i < model.getOrderItems().getOrderItems().size(); i++)
					database.delete("OrderItemTax_table", "OrderItemId= ?",
							new String[] { String.valueOf(model.getOrderItems().getOrderItems().get(i).getId()) });
		} catch (Exception e) {
			LoggerClass.printError("error", e.getMessage());
		}
		return true;
	}
	
	/**
	 * Deletes all rows of all eight order tables, every outlet included, and leaves the tables
	 * themselves in place. It runs outside a transaction; a failure is logged, the deletes already
	 * done remain, and nothing is reported to the caller.
	 */
	public void deleteCompleteDatabase() {
		// Clears every order table
		try {
			database.delete("Order_table", null, null);
			database.delete("OrderItem_table", null, null);
			database.delete("OrderPayment_table", null, null);
			database.delete("OrderGuestTable", null, null);
			database.delete("OrderItemTax_table", null, null);
			database.delete("OrderDiscount_table", null, null);
			database.delete("Statutory_table", null, null);
			database.delete("OrderAllTokenNumber_table", null, null);
		} catch (Exception e) {
			LoggerClass.printError("error", e.getMessage());
		}
	}
}
