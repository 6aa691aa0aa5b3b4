/*
 * Public-field record of five strings; nothing parses its date, time or image URL.
 */
package com.fenrovio.spnst.service.model;

public class Festival {
    public String description;
    public String festivalName;
    public String festImageUrl;
    public String templeFestivalTime;
    public String festivalDate;
}
