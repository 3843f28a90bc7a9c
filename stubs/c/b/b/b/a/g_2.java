// Stand-in for the ads SDK: the banner view; a load shows a plain placeholder strip.
package c.b.b.b.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class g_2 extends TextView {
    private boolean destroyed;

    public g_2(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    /** Destroy: the banner is hidden for good. */
    public void a() {
        destroyed = true;
        setVisibility(View.GONE);
    }

    /** Load: shows a 50dp strip with the word "Ad" on a solid colour. */
    public void b() {
        if (destroyed) {
            return;
        }
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setHeight(Math.round(50 * getResources().getDisplayMetrics().density));
        setVisibility(View.VISIBLE);
    }

    /** Pause: a placeholder has nothing running to pause. */
    public void c() {
    }

    /** Resume: nothing to restart. */
    public void d() {
    }
}
