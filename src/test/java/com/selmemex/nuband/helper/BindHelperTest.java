/*
 * Checks that BindHelper remembers the last synced band both as an address and as a device row,
 * that saving a known address again reuses its row, that a null address forgets the band, and that
 * the nearest found band is the one with the strongest signal.
 */
package com.selmemex.nuband.helper;

import static org.junit.Assert.*;

import android.content.Context;

import com.selmemex.nuband.been.Band;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindHelperTest {

	/**
	 * Builds a band named from its address; only the address and rssi matter to the checks.
	 */
	static Band band(String address, int rssi){
		Band band = new Band();
		band.setName("wb013-" + address);
		band.setAddress(address);
		band.setRssi(rssi);
		return band;
	}

	@Test
	public void bind_keepsOneRowPerBand_unbindForgetsTheBand(){
		Context context = RuntimeEnvironment.getApplication();
		assertNull(BindHelper.getLastSyncDevice(context));

		BindHelper.saveLastSyncDevice(context, band("AA:00:00:00:00:01", -50));
		assertEquals("AA:00:00:00:00:01", BindHelper.getLastSyncDeviceAddress(context));
		Band first = BindHelper.getLastSyncDevice(context);
		assertEquals("AA:00:00:00:00:01", first.getAddress());
		// A positive id shows the save also created a device row, not just the stored address.
		assertTrue(first.getDeviceID() > 0);

		BindHelper.saveLastSyncDevice(context, band("AA:00:00:00:00:02", -50));
		int second = BindHelper.getLastSyncDevice(context).getDeviceID();
		assertNotEquals(first.getDeviceID(), second);
		// Saving the first address again, with a weaker signal, returns the first id rather than
		// adding a row.
		BindHelper.saveLastSyncDevice(context, band("AA:00:00:00:00:01", -70));
		assertEquals(first.getDeviceID(), BindHelper.getLastSyncDevice(context).getDeviceID());

		// Saving a null address is how the band is unbound; both getters then return null.
		BindHelper.saveLastSyncDeviceAddress(context, null);
		assertNull(BindHelper.getLastSyncDeviceAddress(context));
		assertNull(BindHelper.getLastSyncDevice(context));
	}

	@Test
	public void nearestDevice_isTheStrongestSignal_nullForNone(){
		Map<String, Band> found = new HashMap<String, Band>();
		assertNull(BindHelper.getNearestDevice(found));
		for(Band b : new Band[]{band("A", -80), band("B", -40), band("C", -60)}) found.put(b.getAddress(), b);
		// -40 is the highest of -80, -40 and -60, so B is nearest.
		assertEquals("B", BindHelper.getNearestDevice(found).getAddress());
	}
}
