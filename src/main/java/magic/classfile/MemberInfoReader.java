package magic.classfile;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MemberInfoReader {

  private AccessFlags accessFlags = new AccessFlags();

  /**
   * Reads the class's access flags, this_class index, super_class index and list of interface
   * indexes, all as u2 values. The class name, the super class name and the interface names become
   * the MemberInfo's name, descriptor and attributes.
   */
  public final MemberInfo readMember(DataInput in, ConstantPool constantPool)
      throws IOException {
    int thisClassIndex;
    int superClassIndex;

    /* Reads accessFlags */
    int accessFlags = in.readUnsignedShort();
    // isAbstract is also true for interfaces, because it uses isAbstractOrInterface.
    boolean isAbstract = this.accessFlags.isAbstractOrInterface(accessFlags);
    boolean isInterface = AccessFlags.isInterface(accessFlags);
    boolean isPublic = AccessFlags.isPublic(accessFlags);

    /* Reads thisClassIndex */
    thisClassIndex = in.readUnsignedShort();
    // getClassName follows this entry's own index one level and turns '/' into '.'.
    String name = constantPool.getClassName(thisClassIndex);

    /* Read superClassIndex */
    superClassIndex = in.readUnsignedShort();
    String superName = constantPool.getClassName(superClassIndex);

    /* Reads interfaceCount */
    int interfaceCount = in.readUnsignedShort();

    List interfaceNames = new ArrayList(interfaceCount);
    for (int i = 0; i < interfaceCount; i++) {
      // Each interface is only a u2 Class index, resolved to a dotted name. No length or data is
      // read.
      int interfaceIndex = in.readUnsignedShort();
      String interfaceName = constantPool.getClassName(interfaceIndex);

      interfaceNames.add(interfaceName);
    }

    return new MemberInfo(name, superName, interfaceNames, isAbstract, isInterface, isPublic);
  }

}
