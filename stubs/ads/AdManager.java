package ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the outside ad service, which is not part of this project: load puts a plain
 * placeholder banner into the container; pause and resume mark it paused and showing.
 */
public class AdManager {
    private TextView banner;

    public void load(Activity activity, FrameLayout container) {
        banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        container.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 120));
    }

    public void pause() {
        if (banner != null) {
            banner.setText("Ad (paused)");
        }
    }

    public void resume() {
        if (banner != null) {
            banner.setText("Ad");
        }
    }
}
