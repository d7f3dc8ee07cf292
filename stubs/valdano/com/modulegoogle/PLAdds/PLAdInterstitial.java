/*
 * Stand-in for the ad module's interstitial: the ad service is not rebuilt here. It shows no ad
 * and only logs each display, so the app's calls run.
 */
package valdano.com.modulegoogle.PLAdds;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PLAdInterstitial {

    private final String ad_unit_id;

    public PLAdInterstitial(Context context, String ad_unit_id, Activity activity) {
        this.ad_unit_id = ad_unit_id;
    }

    public void displayInterstitial() {
        Log.i("PLAdInterstitial", "interstitial " + ad_unit_id + " (stand-in, no ad shown)");
    }
}
