package circleexample;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What Robolectric lacks for the OSS SDK: as on Android, only an IP literal counts as numeric, so
 * "localhost" passes OSSClient's check against https endpoints with an IP.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        // Matches four dot-separated groups of 1 to 3 digits, or anything containing a colon.
        // "localhost" matches neither.
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":");
    }
}
