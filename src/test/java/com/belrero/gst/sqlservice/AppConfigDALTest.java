/*
 * Checks AppConfigDAL as a key-value store over the AppConfig table, and UpdateDataHelper's
 * version check that reads its stored value. The two tests use different keys, so neither starts
 * from a row the other wrote.
 */
package com.belrero.gst.sqlservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.belrero.zhgs.util.UpdateDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppConfigDALTest {

	@Test
	public void insertStoresTheValueAndAgainReplacesIt() {
		AppConfigDAL dal = new AppConfigDAL(RuntimeEnvironment.getApplication());
		assertNull(dal.select("SQL_TESTVER"));
		assertTrue(dal.insert("SQL_TESTVER", "3.5"));
		assertEquals("3.5", dal.select("SQL_TESTVER"));
		assertTrue(dal.insert("SQL_TESTVER", "4.0"));
		assertEquals("4.0", dal.select("SQL_TESTVER"));
		// Counting rows for the key proves the second insert replaced the first row rather than
		// adding another one.
		Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select count(*) from AppConfig where KeyName=?", new String[] { "SQL_TESTVER" });
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
	}

	@Test
	public void aDataSetIsDueOnlyWhenTheServerHasANewerVersion() {
		UpdateDataHelper helper = new UpdateDataHelper(RuntimeEnvironment.getApplication());
		// With no stored version the data set counts as due; after storing "1.0" (the float's
		// string form), version 1.0 is not due but 1.5 is.
		assertTrue(helper.isUpdate(1.0f, "SQL_OTHERVER"));
		new AppConfigDAL(RuntimeEnvironment.getApplication()).insert("SQL_OTHERVER", 1.0f + "");
		assertFalse(helper.isUpdate(1.0f, "SQL_OTHERVER"));
		assertTrue(helper.isUpdate(1.5f, "SQL_OTHERVER"));
	}
}
