package com.belvira.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /** The session kept by login is read and cleared through both the typed and the generic calls. */
    @Test
    public void sessionValuesKeepTheirTypeAcrossTypedAndGenericCalls() {
        Context ctx = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(ctx, "token", "t1");
        assertEquals("t1", PrefsUtil.get(ctx, "token", ""));
        PrefsUtil.put(ctx, "token", "");
        assertTrue(StringUtils.isEmpty(PrefsUtil.getString(ctx, "token", "x")));
        PrefsUtil.put(ctx, "isController_YC", false);
        assertFalse(PrefsUtil.get(ctx, "isController_YC", true));
        PrefsUtil.put(ctx, "YuanChengKaiqi", 1);
        assertEquals(1, PrefsUtil.getInt(ctx, "YuanChengKaiqi", 0));
        String none = PrefsUtil.get(ctx, "ShouquanCode00000001", null);
        assertNull(none);
    }

    /** Registration accepts mainland mobiles and ten-digit North American numbers only. */
    @Test
    public void phoneNumberRules() {
        assertTrue(DeviceUtils.isPhoneNumber("13812345678"));
        assertFalse(DeviceUtils.isPhoneNumber("12812345678"));
        assertFalse(DeviceUtils.isPhoneNumber("1381234567"));
        assertFalse(DeviceUtils.isPhoneNumber(null));
        assertTrue(DeviceUtils.isUsPhoneNumber("2125550123"));
        assertFalse(DeviceUtils.isUsPhoneNumber("1125550123"));
        assertFalse(DeviceUtils.isUsPhoneNumber("212555012"));
    }

    /** Names listed in a circuit's control message appear once, in first-seen order. */
    @Test
    public void distinctKeepsFirstOrderAndBlankMeansWhitespace() {
        assertEquals(Arrays.asList("b", "a"), StringUtils.distinct(Arrays.asList("b", "a", "b")));
        assertNull(StringUtils.distinct(null));
        assertTrue(StringUtils.isBlank("  "));
        assertFalse(StringUtils.isEmpty("  "));
    }
}
