/*
 * Enumerates every combination of one choice per bucket and uses it to expand an AND of
 * OR-alternatives into every possible AND-group. SelectionsIterator counts like an odometer over a
 * list of per-bucket maxima. andOr2OrAnd turns each resulting index list into one element picked
 * from each group.
 */
package ru.nsu.fit.makhasoeva.diploma.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CombinationsUtil {

    public static Iterable<List<Integer>> iterateSelections(final List<Integer> maxInBucket) {
        return new Iterable<List<Integer>>() {
            @Override
            public Iterator<List<Integer>> iterator() {
                return new SelectionsIterator(maxInBucket);
            }
        };
    }

    private static class SelectionsIterator implements Iterator<List<Integer>> {

        private final List<Integer> maxInBucket;

        private List<Integer> currentSelection = null;

        private SelectionsIterator(List<Integer> maxInBucket) {
            this.maxInBucket = maxInBucket;
        }

        @Override
        public boolean hasNext() {
            // Before the first call there is always one selection to hand out, even for an empty
            // maxima list, which yields a single empty selection.
            if (currentSelection == null) {
                return true;
            }
            for (int i = 0; i < currentSelection.size(); i++) {
                if (currentSelection.get(i) < maxInBucket.get(i)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public List<Integer> next() {
            // Index 0 is the fastest-moving digit. The first bucket below its maximum is
            // incremented and every lower bucket is reset to 0, so maxima [1, 2] give [0,0],
            // [1,0], [0,1], [1,1], [0,2], [1,2], six selections in all.
            if (currentSelection != null) {   // compute next
                for (int i = 0; i < currentSelection.size(); i++) {
                    if (currentSelection.get(i) < maxInBucket.get(i)) {
                        currentSelection.set(i, currentSelection.get(i) + 1);

                        for (int j = 0; j < i; j++) {
                            currentSelection.set(j, 0);
                        }
                        break;
                    }
                }
            } else {   // init selection
                currentSelection = new ArrayList<>(maxInBucket.size());
                for (int i = 0; i < maxInBucket.size(); i++) {
                    currentSelection.add(0);
                }
            }
            // A copy is returned, so callers can keep or change it without disturbing the counter.
            return new ArrayList<>(currentSelection);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Each group must be non-empty, because the first selection reads index 0 of every group. For
     * [[a, b], [c]] the result is [[a, c], [b, c]], and an empty outer list gives one empty group.
     */
    public static <T> List<List<T>> andOr2OrAnd(List<List<T>> orGroups) {
        ArrayList<Integer> maxOrGroupIndices = new ArrayList<>(orGroups.size());
        for (List<T> orGroup : orGroups) {
            maxOrGroupIndices.add(orGroup.size() - 1);
        }
        List<List<T>> result = new ArrayList<>();
        for (List<Integer> indices : iterateSelections(maxOrGroupIndices)) {
            List<T> andGroup = new ArrayList<>(indices.size());
            for (int i = 0; i < indices.size(); i++) {
                andGroup.add(orGroups.get(i).get(indices.get(i)));
            }
            result.add(andGroup);
        }
        return result;
    }

}
