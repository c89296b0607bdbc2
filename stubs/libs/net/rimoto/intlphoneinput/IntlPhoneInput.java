// Stand-in for the intl-phone-input library's IntlPhoneInput: a country picker (region and dialling code from libphonenumber).
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

public class IntlPhoneInput extends LinearLayout {
    private final ArrayList<String> isoCodes = new ArrayList<>(new TreeSet<>(PhoneNumberUtil.getInstance().getSupportedRegions()));
    private final Spinner countrySpinner;

    public IntlPhoneInput(Context context) {
        this(context, null);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayList<String> labels = new ArrayList<>();
        for (String iso : isoCodes) {
            labels.add(iso + " +" + dialCode(iso));
        }
        // Only a country spinner is built here, while the library's widget also has a field for
        // typing the phone number, which this stub leaves out.
        countrySpinner = new Spinner(context);
        countrySpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, labels));
        addView(countrySpinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEmptyDefault(String iso) {
        int position = isoCodes.indexOf(iso.toUpperCase(Locale.ROOT));
        if (position >= 0) {
            countrySpinner.setSelection(position);
        }
    }

    public Country getSelectedCountry() {
        String iso = isoCodes.get(countrySpinner.getSelectedItemPosition());
        return new Country(iso, dialCode(iso));
    }

    private static int dialCode(String iso) {
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso);
    }
}
