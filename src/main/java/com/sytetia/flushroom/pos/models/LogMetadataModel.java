/*
 * Parses one log metadata entry from a JSONObject in the constructor. It reads optional strings
 * objType, oldValue, name and newValue, then the required isMultiValued flag and action code. Next
 * come optional string arrays UnitPrice, Quantity, Name and Complementary, and a value that is
 * either a string or a nested ValueModel. All steps run top to bottom inside one try block, so a
 * JSONException stops parsing at the failing key. Every later field then keeps its default, the
 * trace is printed, and the object is still returned.
 */
package com.sytetia.flushroom.pos.models;

import com.sytetia.flushroom.pos.utils.Utils;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogMetadataModel {
    private  String objType;
    private  String value;
    private boolean  isMultiValued;

    /**
     * Null until a Complementary key is parsed or setComplementary is called.
     */
    private String Complementary[];
    /**
     * Set only when the value key holds a non-string; otherwise it stays null.
     */
    private ValueModel valueObject;

    public String[] getComplementary() {
        return Complementary;
    }

    public void setComplementary(String[] complementary) {
        Complementary = complementary;
    }

    public ValueModel getValueObject() {
        return valueObject;
    }

    public void setValueObject(ValueModel valueObject) {
        this.valueObject = valueObject;
    }

    /**
     * Gson maps the JSON key Name to itemNames through this annotation; the constructor below
     * reads the same key by hand.
     */
    @SerializedName("Name")
    private String itemNames[];

    public String[] getItemNames() {
        return itemNames;
    }

    public void setItemNames(String[] itemNames) {
        this.itemNames = itemNames;
    }

    public String[] getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String[] unitPrice) {
        UnitPrice = unitPrice;
    }

    public String[] getQuantity() {
        return Quantity;
    }

    public void setQuantity(String[] quantity) {
        Quantity = quantity;
    }

    private String UnitPrice[];
    private String Quantity[];

    public String getObjType() {
        return objType;
    }
    public void setObjType(String objType) {
        this.objType = objType;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public boolean isMultiValued() {
        return isMultiValued;
    }
    public void setMultiValued(boolean isMultiValued) {
        this.isMultiValued = isMultiValued;
    }
    public String getOldValue() {
        return oldValue;
    }
    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }
    public int getAction() {
        return action;
    }
    public void setAction(int action) {
        this.action = action;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getNewValue() {
        return newValue;
    }
    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }
    private  String oldValue;
    private  int action;
    private  String name;
    private  String newValue;

    public LogMetadataModel(JSONObject jsonLogMetadataModel){
        try{
            objType=Utils.getOptionalString(jsonLogMetadataModel,"objType");
            oldValue=Utils.getOptionalString(jsonLogMetadataModel,"oldValue");
            name=Utils.getOptionalString(jsonLogMetadataModel,"name");
            newValue=Utils.getOptionalString(jsonLogMetadataModel,"newValue");
          // getBoolean and getInt throw JSONException when the key is absent or cannot be
          // converted. So a missing isMultiValued skips everything after it, leaving action at 0
          // and every array and value null.
          isMultiValued= jsonLogMetadataModel.getBoolean("isMultiValued");
            action=jsonLogMetadataModel.getInt("action");

            // isNull is true both for a missing key and for a JSON null, and either case leaves
            // UnitPrice null rather than empty. An empty JSON array gives a zero-length array.
            if(!jsonLogMetadataModel.isNull("UnitPrice")) {
                JSONArray jsonArrayUnitPrice = jsonLogMetadataModel.getJSONArray("UnitPrice");
                UnitPrice = new String[jsonArrayUnitPrice.length()];
                for (int i = 0; i < jsonArrayUnitPrice.length(); i++) {
                   // Prices are kept as the text read from the array; nothing here converts them
                   // to numbers.
                   UnitPrice[i]= jsonArrayUnitPrice.getString(i);
                }
            }

            // UnitPrice, Quantity and Name are filled independently, and nothing checks that their
            // lengths match.
            if(!jsonLogMetadataModel.isNull("Quantity")) {
                JSONArray jsonArrayquantity = jsonLogMetadataModel.getJSONArray("Quantity");
                Quantity = new String[jsonArrayquantity.length()];
                for (int i = 0; i < jsonArrayquantity.length(); i++) {
                    Quantity[i]= jsonArrayquantity.getString(i);
                }
            }

            // JSON keys are case-sensitive, so this capitalised Name key fills itemNames, while
            // the lowercase name key above fills the name field.
            if(!jsonLogMetadataModel.isNull("Name")) {
                JSONArray jsonArrayNames =  jsonLogMetadataModel.getJSONArray("Name");
                itemNames = new String[jsonArrayNames.length()];
                for (int i = 0; i < jsonArrayNames.length(); i++) {
                    itemNames[i]= jsonArrayNames.getString(i);
                }
            }

            // "value" is either a plain string or a nested object
            if(!jsonLogMetadataModel.isNull("value")) {
               // At most one of value and valueObject is set. A number or boolean here is not a
               // String, so getJSONObject throws and parsing ends before Complementary.
               if( jsonLogMetadataModel.get("value") instanceof String)
                value=jsonLogMetadataModel.getString("value");
                else
                    valueObject=new ValueModel(jsonLogMetadataModel.getJSONObject("value"));
            }

            // Read last, so any earlier exception leaves it null even when the JSON contains it.
            if(!jsonLogMetadataModel.isNull("Complementary")) {
                JSONArray jsonArrayComplementary =  jsonLogMetadataModel.getJSONArray("Complementary");
                Complementary = new String[jsonArrayComplementary.length()];
                for (int i = 0; i < jsonArrayComplementary.length(); i++) {
                    Complementary[i]= jsonArrayComplementary.getString(i);
                }
            }


        } catch (JSONException e)
        {
            // The exception is printed and not rethrown, so the constructor returns normally with
            // whatever fields were set before the failure.
            e.printStackTrace();
        }
    }




}
