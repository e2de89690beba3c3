/*
 * A subclass that adds no members to the logic it extends.
 */
package com.dorvadex.android.livehome.control;

public class DeviceLogic extends HisenseDeviceLogic {
}
