// Stand-in for Mojang's DataResult: the value of an encode or decode, or the message of why it failed.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message.get());
    }

    public boolean isError() {
        return message != null;
    }

    public Optional<R> result() {
        return message == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<String> errorMessage() {
        return Optional.ofNullable(message);
    }

    /**
     * Errors carry no partial value in this stub, so after the message is reported this returns
     * empty. DataFixerUpper returns an error's partial result if it has one.
     */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (message != null)
            onError.accept(message);
        return result();
    }

    public Optional<R> resultOrPartial() {
        return result();
    }

    public R getOrThrow() {
        if (message != null)
            throw new IllegalStateException(message);
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return message != null ? new DataResult<>(null, message) : success(function.apply(value));
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<? extends T>> function) {
        return message != null ? new DataResult<>(null, message) : (DataResult<T>) function.apply(value);
    }

    @Override
    public String toString() {
        return message != null ? "DataResult.Error[" + message + "]" : "DataResult.Success[" + value + "]";
    }
}
