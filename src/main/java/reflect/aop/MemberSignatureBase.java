package reflect.aop;

/** The signature of a member of its declaring type: a method or a constructor. */
public abstract class MemberSignatureBase extends SignatureBase {
    protected MemberSignatureBase(int modifiers, String name, Class declaringType) {
        super(modifiers, name, declaringType);
    }

    protected MemberSignatureBase(String stringForm) {
        super(stringForm);
    }
}
