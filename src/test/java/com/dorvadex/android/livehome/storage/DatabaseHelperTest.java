/*
 * Checks DatabaseHelper's appliance table with one insert, the lookups the screens use, and a
 * delete. The BaseItem title holds the module id and the summary holds the type that rows are
 * selected by. Lookups by type are expected to return ParamItem rows, and lookups by id to ignore
 * case. After the delete, both id and type lookups come back empty.
 */
package com.dorvadex.android.livehome.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.ParamItem;

/** The appliance rows the list and settings screens read and write. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @After
    public void close() {
        // Closes the database of the shared helper after each test.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
    }

    @Test
    public void applianceIsFoundByTypeAndIdUntilDeleted() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        BaseItem item = new BaseItem();
        item.setTitle("AEH-W4A1-0123456789AB");
        item.setSummary("aircon");
        item.setUrl("Living room");
        item.setCode("Local");
        db.insertAppliance(item);

        // The list is a raw ArrayList; its element is cast to BaseItem, so the ParamItem it holds
        // is a BaseItem.
        ArrayList aircons = db.getAppliances("aircon");
        assertEquals(1, aircons.size());
        assertTrue(aircons.get(0) instanceof ParamItem);
        assertEquals("Living room", ((BaseItem) aircons.get(0)).getUrl());
        assertTrue(db.getAppliances("purify").isEmpty());
        // The lower-case id finds the row stored under upper case.
        assertEquals("Local", db.queryAppliance("aeh-w4a1-0123456789ab").getCode());

        // deleteAppliance returns the number of rows removed: one here.
        assertEquals(1, db.deleteAppliance("AEH-W4A1-0123456789AB"));
        assertNull(db.queryApplianceById("AEH-W4A1-0123456789AB"));
        assertTrue(db.queryAppliancesByType("aircon").isEmpty());
    }
}
