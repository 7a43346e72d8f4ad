/*
 * Captures a contraption's orientation as a world-space pivot plus a unit quaternion, so that two
 * captured poses can be blended and block-local points or directions mapped into world space.
 * capture reads the anchor and the three rotated unit axes, and fromBasis turns that basis into a
 * quaternion. interpolate lerps the pivot and slerps the quaternion, with the fraction clamped to
 * [0, 1]. transformPoint and transformDirection then apply the result. Instances are immutable,
 * and every operation returns a new value.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import net.minecraft.world.phys.Vec3;

/**
 * A captured Create contraption pose: a world-space pivot plus a rotation, kept separate so
 * translation and rotation can be interpolated independently.
 */
final class BladeTransform {
    /**
     * Block centre; local points are rotated about this point rather than about the block corner,
     * so a local point at the centre lands exactly on the world pivot.
     */
    private static final Vec3 LOCAL_PIVOT = new Vec3(0.5D, 0.5D, 0.5D);

    private final Vec3 worldPivot;
    private final Rotation rotation;

    private BladeTransform(Vec3 worldPivot, Rotation rotation) {
        this.worldPivot = worldPivot;
        this.rotation = rotation;
    }

    static BladeTransform capture(AbstractContraptionEntity entity) {
        // The anchor plus the block-centre offset gives the world position that transformPoint
        // treats as the rotation centre.
        Vec3 worldPivot = entity.getAnchorVec().add(LOCAL_PIVOT);
        // Rotating each unit axis at partial tick 1.0 gives one column of the entity's rotation
        // matrix; the three results together form the basis for fromBasis.
        Vec3 xAxis = entity.applyRotation(new Vec3(1.0D, 0.0D, 0.0D), 1.0F);
        Vec3 yAxis = entity.applyRotation(new Vec3(0.0D, 1.0D, 0.0D), 1.0F);
        Vec3 zAxis = entity.applyRotation(new Vec3(0.0D, 0.0D, 1.0D), 1.0F);
        return fromBasis(worldPivot, xAxis, yAxis, zAxis);
    }

    static BladeTransform fromBasis(Vec3 worldPivot, Vec3 xAxis, Vec3 yAxis, Vec3 zAxis) {
        return new BladeTransform(worldPivot, Rotation.fromBasis(xAxis, yAxis, zAxis));
    }

    static BladeTransform identity(Vec3 worldPivot) {
        return new BladeTransform(worldPivot, Rotation.IDENTITY);
    }

    BladeTransform interpolate(BladeTransform end, double partialTick) {
        // Clamping rules out extrapolation: a partialTick of 1.3 acts as 1.0, and -0.2 acts as
        // 0.0.
        double partial = clamp01(partialTick);
        return new BladeTransform(
                worldPivot.lerp(end.worldPivot, partial),
                rotation.slerp(end.rotation, partial)
        );
    }

    Vec3 transformPoint(Vec3 localPoint) {
        // Points are shifted to be centre-relative, rotated, then placed at the pivot; e.g. with
        // no rotation and pivot (10.5, 64.5, 3.5), local (1, 0.5, 0.5) maps to (11.0, 64.5, 3.5).
        return worldPivot.add(rotation.apply(localPoint.subtract(LOCAL_PIVOT)));
    }

    Vec3 transformDirection(Vec3 localDirection) {
        // Directions ignore the pivot; only the rotation is applied.
        return rotation.apply(localDirection);
    }

    private static double clamp01(double value) {
        return Math.max(0.0D, Math.min(1.0D, value));
    }

    /**
     * Quaternion with vector part (x, y, z) and scalar part w; every value built by fromBasis or
     * slerp is normalized.
     */
    private record Rotation(double x, double y, double z, double w) {
        private static final Rotation IDENTITY = new Rotation(0.0D, 0.0D, 0.0D, 1.0D);

        static Rotation fromBasis(Vec3 xAxis, Vec3 yAxis, Vec3 zAxis) {
            double m00 = xAxis.x;
            double m01 = yAxis.x;
            double m02 = zAxis.x;
            double m10 = xAxis.y;
            double m11 = yAxis.y;
            double m12 = zAxis.y;
            double m20 = xAxis.z;
            double m21 = yAxis.z;
            double m22 = zAxis.z;

            // With an identity basis the trace is 3, so scale = sqrt(4) * 2 = 4, giving w = 1 and
            // x = y = z = 0.
            double trace = m00 + m11 + m22;
            double w;
            double x;
            double y;
            double z;
            if (trace > 0.0D) {
                double scale = Math.sqrt(trace + 1.0D) * 2.0D;
                w = 0.25D * scale;
                x = (m21 - m12) / scale;
                y = (m02 - m20) / scale;
                z = (m10 - m01) / scale;
            } else if (m00 > m11 && m00 > m22) {
                // When the trace is not positive, the branch keyed on the largest diagonal entry
                // keeps scale away from zero; e.g. a 180° turn about X has m00 = 1 and m11 = m22 =
                // -1, so scale = 4 and x = 1 while the other parts are 0.
                double scale = Math.sqrt(1.0D + m00 - m11 - m22) * 2.0D;
                w = (m21 - m12) / scale;
                x = 0.25D * scale;
                y = (m01 + m10) / scale;
                z = (m02 + m20) / scale;
            } else if (m11 > m22) {
                double scale = Math.sqrt(1.0D + m11 - m00 - m22) * 2.0D;
                w = (m02 - m20) / scale;
                x = (m01 + m10) / scale;
                y = 0.25D * scale;
                z = (m12 + m21) / scale;
            } else {
                double scale = Math.sqrt(1.0D + m22 - m00 - m11) * 2.0D;
                w = (m10 - m01) / scale;
                x = (m02 + m20) / scale;
                y = (m12 + m21) / scale;
                z = 0.25D * scale;
            }
            // Normalizing absorbs rounding error and slightly non-orthonormal axes.
            return new Rotation(x, y, z, w).normalized();
        }

        Rotation slerp(Rotation end, double partialTick) {
            double dot = this.x * end.x + this.y * end.y + this.z * end.z + this.w * end.w;
            Rotation adjustedEnd = end;
            // q and -q describe the same rotation; flipping the end when the dot product is
            // negative makes the blend take the shorter arc.
            if (dot < 0.0D) {
                adjustedEnd = new Rotation(-end.x, -end.y, -end.z, -end.w);
                dot = -dot;
            }
            // Rounding can push the dot product just past 1, which would make acos return NaN.
            dot = Math.max(-1.0D, Math.min(1.0D, dot));

            // For nearly equal rotations sinTheta approaches zero, so a normalized linear blend
            // replaces the division.
            if (dot > 0.9995D) {
                return new Rotation(
                        this.x + partialTick * (adjustedEnd.x - this.x),
                        this.y + partialTick * (adjustedEnd.y - this.y),
                        this.z + partialTick * (adjustedEnd.z - this.z),
                        this.w + partialTick * (adjustedEnd.w - this.w)
                ).normalized();
            }

            double theta = Math.acos(dot);
            double sinTheta = Math.sin(theta);
            // e.g. dot 0 gives theta = π/2; at partialTick 0.5 both weights are sin(π/4) / 1 ≈
            // 0.707, and normalizing keeps the result at unit length.
            double startWeight = Math.sin((1.0D - partialTick) * theta) / sinTheta;
            double endWeight = Math.sin(partialTick * theta) / sinTheta;
            return new Rotation(
                    this.x * startWeight + adjustedEnd.x * endWeight,
                    this.y * startWeight + adjustedEnd.y * endWeight,
                    this.z * startWeight + adjustedEnd.z * endWeight,
                    this.w * startWeight + adjustedEnd.w * endWeight
            ).normalized();
        }

        /**
         * Rotates by the unit quaternion without building a matrix, using v' = 2(u·v)u + (w² −
         * |u|²)v + 2w(u×v), where u is the vector part.
         */
        Vec3 apply(Vec3 vector) {
            Vec3 quaternionVector = new Vec3(this.x, this.y, this.z);
            return quaternionVector.scale(2.0D * quaternionVector.dot(vector))
                    .add(vector.scale(this.w * this.w - quaternionVector.lengthSqr()))
                    .add(quaternionVector.cross(vector).scale(2.0D * this.w));
        }

        private Rotation normalized() {
            double length = Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z + this.w * this.w);
            // A zero, NaN or infinite length falls back to identity instead of dividing.
            if (!Double.isFinite(length) || length < 1.0E-12D) {
                return IDENTITY;
            }
            return new Rotation(this.x / length, this.y / length, this.z / length, this.w / length);
        }
    }
}
