/*
 * Caps the rename field at 10 width units and trims the text after each edit. A char in the range
 * 0x4E00–0x9FBB counts as 2 units and any other char as 1.
 */
package com.dorvadex.android.livehome.agreement;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 文本监听类
 * 监听中英文总字符数
 */
class ByteLengthWatcher implements TextWatcher {
    final ChangeNameDialog dialog;// dialog
    private int maxLength;// 总长度

    /**
     * @param dialog ChangeNameDialog
     */
    ByteLengthWatcher(ChangeNameDialog dialog) {
        this.dialog = dialog;
        this.maxLength = 10;
    }

    @Override
    public void afterTextChanged(Editable e) {
        if (!"".equals(dialog.nameInput.getText().toString())) {
            int clen = 0; // 总长度
            int len = 0;// 当前长度
            String temp = dialog.nameInput.getText().toString();
            char[] str = temp.toCharArray(); // 字符串转换为字符数组
            for (int i = 0; i < str.length; i++) {
                clen++;
                // Example with the limit of 10: five such chars total 10 and pass. A sixth makes
                // 12 at clen 6, so delete(5, 6) removes it. Editing e re-runs this watcher, which
                // then finds the text within the limit.
                if (str[i] >= 0x4E00 && str[i] <= 0x9FBB) { // 中文字符
                    len = len + 2;
                } else {
                    len++;
                }
                if (len > maxLength) {
                    break;
                }
            }
            if (len > maxLength) {
                e.delete(clen - 1, temp.length()); // 删除多余输入的字符
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
