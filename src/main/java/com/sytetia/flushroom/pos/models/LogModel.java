/*
 * Parses one log entry from a JSONObject: modifier id, event time, action code, order id and
 * number, and a list of LogMetadataModel entries, one per element of metadata_json. A
 * JSONException is printed and swallowed, so fields after the failing key keep their defaults.
 */
package com.sytetia.flushroom.pos.models;

import com.sytetia.flushroom.pos.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogModel {
    private  int modified_by;
    private  String event_time;
    private  int action;
    private  ArrayList<LogMetadataModel> metadata_json;

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    private  String order_number;

    public int getModified_by() {
        return modified_by;
    }

    public void setModified_by(int modified_by) {
        this.modified_by = modified_by;
    }

    public String getEvent_time() {
        return event_time;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public ArrayList<LogMetadataModel> getMetadata_json() {
        return metadata_json;
    }

    public void setMetadata_json(ArrayList<LogMetadataModel> metadata_json) {
        this.metadata_json = metadata_json;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    private String order_id;

    public LogModel(JSONObject jsonLogObject){

        try{
            // modified_by and action are required ints. If either is missing, the rest is skipped
            // and metadata_json stays null, because the list is not yet created.
            modified_by=jsonLogObject.getInt("modified_by");
            event_time=Utils.getOptionalString(jsonLogObject,"event_time");
            action=jsonLogObject.getInt("action");
            // The list is created before the array is read, so if the metadata_json key is missing
            // the field is an empty list rather than null.
            metadata_json=new ArrayList<>();
            JSONArray jsonLogMetadataModelArrays=jsonLogObject.getJSONArray("metadata_json");
            for (int i=0;i<jsonLogMetadataModelArrays.length();i++)
            {
            // LogMetadataModel handles its own parse errors, so one bad entry does not stop this
            // loop; getJSONObject throws only when an element is not an object, which ends the
            // loop.
            LogMetadataModel logMetadataModel=new LogMetadataModel(jsonLogMetadataModelArrays.getJSONObject(i));
                metadata_json.add(logMetadataModel);
            }
            // Read after the metadata array, so a missing metadata_json key leaves order_id and
            // order_number null.
            order_id=Utils.getOptionalString(jsonLogObject,"order_id");
            order_number=Utils.getOptionalString(jsonLogObject,"order_number");
        }catch (JSONException e)
        {
            e.printStackTrace();
        }


    }
}
