package com.dorvadex.android.livehome.smartbox;

import app.soap.PossException;

/**
 * The portal holds no record of the smart box (local mode does not register one).
 */
public class SmartBoxException extends PossException {
    public SmartBoxException(String boxId) {
        super("", boxId);
    }
}
