/*
 * Callback that passes a single Gson JsonObject to the implementer through onClickedDialog.
 */
package com.fenrovio.spnst.interfaces;

import com.google.gson.JsonObject;

public interface ClickEventListener {
    void onClickedDialog(JsonObject object);
}
