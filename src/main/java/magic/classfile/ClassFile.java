package magic.classfile;

import java.util.Collection;
import java.util.List;

/**
 * A class read by ClassFileReader.
 */
public final class ClassFile {

  private ClassHeader header;
  private MemberInfo classInfo;
  private List fields;
  private List methods;
  private ConstantPool constantPool;

  public ClassFile(ClassHeader header, MemberInfo classInfo, Collection fields,
                   Collection methods, ConstantPool constantPool) {
    this.header = header;
    this.classInfo = classInfo;
    this.fields = (List) fields;
    this.methods = (List) methods;
    this.constantPool = constantPool;
  }

  /**
   * Returns the dotted class name, e.g. "pkg.Foo$1".
   */
  public final String getClassName() {
    return classInfo.getName();
  }

  /**
   * Returns the dotted super class name, "" for java.lang.Object itself.
   */
  public final String getSuperName() {
    return classInfo.getDescriptor();
  }

  /**
   * Returns the class name without its package.
   */
  public final String getSourceName() {
    return classInfo.getSimpleName();
  }

  public final List getFields() {
    return fields;
  }

  public final List getMethods() {
    return methods;
  }

  public final ConstantPool getConstantPool() {
    return constantPool;
  }

}
