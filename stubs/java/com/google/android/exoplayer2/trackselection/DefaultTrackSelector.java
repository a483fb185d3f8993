// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not served in the API the code calls (2.14 lacks ExoPlayerFactory/ExtractorMediaSource).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    private Parameters mParameters = new ParametersBuilder().build();

    /**
     * The factory is ignored and Parameters carry no settings, unlike the real selector.
     */
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }

    public Parameters getParameters() {
        return mParameters;
    }

    public void setParameters(Parameters parameters) {
        mParameters = parameters;
    }

    public static final class Parameters {
        private Parameters() {
        }
    }

    public static final class ParametersBuilder {
        public Parameters build() {
            return new Parameters();
        }
    }
}
