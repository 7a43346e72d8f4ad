package com.obdavo.createmobfarming.content.entityfilter;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/**
 * A tri-state trait condition: accept only entities that have the trait, only those that lack it, or ignore it entirely.
 * <p>
 * This is the value every trait condition on {@link EntityFilter} is made of.
 */
public enum ConditionState implements StringRepresentable {
    ANY("any"),
    YES("yes"),
    NO("no");

    /**
     * Saved form is the constant's name, so renaming a constant breaks stored filters.
     */
    public static final Codec<ConditionState> CODEC = StringRepresentable.fromEnum(ConditionState::values);
    /**
     * Network form is the ordinal byte, so reordering the constants changes what each byte means.
     * Bytes out of range decode as ANY.
     */
    public static final StreamCodec<ByteBuf, ConditionState> STREAM_CODEC =
            ByteBufCodecs.BYTE.map(ConditionState::byIndex, state -> (byte) state.ordinal());

    private final String name;

    ConditionState(String name) {
        this.name = name;
    }

    public boolean test(boolean value) {
        // ANY passes both values, YES passes only true, and NO passes only false.
        return this == ANY || (this == YES) == value;
    }

    private static ConditionState byIndex(byte index) {
        return index >= 0 && index < values().length ? values()[index] : ANY;
    }

    public ConditionState cycle() {
        // Cycles ANY → YES → NO → ANY.
        return values()[(ordinal() + 1) % values().length];
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
