/*
 * Keeps the nickname field within 14 width units, counting a char in 0x4E00–0x9FBB as 2 and any
 * other char as 1. Text is cut off from the first char that overflows.
 */
package com.dorvadex.android.livehome.agreement;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 用户昵称文本限制长度
 */
class NicknameLengthWatcher implements TextWatcher {
    final NicknameDialog dialog;
    private int maxLength;
    private int selectionStart;
    private int selectionEnd;

    NicknameLengthWatcher(NicknameDialog dialog) {
        this.dialog = dialog;
        this.maxLength = 14;
    }

    @Override
    public void afterTextChanged(Editable e) {
        selectionStart = dialog.nameInput.getSelectionStart();
        selectionEnd = dialog.nameInput.getSelectionEnd();
        if (!"".equals(dialog.nameInput.getText().toString())) {
            int clen = 0; // 总长度
            int len = 0;// 当前长度
            String temp = dialog.nameInput.getText().toString();
            char[] str = temp.toCharArray();
            for (int i = 0; i < str.length; i++) {
                clen++;
                if (str[i] >= 0x4E00 && str[i] <= 0x9FBB) { // 中文字符
                    len = len + 2;
                } else {
                    len++;
                }
                // Example: 'abcdefghijklm' is 13 units; appending '中' gives 15 at clen 14, so
                // delete(13, 14) removes the new char. The delete re-triggers this method, which
                // then finds 13 units and stops.
                if (len > maxLength) {
                    break;
                }

            }
            if (len > maxLength) {
                e.delete(clen - 1, temp.length());
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
