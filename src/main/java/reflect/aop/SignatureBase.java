package reflect.aop;

/**
 * A signature given by its parts, or by its string form, whose parts are read one by one on first
 * use. The string form is "modifiers-name-declaringType-..." (the subclasses read the parts after
 * these): the modifiers in hex, parts split by '-', the items of a list by ':', each type by its
 * class name ("int", "java.lang.String", "[I").
 */
public abstract class SignatureBase {
    private static final Class[] PRIMITIVES = {boolean.class, byte.class, char.class, short.class,
            int.class, long.class, float.class, double.class, void.class};

    private int modifiers = -1;
    private String name;
    private Class declaringType;
    private String declaringTypeName;
    private String stringForm;
    private String[] parts;

    protected SignatureBase(int modifiers, String name, Class declaringType) {
        this.modifiers = modifiers;
        this.name = name;
        this.declaringType = declaringType;
        this.declaringTypeName = declaringType.getName();
    }

    protected SignatureBase(String stringForm) {
        this.stringForm = stringForm;
    }

    public String getName() {
        if (name == null) name = stringAt(1);
        return name;
    }

    public int getModifiers() {
        if (modifiers == -1) modifiers = Integer.parseInt(stringAt(0), 16);
        return modifiers;
    }

    /** Null where the string form names a type that can't be loaded; tried again on the next call. */
    public Class getDeclaringType() {
        if (declaringType == null) declaringType = typeAt(2);
        return declaringType;
    }

    public String getDeclaringTypeName() {
        if (declaringTypeName == null) declaringTypeName = stringAt(2);
        return declaringTypeName;
    }

    public abstract String buildString(SignatureFormatter stringMaker);

    @Override
    public String toString() {
        return buildString(new SignatureFormatter(true));
    }

    String stringAt(int index) {
        if (parts == null) parts = stringForm.split("-", -1);
        return parts[index];
    }

    String[] stringsAt(int index) {
        String part = stringAt(index);
        return part.isEmpty() ? new String[0] : part.split(":", -1);
    }

    Class typeAt(int index) {
        return type(stringAt(index));
    }

    Class[] typesAt(int index) {
        String[] names = stringsAt(index);
        Class[] types = new Class[names.length];
        for (int i = 0; i < names.length; i++) types[i] = type(names[i]);
        return types;
    }

    /** A type that can't be loaded reads as null. */
    private static Class type(String name) {
        for (Class primitive : PRIMITIVES) {
            if (primitive.getName().equals(name)) return primitive;
        }
        try {
            return Class.forName(name, false, SignatureBase.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
