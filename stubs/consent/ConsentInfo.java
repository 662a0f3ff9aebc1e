package consent;

import android.content.Context;

/**
 * Stand-in for the outside consent service, which is not part of this project: it answers that
 * ads may show.
 */
public class ConsentInfo {
    private static ConsentInfo instance;

    public static synchronized ConsentInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInfo();
        }
        return instance;
    }

    public boolean canShowAds() {
        return true;
    }
}
