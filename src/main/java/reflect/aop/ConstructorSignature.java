/*
 * Describes a constructor as an executable signature whose name is always "<init>". It can resolve
 * the matching reflective Constructor and print itself with modifiers, type, arguments and throws
 * clause.
 */
package reflect.aop;

import java.lang.reflect.Constructor;

import signature.ConstructorDescriptor;

public class ConstructorSignature extends ExecutableSignature implements ConstructorDescriptor {
    public Constructor constructor;

    public ConstructorSignature(int modifiers, Class declaringType,
                         Class[] parameterTypes, String[] parameterNames,
                         Class[] exceptionTypes)
    {
        super(modifiers,"<init>",declaringType,parameterTypes,parameterNames,exceptionTypes);
    }


    public ConstructorSignature(String s) {
        super(s);
    }


    @Override
    public String getName() {
        return "<init>";
    }

    @Override
    public Constructor getConstructor() {
        // Looks up only constructors declared on the declaring type with the exact parameter
        // types; any failure leaves the field null, so the lookup is tried again on the next call.
        if (constructor == null) {
            try {
                constructor = getDeclaringType()
                        .getDeclaredConstructor(getParameterTypes());
            } catch (Exception e) {
                // a constructor that cannot be looked up stays null
            }
        }

        return constructor;
    }

    @Override
    public String buildString(SignatureFormatter stringMaker) {
        StringBuffer buf = new StringBuffer();
        buf.append(stringMaker.modifiersString(getModifiers()));
        // No name or return type is printed; the declaring type name stands for the constructor.
        buf.append(stringMaker.primaryTypeName(getDeclaringType(), getDeclaringTypeName()));
        stringMaker.appendArgs(buf, getParameterTypes());
        stringMaker.appendThrows(buf, getExceptionTypes());
        return buf.toString();
    }
}
