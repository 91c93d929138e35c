package com.melsalix.passwordsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.melsalix.passwordsave.Bean.PassWord;
import com.melsalix.passwordsave.Config.ConfigData;
import com.melsalix.passwordsave.DB.DbEdit;
import com.melsalix.passwordsave.DB.DbSave;
import com.melsalix.passwordsave.Utils.AESUtils_KK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataRulesTest extends AppTestBase {

    @Test
    public void encryptionRoundTripsOnlyUnderItsOwnKey() {
        for (String text : new String[]{"", "密码 secret ✓"}) {
            String sealed = AESUtils_KK.encrypt2Base64("key-a", text);
            assertNotEquals(text, sealed);
            assertEquals(text, AESUtils_KK.decrypt2Base64("key-a", sealed));
            assertNull(AESUtils_KK.decrypt2Base64("key-b", sealed));
        }
        assertNull(AESUtils_KK.encrypt2Base64("key-a", null));
        assertNull(AESUtils_KK.decrypt2Base64("key-a", null));
        assertNull(AESUtils_KK.decrypt2Base64("key-a", "not base64 at all!"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AESUtils_KK.getMD5Hex("abc"));
    }

    private static PassWord entry(String name, String psd2) {
        PassWord p = new PassWord();
        p.setPsdName(name);
        p.setPsd1("secret");
        p.setPsd2(psd2);
        return p;
    }

    @Test
    public void deleteWithoutIdRemovesOnlyRowsEqualInEveryColumnNullsIncluded() {
        ConfigData.main_Context = RuntimeEnvironment.getApplication();
        assertEquals(0, DbEdit.cleanErr());
        assertFalse(DbEdit.delPsd(0));
        DbSave.savePsd(entry("a", null));
        DbSave.savePsd(entry("a", "two"));
        DbSave.savePsd(entry("b", null));
        DbEdit.delPsd(entry("a", null));
        assertEquals(2, MainJobsTest.rawRows().size());
        assertEquals("two", MainJobsTest.rawRows().get(0).getPsd2());
        assertEquals("b", MainJobsTest.rawRows().get(1).getPsdName());
    }
}
