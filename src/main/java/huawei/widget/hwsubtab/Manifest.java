/*
 * Holds permission names as string constants for code that declares, checks or requests these
 * permissions, so the names are written in one place.
 */
package huawei.widget.hwsubtab;

public final class Manifest {
    public static final class permission {
        public static final String KIDS_RECEIVER = "com.android.huawei.permission.KIDS_RECEIVER";
        public static final String PWD_ACTIVITY = "com.huawei.kidsmode.permission.PWD_ACTIVITY";
        public static final String RECV_HUAWEI = "com.android.permission.RECV_HUAWEI";
        public static final String provider = "com.huawei.kidsmode.permission.provider";
        public static final String thirdappprovider = "com.huawei.kidsmode.permission.thirdappprovider";
    }
}
