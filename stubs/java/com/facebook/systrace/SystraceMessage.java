// Stand-in for React Native's systrace (com.facebook.systrace), not served for the JVM: tracing is off, so the
// no-op builder is never used; the field exists for the app's reflection.
package com.facebook.systrace;

public final class SystraceMessage {
    private static Builder NOOP_BUILDER;

    public abstract static class Builder {
        public abstract void flush();

        public abstract Builder arg(String key, Object value);

        public abstract Builder arg(String key, int value);

        public abstract Builder arg(String key, long value);

        public abstract Builder arg(String key, double value);
    }
}
