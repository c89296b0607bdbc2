package com.sytetia.flushroom.pos.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.sytetia.flushroom.pos.AppController;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * it's a service that used for periodically syncing locally stored orders with the server
 *
 */

public class OrderOfflineSyncService extends IntentService {

    public OrderOfflineSyncService() {
        super("OrderOfflineSyncService");
    }

    /**
     * One timer for the process: the service stops itself right after each start, but its timer
     * goes on, so the timer of an earlier start is cancelled before a new one is made.
     */
    private static Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();

        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // Runs first with no delay and then every 30 * 60 * 1000 = 1,800,000 ms (30 minutes) on
        // the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // A run of the cancelled timer of an earlier start may still be going; runs take
                // turns, so no open order is read by two of them before it is deleted.
                synchronized (OrderOfflineSyncService.class) {
                // Same gate as the daily update: there must be a network and
                // AppController.isApplicationActive must be false.
                if (Utils.isNetWorkAvailable(OrderOfflineSyncService.this) && !AppController.isApplicationActive) {
                    DBManager mDbManager = new DBManager(OrderOfflineSyncService.this);
                    mDbManager.open();
                    // The open orders are read in one go and the database is closed before any
                    // request is sent.
                    ArrayList<OrderResponseModel> synOrdersList = mDbManager.getAllOpenOrder();
                    mDbManager.close();
                    for (int i = 0; i < synOrdersList.size(); i++) {
                        OrderResponseModel order = synOrdersList.get(i);
                        LoggerClass.printLog("service", "update order");
                        // Orders that are neither OS_NEW nor marked as edited are left untouched.
                        if (OrderStatusEnum.fromInt(order.getStatus()) == OrderStatusEnum.OS_NEW) {
                            // A new order exists only locally. Its row is deleted before sending.
                            // Then its order and item ids become "-1" and its payment ids null, so
                            // it is sent as a new order with POST and status OS_OPEN.
                            deleteOrder(order);
                            order.setId("-1");
                            order.setStatus(OrderStatusEnum.OS_OPEN.getValue());
                            if (order.getOrderItems().getOrderItems() != null) {
                                for (int j = 0; j < order.getOrderItems().getOrderItems().size(); j++) {
                                    order.getOrderItems().getOrderItems().get(j).setId("-1");
                                }
                            }
                            if(order.getPayments() != null){
                                for (int p = 0; p < order.getPayments().size(); p++) {
                                    order.getPayments().get(p).setId(null);
                                }
                            }


                            WebRequestUtils.createUpdateOrderRequest(order, Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(OrderOfflineSyncService.this), AppPreferencesHandler.getSelectedPropertyId(OrderOfflineSyncService.this)), Request.Method.POST, OrderOfflineSyncService.this);

                        } else if (order.isEdit()) {
                            if (order.getOrderItems().getOrderItems() != null) {
                                for (int j = 0; j < order.getOrderItems().getOrderItems().size(); j++) {
                                    // Only children created locally carry a "db_" id and are reset
                                    // here. Items and payments must have a non-null id at this
                                    // point.
                                    if (order.getOrderItems().getOrderItems().get(j).getId().contains("db_")) {
                                        order.getOrderItems().getOrderItems().get(j).setId("-1");
                                    }
                                }
                            }
                            if(order.getPayments() != null){
                                for (int p = 0; p < order.getPayments().size(); p++) {
                                    if(order.getPayments().get(p).getId().contains("db_")) {
                                        order.getPayments().get(p).setId(null);
                                    }
                                }
                            }

                            WebRequestUtils.createUpdateOrderRequest(order, Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(OrderOfflineSyncService.this), AppPreferencesHandler.getSelectedPropertyId(OrderOfflineSyncService.this)) + order.getId() + "/", Request.Method.PUT, OrderOfflineSyncService.this);
                        }
                    }
                }
                }
            }
        }, 0, 30 * 60 * 1000L);
    }

    private void deleteOrder(OrderResponseModel order) {
        DBManager dbManager = new DBManager(OrderOfflineSyncService.this);
        dbManager.open();
        dbManager.deleteOrder(order);
        dbManager.close();
    }


    @Override
    protected void onHandleIntent(Intent arg0) {

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
