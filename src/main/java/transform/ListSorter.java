/*
 * Sorts a list in place with the given comparator and returns that same list, for use as a
 * reactive mapping step.
 */
package transform;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.functions.Function;

public final class ListSorter<T> implements Function<List<T>, List<T>> {

    public final Comparator<? super T> comparator;

    public ListSorter(Comparator<? super T> comparator) {
        this.comparator = comparator;
    }

    @Override
    public List<T> apply(List<T> list) throws Exception {
        // The list must be modifiable; a null comparator sorts by natural order.
        Collections.sort(list, comparator);
        return list;
    }
}
