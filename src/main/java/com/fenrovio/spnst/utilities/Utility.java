/*
 * Offers two static text helpers: one rewrites a yyyy-MM-dd date string as day, month name and
 * year, and one underlines and colours blue every occurrence of a substring inside a TextView.
 */
package com.fenrovio.spnst.utilities;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

    public static String formateDateFromstring(String dateInString) {

        // Stays empty when parsing fails, including for null or badly formed input, since every
        // exception is caught.
        String outputDateString = "";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Month names follow the device's default locale.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd, MMM yyyy", Locale.getDefault()); // Date format you want.

        try {
            Date date = inputFormat.parse(dateInString);
            outputDateString = outputFormat.format(date);
        } catch (Exception e) {

        }

        return outputDateString;
    }

    public static void setUnderLineText(TextView txvContent, String strToBeUnderlined){
        String tvt = txvContent.getText().toString();
        int ofe=tvt.indexOf(strToBeUnderlined, 0);
        SpannableString wordToSpan = new SpannableString( txvContent.getText());
        // Each pass searches from just after the last hit, so overlapping matches count: "aa" in
        // "aaa" is marked at 0 and 1.
        for (int ofs=0;ofs < tvt.length() && ofe != -1; ofs=ofe+1)
        {
            ofe=tvt.indexOf(strToBeUnderlined, ofs);
            if(ofe==-1)
                break;
            else
            {
                wordToSpan.setSpan(new UnderlineSpan(), ofe, ofe+ strToBeUnderlined.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordToSpan.setSpan(new ForegroundColorSpan(Color.BLUE), ofe, ofe + strToBeUnderlined.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txvContent.setText(wordToSpan, TextView.BufferType.SPANNABLE);
            }
        }
    }
}
