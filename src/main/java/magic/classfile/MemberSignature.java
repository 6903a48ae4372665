/*
 * Keeps a member's raw access flags with its name and descriptor, answering modifier questions by
 * bit tests through java.lang.reflect.Modifier. toString renders public, private, protected,
 * static and final in that fixed order, then the name and descriptor. For example, flags 0x0009,
 * name "main" and descriptor "([Ljava/lang/String;)V" give "public static main
 * ([Ljava/lang/String;)V".
 */
package magic.classfile;

import java.lang.reflect.Modifier;

/**
 * Represents the signature of a method or field.
 */
public final class MemberSignature {

  private int accessFlags;
  private String name;
  private String descriptor;

  public MemberSignature(int accessFlags, String name, String descriptor) {
    this.accessFlags = accessFlags;
    this.name = name;
    this.descriptor = descriptor;
  }

  private boolean isAbstract() {
    return Modifier.isAbstract(accessFlags);
  }

  public final boolean isPublic() {
    return Modifier.isPublic(accessFlags);
  }

  private boolean isStatic() {
    return Modifier.isStatic(accessFlags);
  }

  private boolean isFinal() {
    return Modifier.isFinal(accessFlags);
  }

  private boolean isPrivate() {
    return Modifier.isPrivate(accessFlags);
  }

  private boolean isProtected() {
    return Modifier.isProtected(accessFlags);
  }

  public final String getDescriptor() {
    return descriptor;
  }

  public final String getName() {
    return name;
  }

  private int getAccessFlags() {
    return accessFlags;
  }

  /**
   * Returns true if the member is a method or not.
   */
  public final boolean isMethod() {
    if (descriptor == null) {
      return false;
    }

    // Method descriptors open with '(' while field descriptors never do; a null descriptor is
    // reported as not a method.
    return descriptor.startsWith("(");
  }

  /**
   * Returns the signature as a String: modifiers, name and descriptor.
   */
  @Override
  public final String toString() {
    StringBuffer result = new StringBuffer();

    // Only these five modifiers are printed; abstract and any other bits set in the flags do not
    // appear.
    if (Modifier.isPublic(accessFlags)) {
      result.append("public ");
    }
    if (Modifier.isPrivate(accessFlags)) {
      result.append("private ");
    }
    if (Modifier.isProtected(accessFlags)) {
      result.append("protected ");
    }
    if (Modifier.isStatic(accessFlags)) {
      result.append("static ");
    }
    if (Modifier.isFinal(accessFlags)) {
      result.append("final ");
    }
    result.append(name);
    result.append(" ");
    result.append(descriptor);

    return result.toString();
  }

}
