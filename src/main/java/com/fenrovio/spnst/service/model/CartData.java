/*
 * Static shared cart: a list of Cart entries and a basket id.
 */
package com.fenrovio.spnst.service.model;

import java.util.ArrayList;
import java.util.List;

public class CartData {
    public static List<Cart> cartList=new ArrayList<>();
    public static int basketId;
}
