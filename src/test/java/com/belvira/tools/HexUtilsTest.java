package com.belvira.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvira.icontrol.entities.common.ChannelTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HexUtilsTest {

    /** A colour-temperature type carries its range in 100 K units and names the channel by it. */
    @Test
    public void colourTemperatureTypeNamesItsRange() {
        // 0x1b41 splits into 0x1b = 27 and 0x41 = 65, which in 100 K units gives 2700K-6500K.
        assertEquals("2700K-6500K",
                ChannelTypes.getChannelName(RuntimeEnvironment.getApplication(), 0x1b41));
        assertTrue(ChannelTypes.isKnownChannelType(0x1b41));
        // 0x4123 gives 65 down to 35, a falling range, so it is not a known type.
        assertFalse(ChannelTypes.isKnownChannelType(0x4123));
    }

    /** Plain channel types, shortcut types, empty or reversed ranges are not colour-temperature types. */
    @Test
    public void onlyRisingRangesFromWarmWhiteAreColourTemperatureTypes() {
        // "1241" is 0x12 = 18 up to 0x41 = 65, which is 1800 K to 6500 K.
        assertTrue(HexUtils.isColorTemperatureType("1241"));
        // Only four hex digits qualify: "11", "2" and "1b410" fail on length, "zz41" on digits,
        // "2020" because its ends are equal, and "1204" and "4123" because they fall.
        String[] not = {"1011", "1001", "1204", "2101", "3001", "11", "2", "2020", "4123", "1b410", "zz41", "", null};
        for (String hex : not) {
            assertFalse(hex, HexUtils.isColorTemperatureType(hex));
        }
    }

    /** States above 255 decode to {colour temperature, brightness}; short input is left-padded. */
    @Test
    public void decodesTwoBytesOrNothing() {
        // 0x3c = 60 is the colour temperature and 0x1e = 30 the brightness.
        assertArrayEquals(new int[] {60, 30}, HexUtils.parseColorTemperatureRange("3c1e"));
        // "120" is padded to "0120", which gives 0x01 = 1 and 0x20 = 32.
        assertArrayEquals(new int[] {1, 32}, HexUtils.parseColorTemperatureRange("120"));
        // More than four digits, a sign, non-hex text, empty input and null all give null rather
        // than a partial result.
        assertNull(HexUtils.parseColorTemperatureRange("12345"));
        assertNull(HexUtils.parseColorTemperatureRange("-1"));
        assertNull(HexUtils.parseColorTemperatureRange("xy"));
        assertNull(HexUtils.parseColorTemperatureRange(""));
        assertNull(HexUtils.parseColorTemperatureRange(null));
    }
}
