package collections;

import java.util.Arrays;
import java.util.List;

public final class ArrayHelpers {
    public static <T> List<T> listOf(T[] elements) {
        return Arrays.asList(elements);
    }
}
