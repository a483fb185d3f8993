// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not served in the API the code calls (2.14 lacks ExoPlayerFactory/ExtractorMediaSource).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
