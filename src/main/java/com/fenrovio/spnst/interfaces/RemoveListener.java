/*
 * Callback reporting a removal with two int positions, index and pos.
 */
package com.fenrovio.spnst.interfaces;

public interface RemoveListener {
    void onRemoved(int index,int pos);
}
