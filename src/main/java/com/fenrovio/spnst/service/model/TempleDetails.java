/*
 * Holds one temple's data in private fields with plain getters and setters and no logic, and nests
 * the other model types as lists of Darshan, GalleryImage, PoojaDetails, MoreVazhipad, Diety and
 * Festival. TempleData.templeDetails holds a static reference to one instance that other code can
 * share. Getters return the stored lists themselves, so edits made through them are seen by every
 * holder of this object, and each list is null until its setter runs.
 */
package com.fenrovio.spnst.service.model;

import java.util.List;

public class TempleDetails {
    /**
     * An int here, whereas PoojaDetails stores templeId as a String.
     */
    private int templeId;
    private String templeName;
    private String coverImageUrl;
    private String thumpImageUrl;
    private String templeGeoLocation;
    private String templeDescription;
    private String templeBestTime;
    /**
     * The darsan times are plain strings spread across templeDarsanTime and the AM and PM start
     * and end fields. None is parsed or checked for order, so an end earlier than its start is
     * stored as given.
     */
    private String templeDarsanTimeAm;
    private String templeDarsanTimeAmEnd;
    private String templeDarsanTimePm;
    /**
     * This PM end field is named templeDarsanPmEnd, without Time, and its accessors
     * getTempleDarsanPmEnd and setTempleDarsanPmEnd follow that name.
     */
    private String templeDarsanPmEnd;
    private String thanthriImageUrl;
    private String thanthriName;
    private String roleInTemple;
    private List<Darshan> darshans;
    private List<GalleryImage> templeGallary;
    /**
     * templePopularVazhipadList is a flat list, while moreVazhipad groups PoojaDetails lists by a
     * category string; nothing here links or deduplicates the two.
     */
    private List<PoojaDetails> templePopularVazhipadList;
    private List<MoreVazhipad> moreVazhipad;
    /**
     * Diety ids are Strings, while PoojaDetails.dieitiesId and TempleData.selectedDiety are ints.
     */
    private List<Diety> dieities;
    private List<Festival> templeFests;
    /**
     * Declared after the lists but read through the first accessor pair below. It is separate from
     * the AM and PM fields and is not derived from them.
     */
    private String templeDarsanTime;

    public String getTempleDarsanTime() {
        return templeDarsanTime;
    }

    public void setTempleDarsanTime(String templeDarsanTime) {
        this.templeDarsanTime = templeDarsanTime;
    }

    /**
     * Returns the live list. Darshan entries have public fields, so callers can change their
     * values in place.
     */
    public List<Darshan> getDarshans() {
        return darshans;
    }

    public void setDarshans(List<Darshan> darshans) {
        this.darshans = darshans;
    }

    public List<Diety> getDieities() {
        return dieities;
    }

    public void setDieities(List<Diety> dieities) {
        this.dieities = dieities;
    }

    public int getTempleId() {
        return templeId;
    }

    public void setTempleId(int templeId) {
        this.templeId = templeId;
    }

    public String getTempleName() {
        return templeName;
    }

    public void setTempleName(String templeName) {
        this.templeName = templeName;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getThumpImageUrl() {
        return thumpImageUrl;
    }

    public void setThumpImageUrl(String thumpImageUrl) {
        this.thumpImageUrl = thumpImageUrl;
    }

    public String getTempleGeoLocation() {
        return templeGeoLocation;
    }

    public void setTempleGeoLocation(String templeGeoLocation) {
        this.templeGeoLocation = templeGeoLocation;
    }

    public String getTempleDescription() {
        return templeDescription;
    }

    public void setTempleDescription(String templeDescription) {
        this.templeDescription = templeDescription;
    }

    public String getTempleBestTime() {
        return templeBestTime;
    }

    public void setTempleBestTime(String templeBestTime) {
        this.templeBestTime = templeBestTime;
    }

    public List<Festival> getTempleFests() {
        return templeFests;
    }

    public void setTempleFests(List<Festival> templeFests) {
        this.templeFests = templeFests;
    }

    public String getTempleDarsanTimeAm() {
        return templeDarsanTimeAm;
    }

    public void setTempleDarsanTimeAm(String templeDarsanTimeAm) {
        this.templeDarsanTimeAm = templeDarsanTimeAm;
    }

    public String getTempleDarsanTimeAmEnd() {
        return templeDarsanTimeAmEnd;
    }

    public void setTempleDarsanTimeAmEnd(String templeDarsanTimeAmEnd) {
        this.templeDarsanTimeAmEnd = templeDarsanTimeAmEnd;
    }

    public String getTempleDarsanTimePm() {
        return templeDarsanTimePm;
    }

    public void setTempleDarsanTimePm(String templeDarsanTimePm) {
        this.templeDarsanTimePm = templeDarsanTimePm;
    }

    public String getTempleDarsanPmEnd() {
        return templeDarsanPmEnd;
    }

    public void setTempleDarsanPmEnd(String templeDarsanPmEnd) {
        this.templeDarsanPmEnd = templeDarsanPmEnd;
    }

    public String getThanthriImageUrl() {
        return thanthriImageUrl;
    }

    public void setThanthriImageUrl(String thanthriImageUrl) {
        this.thanthriImageUrl = thanthriImageUrl;
    }

    public String getThanthriName() {
        return thanthriName;
    }

    public void setThanthriName(String thanthriName) {
        this.thanthriName = thanthriName;
    }

    public String getRoleInTemple() {
        return roleInTemple;
    }

    public void setRoleInTemple(String roleInTemple) {
        this.roleInTemple = roleInTemple;
    }

    public List<GalleryImage> getTempleGallary() {
        return templeGallary;
    }

    public void setTempleGallary(List<GalleryImage> templeGallary) {
        this.templeGallary = templeGallary;
    }

    public List<PoojaDetails> getTemplePopularVazhipadList() {
        return templePopularVazhipadList;
    }

    public void setTemplePopularVazhipadList(List<PoojaDetails> templePopularVazhipadList) {
        this.templePopularVazhipadList = templePopularVazhipadList;
    }

    public List<MoreVazhipad> getMoreVazhipad() {
        return moreVazhipad;
    }

    public void setMoreVazhipad(List<MoreVazhipad> moreVazhipad) {
        this.moreVazhipad = moreVazhipad;
    }
}
