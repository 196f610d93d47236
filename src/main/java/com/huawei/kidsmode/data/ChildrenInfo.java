/*
 * Holds a child's profile (gender, birthday, name and a picture) and converts it to and from an
 * encrypted string. encodeProfile joins gender, birthday and name into one semicolon-separated
 * string and passes it to AESEncrypter.encrypt. decodeProfile decrypts such a string, splits it
 * back into three parts and builds a new instance from them. The picture is never part of the
 * encoded string. decodeProfile passes key, param and masterKey to decrypt in the same order that
 * encodeProfile passes them to encrypt.
 */
package com.huawei.kidsmode.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.kidsmode.utils.Logger;
import com.huawei.kidsmode.utils.encrypt.AESEncrypter;
import com.huawei.kidsmode.utils.profile.EncryptUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * children info.
 *
 */
public class ChildrenInfo {
    private static final String TAG = "ChildrenInfo";

    /**
     * children gender enumration.
     */
    public enum ChildGender {
        /**
         *NONE.
         */
        NONE(-1),

        /**
         *BOY.
         */
        BOY(0),

        /**
         *GIRL.
         */
        GIRL(1);

        /**
         * Integer code written into the encoded profile: -1 for NONE, 0 for BOY, 1 for GIRL.
         */
        private int mGenderValue;

        ChildGender(int value) {
            mGenderValue = value;
        }

        /**
         * get gender according to int value.
         *
         * @param value int
         * @return ChildGender
         */
        public static ChildGender valueOf(int value) {
            // Overloads the enum's built-in valueOf(String) for integer codes; any code other than
            // 0 or 1, such as 5, falls through to NONE.
            ChildGender gender = NONE;
            switch (value) {
                case BOY_VALUE:
                    gender = BOY;
                    break;
                case GIRL_VALUE:
                    gender = GIRL;
                    break;
                case INVALID_VAL:
                default:
                    break;
            }
            return gender;
        }

        /**
         * get value.
         * @return int
         */
        public int value() {
            return mGenderValue;
        }
    }

    /**
     * Minimum number of parts a decrypted profile must split into for decodeProfile to accept it.
     */
    private static final int NUM_CHILD_INFO = 3;
    private static final String PROFILE_SEPARATE_FLAG = ";";
    private static final int INVALID_VAL = -1;
    private static final int INITIAL_CAPACITY = 3;
    // Default capacity
    private static final int DEFAULT_CAPACITY = 10;
    private static final int INDEX_ZERO = 0;
    private static final int INDEX_FIRST = 1;
    private static final int INDEX_SECOND = 2;
    private static final int GIRL_VALUE = 1;
    private static final int BOY_VALUE = 0;
    private static final int ARR_SIZE_THREE = 3;
    /**
     * the name of child data.
     */
    private String mName = "";
    /**
     * the gender of child data.
     */
    private ChildGender mGender = ChildGender.NONE;
    /**
     * the birthday of child data.
     */
    private String mBirthday = "";

    /**
     * profile picture.
     */
    private Bitmap mPicBitmap;

    /**
     * get children name.
     *
     * @return children name
     */
    public String getName() {
        return mName;
    }

    /**
     * set children name.
     *
     * @param name children name
     */
    public void setName(String name) {
        mName = name;
    }
    /**
     * get children birthday.
     *
     * @return children birthday
     */
    public String getBirthday() {
        return mBirthday;
    }
    /**
     * set children birthday.
     *
     * @param birthday children birthday
     */
    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }
    /**
     * get children gender.
     *
     * @return children gender
     */
    public ChildGender getGender() {
        return mGender;
    }
    /**
     * set children gender.
     *
     * @param gender children gender
     */
    public void setGender(ChildGender gender) {
        mGender = gender;
    }
    /**
     * get pic(pic of children) bitmap
     *
     * @return pic bitmap
     */
    public Bitmap getPicBitmap() {
        return mPicBitmap;
    }
    /**
     * set pic(pic of children) bitmap
     *
     * @param picBitmap pic bitmap
     */
    public void setPicBitmap(Bitmap picBitmap) {
        mPicBitmap = picBitmap;
    }
    /**
     * join all input children data with ";"
     *
     * @return joined string
     */
    private String joinProfile() {
        // Produces the gender code, birthday and name in that fixed order, e.g. GIRL, "20100501"
        // and "Kid" give "1;20100501;Kid"; splitProfile relies on this order and on the name
        // coming last.
        StringBuilder sb = new StringBuilder(DEFAULT_CAPACITY);
        sb.append(String.valueOf(mGender.value())).append(PROFILE_SEPARATE_FLAG);
        sb.append(mBirthday).append(PROFILE_SEPARATE_FLAG);
        sb.append(mName);
        return sb.toString();
    }

    /**
     * split children profile
     *
     * @param strProfile profile string
     * @return children profile
     */
    private static List<String> splitProfile(String strProfile) {
        List<String> ret;
        // Only the first two separators split the string, so a name containing ';' stays whole in
        // the third part: "1;20100501;A;B" gives indexBefor 1 and indexAfter 8 within the
        // remainder, shifted to 10, which yields the parts "1", "20100501" and "A;B".
        int indexBefor = strProfile.indexOf(PROFILE_SEPARATE_FLAG);
        int indexAfter = strProfile.substring(indexBefor + 1).indexOf(PROFILE_SEPARATE_FLAG);
        // With fewer than two separators the list comes back empty, which decodeProfile rejects as
        // too short. Empty parts are kept: "0;;x" yields "0", "" and "x".
        if (indexBefor >= 0 && indexAfter >= 0) {
            ret = new ArrayList<>(INITIAL_CAPACITY);
            indexAfter += (indexBefor + 1);
            ret.add(INDEX_ZERO, strProfile.substring(0, indexBefor));
            ret.add(INDEX_FIRST, strProfile.substring(indexBefor + 1, indexAfter));
            ret.add(INDEX_SECOND, strProfile.substring(indexAfter + 1));
        } else {
            ret = new ArrayList<>(INITIAL_CAPACITY);
        }
        return ret;
    }

    /**
     *  use AES to decrypt the profile and parse the children info
     *
     * @param key String
     * @param param String
     * @param masterKey String
     * @param profile String
     * @return decoded children info, or null on error
     */
    public static ChildrenInfo decodeProfile(String key, String param, String masterKey, String profile) {
        ChildrenInfo childrenInfo = new ChildrenInfo();
        // A null result from decrypt means the profile could not be decrypted, and the method then
        // returns null instead of a partly filled object.
        String strProfile = AESEncrypter.decrypt(profile, key, param, masterKey);
        if (strProfile == null) {
            Logger.e(TAG, "decodeProfile decrypt error");
            childrenInfo = null;
        } else {
            List<String> items = splitProfile(strProfile);
            if (items.size() < NUM_CHILD_INFO) {
                Logger.e(TAG, "decodeProfile items error");
                childrenInfo = null;
            } else {
                // Gender starts as NONE's code, so an empty or non-numeric first part leaves the
                // child as NONE; a number other than 0 or 1 also ends as NONE through valueOf.
                int gender = ChildGender.NONE.value();
                if (!TextUtils.isEmpty(items.get(INDEX_ZERO))) {
                    try {
                        gender = Integer.parseInt(items.get(INDEX_ZERO));
                    } catch (NumberFormatException e) {
                        Logger.e(TAG, "decodeProfile : have an error when get gender");
                    }
                }
                childrenInfo.setGender(ChildGender.valueOf(gender));
                childrenInfo.setBirthday(items.get(INDEX_FIRST));
                childrenInfo.setName(items.get(INDEX_SECOND));
            }
        }
        return childrenInfo;
    }

    /**
     *  create profile AES param
     *
     * @return profile AES param
     */
    public static String createProfileAESParam() {
        // Passes 16 to EncryptUtils.generateRandomString and returns its result unchanged.
        return EncryptUtils.generateRandomString(16);
    }

    /**
     * combine gendar. birthday and name to a string
     *
     * @param key String
     * @param param String
     * @param masterKey String
     * @return encoded profile
     */
    public String encodeProfile(String key, String param, String masterKey) {
        String profileStr = joinProfile();
        // Only gender, birthday and name go in, in the form joinProfile builds.
        return AESEncrypter.encrypt(profileStr, key, param, masterKey);
    }
}
