package signature;

/** A method or a constructor: its parameters and the exceptions that it declares. */
public interface CodeDescriptor {
    Class[] getExceptionTypes();

    String[] getParameterNames();

    Class[] getParameterTypes();
}
