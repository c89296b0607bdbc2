/*
 * Lists occupied rooms, one row per room with room number, guest, folio number, meal plan and pax
 * count. getView inflates a new row for every call, fills it from the room at that position and
 * applies the regular and bold Open Sans typefaces to the row's text.
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.models.OccupiedRoomModel;

import java.util.ArrayList;

public class AddToRoomAdapter extends ArrayAdapter<OccupiedRoomModel> {

    private ArrayList<OccupiedRoomModel> rooms;
    private Context context;

    public AddToRoomAdapter(Context conetxt, ArrayList<OccupiedRoomModel>rooms){
        super(conetxt, R.layout.cell_add_to_room, rooms);
        this.context = conetxt;
        this.rooms = rooms;

    }

    /**
     * convertView is ignored, so every row is inflated fresh and no text from a previous room can
     * carry over.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.cell_add_to_room, parent, false);
        TextView roomNumber = (TextView)row.findViewById(R.id.tv_room_number);
        TextView name = (TextView)row.findViewById(R.id.tv_name);
        TextView folio = (TextView)row.findViewById(R.id.tv_folio);
        TextView meal_plan = (TextView)row.findViewById(R.id.tv_meal_plan);
        TextView pax = (TextView)row.findViewById(R.id.tv_pax);



        // Room and folio numbers get a "#" prefix, and meal plan and pax get text labels, to set
        // them apart in the row.
        roomNumber.setText("#"+rooms.get(position).getRoom_number());
        name.setText(rooms.get(position).getGuest());
        folio.setText("#"+rooms.get(position).getFolio_number());
        meal_plan.setText("Meal Plan: "+rooms.get(position).getMeal_plan());
        pax.setText("Pax: "+rooms.get(position).getPax());
        FontManagerText.markAsIconContainer(row,
                FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf"),
                FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));

        return row;
    }

}
