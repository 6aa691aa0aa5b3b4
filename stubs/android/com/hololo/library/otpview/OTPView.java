package com.hololo.library.otpview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the OTP entry view of com.hololo.library (no registry here serves it): a row of four
 * one-digit boxes; typing a digit moves on to the next box. Only the members the app calls.
 */
public class OTPView extends LinearLayout {

    private static final int DIGITS = 4;
    private final EditText[] boxes = new EditText[DIGITS];

    public OTPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < DIGITS; i++) {
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            box.setEms(2);
            final int next = i + 1;
            box.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                public void afterTextChanged(Editable s) {
                    if (s.length() == 1 && next < DIGITS) {
                        boxes[next].requestFocus();
                    }
                }
            });
            boxes[i] = box;
            addView(box);
        }
    }

    /** The digits typed so far, in box order. */
    public String getOtp() {
        StringBuilder otp = new StringBuilder();
        for (EditText box : boxes) {
            otp.append(box.getText());
        }
        return otp.toString();
    }

    /** Spreads the given code over the boxes, one character each. */
    public void setOtp(String otp) {
        for (int i = 0; i < DIGITS; i++) {
            boxes[i].setText(i < otp.length() ? String.valueOf(otp.charAt(i)) : "");
        }
    }
}
