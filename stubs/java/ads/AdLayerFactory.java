// Stand-in for the audio-ad service's layer factory (no ad network here): the layer is an empty frame.
package ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class AdLayerFactory {
    private AdLayerFactory() {
    }

    public static View create(Context context, ViewGroup parent) {
        return new FrameLayout(context);
    }
}
