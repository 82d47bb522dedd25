/*
 * Holds an immutable snapshot of model instances plus the set of all predicate roles, and saves or
 * restores it as UTF-8 XML through XStream. The constructor copies both collections, so later
 * changes the caller makes to its own lists don't reach the model. deserialize restricts which
 * classes the XML may name before reading, while serialize writes the object graph without such
 * limits.
 */
package ru.nsu.fit.makhasoeva.diploma.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Model {

    private static final String SERIALIZATION_ENCODING = "utf-8";

    private final List<ModelInstance> instances;
    private final Set<String> allPredicateRoles;

    /**
     * Guava's copyOf throws NullPointerException if either collection holds a null element.
     */
    public Model(List<ModelInstance> instances, Set<String> allPredicateRoles) {
        this.instances = ImmutableList.copyOf(instances);
        this.allPredicateRoles = ImmutableSet.copyOf(allPredicateRoles);
    }

    public List<ModelInstance> getInstances() {
        return instances;
    }

    public Set<String> getAllPredicateRoles() {
        return allPredicateRoles;
    }

    public void serialize(OutputStream os) {
        XStream xStream = new XStream(new DomDriver());
        try {
            // The UTF-8 writer wraps the caller's stream and is not closed here, so closing the
            // stream stays with the caller.
            xStream.toXML(this, new OutputStreamWriter(os, SERIALIZATION_ENCODING));
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static Model deserialize(InputStream is) {
        XStream xStream = new XStream(new DomDriver());
        // Adding NoTypePermission.NONE first clears any earlier permissions. Only the types
        // allowed below can then be read: null, primitives, arrays, String, any Collection or Map,
        // and classes under the project and Guava collection packages. XStream rejects XML that
        // names any other class.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.addPermission(ArrayTypePermission.ARRAYS);
        xStream.allowTypes(new Class[] { String.class });
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypeHierarchy(Map.class);
        xStream.allowTypesByWildcard(new String[] {
            "ru.nsu.fit.makhasoeva.diploma.**",
            "com.google.common.collect.**"
        });
        try {
            // The root element must decode to a Model, otherwise the cast throws
            // ClassCastException.
            return (Model) xStream.fromXML(new InputStreamReader(is, SERIALIZATION_ENCODING));
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Model model = (Model) o;

        if (!allPredicateRoles.equals(model.allPredicateRoles)) return false;
        if (!instances.equals(model.instances)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = instances.hashCode();
        result = 31 * result + allPredicateRoles.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Model{" +
            "instances=" + instances +
            ", allPredicateRoles=" + allPredicateRoles +
            '}';
    }

}
