// Stand-in for TypeBuilder (not served): builds nested generic types, e.g. A<List<B>>, through Gson's TypeToken.getParameterized.
package ikidou.reflect;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TypeBuilder {

    private final TypeBuilder parent;
    private final Class<?> raw;
    private final List<Type> args = new ArrayList<>();

    private TypeBuilder(Class<?> raw, TypeBuilder parent) {
        this.raw = raw;
        this.parent = parent;
    }

    public static TypeBuilder newInstance(Class<?> raw) {
        return new TypeBuilder(raw, null);
    }

    public TypeBuilder addTypeParam(Type type) {
        args.add(type);
        return this;
    }

    /** Opens a type argument that has type arguments of its own; endSubType closes it. */
    public TypeBuilder beginSubType(Class<?> raw) {
        return new TypeBuilder(raw, this);
    }

    /**
     * On a root builder, parent is null, so this stub throws NullPointerException, whereas
     * TypeBuilder throws its own TypeException for an endSubType call without a matching
     * beginSubType.
     */
    public TypeBuilder endSubType() {
        parent.args.add(type());
        return parent;
    }

    public Type build() {
        return type();
    }

    private Type type() {
        return args.isEmpty() ? raw : TypeToken.getParameterized(raw, args.toArray(new Type[0])).getType();
    }
}
