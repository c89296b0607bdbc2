/*
 * Builds the add-items list screen. When its view is created, it sorts the items list by name and
 * binds it, with the order items, to a ListView through AddItemAdapter. It then applies the
 * OpenSans regular and bold typefaces across the view tree. Assign items and orderItems before the
 * view is created, because onCreateView is the only place either is read.
 */
package com.sytetia.flushroom.pos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.adapters.AddItemAdapter;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AddItemsFragment extends Fragment {

    private ListView lvItems;
    public ArrayList<ItemsModel> items;
    public ArrayList<OrderItemModel> orderItems;
    /**
     * Set true in onCreateView and never reset here; adapter can still be null afterwards if items
     * was null at that point.
     */
    public boolean isViewCreated = false;
    public AddItemAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_add_items, container, false);
        lvItems = (ListView) rootView.findViewById(R.id.lv_items);
        isViewCreated=true;
        // Sorts the caller's list in place, so whoever holds items sees the new order. Names must
        // be non-null. The comparison is case-sensitive, so "Tea" sorts before "coffee" because
        // uppercase code points come first.
        if(items!=null)
        Collections.sort(items, new Comparator<ItemsModel>() {
            public int compare(ItemsModel v1, ItemsModel v2) {
                return v1.getName().compareTo(v2.getName());
            }
        });
        // With no items, the ListView gets no adapter and shows nothing.
        if(items!=null) {
            adapter = new AddItemAdapter(getActivity(), items, orderItems);
            lvItems.setAdapter(adapter);
        }
        FontManagerText.markAsIconContainer(rootView, FontManagerText.getTypeface(getActivity().getApplicationContext(), "fonts/OpenSans-Regular.ttf"), FontManagerText.getTypeface(getActivity().getApplicationContext(), "fonts/OpenSans-Bold.ttf"));

        return rootView;
    }

}
