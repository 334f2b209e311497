/*
 * Attaches a text watcher that trims digits typed past a set number of decimal places.
 */
package com.ixlevel.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalInputFilter {
    /**
     * 小数点后位数控制
     *
     * @param decimals 小数点后位数
     * @param editText 要控制的EditText
     */
    public static void limitDecimalDigits(final int decimals, EditText editText) {
        if (editText == null)
            return;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                //删除“.”后面超出位数的数据
                String s = editable.toString();
                // A lone point is cleared.
                if(".".equals(s)){
                    editable.clear();
                    return;
                }
                int index = s.indexOf(".");
                // Text with no point, or with a point at the very start, is left untouched;
                // trimming happens only when the point follows at least one character.
                if (index <= 0) {
                    return;
                }
                if (decimals == 0) {//不能输入小数位，把输入点后后面的字符都去掉
                    editable.delete(index, editable.length());
                } else {
                    // With decimals 2, the text 12.345 has its point at index 2 and three digits
                    // after it, so everything from index 5 is deleted, leaving 12.34. With
                    // decimals 0, the point and everything after it are removed.
                    int lengthAfterPoint = s.length() - index - 1;
                    if (lengthAfterPoint > decimals) {
                        editable.delete(index + decimals + 1, s.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }
}
