/*
 * Limits a text field to ASCII digits and letters. NumberKeyListener rejects key input whose
 * character is not in the accepted set, while the reported input type asks for a plain text
 * keyboard.
 */
package cn.solmetor.kehu.listener;

import android.content.Context;
import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * 只允许输入数字和字母
 */
public class MyDigitsKeyListener extends NumberKeyListener {

    private static final char[] ACCEPTED =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public MyDigitsKeyListener(Context context) {
    }

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }
}
