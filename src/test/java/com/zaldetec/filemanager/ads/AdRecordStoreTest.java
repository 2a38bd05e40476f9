/*
 * Checks the impression record for ad 5, stored as "device,ad,state;" entries in a file under
 * external storage. The return value is the device's state before the call, and a device only
 * moves up one step at a time from 0.
 */
package com.zaldetec.filemanager.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdRecordStoreTest {

	@Test
	public void eachDevicesStateStartsAtZeroAndAdvancesOneStepAtATime() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(),
				AdConstants.AD_IMAGE_DIR + "5" + AdConstants.RECORD_FILE_SUFFIX);
		// Step 1 for a device with no record is refused, and no file is created.
		AdRecordStore.recordImpression("dev1", 5, 1);
		assertFalse(file.exists());

		// 0 starts dev1, and the following 1 moves it from 0 to 1, both returning the earlier 0.
		assertEquals(0, AdRecordStore.recordImpression("dev1", 5, 0));
		assertEquals(0, AdRecordStore.recordImpression("dev1", 5, 1));
		// A jump from 1 to 3 is refused: 1 comes back and the record keeps 1.
		assertEquals(1, AdRecordStore.recordImpression("dev1", 5, 3));
		// dev2 has no record, so step 2 is not taken. Only its later step 0 gets stored.
		assertEquals(0, AdRecordStore.recordImpression("dev2", 5, 2));
		AdRecordStore.recordImpression("dev2", 5, 0);
		assertEquals("dev1,5,1;dev2,5,0;", Files.readString(file.toPath()));
	}
}
