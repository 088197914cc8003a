package mobi.obletix.dashcam.modules.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A country of the login screen's list: its calling code (e.g. "+972") and ISO 3166 alpha-2 code
 * (e.g. "IL"). Countries sort by calling code, ignoring case, as the login screen searches them.
 */
public class Country implements Comparable<Country> {
    private String callingCode;
    private String iso2;

    public Country() {
    }

    /** Reads {"callingCode": "+972", "iso2": "IL"}; fails when either is missing. */
    public static Country fromJson(JSONObject json) throws JSONException {
        final Country country = new Country();
        country.setCallingCode(json.getString("callingCode"));
        country.setIso2(json.getString("iso2"));
        return country;
    }

    public String getCallingCode() {
        return callingCode;
    }

    public void setCallingCode(String callingCode) {
        this.callingCode = callingCode;
    }

    public String getIso2() {
        return iso2;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    @Override
    public int compareTo(Country other) {
        return callingCode.compareToIgnoreCase(other.callingCode);
    }

    @Override
    public String toString() {
        return iso2 + " " + callingCode;
    }
}
