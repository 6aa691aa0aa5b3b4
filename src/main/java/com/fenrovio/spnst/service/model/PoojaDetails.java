/*
 * Holds one item's data in private fields with plain getters and setters and no logic;
 * TempleData.selectedPooja, MoreVazhipad and TempleDetails.templePopularVazhipadList refer to
 * instances. Several values appear in more than one field or type, and no setter keeps the copies
 * in step, so a reader must know which field the writer filled. Unset fields read as null, 0 or
 * false.
 */
package com.fenrovio.spnst.service.model;

public class PoojaDetails {
    private int id;
    private String vazhipadImageUrl;
    /**
     * amount is a String, vamount is an int and vamountOriginal is a further String. Setting one
     * never touches the others, so after setAmount("100") alone, getVamount() still returns 0.
     */
    private String amount;
    private String poojaType;
    /**
     * vazhipadPopular and vazhipadpopular differ only in case but are separate fields with
     * separate accessors; setting one leaves the other null.
     */
    private String vazhipadPopular;
    private String vazhipadName;
    private String vazhipadDesc;
    private String pvazhipadDesc;
    /**
     * pvazhipadImage, pvazhipadImg and vazhipadImageUrl are three independent strings, so filling
     * one leaves the other two null.
     */
    private String pvazhipadImage;
    private int vamount;
    private String vazhipadCategory;
    private String templeProfile;
    /**
     * dieitiesId is an int, while Diety.id is a String, so matching an item to a Diety needs a
     * conversion.
     */
    private int dieitiesId;
    private String templeVazhipadId;
    private String vamountOriginal;
    private String vazhipadCatId;
    /**
     * vazhipadCount is stored as given. No method increments it or checks its range, so 0 or a
     * negative value is accepted.
     */
    private int vazhipadCount;
    private String vazhipadMessage;
    private String pvazhipadImg;
    private String vazhipadCreated_by;
    private String vazhipadCreatedat;
    /**
     * templeId is a String while tempId is an int, and TempleDetails keeps templeId as an int.
     * Comparing them needs a conversion such as Integer.parseInt, which throws
     * NumberFormatException on non-numeric text.
     */
    private String templeId;
    private int tempId;
    private boolean editStatus;
    /**
     * preBooking is an int and preBookings is a String; each has its own accessors, and neither is
     * derived from the other.
     */
    private int preBooking;
    private String preBookings;
    private String vazhipadpopular;

    public String getPoojaType() {
        return poojaType;
    }

    public void setPoojaType(String poojaType) {
        this.poojaType = poojaType;
    }

    public void setId(int id){
        this.id = id;
    }

    public int getId(){
        return id;
    }

    /**
     * isEditStatus and getEditStatus both return editStatus, so either name reads the same value.
     */
    public boolean isEditStatus() {
        return editStatus;
    }

    public String getVazhipadImageUrl() {
        return vazhipadImageUrl;
    }

    /**
     * The parameter is named url and the field is assigned without this., which works only because
     * the names differ.
     */
    public void setVazhipadImageUrl(String url) {
        vazhipadImageUrl = url;
    }

    public void setVazhipadName(String vazhipadName){
        this.vazhipadName = vazhipadName;
    }

    public String getVazhipadName(){
        return vazhipadName;
    }

    public void setVazhipadPopular(String vazhipadPopular){
        this.vazhipadPopular = vazhipadPopular;
    }

    public String getVazhipadPopular(){
        return vazhipadPopular;
    }

    public void setTempleProfile(String templeProfile){
        this.templeProfile = templeProfile;
    }

    public String getTempleProfile(){
        return templeProfile;
    }

    public void setVazhipadCategory(String vazhipadCategory){
        this.vazhipadCategory = vazhipadCategory;
    }

    public String getVazhipadCategory(){
        return vazhipadCategory;
    }

    public void setVazhipadDesc(String vazhipadDesc){
        this.vazhipadDesc = vazhipadDesc;
    }

    public String getVazhipadDesc(){
        return vazhipadDesc;
    }

    public void setVazhipadCreatedat(String vazhipadCreatedat){
        this.vazhipadCreatedat = vazhipadCreatedat;
    }

    public String getVazhipadCreatedat(){
        return vazhipadCreatedat;
    }

    public void setVazhipadCreated_by(String vazhipadCreated_by){
        this.vazhipadCreated_by = vazhipadCreated_by;
    }

    public String getVazhipadCreated_by(){
        return vazhipadCreated_by;
    }

    public void setPvazhipadDesc(String pvazhipadDesc){
        this.pvazhipadDesc = pvazhipadDesc;
    }

    public String getPvazhipadDesc(){
        return pvazhipadDesc;
    }

    public void setPvazhipadImage(String pvazhipadImage){
        this.pvazhipadImage = pvazhipadImage;
    }

    public String getPvazhipadImage(){
        return pvazhipadImage;
    }

    public void setPvazhipadImg(String pvazhipadImg){
        this.pvazhipadImg = pvazhipadImg;
    }

    public String getPvazhipadImg(){
        return pvazhipadImg;
    }

    public void setAmount(String amount){
        this.amount = amount;
    }

    public String getAmount(){
        return amount;
    }

    public void setVamount(int vamount){
        this.vamount = vamount;
    }

    public int getVamount(){
        return vamount;
    }

    public void setTempId(int tempId){
        this.tempId = tempId;
    }

    public int getTempId(){
        return tempId;
    }

    public void setPreBooking(int preBooking){
        this.preBooking = preBooking;
    }

    public int getPreBooking(){
        return preBooking;
    }

    public void setPreBookings(String preBookings){
        this.preBookings = preBookings;
    }

    public String getPreBookings(){
        return preBookings;
    }

    public void setVamountOriginal(String vamountOriginal){
        this.vamountOriginal = vamountOriginal;
    }

    public String getVamountOriginal(){
        return vamountOriginal;
    }

    public void setVazhipadCount(int vazhipadCount){
        this.vazhipadCount = vazhipadCount;
    }

    public int getVazhipadCount(){
        return vazhipadCount;
    }

    public void setTempleId(String templeId){
        this.templeId = templeId;
    }

    public String getTempleId(){
        return templeId;
    }

    public void setVazhipadCatId(String vazhipadCatId){
        this.vazhipadCatId = vazhipadCatId;
    }

    public String getVazhipadCatId(){
        return vazhipadCatId;
    }

    public void setTempleVazhipadId(String templeVazhipadId){
        this.templeVazhipadId = templeVazhipadId;
    }

    public String getTempleVazhipadId(){
        return templeVazhipadId;
    }

    public void setDieitiesId(int dieitiesId){
        this.dieitiesId = dieitiesId;
    }

    public int getDieitiesId(){
        return dieitiesId;
    }

    public void setVazhipadMessage(String vazhipadMessage){
        this.vazhipadMessage = vazhipadMessage;
    }

    public String getVazhipadMessage(){
        return vazhipadMessage;
    }

    public void setEditStatus(boolean editStatus){
        this.editStatus = editStatus;
    }

    public boolean getEditStatus(){
        return editStatus;
    }

    public void setVazhipadpopular(String vazhipadpopular){
        this.vazhipadpopular = vazhipadpopular;
    }

    public String getVazhipadpopular(){
        return vazhipadpopular;
    }

}
