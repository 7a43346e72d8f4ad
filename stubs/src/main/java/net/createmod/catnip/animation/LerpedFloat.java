// Stand-in for Catnip's LerpedFloat: a value that chases a target a step per tick, read between ticks by lerping.
package net.createmod.catnip.animation;

public class LerpedFloat {
    private float previousValue;
    private float value;
    private float chaseTarget;
    private float chaseSpeed;
    private Chaser chaser = Chaser.LINEAR;

    public static LerpedFloat linear() {
        return new LerpedFloat();
    }

    public LerpedFloat startWithValue(double value) {
        this.previousValue = this.value = this.chaseTarget = (float) value;
        return this;
    }

    public LerpedFloat chase(double target, double speed, Chaser chaser) {
        this.chaseTarget = (float) target;
        this.chaseSpeed = (float) speed;
        this.chaser = chaser;
        return this;
    }

    public void tickChaser() {
        previousValue = value;
        value = chaser.chase(value, chaseSpeed, chaseTarget);
    }

    public float getValue() {
        return value;
    }

    public float getValue(float partialTicks) {
        return previousValue + (value - previousValue) * partialTicks;
    }

    /**
     * LINEAR is the only chaser in this stub, while Catnip's Chaser also offers others such as
     * IDLE and EXP.
     */
    public enum Chaser {
        /** Moves by at most {@code speed} per tick. */
        LINEAR {
            @Override
            float chase(float current, float speed, float target) {
                float step = target - current;
                return Math.abs(step) <= speed ? target : current + Math.signum(step) * speed;
            }
        };

        abstract float chase(float current, float speed, float target);
    }
}
