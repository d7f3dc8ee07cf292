/*
 * Stand-in for the ad module's banner factory: the ad service is not rebuilt here. It hands back
 * an empty AdView stand-in, so the app's layout code runs.
 */
package valdano.com.modulegoogle.PLAdds;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class PLBanner {

    public static AdView createBanner(String ad_unit_id, Context context) {
        return new AdView(context);
    }
}
