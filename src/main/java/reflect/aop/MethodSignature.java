/*
 * Describes a method signature. It adds a return type, resolves the reflective Method by name and
 * parameter types, and prints an optional return type, the declaring type, a dot, the name, the
 * arguments and the throws clause. When the name has '$'-separated parts, the printed name is cut
 * down to the part that looks like advice.
 */
package reflect.aop;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

import signature.MethodDescriptor;

public class MethodSignature extends ExecutableSignature implements MethodDescriptor {
    public Class returnType;
    public Method method = null;

    public MethodSignature(int modifiers, String name,
                    Class declaringType, Class[] parameterTypes,
                    String[] parameterNames, Class[] exceptionTypes,
                    Class returnType )
    {
        super(modifiers, name,declaringType,parameterTypes,parameterNames,exceptionTypes);
        this.returnType = returnType;
    }

    public MethodSignature(String s) {
        super(s);
    }

    @Override
    public Class getReturnType() {
        // Position 6 of the string form holds the return type, which is read once and cached.
        if (returnType == null)
            returnType = typeAt(6);
        return returnType;
    }



    @Override
    public Method getMethod() {
        // getDeclaredMethod finds only methods declared on the declaring type itself, not
        // inherited ones; a failed lookup leaves the field null and is retried on the next call.
        if (method == null) {
            try {
                method = getDeclaringType()
                        .getDeclaredMethod(getName(), getParameterTypes());
            } catch (Exception e) {
                // a method that cannot be looked up stays null
            }
        }

        return method;
    }


    /**
     * Returns the first '$'-separated part of the name that starts with
     * "before", "after" or "around", or the name unchanged if there is none.
     */
    public final String extractAdviceName(String maybeInlinedName) {
        // For example, "a$afterThrow$1" splits into a, afterThrow and 1, and afterThrow is
        // returned; a name with no '$', including an empty one, comes back as is.
        if (maybeInlinedName.indexOf('$') == -1) return maybeInlinedName;
        StringTokenizer strTok = new StringTokenizer(maybeInlinedName, "$");
        while (strTok.hasMoreTokens()) {
            String tok = strTok.nextToken();
            if (tok.startsWith("before") ||
                    tok.startsWith("after") ||
                    tok.startsWith("around")) {
                return tok;
            }
        }
        return maybeInlinedName;
    }

    @Override
    public String buildString(SignatureFormatter stringMaker) {
        StringBuffer buf = new StringBuffer();
        // The return type and its trailing space are printed only when the formatter's showTypes
        // flag is set.
        if (stringMaker.showTypes) buf.append(stringMaker.typeName(getReturnType()));
        if (stringMaker.showTypes) buf.append(" ");
        buf.append(stringMaker.primaryTypeName(getDeclaringType(), getDeclaringTypeName()));
        buf.append(".");
        buf.append(extractAdviceName(getName()));
        stringMaker.appendArgs(buf,  getParameterTypes());
        stringMaker.appendThrows(buf, getExceptionTypes());
        return buf.toString();
    }
}
