/*
 * Public-field record pairing a string id with a dieities string.
 */
package com.fenrovio.spnst.service.model;

public class Diety {
    public String id;
    public String dieities;
}
