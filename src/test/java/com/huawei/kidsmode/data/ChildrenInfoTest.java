/*
 * encode builds a ChildrenInfo with a fixed gender and birthday and encodes it with one key, param
 * and master key. decodeProfile with the same three values must recover every field. A wrong key,
 * a wrong param, text that is no cipher text, or a decrypted text with too few fields must each
 * give null. createProfileAESParam must return 16 letters or digits and differ between calls.
 */
package com.huawei.kidsmode.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.kidsmode.utils.encrypt.AESEncrypter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChildrenInfoTest {
    private static final String KEY = "profile-key";
    /**
     * PARAM is 16 ASCII characters, so its UTF-8 bytes form the 16-byte IV that AES/CBC needs.
     */
    private static final String PARAM = "0123456789abcdef";
    private static final String MASTER = "master-key";

    private static String encode(String name) {
        ChildrenInfo info = new ChildrenInfo();
        info.setGender(ChildrenInfo.ChildGender.GIRL);
        info.setBirthday("20100501");
        info.setName(name);
        return info.encodeProfile(KEY, PARAM, MASTER);
    }

    @Test
    public void profileRoundTripsWithSemicolonInName() {
        // A name containing ';' must come back whole, so decoding cannot split the name at every
        // separator.
        String profile = encode("A;B");
        // The birthday must not appear in the stored profile, which shows the fields are
        // encrypted.
        assertFalse(profile.contains("20100501"));
        ChildrenInfo decoded = ChildrenInfo.decodeProfile(KEY, PARAM, MASTER, profile);
        assertEquals(ChildrenInfo.ChildGender.GIRL, decoded.getGender());
        assertEquals("20100501", decoded.getBirthday());
        assertEquals("A;B", decoded.getName());
    }

    @Test
    public void undecryptableOrShortProfileGivesNull() {
        String profile = encode("A;B");
        assertNull(ChildrenInfo.decodeProfile("other-key", PARAM, MASTER, profile));
        assertNull(ChildrenInfo.decodeProfile(KEY, "fedcba9876543210", MASTER, profile));
        assertNull(ChildrenInfo.decodeProfile(KEY, PARAM, MASTER, "no cipher text"));
        // This text is encrypted correctly but has only two ';'-separated parts, and it still
        // decodes to null, so decodeProfile checks the part count after decrypting.
        String shortProfile = AESEncrypter.encrypt("1;20100501", KEY, PARAM, MASTER);
        assertNull(ChildrenInfo.decodeProfile(KEY, PARAM, MASTER, shortProfile));
    }

    @Test
    public void paramsAreFreshAlphanumerics() {
        String first = ChildrenInfo.createProfileAESParam();
        String second = ChildrenInfo.createProfileAESParam();
        assertTrue(first.matches("[A-Za-z0-9]{16}"));
        // The two params differing shows that each one is drawn fresh; with 62^16 possible
        // strings, an accidental repeat is not a practical concern.
        assertNotEquals(first, second);
    }
}
