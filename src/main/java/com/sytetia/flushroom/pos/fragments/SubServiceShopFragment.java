/*
 * Shows one sub-service shop's orders in a list and sends taps and option buttons to the screens
 * that add, discount or view orders. The shop model read from the arguments picks one of three
 * layouts: containers with their active orders, a filterable history of orders, or a single
 * container whose first row is an "EMPTY" placeholder for starting a new order. Order data arrives
 * through setOrderList, which can run before or after onCreateView, and isViewCreated decides
 * whether it only stores the data or also rebuilds the adapter. showOptions records a container id
 * and toggles a bottom sheet whose buttons start a normal, discounted or complementary order for
 * that container. For room containers a new order first fetches the occupied rooms over the
 * network, and only then opens the room screen with the order type saved in orderTypeValue.
 */
package com.sytetia.flushroom.pos.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sytetia.flushroom.pos.AddItemsActivity;
import com.sytetia.flushroom.pos.AddToRoomActivity;
import com.sytetia.flushroom.pos.AppController;
import com.sytetia.flushroom.pos.NewDiscountActivity;
import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.ViewOrderActivity;
import com.sytetia.flushroom.pos.adapters.ContainerAdapter;
import com.sytetia.flushroom.pos.adapters.OrderHistoryAdapter;
import com.sytetia.flushroom.pos.adapters.RoomTakeAwayContainerAdapter;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.enums.OrderTypeEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.OccupiedRoomModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.ServiceDisplayModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.sytetia.flushroom.pos.models.SubServiceShopModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click, item-click and radio-group listener, so onClick, onItemClick and
 * onCheckedChanged receive the events of every view wired in onCreateView; the adapters are also
 * handed this fragment.
 */
public class SubServiceShopFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    private ListView lvContainer;
    private Button btnFilter, btnNormalOrder, btnDiscountedOrder, btnComplementaryOrder;
    private RelativeLayout rlFilters, rlTransparentLayer;
    private CardView cvFilter;
    private RadioGroup rgState;
    /**
     * Chooses the layout and the routes below; getBundleData sets it during onCreateView, so it is
     * null before then, and setOrderList reads it only after isViewCreated is true.
     */
    private SubServiceShopModel subServiceShop;
    /**
     * serviceShopId comes from the arguments and goes to every screen opened here; orderTypeValue
     * starts at 1 and holds the order type chosen before an occupied-room fetch, read only when
     * that response arrives.
     */
    private int serviceShopId, orderTypeValue = 1;
    /**
     * Container entries that onItemClick reads by list position; a container with active orders
     * appears once per distinct active order, so one container can fill several positions.
     */
    private ArrayList<ServiceDisplayModel> conatinerNames;
    /**
     * Orders keyed by container id, as handed to setOrderList; null until that first call.
     */
    private HashMap<Integer, ArrayList<OrderResponseModel>> orderMap;
    /**
     * Set once the views and arguments are read in onCreateView; setOrderList only stores data
     * while this is false.
     */
    private boolean isViewCreated = false;
    private View bottomSheet;
    private BottomSheetBehavior bottomSheetBehavior;
    private boolean isFilterVisible = false;
    /**
     * Containers holding an active order first, then those whose orders are all released or belong
     * to another container; containers without a list in orderMap are not included.
     */
    private ArrayList<ServiceDisplayModel> filteredDisplayModes = new ArrayList<>();
    /**
     * Maps a container's display name to the active orders found for it, possibly an empty list.
     */
    private HashMap<String, ArrayList<OrderResponseModel>> orderDisplayMap = new HashMap<>();
    /**
     * containerId is the container last passed to showOptions and is the one the bottom-sheet
     * buttons order for in container mode; orderCycleIndex is the tap cursor onItemClick shares
     * across all containers.
     */
    private int containerId = 0, orderCycleIndex = 0;
    private ServiceShopModel selectedServiceShop;
    /**
     * When an order id is found in this list, its entry is what gets sent to the order view
     * instead of the tapped list entry.
     */
    private ArrayList<OrderResponseModel> ordersListResp;
    /**
     * Source for the open, pending-for-settlement and future filters; empty until setOrderList
     * runs.
     */
    private ArrayList<OrderResponseModel> allOrderList = new ArrayList<>();
    /**
     * Backing list of the history adapter; each filter method replaces it with a new list, so a
     * new adapter must be set after every filter.
     */
    private ArrayList<OrderResponseModel> filteredOrderList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sub_service_shop, container, false);

        lvContainer = v.findViewById(R.id.lv_container);
        btnFilter = v.findViewById(R.id.btn_filter);
        btnNormalOrder = v.findViewById(R.id.btn_normal);
        btnDiscountedOrder = v.findViewById(R.id.btn_discounted);
        btnComplementaryOrder = v.findViewById(R.id.btn_complementary);
        rlFilters = v.findViewById(R.id.rl_filter);
        rlTransparentLayer = v.findViewById(R.id.rl_transparent_layer);
        cvFilter = v.findViewById(R.id.filter_cardView);
        rgState = v.findViewById(R.id.rg_status);
        bottomSheet = v.findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The sheet starts hidden and is opened only through showOptions.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // Must run before the mode checks below, which read subServiceShop.
        getBundleData();
        isViewCreated = true;
        // Modes are tested in this order, so a shop flagged both as container display and
        // all-orders shows containers. With neither flag and no display modes, no adapter is set
        // here.
        if (subServiceShop.isContainerDisplay()) {
            sortDisplayModels();
            ContainerAdapter containerAdapter = new ContainerAdapter(getActivity(), conatinerNames,
                    filteredDisplayModes, orderDisplayMap, orderMap, serviceShopId, this);
            lvContainer.setAdapter(containerAdapter);
            rlFilters.setVisibility(View.GONE);
        } else if (subServiceShop.isAllOrders()) {
            setAllTodaysOrder();
            OrderHistoryAdapter adapter = new OrderHistoryAdapter(getActivity(), filteredOrderList, false);
            lvContainer.setAdapter(adapter);
            rlFilters.setVisibility(View.VISIBLE);
        } else if (subServiceShop.getDeliveryDisplayModes().size() > 0) {
            ArrayList<OrderResponseModel> orderModels = new ArrayList<>();
            // orderMap is still null when setOrderList has not run; the list is then the
            // placeholder alone.
            if (orderMap != null) {
                orderModels = orderMap.get(subServiceShop.getDeliveryDisplayModes().get(0).getId());
            }
            // The placeholder goes in unless the list already starts with one, so recreating the
            // view adds no second one. A list taken from orderMap is changed in place, so the
            // map's list and the adapter's rows share indexes, which onItemClick relies on.
            // Example: [A, B] becomes [EMPTY, A, B].
            if (orderModels == null || orderModels.size() == 0 || (orderModels.size() > 0 &&
                    !orderModels.get(0).getId().equalsIgnoreCase("EMPTY"))) {
                if (orderModels == null) {
                    orderModels = new ArrayList<>();
                }
                OrderResponseModel orderResponseModel = new OrderResponseModel();
                orderResponseModel.setId("EMPTY");
                orderModels.add(0, orderResponseModel);
            }

            RoomTakeAwayContainerAdapter adapter = new RoomTakeAwayContainerAdapter(orderModels,
                    getActivity(), this);
            lvContainer.setAdapter(adapter);
        }
        btnFilter.setOnClickListener(this);
        btnNormalOrder.setOnClickListener(this);
        btnDiscountedOrder.setOnClickListener(this);
        btnComplementaryOrder.setOnClickListener(this);
        lvContainer.setOnItemClickListener(this);
        rlTransparentLayer.setOnClickListener(this);

        rgState.setOnCheckedChangeListener(this);

        Typeface typefaceRegular = FontManagerText.getTypeface(getActivity().getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typefaceBold = FontManagerText.getTypeface(getActivity().getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        // Applies the regular and bold fonts across the whole inflated view tree.
        FontManagerText.markAsIconContainer(v, typefaceRegular, typefaceBold);

        return v;
    }

    /**
     * Rebuilds conatinerNames, filteredDisplayModes and orderDisplayMap from orderMap, one pass
     * per display mode of the shop. Orders that are released or point to another container mark
     * the container as without order (added once); each distinct active order adds the container
     * again and records the order. Example: a container with active orders A and B appears twice
     * in conatinerNames and withOrder and maps its name to [A, B]. A container with no list in
     * orderMap goes into conatinerNames only.
     */
    private void sortDisplayModels() {
        ArrayList<ServiceDisplayModel> withOrder = new ArrayList<>();
        ArrayList<ServiceDisplayModel> withoutOrder = new ArrayList<>();
        ArrayList<OrderResponseModel> allOrders = new ArrayList<>();
        ArrayList<OrderResponseModel> allContOrders = new ArrayList<>();

        filteredDisplayModes.clear();
        orderDisplayMap.clear();
        // A new list is assigned rather than clearing the old one, so an adapter built from the
        // previous list keeps it.
        conatinerNames = new ArrayList<>();
        conatinerNames.clear();

        for (int i = 0; i < subServiceShop.getDeliveryDisplayModes().size(); i++) {
            ArrayList<OrderResponseModel> orderResponseModels = new ArrayList<>();
            if (orderMap != null && orderMap.get(subServiceShop.getDeliveryDisplayModes().get(i).getId()) != null) {
                ArrayList<OrderResponseModel> containerList = orderMap.get(subServiceShop.getDeliveryDisplayModes().get(i).getId());
                for (int j = 0; j < containerList.size(); j++) {
                    // For a container holding both kinds, list order decides: if an active order
                    // comes first, the container is already in conatinerNames and a later released
                    // order adds nothing to withoutOrder.
                    if (orderMap.get(subServiceShop.getDeliveryDisplayModes().get(i).getId()).get(j).isTableReleased() ||
                            orderMap.get(subServiceShop.getDeliveryDisplayModes().get(i).getId()).get(j).getServiceDisplayContainerId() != subServiceShop.getDeliveryDisplayModes().get(i).getId()) {
                        if (!conatinerNames.contains(subServiceShop.getDeliveryDisplayModes().get(i))) {
                            conatinerNames.add(subServiceShop.getDeliveryDisplayModes().get(i));
                            withoutOrder.add(subServiceShop.getDeliveryDisplayModes().get(i));
                        }
                    } else {
                        if (!orderResponseModels.contains(orderMap.get(subServiceShop.getDeliveryDisplayModes().get(i).getId()).get(j))) {
                            orderResponseModels.add(orderMap.get(subServiceShop.getDeliveryDisplayModes().get(i).getId()).get(j));
                            conatinerNames.add(subServiceShop.getDeliveryDisplayModes().get(i));
                            withOrder.add(subServiceShop.getDeliveryDisplayModes().get(i));
                        }
                    }
                }
            } else {
                conatinerNames.add(subServiceShop.getDeliveryDisplayModes().get(i));
            }
            // Keyed by display name, so a later container with the same name replaces the earlier
            // entry.
            orderDisplayMap.put(subServiceShop.getDeliveryDisplayModes().get(i).getDisplayName(), orderResponseModels);
        }
        // Containers with active orders are placed before the others.
        filteredDisplayModes.addAll(withOrder);
        filteredDisplayModes.addAll(withoutOrder);
    }

    /**
     * The fragment must be created with arguments holding the sub-service shop and the selected
     * service shop as JSON strings, plus the shop id as an int.
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        subServiceShop = new Gson().fromJson(bundle.getString(Constants.subServiceShop), SubServiceShopModel.class);
        serviceShopId = bundle.getInt(Constants.serviceShopId);
        selectedServiceShop = new Gson().fromJson(bundle.getString(Constants.selectedServiceShop), ServiceShopModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        // Each order button hides the sheet before opening the next screen. The filter button
        // toggles the filter card and the transparent layer together, and a tap on the layer only
        // closes them, keeping isFilterVisible in step with both views.
        switch (view.getId()) {
            case R.id.btn_normal:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                openOrder(OrderTypeEnum.NORMAL_ORDER);
                break;
            case R.id.btn_discounted:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                openDiscountedVoucher();
                break;
            case R.id.btn_complementary:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                openOrder(OrderTypeEnum.COMPLEMENTARY_ORDER);
                break;
            case R.id.btn_filter:
                if (isFilterVisible) {
                    isFilterVisible = false;
                    cvFilter.setVisibility(View.GONE);
                    rlTransparentLayer.setVisibility(View.GONE);
                } else {
                    isFilterVisible = true;
                    cvFilter.setVisibility(View.VISIBLE);
                    rlTransparentLayer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_transparent_layer:
                isFilterVisible = false;
                cvFilter.setVisibility(View.GONE);
                rlTransparentLayer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Container mode orders for containerId from showOptions; room containers wait for the
     * occupied-room fetch and keep the type in orderTypeValue; any other shop uses the first
     * display mode id, or 0 when it has none.
     */
    private void openOrder(OrderTypeEnum type) {
        if (subServiceShop.isContainerDisplay()) {
            Intent intent = new Intent(getActivity(), AddItemsActivity.class);
            intent.putExtra(Constants.serviceShopId, serviceShopId);
            intent.putExtra(Constants.serviceDisplayContainerId, containerId);
            intent.putExtra(Constants.orderType, type.getValue());
            startActivity(intent);
        } else if (subServiceShop.isRoomContainer()) {
            orderTypeValue = type.getValue();
            getCheckInRooms();
        } else {
            Intent intent = new Intent(getActivity(), AddItemsActivity.class);
            intent.putExtra(Constants.serviceShopId, serviceShopId);
            if (subServiceShop.getDeliveryDisplayModes().size() > 0) {
                intent.putExtra(Constants.serviceDisplayContainerId, subServiceShop.getDeliveryDisplayModes().get(0).getId());
            } else {
                intent.putExtra(Constants.serviceDisplayContainerId, 0);
            }
            intent.putExtra(Constants.orderType, type.getValue());
            startActivity(intent);
        }
    }

    /**
     * Takes the same three routes as openOrder but for a discounted order: the discount screen
     * gets a bundle with zero net and gross amounts, isEdit false and the discounted order type.
     */
    private void openDiscountedVoucher() {
        if (subServiceShop.isContainerDisplay()) {
            Intent intent = new Intent(getActivity(), NewDiscountActivity.class);
            Bundle bundle = new Bundle();
            bundle.putDouble(Constants.originalNetAmount, 0f);
            bundle.putDouble(Constants.originalGrossAmount, 0f);
            bundle.putInt(Constants.serviceDisplayContainerId, containerId);
            bundle.putInt(Constants.serviceShopId, serviceShopId);
            bundle.putInt(Constants.orderType, OrderTypeEnum.DISCOUNTED_ORDER.getValue());
            bundle.putBoolean(Constants.discountBool, false);
            bundle.putBoolean(Constants.isEdit, false);
            intent.putExtra(Constants.addDiscountBundle, bundle);
            startActivity(intent);
        } else if (subServiceShop.isRoomContainer()) {
            orderTypeValue = OrderTypeEnum.DISCOUNTED_ORDER.getValue();
            getCheckInRooms();
        } else {
            Intent intent = new Intent(getActivity(), NewDiscountActivity.class);
            Bundle bundle = new Bundle();
            bundle.putDouble(Constants.originalNetAmount, 0f);
            bundle.putDouble(Constants.originalGrossAmount, 0f);
            if (subServiceShop.getDeliveryDisplayModes().size() > 0) {
                bundle.putInt(Constants.serviceDisplayContainerId, subServiceShop.getDeliveryDisplayModes().get(0).getId());
            } else {
                bundle.putInt(Constants.serviceDisplayContainerId, 0);
            }
            bundle.putInt(Constants.serviceShopId, serviceShopId);
            bundle.putInt(Constants.orderType, OrderTypeEnum.DISCOUNTED_ORDER.getValue());
            bundle.putBoolean(Constants.discountBool, false);
            bundle.putBoolean(Constants.isEdit, false);
            intent.putExtra(Constants.addDiscountBundle, bundle);
            startActivity(intent);
        }
    }

    /**
     * Fetches the occupied rooms for the stored account and property, keeps them in the Singleton,
     * then opens the room screen. A null or empty body does nothing; a body that fails to parse is
     * logged and the room screen still opens with whatever occupiedRooms already held.
     */
    private void getCheckInRooms() {
        String url = Constants.base_url + String.format(Constants.occupiedRoomsURL, AppPreferencesHandler.getAccountId(getContext()), AppPreferencesHandler.getSelectedPropertyId(getContext()));
        StringRequest occupiedRoomsRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {
                        if (string != null && !string.equals("")) {
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<OccupiedRoomModel>>() {
                                }.getType();
                                Singleton.getInstance().occupiedRooms = gson.fromJson(string, type);
                            } catch (Exception e) {
                                LoggerClass.printError("error", e.getMessage());
                            }
                            callAddToRoomScreen();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error can arrive after the fragment is detached, so the toast is
                        // shown only while a context exists.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                            LoggerClass.printLog("step", "8");
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the stored access token and app version as headers.
                Map<String, String> headers = new HashMap<>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(getContext()));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(getContext()));
                return headers;
            }
        };
        // A 30 second timeout with zero retries, so the backoff multiplier never applies and a
        // single failure reaches the error listener.
        occupiedRoomsRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0f));
        AppController.getInstance().addToRequestQueue(occupiedRoomsRequest);
    }


    private void callAddToRoomScreen() {
        // Runs from the network callback, so it checks that the fragment is still attached.
        // orderTypeValue is read at this point, so if a later fetch was started in between, its
        // order type is the one sent.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), AddToRoomActivity.class);
            intent.putExtra(Constants.isEdit, false);
            if (subServiceShop.getDeliveryDisplayModes().size() > 0) {
                intent.putExtra(Constants.serviceDisplayContainerId, subServiceShop.getDeliveryDisplayModes().get(0).getId());
            } else {
                intent.putExtra(Constants.serviceDisplayContainerId, 0);
            }
            intent.putExtra(Constants.orderType, orderTypeValue);
            startActivity(intent);
        }
    }

    /**
     * Stores the three lists as given, without copying, and rebuilds the adapter for the current
     * mode only once the view exists; before that, onCreateView renders from the stored data.
     * allOrderModels feeds the open, pending and future filters, and totalOrderModels is searched
     * by getSelectedOrderFromResp.
     */
    public void setOrderList(HashMap<Integer, ArrayList<OrderResponseModel>> listHashMap, ArrayList<OrderResponseModel> allOrderModels,
                             ArrayList<OrderResponseModel> totalOrderModels) {
        orderMap = listHashMap;
        allOrderList = allOrderModels;
        ordersListResp = totalOrderModels;

        LoggerClass.printLog("Fragment", "size" + listHashMap.size());
        if (isViewCreated) {
            if (subServiceShop.isContainerDisplay()) {
                // sortDisplayModels clears this list again itself.
                filteredDisplayModes.clear();
                sortDisplayModels();
                ContainerAdapter containerAdapter = new ContainerAdapter(getActivity(), conatinerNames, filteredDisplayModes,
                        orderDisplayMap, listHashMap, serviceShopId, this);
                lvContainer.setAdapter(containerAdapter);
            } else if (subServiceShop.isAllOrders()) {
                setAllTodaysOrder();
                OrderHistoryAdapter adapter = new OrderHistoryAdapter(getActivity(), filteredOrderList, false);
                lvContainer.setAdapter(adapter);
                rlFilters.setVisibility(View.VISIBLE);
            } else if (subServiceShop.getDeliveryDisplayModes().size() > 0) {
                ArrayList<OrderResponseModel> orderModels = new ArrayList<>();
                if (listHashMap != null) {
                    orderModels = listHashMap.get(subServiceShop.getDeliveryDisplayModes().get(0).getId());
                }
                // Unlike onCreateView, the placeholder is appended and the whole list is reversed,
                // so the real orders flip as well: [A, B] becomes [EMPTY, B, A], changed inside
                // the map's own list.
                if (orderModels == null || orderModels.size() == 0 || (orderModels.size() > 0 &&
                        !orderModels.get(0).getId().equalsIgnoreCase("EMPTY"))) {
                    if (orderModels == null) {
                        orderModels = new ArrayList<>();
                    }
                    OrderResponseModel orderResponseModel = new OrderResponseModel();
                    orderResponseModel.setId("EMPTY");
                    orderModels.add(orderResponseModel);
                    // The reversal runs only with the placeholder just appended; a list that
                    // already begins with one keeps its order.
                    Collections.reverse(orderModels);
                }
                RoomTakeAwayContainerAdapter adapter = new RoomTakeAwayContainerAdapter(orderModels,
                        getActivity(), this);
                lvContainer.setAdapter(adapter);
            } else {
                // With no display modes an empty adapter replaces whatever was shown, whereas
                // onCreateView sets none in this case.
                ArrayList<OrderResponseModel> orderModels = new ArrayList<>();

                RoomTakeAwayContainerAdapter adapter = new RoomTakeAwayContainerAdapter(orderModels,
                        getActivity(), this);
                lvContainer.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        OrderResponseModel orderResponseModel;
        if (subServiceShop.isContainerDisplay()) {
            // A container with active orders opens one of them; one without starts a new normal
            // order for it. Every container in conatinerNames has an entry in orderDisplayMap,
            // since sortDisplayModels puts one for each display mode.
            if (orderDisplayMap != null && orderDisplayMap.get(conatinerNames.get(i).getDisplayName()).size() != 0) {
                ArrayList<OrderResponseModel> models = orderMap.get(conatinerNames.get(i).getId());
                orderResponseModel = new OrderResponseModel();
                // orderCycleIndex is shared by every container. Repeated taps step through the
                // tapped container's orders and wrap after the last one: with 3 orders the taps
                // show 0, 1, 2, 0. An index left out of range by a container with more orders
                // starts again at this container's first order.
                if (orderCycleIndex >= orderDisplayMap.get(conatinerNames.get(i).getDisplayName()).size()) {
                    orderCycleIndex = 0;
                }
                if (orderDisplayMap.get(conatinerNames.get(i).getDisplayName()).size() > 0 && orderCycleIndex < orderDisplayMap.get(conatinerNames.get(i).getDisplayName()).size()) {
                    orderResponseModel = orderDisplayMap.get(conatinerNames.get(i).getDisplayName()).get(orderCycleIndex);
                    if (orderCycleIndex == orderDisplayMap.get(conatinerNames.get(i).getDisplayName()).size() - 1) {
                        orderCycleIndex = 0;
                    } else {
                        orderCycleIndex++;
                    }
                }
                // Only an order whose table is not released is opened for viewing; otherwise a new
                // normal order starts for the tapped container.
                if (models.size() > 0 && orderResponseModel != null && !orderResponseModel.isTableReleased()) {
                    Intent intent = new Intent(getActivity(), ViewOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The matching entry from ordersListResp is preferred over the one held for
                    // the container.
                    if (getSelectedOrderFromResp(orderResponseModel.getId()) != null) {
                        bundle.putString(Constants.orderDetails, new Gson().toJson(getSelectedOrderFromResp(orderResponseModel.getId())));
                    } else {
                        bundle.putString(Constants.orderDetails, new Gson().toJson(orderResponseModel));
                    }
                    bundle.putInt(Constants.serviceShopId, serviceShopId);
                    bundle.putString(Constants.selectedServiceShop, new Gson().toJson(selectedServiceShop));
                    intent.putExtra(Constants.viewOrderBundle, bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AddItemsActivity.class);
                    intent.putExtra(Constants.serviceShopId, serviceShopId);
                    intent.putExtra(Constants.serviceDisplayContainerId, conatinerNames.get(i).getId());
                    intent.putExtra(Constants.orderType, OrderTypeEnum.NORMAL_ORDER.getValue());
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), AddItemsActivity.class);
                intent.putExtra(Constants.serviceShopId, serviceShopId);
                intent.putExtra(Constants.serviceDisplayContainerId, conatinerNames.get(i).getId());
                intent.putExtra(Constants.orderType, OrderTypeEnum.NORMAL_ORDER.getValue());
                startActivity(intent);
            }
        } else if (subServiceShop.isAllOrders()) {
            Intent intent = new Intent(getActivity(), ViewOrderActivity.class);
            Bundle bundle = new Bundle();
            // filteredOrderList is the list the current history adapter shows, because each filter
            // sets a new adapter built from it.
            if (getSelectedOrderFromResp(filteredOrderList.get(i).getId()) != null) {
                bundle.putString(Constants.orderDetails, new Gson().toJson(getSelectedOrderFromResp(filteredOrderList.get(i).getId())));
            } else {
                bundle.putString(Constants.orderDetails, new Gson().toJson(filteredOrderList.get(i)));
            }
            bundle.putInt(Constants.serviceShopId, serviceShopId);
            bundle.putString(Constants.selectedServiceShop, new Gson().toJson(selectedServiceShop));
            intent.putExtra(Constants.viewOrderBundle, bundle);
            startActivity(intent);
        } else if (subServiceShop.getDeliveryDisplayModes().size() > 0) {
            // With orderMap still null, a tap here does nothing.
            if (orderMap != null) {
                ArrayList<OrderResponseModel> models = orderMap.get(subServiceShop.getDeliveryDisplayModes().get(0).getId());
                // Position 0 is the placeholder row, so a tap on it, or any tap while the
                // container has no orders, starts a new order instead of viewing one.
                if (i > 0 && models != null && models.size() > 0) {
                    Intent intent = new Intent(getActivity(), ViewOrderActivity.class);
                    Bundle bundle = new Bundle();
                    if (getSelectedOrderFromResp(models.get(i).getId()) != null) {
                        bundle.putString(Constants.orderDetails, new Gson().toJson(getSelectedOrderFromResp(models.get(i).getId())));
                    } else {
                        bundle.putString(Constants.orderDetails, new Gson().toJson(models.get(i)));
                    }
                    bundle.putInt(Constants.serviceShopId, serviceShopId);
                    bundle.putString(Constants.selectedServiceShop, new Gson().toJson(selectedServiceShop));
                    intent.putExtra(Constants.viewOrderBundle, bundle);
                    startActivity(intent);
                } else {
                    // Room containers fetch the occupied rooms first and pass a normal order type.
                    if (subServiceShop.isRoomContainer()) {
                        orderTypeValue = OrderTypeEnum.NORMAL_ORDER.getValue();
                        getCheckInRooms();
                    } else {
                        Intent intent = new Intent(getActivity(), AddItemsActivity.class);
                        intent.putExtra(Constants.serviceShopId, serviceShopId);
                        if (subServiceShop.getDeliveryDisplayModes().size() > 0) {
                            intent.putExtra(Constants.serviceDisplayContainerId, subServiceShop.getDeliveryDisplayModes().get(0).getId());
                        } else {
                            intent.putExtra(Constants.serviceDisplayContainerId, 0);
                        }
                        intent.putExtra(Constants.orderType, OrderTypeEnum.NORMAL_ORDER.getValue());
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Searches the list from setOrderList by id and returns the first match; null when that list
     * is unset or has no match. Ids are compared with equals, so case matters.
     */
    private OrderResponseModel getSelectedOrderFromResp(String orderId) {
        if (ordersListResp != null) {
            for (OrderResponseModel responseModel : ordersListResp) {
                if (responseModel.getId().equals(orderId)) {
                    return responseModel;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first order whose table is not released, or null for an empty list or one where
     * every table is released.
     */
    private OrderResponseModel getOrderObj(ArrayList<OrderResponseModel> orderModels) {
        for (int i = 0; i < orderModels.size(); i++) {
            if (!orderModels.get(i).isTableReleased()) {
                return orderModels.get(i);
            }
        }
        return null;
    }

    /**
     * Reads the selected shop's orders from the local database and keeps those created today,
     * comparing the dates as strings formatted with the same pattern. The result is reversed from
     * the order the database returned.
     */
    private void setAllTodaysOrder() {
        filteredOrderList = new ArrayList<>();
        DBManager dbManager = new DBManager(getActivity());
        dbManager.open();
        ArrayList<OrderResponseModel> models = dbManager.getAllOrder(selectedServiceShop.getId());
        dbManager.close();
        String currentDate = Utils.getCurrentDateString(Constants.defaultDateFormate);
        for (int i = 0; i < models.size(); i++) {
            OrderResponseModel orderResponseModel = models.get(i);
            // Uses createdAt parsed as given, while the settled and cancelled filters use
            // updatedAt converted to the local time zone.
            Date date = Utils.getDateObj(orderResponseModel.getCreatedAt(), Constants.serverDateTimeFormat);
            String orderDate = Utils.getDateString(date, Constants.defaultDateFormate);
            if (orderDate.equalsIgnoreCase(currentDate)) {
                filteredOrderList.add(orderResponseModel);
            }
        }
        Collections.reverse(filteredOrderList);
    }

    /**
     * Filters allOrderList from setOrderList rather than the database, keeping the open status,
     * then reverses it.
     */
    private void setAllOpenOrders() {
        filteredOrderList = new ArrayList<>();
        for (int i = 0; i < allOrderList.size(); i++) {
            OrderResponseModel orderResponseModel = allOrderList.get(i);
            if (orderResponseModel.getStatus() == OrderStatusEnum.OS_OPEN.getValue()) {
                filteredOrderList.add(orderResponseModel);
            }
        }
        Collections.reverse(filteredOrderList);
    }

    /**
     * A settled order counts as today's by the day of its last update in the local time zone.
     */
    private void setAllSettledOrder() {
        filteredOrderList = new ArrayList<>();
        DBManager dbManager = new DBManager(getActivity());
        dbManager.open();
        ArrayList<OrderResponseModel> models = dbManager.getAllSettledOrder(selectedServiceShop.getId());
        dbManager.close();
        String currentDate = Utils.getCurrentDateString(Constants.defaultDateFormate);
        for (int i = 0; i < models.size(); i++) {
            OrderResponseModel orderResponseModel = models.get(i);
            String orderDate = Utils.getDateInLocalTimeZone(orderResponseModel.getUpdatedAt(), Constants.serverDateTimeFormat, Constants.defaultDateFormate);
            if (orderDate.equalsIgnoreCase(currentDate)) {
                filteredOrderList.add(orderResponseModel);
            }
        }
        Collections.reverse(filteredOrderList);
    }

    /**
     * Uses the same same-day test on updatedAt as settled orders, logging each order number and
     * update time as it goes.
     */
    private void setAllCancelledOrder() {
        filteredOrderList = new ArrayList<>();
        DBManager dbManager = new DBManager(getActivity());
        dbManager.open();
        ArrayList<OrderResponseModel> models = dbManager.getAllCanceledOrder(selectedServiceShop.getId());
        dbManager.close();
        String currentDate = Utils.getCurrentDateString(Constants.defaultDateFormate);
        for (int i = 0; i < models.size(); i++) {
            OrderResponseModel orderResponseModel = models.get(i);
            LoggerClass.printLog("order number", orderResponseModel.getOrderNumber());
            LoggerClass.printLog("order number::: updated date", orderResponseModel.getOrderNumber() + ":::" + orderResponseModel.getUpdatedAt() + ":::::" + i);
            String orderDate = Utils.getDateInLocalTimeZone(orderResponseModel.getUpdatedAt(), Constants.serverDateTimeFormat, Constants.defaultDateFormate);
            if (orderDate.equalsIgnoreCase(currentDate)) {
                filteredOrderList.add(orderResponseModel);
            }
        }
        Collections.reverse(filteredOrderList);
    }

    /**
     * Same pattern as the open filter, matching the pending-for-settlement status instead.
     */
    private void setAllPendingForSettlementOrders() {
        filteredOrderList = new ArrayList<>();
        for (int i = 0; i < allOrderList.size(); i++) {
            OrderResponseModel orderResponseModel = allOrderList.get(i);
            if (orderResponseModel.getStatus() == OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue()) {
                filteredOrderList.add(orderResponseModel);
            }
        }
        Collections.reverse(filteredOrderList);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_future_order:
                setAllFutureOrders();
                break;
            case R.id.rb_open:
                setAllOpenOrders();
                break;
            case R.id.rb_pending_settlement:
                setAllPendingForSettlementOrders();
                break;
            case R.id.rb_todays:
                setAllTodaysOrder();
                break;
            case R.id.rb_todays_Settled:
                setAllSettledOrder();
                break;
            case R.id.rb_todays_cancelled:
                setAllCancelledOrder();
                break;
        }
        OrderHistoryAdapter adapter = new OrderHistoryAdapter(getActivity(), filteredOrderList, false);
        lvContainer.setAdapter(adapter);
        isFilterVisible = false;
        cvFilter.setVisibility(View.GONE);
        rlTransparentLayer.setVisibility(View.GONE);
    }

    /**
     * Keeps orders whose date, parsed with the default date pattern, is strictly after
     * Utils.getCurrentDate(); orders without a date are skipped.
     */
    private void setAllFutureOrders() {
        filteredOrderList = new ArrayList<>();
        for (int i = 0; i < allOrderList.size(); i++) {
            OrderResponseModel orderResponseModel = allOrderList.get(i);
            if (orderResponseModel.getDate() != null) {
                if (Utils.getDateObj(orderResponseModel.getDate(), Constants.defaultDateFormate).after(Utils.getCurrentDate())) {
                    filteredOrderList.add(orderResponseModel);
                }
            }
        }
        Collections.reverse(filteredOrderList);
    }

    /**
     * Records the container for the bottom-sheet buttons and toggles the sheet: expanded goes to
     * hidden, any other state to expanded. The id is stored even when the call hides the sheet, so
     * tapping a second container while the sheet is open closes it but leaves that container
     * selected.
     */
    public void showOptions(int id) {
        containerId = id;
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }
}
