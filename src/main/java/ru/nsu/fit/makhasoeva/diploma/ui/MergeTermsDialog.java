/*
 * Finds the terms that two collections share and pairs each one with itself as a SPLIT resolution;
 * Resolution is an immutable triple of original term, imported term and resolution type.
 */
package ru.nsu.fit.makhasoeva.diploma.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;

public final class MergeTermsDialog {

    /**
     * resolveTermNames only ever produces SPLIT; MERGE is never created here.
     */
    public static enum ResolutionType {
        SPLIT,
        MERGE
    }

    public static List<Resolution> resolveTermNames(Collection<ITerm> originalTerms, Collection<ITerm> importedTerms) {
        // Copying into a HashSet keeps retainAll from changing the caller's collection, and
        // matching follows ITerm equals/hashCode. Example: original {a, b} and imported {b, c}
        // give one Resolution (b, b, SPLIT), in HashSet order rather than input order.
        HashSet<ITerm> commonTerms = new HashSet<ITerm>(originalTerms);
        commonTerms.retainAll(importedTerms);

        // Every term present in both collections is kept apart
        List<Resolution> result = new ArrayList<Resolution>(commonTerms.size());
        for(ITerm term: commonTerms) {
            result.add(new Resolution(term, term, ResolutionType.SPLIT));
        }

        return result;
    }


    public static final class Resolution {
        private final ITerm originalTerm;
        private final ITerm importedTerm;
        private final ResolutionType resolutionType;

        public Resolution(ITerm originalTerm, ITerm importedTerm, ResolutionType resolutionType) {
            this.originalTerm = originalTerm;
            this.importedTerm = importedTerm;
            this.resolutionType = resolutionType;
        }

        public ITerm getOriginalTerm() {
            return originalTerm;
        }

        public ITerm getImportedTerm() {
            return importedTerm;
        }

        public ResolutionType getResolutionType() {
            return resolutionType;
        }
    }
}
