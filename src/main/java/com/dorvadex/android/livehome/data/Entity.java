/*
 * Marker type with no methods; because it extends Serializable, BaseItem and its subclasses are
 * serializable.
 */
package com.dorvadex.android.livehome.data;

import java.io.Serializable;

public abstract interface Entity extends Serializable {
}
