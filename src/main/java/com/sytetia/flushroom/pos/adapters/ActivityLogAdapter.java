/*
 * Shows order activity log entries as list rows, each with the event date, the order number, who
 * made the change and one sub-view per metadata entry. getView builds every row from scratch and
 * hands each metadata entry to addLogView or addLogView2, which inflate their own child layout and
 * append it to the row's ll_logs container. The staff list reference is taken from the Singleton
 * at construction and is only read afterwards, to turn a modifier id into a display name.
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.LogMetadataModel;
import com.sytetia.flushroom.pos.models.LogModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityLogAdapter extends ArrayAdapter<LogModel> {

    private ArrayList<LogModel>logList;
    private Context context;
    /**
     * Shared staff list from the Singleton; may be null, in which case getView shows the logged-in
     * user's name instead of a staff lookup.
     */
    private ArrayList<StaffModel>staffArray;

    private int selectedPos = -1;

    public ActivityLogAdapter(Context conetxt, ArrayList<LogModel>logList){
        super(conetxt, R.layout.cell_activity_log, logList);
        this.context = conetxt;
        this.logList = logList;
        staffArray = Singleton.getInstance().staffList;

    }
    /**
     * A new row is inflated on every call and convertView is not reused, so no state from a
     * previous row can leak into this one.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.cell_activity_log, parent, false);
        TextView date = (TextView)row.findViewById(R.id.tv_date);
        TextView orderNumber = (TextView)row.findViewById(R.id.tv_order_number);
        TextView updatedBy = (TextView)row.findViewById(R.id.tv_updated_by);

        // event_time arrives in the server date-time format; it is parsed into a Date and then
        // shown in the device locale's medium date style, so the time of day is not displayed.
        Date eventTime = Utils.getDateObj(logList.get(position).getEvent_time(), Constants.serverDateTimeFormat);
        date.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(eventTime));
        orderNumber.setText(logList.get(position).getOrder_number());
        // Linear search of the staff list for the log's modifier id; if several staff match, the
        // last match wins, and if none match, updatedBy keeps the text from the layout.
        if(staffArray != null) {
            for (int i = 0; i < staffArray.size(); i++) {
                if (staffArray.get(i).getId() == logList.get(position).getModified_by()) {
                    updatedBy.setText(staffArray.get(i).getFirst_name() + " " + staffArray.get(i).getLast_name());
                }
            }
        }
        else{
            updatedBy.setText(AppPreferencesHandler.getLoginUser(getContext()));
        }

        LinearLayout logs = (LinearLayout)row.findViewById(R.id.ll_logs);
        // Each metadata entry is routed to a layout: a non-empty quantity array or a value object
        // gets the detailed layout from addLogView2, anything else gets the old/new value layout
        // from addLogView.
        for (int i = 0; i < logList.get(position).getMetadata_json().size(); i++) {
            if (logList.get(position).getMetadata_json().get(i).getQuantity() != null && logList.get(position).getMetadata_json().get(i).getQuantity().length > 0) {
                addLogView2(logList.get(position).getMetadata_json().get(i), inflater, logs);
            }
            else if(logList.get(position).getMetadata_json().get(i).getValueObject() != null){
                addLogView2(logList.get(position).getMetadata_json().get(i), inflater, logs);
            }
            else {
                addLogView(logList.get(position).getMetadata_json().get(i), inflater, logs);
            }
        }

        return row;
    }

    /**
     * Shows one field change: either a single value, or an old value beside a new one.
     */
    private void addLogView(LogMetadataModel childModel, LayoutInflater inflater, LinearLayout ll_logs){
        View v = inflater.inflate(R.layout.component_log, null);

        TextView name = (TextView)v.findViewById(R.id.tv_name);
        TextView oldValue = (TextView)v.findViewById(R.id.tv_old_value);
        TextView newValue = (TextView)v.findViewById(R.id.tv_new_value);


        if(childModel.getName() != null && !childModel.getName().isEmpty()) {
            name.setText(childModel.getName() + ":");
        }
        else{
            name.setVisibility(View.GONE);
        }

        // When a single value is present, the old-value text is cleared, so the strike-through
        // applied below has nothing visible to cross out.
        if(childModel.getValue() != null && !childModel.getValue().isEmpty()){
            oldValue.setText("");
            newValue.setText(childModel.getValue());
        }
        else{
            oldValue.setText(childModel.getOldValue());
            newValue.setText(childModel.getNewValue());
        }

        // The old value is always struck through, marking it as replaced by the new value.
        oldValue.setPaintFlags(oldValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        ll_logs.addView(v);
    }

    /**
     * Shows an item-level change in one of two forms: with a value object, four gray lines of
     * name, quantity, unit price and comments; otherwise the first item name, the first unit price
     * and a before/after change.
     */
    private void addLogView2(LogMetadataModel childModel, LayoutInflater inflater, LinearLayout ll_logs){
        View v = inflater.inflate(R.layout.component_log_2, null);

        TextView name = (TextView)v.findViewById(R.id.tv_name);
        TextView item_name = (TextView)v.findViewById(R.id.tv_item_name);
        TextView value = (TextView)v.findViewById(R.id.tv_value);
        TextView value2 = (TextView)v.findViewById(R.id.tv_1);
        TextView value3 = (TextView)v.findViewById(R.id.tv_2);

        if(childModel.getName() != null && !childModel.getName().isEmpty()) {
            name.setText(childModel.getName() + ":");
        }
        else{
            name.setVisibility(View.GONE);
        }

        if(childModel.getValueObject() != null){
            item_name.setText("Name: " + childModel.getValueObject().getName());
            value.setText("Quantity: " + childModel.getValueObject().getQuantity());
            value2.setText("UnitPrice: " + childModel.getValueObject().getUnitPrice());
            value3.setText("Comments: " + childModel.getValueObject().getComments());
            item_name.setTextColor(getContext().getResources().getColor(R.color.darker_gray));
            value.setTextColor(getContext().getResources().getColor(R.color.darker_gray));
            value2.setTextColor(getContext().getResources().getColor(R.color.darker_gray));
            value3.setTextColor(getContext().getResources().getColor(R.color.darker_gray));
            value2.setVisibility(View.VISIBLE);
            value3.setVisibility(View.VISIBLE);
        }
        else {
            // Only the first element of the item-name and unit-price arrays is shown; an empty
            // item-name array leaves the layout's text in place.
            if(childModel.getItemNames().length != 0) {
                item_name.setText(childModel.getItemNames()[0]);
            }

            if(childModel.getUnitPrice().length != 0) {
                value.setText("Unit Price: " + childModel.getUnitPrice()[0]);
            }
            else{
                value.setVisibility(View.GONE);
            }

            // A two-element quantity array such as ["2", "3"] is shown as "Quantity: 2-->3"; the
            // complementary pair is shown only when quantity has fewer than two elements.
            if (childModel.getQuantity().length > 1) {
                value2.setText("Quantity: " + childModel.getQuantity()[0] + "-->" + childModel.getQuantity()[1]);
            } else if (childModel.getComplementary().length > 1) {
                value2.setText("Complementary: " + childModel.getComplementary()[0] + "-->" + childModel.getComplementary()[1]);
            } else {
                value2.setVisibility(View.GONE);
            }
            // The fourth line is only used by the value-object form, so it is hidden here.
            value3.setVisibility(View.GONE);
        }
        ll_logs.addView(v);
    }

}
