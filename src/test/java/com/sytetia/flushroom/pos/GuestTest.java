/*
 * Robolectric tests of AddGuestDialog, opened from the options card of AddItemsActivity. dialog()
 * opens the card, taps a button and returns the newest shown dialog of the requested type. The
 * tests then type into its fields, pick guests from the search list and save. guest() reads the
 * server's record for a first name, under the lock the tests share on server.data(). The flows
 * cover picking a guest, adding an address and a new company by GSTIN, editing, guests lacking
 * details, and the validation of a new guest.
 */
package com.sytetia.flushroom.pos;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytetia.flushroom.pos.customDialogs.AddGuestDialog;
import com.sytetia.flushroom.pos.models.RegionResponseModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GuestTest extends AppTest {

    /**
     * Returns a deep copy of the first server guest with that first name, or null when none
     * matches.
     */
    JsonObject guest(String firstName) {
        synchronized (server.data()) {
            for (JsonElement g : server.data().getAsJsonArray("guests"))
                if (firstName.equals(g.getAsJsonObject().get("first_name").getAsString())) return g.getAsJsonObject().deepCopy();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T dialog(AddItemsActivity screen, int button, Class<T> type) {
        screen.findViewById(R.id.btn_options).performClick();
        // The options card must be visible before its button is tapped.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.option_cardView).getVisibility());
        screen.findViewById(button).performClick();
        // The scan runs from the newest shown dialog backwards and returns the first of the wanted
        // type. It has no lower bound, so it expects the tap to have shown such a dialog; if none
        // was shown, the index drops below zero and get throws.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; ; i--)
            if (type.isInstance(ShadowDialog.getShownDialogs().get(i))) return (T) ShadowDialog.getShownDialogs().get(i);
    }

    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    static String city(Dialog dialog) {
        Spinner city = dialog.findViewById(R.id.sp_city);
        // With no city selected this returns an empty string, so waits for a city name keep
        // polling rather than failing.
        return city.getSelectedItem() == null ? "" : ((RegionResponseModel) city.getSelectedItem()).getName_ascii();
    }

    /** Adds official info: a GSTIN no company has, then a new company of that name and e-mail; saves the guest. */
    static void saveWithNewCompany(Dialog dialog, String gstin, String name, String email) {
        // The order of steps matters. The add-new-company link appears only after a search for an
        // unknown GSTIN, and the company fields are filled only after that link is tapped.
        dialog.findViewById(R.id.add_official_info).performClick();
        type(dialog, R.id.et_search_by_gst, gstin);
        waitFor(() -> dialog.findViewById(R.id.tv_add_new_company).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.tv_add_new_company).performClick();
        type(dialog, R.id.et_company_name, name);
        type(dialog, R.id.et_company_email, email);
        dialog.findViewById(R.id.btn_save).performClick();
        // The dialog closing is what marks the save as done.
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void pickAGuestGiveAnAddressAndANewCompanyThenEditThem() {
        AddItemsActivity screen = AddItemsTest.openAddItems(23);
        AddGuestDialog dialog = dialog(screen, R.id.btn_add_guest, AddGuestDialog.class);
        type(dialog, R.id.et_search_guest, "Priya");
        ListView guests = dialog.findViewById(R.id.lv_guest_list);
        // Searching "Priya" must match exactly one guest. Picking that guest fills the dialog's
        // fields, including the last name.
        waitFor(() -> guests.getAdapter().getCount() == 1);
        guests.performItemClick(null, 0, 0);
        assertEquals("Nair", ((TextView) dialog.findViewById(R.id.et_last_name)).getText().toString());

        dialog.findViewById(R.id.bt_add_guest_address).performClick();
        // The new address first shows Kochi. Choosing state 1 must reload the cities, which brings
        // up Bengaluru.
        waitFor(() -> city(dialog).equals("Kochi"));
        ((Spinner) dialog.findViewById(R.id.sp_state)).setSelection(1);
        waitFor(() -> city(dialog).equals("Bengaluru"));
        type(dialog, R.id.et_line1_address, "5 Residency Road");
        type(dialog, R.id.et_postal_code, "560025");

        // The GSTIN is typed in lower case. The server record holds it in upper case:
        // "32aaacz9999q1z9" becomes "32AAACZ9999Q1Z9".
        saveWithNewCompany(dialog, "32aaacz9999q1z9", "Zen Spices LLP", "accounts@zenspices.example");
        // Once a guest is attached, the button label changes to edit_guest.
        assertEquals(screen.getString(R.string.edit_guest), ((TextView) screen.findViewById(R.id.btn_add_guest)).getText().toString());
        JsonObject saved = guest("Priya");
        assertEquals("Bengaluru", saved.getAsJsonObject("address").getAsJsonObject("city_info").get("name_ascii").getAsString());
        assertEquals("32AAACZ9999Q1Z9", saved.getAsJsonObject("guest_company_detail").getAsJsonArray("statutorySetting")
                .get(0).getAsJsonObject().get("value").getAsString());

        AddGuestDialog edit = dialog(screen, R.id.btn_add_guest, AddGuestDialog.class);
        // Reopening the dialog fills in the saved company and address.
        assertEquals("Zen Spices LLP", ((TextView) edit.findViewById(R.id.et_company_name)).getText().toString());
        waitFor(() -> city(edit).equals("Bengaluru"));
        type(edit, R.id.et_email, "priya.n@mail.example");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> !edit.isShowing());
        assertEquals("priya.n@mail.example", guest("Priya").get("email_address").getAsString());
        // Saving only a new e-mail must not lose the stored address.
        assertEquals("Bengaluru", guest("Priya").getAsJsonObject("address").getAsJsonObject("city_info").get("name_ascii").getAsString());

        // the bill carries the guest, served by the signed-in user when nobody was picked
        AddItemsTest.row(screen, "Spice Gift Box").findViewById(R.id.btn_add).performClick();
        screen.findViewById(R.id.btn_print_bill).performClick();
        waitFor(() -> {
            synchronized (server.data()) {
                // The wait holds the server lock for both reads. It passes only when a single
                // order exists and that order has status 1.
                return server.data().getAsJsonArray("orders").size() == 1 && BoardTest.serverOrder(this, 0).get("status").getAsInt() == 1;
            }
        });
        assertEquals("Priya", BoardTest.serverOrder(this, 0).getAsJsonObject("guest").get("first_name").getAsString());
        assertEquals(11, BoardTest.serverOrder(this, 0).get("assignedTo").getAsInt());
    }

    @Test
    public void pickGuestsWithoutPersonalOrCompanyDetailsAndGiveOneANewCompany() {
        // Ravi has no personalDetails at all, and Meera has an empty object. Neither guest has
        // company details.
        synchronized (server.data()) { // guests as the server may hold them: no personal details, no company detail
            server.data().getAsJsonArray("guests").add(JsonParser.parseString("{id:4,title:1,first_name:'Ravi',last_name:'Menon',mobile:'9847011111',iso_code:'IN'}"));
            server.data().getAsJsonArray("guests").add(JsonParser.parseString("{id:5,title:2,first_name:'Meera',last_name:'Iyer',mobile:'9847022222',iso_code:'IN',personalDetails:{}}"));
        }
        AddItemsActivity screen = AddItemsTest.openAddItems(23);
        AddGuestDialog dialog = dialog(screen, R.id.btn_add_guest, AddGuestDialog.class);
        ListView guests = dialog.findViewById(R.id.lv_guest_list);
        type(dialog, R.id.et_search_guest, "Ravi");
        // The list must be visible and hold exactly one match before the tap, or the tap could
        // land on an earlier result.
        waitFor(() -> guests.getVisibility() == View.VISIBLE && guests.getAdapter().getCount() == 1);
        guests.performItemClick(null, 0, 0);
        assertEquals("Menon", ((TextView) dialog.findViewById(R.id.et_last_name)).getText().toString());

        type(dialog, R.id.et_search_guest, "Meera");
        waitFor(() -> guests.getVisibility() == View.VISIBLE && guests.getAdapter().getCount() == 1);
        guests.performItemClick(null, 0, 0);
        saveWithNewCompany(dialog, "32aaacm1234q1z5", "Malabar Traders", "accounts@malabar.example");
        JsonObject company = guest("Meera").getAsJsonObject("guest_company_detail");
        // Checking for null first means a missing company fails the assertion instead of throwing.
        assertEquals("Malabar Traders", company == null ? null : company.get("companyName").getAsString());
    }

    @Test
    public void aNewGuestNeedsAPhoneOrEmailAndMayNotDuplicateAnother() {
        AddItemsActivity screen = AddItemsTest.openAddItems(23);
        AddGuestDialog dialog = dialog(screen, R.id.btn_add_guest, AddGuestDialog.class);
        type(dialog, R.id.et_search_guest, "Zara");
        waitFor(() -> dialog.findViewById(R.id.tv_add_new_guest).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.tv_add_new_guest).performClick();
        // The search text becomes the new guest's first name.
        assertEquals("Zara", ((TextView) dialog.findViewById(R.id.et_first_name)).getText().toString());
        dialog.findViewById(R.id.btn_save).performClick();
        // Saving with neither phone nor e-mail puts the empty_email_or_phone error on the phone
        // field.
        assertEquals(screen.getString(R.string.empty_email_or_phone), ((TextInputLayout) dialog.findViewById(R.id.til_phone)).getError().toString());

        type(dialog, R.id.et_phone, "9846012345");
        dialog.findViewById(R.id.btn_save).performClick();
        // This phone number already belongs to a stored guest, so the save is refused with a
        // toast.
        assertToast("User with same details already exists.");
        type(dialog, R.id.et_phone, "9846099999");
        type(dialog, R.id.et_email, "zara+stay@mail-box.example"); // a tagged address at a hyphenated domain is valid
        dialog.findViewById(R.id.btn_save).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("9846099999", guest("Zara").get("mobile").getAsString());
        assertEquals("zara+stay@mail-box.example", guest("Zara").get("email_address").getAsString());
    }
}
