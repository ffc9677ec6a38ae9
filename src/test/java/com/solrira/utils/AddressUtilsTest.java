package com.solrira.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressUtilsTest {

    @Test
    public void sppAndLeAddressesOfOnePadMeet() {
        String spp = "00:1A:7D:DA:71:13";
        String le = AddressUtils.getLeAddress(spp);
        assertEquals("C0:1A:7D:DA:71:13", le);
        assertEquals(spp, AddressUtils.getSppAddress(le));
        assertNull(AddressUtils.getSppAddress("AA:1A:7D:DA:71:13"));
        assertEquals(AddressUtils.getUniversalAddress(spp), AddressUtils.getUniversalAddress(le));
        assertEquals("bad", AddressUtils.getUniversalAddress("bad"));
    }
}
