package org.vp.android.apps.search.data.model.response.connect.load_offices;

/**
 * One office of the company. The field names are the JSON keys, so Moshi reads and writes this
 * class by its fields; the getters give Kotlin callers the bean-style property names.
 */
public class Office {
    public String O_CD_OFFICE;
    public String O_NM_OFFICE;
    public String O_ADDRESS_01;
    public String O_CITY;
    public String O_CD_STATE;
    public String O_ZIPCODE;
    public String O_TELEPHONE1;
    public String O_RES_LAT;
    public String O_RES_LONG;
    public String O_MISC_TEXT;
    public String PHOTO;

    public String getO_CD_OFFICE() { return O_CD_OFFICE; }
    public String getO_NM_OFFICE() { return O_NM_OFFICE; }
    public String getO_ADDRESS_01() { return O_ADDRESS_01; }
    public String getO_CITY() { return O_CITY; }
    public String getO_CD_STATE() { return O_CD_STATE; }
    public String getO_ZIPCODE() { return O_ZIPCODE; }
    public String getO_TELEPHONE1() { return O_TELEPHONE1; }
    public String getO_RES_LAT() { return O_RES_LAT; }
    public String getO_RES_LONG() { return O_RES_LONG; }
    public String getO_MISC_TEXT() { return O_MISC_TEXT; }
    public String getPHOTO() { return PHOTO; }
}
