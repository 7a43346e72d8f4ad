// Stand-in for Catnip's Outline: a shape the outliner shows, with its drawing parameters.
package net.createmod.catnip.outliner;

import javax.annotation.Nullable;

import net.createmod.catnip.render.BindableTexture;
import net.minecraft.core.Direction;

/**
 * Outlines in this stub only carry their params, while Catnip's Outline also renders and ticks
 * itself.
 */
public abstract class Outline {
    protected final OutlineParams params = new OutlineParams();

    public OutlineParams getParams() {
        return params;
    }

    public static class OutlineParams {
        private int color = 0xFFFFFF;
        private float lineWidth = 1 / 32f;
        private boolean lineNormals = true;
        @Nullable
        private BindableTexture faceTexture;
        @Nullable
        private Direction highlightedFace;

        public OutlineParams colored(int color) {
            this.color = color;
            return this;
        }

        public OutlineParams lineWidth(float width) {
            this.lineWidth = width;
            return this;
        }

        public OutlineParams disableLineNormals() {
            this.lineNormals = false;
            return this;
        }

        public OutlineParams withFaceTexture(@Nullable BindableTexture texture) {
            this.faceTexture = texture;
            return this;
        }

        public OutlineParams highlightFace(@Nullable Direction face) {
            this.highlightedFace = face;
            return this;
        }

        public int getColor() {
            return color;
        }

        @Nullable
        public BindableTexture getFaceTexture() {
            return faceTexture;
        }

        @Nullable
        public Direction getHighlightedFace() {
            return highlightedFace;
        }
    }
}
