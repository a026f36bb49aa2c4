package signature;

/** A catch clause: the type that it catches and the name of its parameter. */
public interface CatchDescriptor {
    String getParameterName();

    Class getParameterType();
}
