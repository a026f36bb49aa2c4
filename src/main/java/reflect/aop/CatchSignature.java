/*
 * Describes a catch clause as a signature named "catch" with zero modifiers. Its exception type
 * and parameter name either come from the constructor or, when the signature is built from a
 * string, are read on first request and cached.
 */
package reflect.aop;

import signature.CatchDescriptor;

public class CatchSignature extends SignatureBase implements CatchDescriptor {
    public Class exceptionType;
    public String exceptionName;

    public CatchSignature(Class declaringType, Class exceptionTypes, String parameterName) {
        super(0, "catch", declaringType);
        this.exceptionType = exceptionTypes;
        this.exceptionName = parameterName;
    }

    public CatchSignature(String s) {
        super(s);
    }

    @Override
    public String getParameterName() {
        // A null field means the string form is consulted; position 4 holds the name and position
        // 3 holds the type.
        if (exceptionName == null) {
            exceptionName = stringAt(4);
        }
        return exceptionName;
    }

    @Override
    public Class getParameterType() {
        if (exceptionType == null) {
            exceptionType = typeAt(3);
        }
        return exceptionType;
    }

    @Override
    public String buildString(SignatureFormatter stringMaker) {
        return "catch(" + stringMaker.typeName(getParameterType()) + ")";
    }
}
