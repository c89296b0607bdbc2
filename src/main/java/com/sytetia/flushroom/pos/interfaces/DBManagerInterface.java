/*
 * Declares what an order store must offer: open and close, an existence check, insert and update,
 * attaching invoice details, and fetching an outlet's orders as a whole or by open, settled or
 * cancelled status. It also declares a getAllOpenOrder overload that takes no outlet id, and a
 * per-outlet delete.
 */
package com.sytetia.flushroom.pos.interfaces;

import android.database.SQLException;

import com.sytetia.flushroom.pos.models.InvoiceDetailsModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;

import java.util.ArrayList;

public interface DBManagerInterface {

    public void open() throws SQLException;

    public void close();

    public boolean isOrderExist(String orderId);

    public boolean insertOrder(OrderResponseModel order);

    public boolean updateOrder(OrderResponseModel order);

    /**
     * Takes the order id as an int, while isOrderExist and getOrder take it as a String.
     */
    public boolean updateOrderWithInvoice(InvoiceDetailsModel invoiceDetailsModel, int orderId, int outletId);

    public OrderResponseModel getOrder(String orderId, int outletId);

    public ArrayList<OrderResponseModel> getAllOrder(int outletId);

    public ArrayList<OrderResponseModel> getAllOpenOrder(int outletId);

    public ArrayList<OrderResponseModel> getAllSettledOrder(int outletId);

    public ArrayList<OrderResponseModel> getAllCanceledOrder(int outletId);

    //Get ALl Open Order
    public ArrayList<OrderResponseModel> getAllOpenOrder();

    //Delete all
    public boolean deleteAllOrder(int outletId);

}
