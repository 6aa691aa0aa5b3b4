/*
 * Public-field record of id, discription and damount, with no behaviour.
 */
package com.fenrovio.spnst.service.model;

public class Darshan {
    public int id;
    public String discription;
    public int damount;
}
