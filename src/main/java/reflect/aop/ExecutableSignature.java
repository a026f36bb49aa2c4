/*
 * Shared base for constructor and method signatures that supplies parameter types, parameter names
 * and exception types. These are either given to the constructor or read lazily from the string
 * form and cached in the fields.
 */
package reflect.aop;

import signature.CodeDescriptor;

public abstract class ExecutableSignature extends MemberSignatureBase implements CodeDescriptor {
    public String[] exceptionNames;
    public Class[] exceptionTypes;
    public Class[] parameterTypes;

    public ExecutableSignature(int modifiers, String name, Class declaringType,
                        Class[] parameterTypes, String[] parameterNames,
                        Class[] exceptionTypes)
    {
        super(modifiers,name,declaringType);
        this.parameterTypes = parameterTypes;
        // The parameter names are stored in the field exceptionNames, which getParameterNames
        // reads.
        this.exceptionNames = parameterNames;
        this.exceptionTypes = exceptionTypes;
    }

    public ExecutableSignature(String s) {
        super(s);
    }

    @Override
    public Class[] getExceptionTypes() {
        // Each getter reads its position only while the field is null: 3 for parameter types, 4
        // for names and 5 for exception types.
        if (exceptionTypes == null) {
            exceptionTypes = typesAt(5);
        }
        return exceptionTypes;
    }

    @Override
    public String[] getParameterNames() {
        if (exceptionNames == null) {
            exceptionNames = stringsAt(4);
        }
        return exceptionNames;
    }

    @Override
    public Class[] getParameterTypes() {
        if (parameterTypes == null) {
            parameterTypes = typesAt(3);
        }
        return parameterTypes;
    }
}
