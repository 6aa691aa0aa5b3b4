/*
 * Mutable record for one cart entry; CartData.cartList holds a list of them. Every field is
 * package-private with a plain getter and setter and no logic. Fields fall into groups by prefix
 * (darshan, vazhipad, prasadam, donation, hundi, single devotee), several with a boolean flag, but
 * no method checks that a flag matches its fields, so unset ones read as null, 0, 0.0f or false.
 * Setters store references as given, so the JsonArray, JsonObject, List and HashMap values are
 * shared with the caller and later edits on either side show through.
 */
package com.fenrovio.spnst.service.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Cart {
    JsonArray prasadamArray;

    JsonArray darshanArray;
    JsonArray devoteesList;
    /**
     * Nothing in this class relates selectedIndexes to devoteesList or selectedDates; the caller
     * keeps the three consistent.
     */
    List<String> selectedIndexes;
    /**
     * Maps a string key to a date list. get on a key with no entry returns null rather than an
     * empty list, and the map itself is null until setSelectedDates runs.
     */
    HashMap<String, List<Date>> selectedDates;

    String vazhipadName;
    /**
     * No method multiplies darshanNoOfPeople by darshanAmount. With 3 and 50 stored, getAmount()
     * still returns whatever setAmount last stored (0 if never called), so any 150 total must be
     * worked out and stored by the caller.
     */
    int darshanNoOfPeople;
    /**
     * The int fields amount, darshanAmount and vazhipadAmount hold whole numbers, while
     * donationAmount, hundiAmount and singleAmount are floats; in Java, adding an int to a float
     * yields a float.
     */
    int amount;
    int darshanAmount;
    int vazhipadAmount;
    int vazhipadId;
    String darshanName;
    String darshanPrimaryDevotee;
    /**
     * prasadamCollectionMode and dietyId are bare ints with no constants or range checks. Any int
     * is accepted, and they read as 0 when unset.
     */
    int prasadamCollectionMode;
    String prasadamPostalAddress;
    int dietyId;
    boolean havingPrasadam;
    boolean isDarshan;
    boolean isDonation;
    boolean isHundi;
    boolean isSingleDevotee;
    JsonObject donationObject;
    /**
     * Package-private like every field here, so code in the same package can write these directly
     * and bypass the setters.
     */
    String donationDevotee,donationType;
    float donationAmount;
    float singleAmount;
    JsonObject hundiObject;
    String hundiDevotee,hundiOccasion;
    float hundiAmount;
    String singleDevotee,singleDevoteDate,singleDevoteSign;
    JsonObject singleDevoteeObject;

    public int getDietyId() {
        return dietyId;
    }

    public void setDietyId(int dietyId) {
        this.dietyId = dietyId;
    }

    public String getSingleDevoteSign() {
        return singleDevoteSign;
    }

    public void setSingleDevoteSign(String singleDevoteSign) {
        this.singleDevoteSign = singleDevoteSign;
    }

    public boolean isSingleDevotee() {
        return isSingleDevotee;
    }

    /**
     * setSingleDevotee(boolean) and setSingleDevotee(String) are overloads that write different
     * fields, and the argument type picks one. setSingleDevotee(true) changes only the flag,
     * setSingleDevotee("x") changes only the string, and a null argument resolves to the String
     * version.
     */
    public void setSingleDevotee(boolean singleDevotee) {
        isSingleDevotee = singleDevotee;
    }

    public JsonObject getSingleDevoteeObject() {
        return singleDevoteeObject;
    }

    public void setSingleDevoteeObject(JsonObject singleDevoteeObject) {
        this.singleDevoteeObject = singleDevoteeObject;
    }

    public String getSingleDevotee() {
        return singleDevotee;
    }

    public void setSingleDevotee(String singleDevotee) {
        this.singleDevotee = singleDevotee;
    }

    public String getSingleDevoteDate() {
        return singleDevoteDate;
    }

    public void setSingleDevoteDate(String singleDevoteDate) {
        this.singleDevoteDate = singleDevoteDate;
    }

    public float getSingleAmount() {
        return singleAmount;
    }

    public void setSingleAmount(float singleAmount) {
        this.singleAmount = singleAmount;
    }

    public boolean isDonation() {
        return isDonation;
    }

    public void setDonation(boolean donation) {
        isDonation = donation;
    }

    public JsonObject getDonationObject() {
        return donationObject;
    }

    public void setDonationObject(JsonObject donationObject) {
        this.donationObject = donationObject;
    }

    public String getDonationDevotee() {
        return donationDevotee;
    }

    public void setDonationDevotee(String donationDevotee) {
        this.donationDevotee = donationDevotee;
    }

    public float getDonationAmount() {
        return donationAmount;
    }

    public void setDonationAmount(float donationAmount) {
        this.donationAmount = donationAmount;
    }

    public String getDonationType() {
        return donationType;
    }

    public void setDonationType(String donationType) {
        this.donationType = donationType;
    }

    public boolean isHundi() {
        return isHundi;
    }

    public void setHundi(boolean hundi) {
        isHundi = hundi;
    }

    public JsonObject getHundiObject() {
        return hundiObject;
    }

    public void setHundiObject(JsonObject hundiObject) {
        this.hundiObject = hundiObject;
    }

    public String getHundiDevotee() {
        return hundiDevotee;
    }

    public void setHundiDevotee(String hundiDevotee) {
        this.hundiDevotee = hundiDevotee;
    }

    public float getHundiAmount() {
        return hundiAmount;
    }

    public void setHundiAmount(float hundiAmount) {
        this.hundiAmount = hundiAmount;
    }

    public String getHundiOccasion() {
        return hundiOccasion;
    }

    public void setHundiOccasion(String hundiOccasion) {
        this.hundiOccasion = hundiOccasion;
    }

    public String getDarshanPrimaryDevotee() {
        return darshanPrimaryDevotee;
    }

    public void setDarshanPrimaryDevotee(String darshanPrimaryDevotee) {
        this.darshanPrimaryDevotee = darshanPrimaryDevotee;
    }

    public int getPrasadamCollectionMode() {
        return prasadamCollectionMode;
    }

    public void setPrasadamCollectionMode(int prasadamCollectionMode) {
        this.prasadamCollectionMode = prasadamCollectionMode;
    }

    public String getPrasadamPostalAddress() {
        return prasadamPostalAddress;
    }

    public void setPrasadamPostalAddress(String prasadamPostalAddress) {
        this.prasadamPostalAddress = prasadamPostalAddress;
    }

    public boolean isHavingPrasadam() {
        return havingPrasadam;
    }

    public void setHavingPrasadam(boolean havingPrasadam) {
        this.havingPrasadam = havingPrasadam;
    }

    public JsonArray getPrasadamArray() {
        return prasadamArray;
    }

    public void setPrasadamArray(JsonArray prasadamArray) {
        this.prasadamArray = prasadamArray;
    }

    public int getDarshanNoOfPeople() {
        return darshanNoOfPeople;
    }

    public void setDarshanNoOfPeople(int darshanNoOfPeople) {
        this.darshanNoOfPeople = darshanNoOfPeople;
    }

    public int getDarshanAmount() {
        return darshanAmount;
    }

    public void setDarshanAmount(int darshanAmount) {
        this.darshanAmount = darshanAmount;
    }

    public boolean isDarshan() {
        return isDarshan;
    }

    public void setDarshan(boolean darshan) {
        isDarshan = darshan;
    }

    public String getDarshanName() {
        return darshanName;
    }

    public void setDarshanName(String darshanName) {
        this.darshanName = darshanName;
    }

    public JsonArray getDarshanArray() {
        return darshanArray;
    }

    public void setDarshanArray(JsonArray darshanArray) {
        this.darshanArray = darshanArray;
    }

    public int getVazhipadAmount() {
        return vazhipadAmount;
    }

    public void setVazhipadAmount(int vazhipadAmount) {
        this.vazhipadAmount = vazhipadAmount;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Stored as given. No other setter updates it, so it can disagree with darshanAmount or
     * vazhipadAmount.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Returns the stored JsonArray itself, which is null until setDevoteesList is called; adding
     * to it changes this cart.
     */
    public JsonArray getDevoteesList() {
        return devoteesList;
    }

    public void setDevoteesList(JsonArray devoteesList) {
        this.devoteesList = devoteesList;
    }

    public int getVazhipadId() {
        return vazhipadId;
    }

    public void setVazhipadId(int vazhipadId) {
        this.vazhipadId = vazhipadId;
    }

    public String getVazhipadName() {
        return vazhipadName;
    }

    public void setVazhipadName(String vazhipadName) {
        this.vazhipadName = vazhipadName;
    }

    public List<String> getSelectedIndexes() {
        return selectedIndexes;
    }

    public void setSelectedIndexes(List<String> selectedIndexes) {
        this.selectedIndexes = selectedIndexes;
    }

    /**
     * Like getDevoteesList, this hands out the live map, so put calls on the result change this
     * cart.
     */
    public HashMap<String, List<Date>> getSelectedDates() {
        return selectedDates;
    }

    public void setSelectedDates(HashMap<String, List<Date>> selectedDates) {
        this.selectedDates = selectedDates;
    }
}
