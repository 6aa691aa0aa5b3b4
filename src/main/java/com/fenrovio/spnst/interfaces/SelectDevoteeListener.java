/*
 * Callbacks keyed by a devotee id string; onDateSelected also passes an int index.
 */
package com.fenrovio.spnst.interfaces;

public interface SelectDevoteeListener {
    void onSelected(String devoteeId);
    void onUnSelected(String devoteeId);
    void onDateSelected(String devoteeId,int index);
}
