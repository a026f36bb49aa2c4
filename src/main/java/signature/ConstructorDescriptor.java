/*
 * Adds the reflective Constructor to a code descriptor's parameters and exceptions.
 */
package signature;

import java.lang.reflect.Constructor;

public interface ConstructorDescriptor extends CodeDescriptor {
    Constructor getConstructor();
}
