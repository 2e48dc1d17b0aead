/*
 * An untyped triple: readers must cast each value back to what its creator stored, as MainActivity
 * and its tests do.
 */
package streams;

/**
 * Three values kept together; what each holds depends on the part that made it.
 */
public final class ChannelState {
    public final Object first;
    public final Object second;
    public final Object third;

    public ChannelState(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
