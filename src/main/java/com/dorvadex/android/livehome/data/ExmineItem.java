package com.dorvadex.android.livehome.data;

import java.io.Serializable;

import com.oem.android.ecold.R;

/**
 * One line of the air conditioner's self-test: its number, the string of what is checked and the
 * status icon. The error code follows the icon: non-zero for status_error.
 */
public class ExmineItem implements Serializable {
    private String indexText;
    private int description;
    private int statusIcon;
    private int errorCode;
    private String errorMessage = null;

    public ExmineItem(String indexText, int description, int statusIcon) {
        this.indexText = indexText;
        this.description = description;
        this.statusIcon = statusIcon;
        this.errorCode = (statusIcon == R.drawable.status_error) ? 1 : 0;
    }

    public String getIndexText() { return indexText; }
    public int getDescription() { return description; }
    public int getStatusIcon() { return statusIcon; }
    public int getErrorCode() { return errorCode; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
}
