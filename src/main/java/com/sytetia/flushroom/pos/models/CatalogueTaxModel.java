/*
 * Holds one tax: its type id, its rule id and its list of TaxComponentModel parts, each set and
 * read without checks.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class CatalogueTaxModel {

    public void setTaxTypeId(int taxTypeId) {
        this.taxTypeId = taxTypeId;
    }

    public void setTaxRuleId(int taxRuleId) {
        this.taxRuleId = taxRuleId;
    }

    public void setComponents(ArrayList<TaxComponentModel> components) {
        this.components = components;
    }

    private int taxTypeId;

    private int taxRuleId;

    /**
     * Stored by reference, so later changes to the list passed to setComponents show up through
     * getComponents.
     */
    private ArrayList<TaxComponentModel> components;

    public int getTaxTypeId() {
        return taxTypeId;
    }

    public int getTaxRuleId() {
        return taxRuleId;
    }

    public ArrayList<TaxComponentModel> getComponents() {
        return components;
    }


}
