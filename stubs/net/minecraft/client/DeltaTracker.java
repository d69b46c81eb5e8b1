// Stand-in for Minecraft's DeltaTracker: the partial tick of the frame (always a whole tick here).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return 1.0F; }

        @Override public float getGameTimeDeltaTicks() { return 1.0F; }

        @Override public float getRealtimeDeltaTicks() { return 1.0F; }
    };

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getGameTimeDeltaTicks();

    float getRealtimeDeltaTicks();
}
