/*
 * Holds one cell as a flat set of public fields that a field-based JSON reader fills directly,
 * with a getter for most of them. Every field is a reference type, and the class has only Java's
 * implicit no-argument constructor. A missing key therefore leaves null rather than 0 or false.
 * Nested values go to their own types: KEYSClass, lists of AMItem and POIS, and
 * LEADBOOSTERSEARCHDATA.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails;

import java.util.List;

import org.vp.android.apps.search.data.model.response.search.LEADBOOSTERSEARCHDATA;

/**
 * One server-driven cell, the row or element that every cells-driven screen is built from. The
 * field names are the JSON keys, so Moshi reads and writes this class by its fields; the getters
 * give Kotlin callers the bean-style property names. Which keys a cell carries depends on its
 * class name in N (or C / EC); keys it does not carry stay null.
 */
public class CELLS {
    public String N;
    public String C;
    public String EC;
    public String V;
    public String V1;
    public String V2;
    public String V3;
    public String V4;
    public String A;
    /**
     * Boxed Integer rather than int, so an absent A1 to A4 reads as null, not 0. Unboxing that
     * null throws a NullPointerException.
     */
    public Integer A1;
    public Integer A2;
    public Integer A3;
    public Integer A4;
    /**
     * Typed Object, so L takes whatever JSON value arrives. Moshi's Object adapter yields a
     * String, Double, Boolean, List, Map or null, so callers must check the runtime type before
     * using it.
     */
    public Object L;
    public String L1;
    public String BA;
    public String VA;
    public String EA;
    public String BG;
    public String BC;
    public String TC;
    public String FC;
    public String IC;
    /**
     * Boxed Double, so a missing ALPHA is null rather than 0.0.
     */
    public Double ALPHA;
    public String FN;
    public String FS;
    public String H;
    public String CH;
    public String EQC;
    public String HA;
    public String BT;
    public String PH1;
    public String PH2;
    /**
     * An absent SV is null, not an empty list. An empty JSON array gives an empty list.
     */
    public List<String> SV;
    public String I;
    public String ID;
    /** The cell's own id (contact cells), apart from the table id in ID. */
    public String id;
    public KEYSClass KEYS;
    public String CN;
    public String L_MT;
    public String L_MTA;
    /**
     * A String, not a Boolean, so a JSON true or false here fails the read rather than being
     * converted.
     */
    public String DISABLED;
    /**
     * AMItem requires A and AL (see AMItemJsonAdapter), so an element lacking either one fails the
     * read of the whole cell.
     */
    public List<AMItem> AM;
    public String AMT;
    /**
     * email and phone have no getter, and neither do id, cd_MLS, cd_Agent, sign, cd_SearchID,
     * enc_site and enc_cd_SearchID. Kotlin code reaches these through the public field.
     */
    public String email;
    public String phone;
    public List<POIS> POIS;
    /**
     * Kept as Strings, so LL_RES_LAT and LL_RES_LONG must be parsed before any numeric use. A
     * blank or non-numeric value only shows up at that point.
     */
    public String LL_RES_LAT;
    public String LL_RES_LONG;
    public String L_LISTINGSTATUS;
    public String L_LISTINGADDR1;
    public String cd_MLS;
    public String cd_Agent;
    public String CI_MLS_NUMBER;
    public String MAP_TITLE;
    public String MAP_SUBTITLE;
    public String sign;
    public String L_LISTING_PRICE_UNFORMATTED;
    public String LSALE_AMT_SALE_PRICE_UNFORMATTED;
    public String HEADER;
    public String IS_FAVORITE;
    public String PRICE;
    public String TAXES;
    public LEADBOOSTERSEARCHDATA LEADBOOSTER_SEARCH_DATA;
    public String ADDRESS;
    public String CITY;
    public String STATE;
    public String ZIP;
    public String CADDR_CD_ADDRESS;
    public String START;
    public String FINISH;
    public String TITLE;
    public String NOTES;
    public String LOCATION;
    public String WL;
    public String cd_SearchID;
    public String enc_site;
    public String enc_cd_SearchID;
    public String S;
    public String D;
    public String DT;
    public String DA;
    public String CC;

    /**
     * Plain reads of the public fields with no copying. A returned list is the cell's own, so
     * changes to it show in the cell.
     */
    public String getN() { return N; }
    public String getC() { return C; }
    public String getEC() { return EC; }
    public String getV() { return V; }
    public String getV1() { return V1; }
    public String getV2() { return V2; }
    public String getV3() { return V3; }
    public String getV4() { return V4; }
    public String getA() { return A; }
    public Integer getA1() { return A1; }
    public Integer getA2() { return A2; }
    public Integer getA3() { return A3; }
    public Integer getA4() { return A4; }
    public Object getL() { return L; }
    public String getL1() { return L1; }
    public String getBA() { return BA; }
    public String getVA() { return VA; }
    public String getEA() { return EA; }
    public String getBG() { return BG; }
    public String getBC() { return BC; }
    public String getTC() { return TC; }
    public String getFC() { return FC; }
    public String getIC() { return IC; }
    public Double getALPHA() { return ALPHA; }
    public String getFN() { return FN; }
    public String getFS() { return FS; }
    public String getH() { return H; }
    public String getCH() { return CH; }
    public String getEQC() { return EQC; }
    public String getHA() { return HA; }
    public String getBT() { return BT; }
    public String getPH1() { return PH1; }
    public String getPH2() { return PH2; }
    public List<String> getSV() { return SV; }
    public String getI() { return I; }
    public String getID() { return ID; }
    public KEYSClass getKEYS() { return KEYS; }
    public String getCN() { return CN; }
    public String getL_MT() { return L_MT; }
    public String getL_MTA() { return L_MTA; }
    public String getDISABLED() { return DISABLED; }
    public List<AMItem> getAM() { return AM; }
    public String getAMT() { return AMT; }
    public List<POIS> getPOIS() { return POIS; }
    public String getLL_RES_LAT() { return LL_RES_LAT; }
    public String getLL_RES_LONG() { return LL_RES_LONG; }
    public String getL_LISTINGSTATUS() { return L_LISTINGSTATUS; }
    public String getL_LISTINGADDR1() { return L_LISTINGADDR1; }
    public String getCI_MLS_NUMBER() { return CI_MLS_NUMBER; }
    public String getMAP_TITLE() { return MAP_TITLE; }
    public String getMAP_SUBTITLE() { return MAP_SUBTITLE; }
    public String getL_LISTING_PRICE_UNFORMATTED() { return L_LISTING_PRICE_UNFORMATTED; }
    public String getLSALE_AMT_SALE_PRICE_UNFORMATTED() { return LSALE_AMT_SALE_PRICE_UNFORMATTED; }
    public String getHEADER() { return HEADER; }
    public String getIS_FAVORITE() { return IS_FAVORITE; }
    public String getPRICE() { return PRICE; }
    public String getTAXES() { return TAXES; }
    public LEADBOOSTERSEARCHDATA getLEADBOOSTER_SEARCH_DATA() { return LEADBOOSTER_SEARCH_DATA; }
    public String getADDRESS() { return ADDRESS; }
    public String getCITY() { return CITY; }
    public String getSTATE() { return STATE; }
    public String getZIP() { return ZIP; }
    public String getCADDR_CD_ADDRESS() { return CADDR_CD_ADDRESS; }
    public String getSTART() { return START; }
    public String getFINISH() { return FINISH; }
    public String getTITLE() { return TITLE; }
    public String getNOTES() { return NOTES; }
    public String getLOCATION() { return LOCATION; }
    public String getWL() { return WL; }
    public String getS() { return S; }
    public String getD() { return D; }
    public String getDT() { return DT; }
    public String getDA() { return DA; }
    public String getCC() { return CC; }
}
