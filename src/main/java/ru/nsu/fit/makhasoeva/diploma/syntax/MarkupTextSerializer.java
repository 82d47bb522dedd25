/*
 * Saves a MarkupText as XML with XStream and rebuilds it from XML through a set of plain holder
 * classes. Writing numbers every term of the MarkupText, then records for each part its original
 * text and its position-keyed noun types, term bindings and predicates, referring to terms by
 * number so that shared terms stay shared. Reading re-analyzes each original text, builds a fresh
 * part, replaces its generated model with the saved maps, and then notifies listeners. The reader
 * accepts only the holder classes, strings, lists, primitives, nulls and the two enums.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.TermImpl;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.StructuredText;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.TextStructureAnalyzer;

public class MarkupTextSerializer {
    /**
     * Charset used for both writing and reading.
     */
    private static final String ENCODING = "utf-8";

    /**
     * One term as written: its numeric id, name and type.
     */
    private static class TermInfo {
        public String id;
        public String name;
        public ITerm.VariableType type;
    }

    private static class NounTypeInfo {
        public int sentence;
        public int word;
        public NounType nounType;
    }

    /**
     * Binding of a term id to a word position.
     */
    private static class TermInTextInfo {
        public int sentence;
        public int word;
        public String termId;
    }

    private static class PredicateRoleTermInfo {
        public String role;
        public String termId;
    }

    /**
     * Predicate stored at a word, with its roles in argument order.
     */
    private static class TruePredicateInTextInfo {
        public int sentence;
        public int word;
        public String name;
        public List<PredicateRoleTermInfo> roles = new ArrayList<PredicateRoleTermInfo>();
    }

    private static class MarkupTextPartInfo {
        public String originalText;

        public List<NounTypeInfo> nounTypes = new ArrayList<NounTypeInfo>();
        public List<TermInTextInfo> varWords = new ArrayList<TermInTextInfo>();
        public List<TruePredicateInTextInfo> predicateWords = new ArrayList<TruePredicateInTextInfo>();
    }

    /**
     * Root of the XML: the shared term table, then the parts in order.
     */
    private static class MarkupTextInfo {
        public List<TermInfo> vars = new ArrayList<TermInfo>();
        public List<MarkupTextPartInfo> parts = new ArrayList<MarkupTextPartInfo>();
    }

    /**
     * Ids come only from markupText.getVariables(); a term used in a part but missing from that
     * collection is written with a null termId.
     */
    public static void serialize(MarkupText markupText, OutputStream os) {
        Collection<ITerm> variables = markupText.getVariables();
        Map<ITerm, String> variableIds = buildVariableIdsMap(variables);

        MarkupTextInfo markupTextInfo = new MarkupTextInfo();
        for (Map.Entry<ITerm, String> entry : variableIds.entrySet()) {
            TermInfo var = new TermInfo();
            var.name = entry.getKey().getName();
            var.type = entry.getKey().getVariableType();
            var.id = entry.getValue();
            markupTextInfo.vars.add(var);
        }
        for (MarkupTextPart part : markupText.getParts()) {
            markupTextInfo.parts.add(buildPartInfo(part, variableIds));
        }

        serialize(markupTextInfo, os);
    }

    private static void serialize(MarkupTextInfo markupTextInfo, OutputStream os) {
        XStream xStream = new XStream(new DomDriver());
        try {
            // UTF-8 is a charset every Java platform must support, so this exception is not
            // expected here.
            xStream.toXML(markupTextInfo, new OutputStreamWriter(os, ENCODING));
        } catch (UnsupportedEncodingException e) {

        }
    }

    /**
     * Copies the part's three maps entry by entry; list order follows HashMap iteration.
     */
    private static MarkupTextPartInfo buildPartInfo(MarkupTextPart part, Map<ITerm, String> variableIds) {
        MarkupTextPartInfo result = new MarkupTextPartInfo();

        result.originalText = part.getText().getText().getOriginalText();

        for (Map.Entry<WordPosition, NounType> entry : part.nounTypes.entrySet()) {
            NounTypeInfo info = new NounTypeInfo();
            info.sentence = entry.getKey().getSentence();
            info.word = entry.getKey().getWord();
            info.nounType = entry.getValue();
            result.nounTypes.add(info);
        }

        for (Map.Entry<WordPosition, ITerm> entry : part.variables.entrySet()) {
            TermInTextInfo info = new TermInTextInfo();
            info.sentence = entry.getKey().getSentence();
            info.word = entry.getKey().getWord();
            info.termId = variableIds.get(entry.getValue());
            result.varWords.add(info);
        }

        for (Map.Entry<WordPosition, Predicate> entry : part.predicates.entrySet()) {
            TruePredicateInTextInfo info = new TruePredicateInTextInfo();
            info.sentence = entry.getKey().getSentence();
            info.word = entry.getKey().getWord();
            info.name = entry.getValue().getName();
            // Roles go into an ordered list and are read back into a LinkedHashMap, so argument
            // order survives the round trip.
            for (Map.Entry<String, ITerm> role : entry.getValue().getArguments().entrySet()) {
                PredicateRoleTermInfo roleInfo = new PredicateRoleTermInfo();
                roleInfo.role = role.getKey();
                roleInfo.termId = variableIds.get(role.getValue());
                info.roles.add(roleInfo);
            }
            result.predicateWords.add(info);
        }

        return result;
    }

    /**
     * Ids are the iteration index as strings, "0", "1" and so on; terms equal by equals share one
     * entry, holding the later index.
     */
    private static Map<ITerm, String> buildVariableIdsMap(Collection<ITerm> variables) {
        Map<ITerm, String> result = new HashMap<ITerm, String>(variables.size());

        int counter = 0;
        for (ITerm variable : variables) {
            result.put(variable, String.valueOf(counter++));
        }

        return result;
    }

    /**
     * IOException and InterruptedException can also come from analyzing the saved texts.
     */
    public static void deserialize(MarkupText markupText, InputStream is) throws IOException, InterruptedException {
        XStream xStream = createReadingXStream();
        MarkupTextInfo markupTextInfo = (MarkupTextInfo) xStream.fromXML(new InputStreamReader(is, ENCODING));
        deserialize(markupText, markupTextInfo);
    }

    /**
     * Starts by denying every type and then allows only what the holder graph contains, so XML
     * that names any other class fails to load.
     */
    private static XStream createReadingXStream() {
        XStream xStream = new XStream(new DomDriver());
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.allowTypes(new Class[]{
                String.class,
                ArrayList.class,
                MarkupTextInfo.class,
                MarkupTextPartInfo.class,
                TermInfo.class,
                NounTypeInfo.class,
                TermInTextInfo.class,
                PredicateRoleTermInfo.class,
                TruePredicateInTextInfo.class,
                NounType.class,
                ITerm.VariableType.class
        });
        return xStream;
    }

    private static void deserialize(MarkupText markupText, MarkupTextInfo markupTextInfo) throws IOException, InterruptedException {
        // Existing parts are discarded; each saved part is rebuilt from its original text.
        markupText.getParts().clear();

        Map<String, ITerm> variables = buildVariablesMap(markupTextInfo.vars);
        for (MarkupTextPartInfo partInfo : markupTextInfo.parts) {
            TextStructureAnalyzer textStructureAnalyzer = TextStructureAnalyzerFactory.getInstance();
            // Positions in the saved maps refer to words of this analysis, so the analyzer must
            // split the text as it did when the file was written.
            StructuredText structuredText = textStructureAnalyzer.analyze(partInfo.originalText);

            // The constructor registers the part with markupText and builds a default model,
            // firing update events along the way.
            MarkupTextPart part = new MarkupTextPart(structuredText, markupText);

            // The default model is thrown away and replaced by the saved one.
            part.nounTypes.clear();
            part.variables.clear();
            part.predicates.clear();

            for (NounTypeInfo nounTypeInfo : partInfo.nounTypes) {
                part.nounTypes.put(new WordPosition(nounTypeInfo.sentence, nounTypeInfo.word), nounTypeInfo.nounType);
            }

            for (TermInTextInfo varWord : partInfo.varWords) {
                // An id missing from the term table yields a null term.
                part.variables.put(new WordPosition(varWord.sentence, varWord.word), variables.get(varWord.termId));
            }

            for (TruePredicateInTextInfo predicateWordInfo : partInfo.predicateWords) {
                LinkedHashMap<String, ITerm> roles = new LinkedHashMap<String, ITerm>();
                for (PredicateRoleTermInfo roleInfo : predicateWordInfo.roles) {
                    roles.put(roleInfo.role, variables.get(roleInfo.termId));
                }
                Predicate predicate = new Predicate(predicateWordInfo.name, roles);
                part.predicates.put(new WordPosition(predicateWordInfo.sentence, predicateWordInfo.word), predicate);
            }

            // Each part notifies its handlers once it is restored, and the MarkupText then
            // announces all parts at the end.
            part.fireModelUpdatedEvent();
        }

        markupText.firePartsAdded();
    }

    /**
     * One new term per id, so the same id used in several parts resolves to the same object.
     */
    private static Map<String, ITerm> buildVariablesMap(List<TermInfo> vars) {
        Map<String, ITerm> result = new HashMap<String, ITerm>();
        for (TermInfo var : vars) {
            result.put(var.id, new TermImpl(var.name, var.type));
        }
        return result;
    }
}
