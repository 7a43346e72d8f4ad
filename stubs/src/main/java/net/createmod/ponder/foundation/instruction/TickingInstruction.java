// Stand-in for Ponder's TickingInstruction: a scene instruction that runs for a number of ticks; a blocking one
// holds back the instructions after it until it is done.
package net.createmod.ponder.foundation.instruction;

import net.createmod.ponder.foundation.PonderScene;

public abstract class TickingInstruction {
    private final boolean blocking;
    protected int totalTicks;
    protected int remainingTicks;

    protected TickingInstruction(boolean blocking, int ticks) {
        this.blocking = blocking;
        this.totalTicks = ticks;
        this.remainingTicks = ticks;
    }

    protected void firstTick(PonderScene scene) {
    }

    public void tick(PonderScene scene) {
        if (remainingTicks == totalTicks) {
            firstTick(scene);
        }
        if (remainingTicks > 0) {
            remainingTicks--;
        }
    }

    public void reset(PonderScene scene) {
        remainingTicks = totalTicks;
    }

    public boolean isComplete() {
        return remainingTicks <= 0;
    }

    public boolean isBlocking() {
        return blocking;
    }
}
