package reflect.aop;

import java.lang.reflect.Modifier;

/** How a signature prints: types by their full names; a method's return type only with showTypes. */
public class SignatureFormatter {
    public final boolean showTypes;

    public SignatureFormatter(boolean showTypes) {
        this.showTypes = showTypes;
    }

    public String typeName(Class type) {
        return type.getTypeName();
    }

    /** The declaring type, or its name from the string form where the type can't be loaded. */
    public String primaryTypeName(Class type, String typeName) {
        return type == null ? typeName : typeName(type);
    }

    /** The modifiers' words and a space, or "" for none. */
    public String modifiersString(int modifiers) {
        String words = Modifier.toString(modifiers);
        return words.isEmpty() ? "" : words + " ";
    }

    public void appendArgs(StringBuffer buf, Class[] types) {
        buf.append('(');
        appendTypes(buf, types);
        buf.append(')');
    }

    /** " throws " and the types; nothing where there are none. */
    public void appendThrows(StringBuffer buf, Class[] types) {
        if (types.length == 0) return;
        buf.append(" throws ");
        appendTypes(buf, types);
    }

    private void appendTypes(StringBuffer buf, Class[] types) {
        for (int i = 0; i < types.length; i++) {
            if (i > 0) buf.append(", ");
            buf.append(typeName(types[i]));
        }
    }
}
