// Stand-in for BadgeView (q.rorbin.badgeview), which no reachable registry serves: what a badge
// bound to a target view can be told.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge setBadgeNumber(int badgeNum);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge bindTarget(View targetView);

    void hide(boolean animate);
}
