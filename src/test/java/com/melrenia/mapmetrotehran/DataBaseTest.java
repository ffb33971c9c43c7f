/*
 * Runs DataBase under Robolectric to check that useable() creates the database only when checkdb()
 * reports none, and that the count and lookup helpers return known values from it.
 */
package com.melrenia.mapmetrotehran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    private DataBase db;

    @Before
    public void create() {
        // Each test builds its own instance, and the first test relies on checkdb() being false
        // before its first useable() call.
        db = new DataBase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void useableCopiesTheAssetOnlyWhenTheDatabaseIsAbsent() {
        assertFalse(db.checkdb());
        db.useable();
        assertTrue(db.checkdb());
        db.open();
        assertEquals(7, (int) db.count("Lines", "id"));
        // Removing rows leaves a marker: if the second useable() replaced the file, the count
        // would be 7 again.
        db.mydb.execSQL("delete from Lines where id > 1");
        db.close();

        db.useable();
        db.open();
        // A count of 1 shows the existing database was kept.
        assertEquals(1, (int) db.count("Lines", "id"));
        db.close();
    }

    @Test
    public void countsGroupsAndFiltersStationsByLine() {
        db.useable();
        db.open();
        assertEquals(7, (int) db.count("Stations", "lines"));
        assertEquals(22, (int) db.Station_count("Stations", "2"));
        // A line value with no matching stations yields 0.
        assertEquals(0, (int) db.Station_count("Stations", "8"));
        assertEquals("طرشت", db.Station_display("Stations", 1, "2", 1));
        assertEquals("خط 5، میان تهران صادقیه و ورزشگاه آزادی", db.Station_display("Stations", 1, "5", 3));
        assertEquals("4", db.Cat_id("Lines", 3));
        db.close();
    }
}
