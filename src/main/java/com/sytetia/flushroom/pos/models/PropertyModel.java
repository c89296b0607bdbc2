/*
 * Read-only description of a property: id, name, currency, a nested postal address, an account
 * carrying its theme, statutory identities, room categories and a flag for ignoring settlement
 * decimals. The two nested static classes type the nested address and account objects, and they
 * are read-only as well.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

/** A property of the account (also cached as pref propertyJson). */
public class PropertyModel {
    private int id;
    private String name;
    private String currency;
    private Address address;
    private Account account;
    /**
     * Both lists are returned as stored, not copied, and stay null unless filled.
     */
    private ArrayList<CompanyStatutoryIdentities> company_statutory_identities;
    private ArrayList<CategoryModel> room_categories;
    /**
     * isIgnore_settlement_decimal reports false unless this value has been set.
     */
    private boolean ignore_settlement_decimal;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public Address getAddress() {
        return address;
    }

    public Account getAccount() {
        return account;
    }

    public ArrayList<CompanyStatutoryIdentities> getCompany_statutory_identities() {
        return company_statutory_identities;
    }

    public ArrayList<CategoryModel> getRoom_categories() {
        return room_categories;
    }

    public boolean isIgnore_settlement_decimal() {
        return ignore_settlement_decimal;
    }

    /** The property's postal address. */
    public static class Address {
        private String city;
        private String state_province;
        private String postal_code;
        private String phone;
        /**
         * The country here is a CountryModel, a different type from the CountryResponseModel of
         * the locations list.
         */
        private CountryModel country;

        public String getCity() {
            return city;
        }

        public String getState_province() {
            return state_province;
        }

        public String getPostal_code() {
            return postal_code;
        }

        public String getPhone() {
            return phone;
        }

        public CountryModel getCountry() {
            return country;
        }
    }

    /** The account the property belongs to, holding its theme. */
    public static class Account {
        private PropertyThemeModel theme;

        public PropertyThemeModel getTheme() {
            return theme;
        }
    }
}
