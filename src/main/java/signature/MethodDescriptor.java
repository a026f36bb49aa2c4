/*
 * A code descriptor for a method, adding its return type and Method.
 */
package signature;

import java.lang.reflect.Method;

public interface MethodDescriptor extends CodeDescriptor {
    Class getReturnType();

    Method getMethod();
}
