/*
 * Keeps the item catalogue and occupied-room lists as raw JSON text in private files through
 * FlatFileManager, not in SQLite. Reads parse the text with Gson and then filter in memory. The
 * catalogue is one file shared by all outlets and is filtered by outlet on every read. Occupied
 * rooms get one file per outlet, named by formatting the outlet id into a name pattern. A missing
 * file or a parse error gives an empty list rather than an exception.
 */
package com.sytetia.flushroom.pos.databaseClasses;

import android.content.Context;

import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OccupiedRoomModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {

    /**
     * The text is written unchanged to the single catalogue file, so each call replaces the
     * catalogue for every outlet at once.
     */
    public static void storeCatalogueData(Context context, String catalogue, int outletId){
        FlatFileManager.writeDBFile(context, Constants.catalogueFileName, catalogue);
    }

    /**
     * Returns the outlet's items whether they are deleted or inactive, unlike
     * getCatalogueForOutlet. With no file, readDBFile gives null and the list stays empty. If the
     * file holds the text null, Gson returns null, size() throws, and the catch also yields an
     * empty list.
     */
    public static ArrayList<ItemsModel> getAllCatalogueForOutlet(Context context, int outletId){
        ArrayList<ItemsModel> items = new ArrayList<>();
        ArrayList<ItemsModel> outletItems = new ArrayList<>();
        try {
            String data = FlatFileManager.readDBFile(context, Constants.catalogueFileName);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<ItemsModel>, so Gson
            // builds ItemsModel objects instead of generic maps.
            Type type = new TypeToken<List<ItemsModel>>() {}.getType();
            if (data != null){
                items = gson.fromJson(data, type);
                for (int index=0;index<items.size();index++){
                    if (items.get(index).getOutlet() == outletId){
                        outletItems.add(items.get(index));
                    }
                }
            }
        } catch (Exception e) {
            LoggerClass.printError("error", e.getMessage());
        }
        return outletItems;
    }

    public static ArrayList<ItemsModel> getCatalogueForOutlet(Context context, int outletId){
        ArrayList<ItemsModel> items = new ArrayList<>();
        ArrayList<ItemsModel> outletItems = new ArrayList<>();
        try {
            String data = FlatFileManager.readDBFile(context, Constants.catalogueFileName);
            Gson gson = new Gson();
            Type type = new TypeToken<List<ItemsModel>>(){
            }.getType();
            if(data != null)
            {
                items = gson.fromJson(data, type);
                for (int index = 0; index < items.size(); index++) {
                    // All three tests must pass. With outletId 3, an item on outlet 3 that is not
                    // deleted and is active is kept. The same item marked inactive, or marked
                    // deleted, is dropped.
                    if (items.get(index).getOutlet() == outletId && !items.get(index).is_deleted() && items.get(index).is_active()) {
                        outletItems.add(items.get(index));
                    }
                }
            }
        } catch (Exception e) {
            LoggerClass.printError("error", e.getMessage());
        }
        return outletItems;
    }

    /**
     * Checks only that the file exists, not that it holds parseable JSON.
     */
    public static boolean isCatalogueExist(Context context){
        return FlatFileManager.fileExist(context, Constants.catalogueFileName);
    }

    public static void storeOccupiedRooms(Context context, String occupiedRooms, int outletId) {
        // Formatting the outlet id into the name gives each outlet its own file, so storing rooms
        // for one outlet leaves the others untouched.
        FlatFileManager.writeDBFile(context, String.format(Constants.occupiedRoomFileName, outletId), occupiedRooms);
    }

    public static ArrayList<OccupiedRoomModel> getOccupiedRooms(Context context, int outletId) {
        ArrayList<OccupiedRoomModel> rooms = new ArrayList<>();
        try {
            // Uses the same format pattern and id as storeOccupiedRooms, so only rooms stored for
            // this outlet are read.
            String data = FlatFileManager.readDBFile(context, String.format(Constants.occupiedRoomFileName, outletId));
            Gson gson = new Gson();
            Type type = new TypeToken<List<OccupiedRoomModel>>() {
            }.getType();
            if (data!=null){
                rooms = gson.fromJson(data, type);
            }
        } catch (Exception e) {
            LoggerClass.printError("error", e.getMessage());
        }
        return rooms;
    }

    public static ArrayList<OccupiedRoomModel> searchOccupiedRooms(Context context, int outletId, String searchKeyword){
        ArrayList<OccupiedRoomModel> rooms = new ArrayList<>();
        ArrayList<OccupiedRoomModel> data = getOccupiedRooms(context, outletId);

        for (int index=0;index<data.size();index++){
            OccupiedRoomModel model = data.get(index);
            // contains is case-sensitive substring matching on any of the three fields. An empty
            // keyword matches every room. A room matching in several fields is added once, because
            // the tests are joined with || in a single if.
            if (model.getFolio_number().contains(searchKeyword) ||
                    model.getGuest().contains(searchKeyword) ||
                    model.getRoom_number().contains(searchKeyword)){
                rooms.add(model);
            }
        }
        return rooms;
    }

}
