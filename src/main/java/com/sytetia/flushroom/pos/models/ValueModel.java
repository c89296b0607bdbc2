/*
 * Builds one line item from a JSONObject, reading Quantity, Comments, UnitPrice, Complementary and
 * Name as strings and id as an int. The JSON keys match exactly, capitalised for the strings and
 * lowercase for "id". After construction, setters can overwrite every field.
 */
package com.sytetia.flushroom.pos.models;

import com.sytetia.flushroom.pos.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueModel {

    private String Quantity, Comments, UnitPrice, Complementary, Name;
    private int id;

    public ValueModel(JSONObject jsonObject) {
        try {
            this.Quantity = Utils.getOptionalString(jsonObject, "Quantity");
            this.Comments = Utils.getOptionalString(jsonObject, "Comments");
            this.UnitPrice = Utils.getOptionalString(jsonObject, "UnitPrice");
            // getInt throws JSONException when "id" is missing or cannot be read as a number, and
            // that sends control to the catch block.
            this.id = jsonObject.getInt("id");
            this.Complementary = Utils.getOptionalString(jsonObject, "Complementary");
            this.Name = Utils.getOptionalString(jsonObject, "Name");
        } catch (JSONException e) {
            // On failure, id becomes -1 to mark that parsing stopped. The string fields assigned
            // in this block become empty strings rather than null.
            this.Quantity = "";
            this.Comments = "";
            this.id = -1;
            this.Complementary = "";
            this.Name = "";
        }
    }


    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComplementary() {
        return Complementary;
    }

    public void setComplementary(String complementary) {
        Complementary = complementary;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
