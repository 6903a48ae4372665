package magic.classfile;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MemberInfoReader {

  private AccessFlags accessFlags = new AccessFlags();

  /**
   * Reads access flags, a name index, a descriptor index and a list of attribute name indexes, all
   * as u2 values.
   */
  public final MemberInfo readMember(DataInput in, ConstantPool constantPool)
      throws IOException {
    int nameIndex;
    int descriptorIndex;

    /* Reads accessFlags */
    int accessFlags = in.readUnsignedShort();
    // isAbstract is also true for interfaces, because it uses isAbstractOrInterface.
    boolean isAbstract = this.accessFlags.isAbstractOrInterface(accessFlags);
    boolean isInterface = AccessFlags.isInterface(accessFlags);
    boolean isPublic = AccessFlags.isPublic(accessFlags);

    /* Reads nameIndex */
    nameIndex = in.readUnsignedShort();
    // getClassName follows this entry's own index one level and turns '/' into '.'.
    String name = constantPool.getClassName(nameIndex);

    /* Read descriptorIndex */
    descriptorIndex = in.readUnsignedShort();
    String descriptor = constantPool.getClassName(descriptorIndex);

    /* Reads attributeCount */
    int attributeCount = in.readUnsignedShort();

    List attributes = new ArrayList(attributeCount);
    for (int i = 0; i < attributeCount; i++) {
      // Each attribute here is only a u2 name index, resolved to a string. No length or data is
      // read.
      int attributeNameIndex = in.readUnsignedShort();
      String attribute = constantPool.getClassName(attributeNameIndex);

      attributes.add(attribute);
    }

    return new MemberInfo(name, descriptor, attributes, isAbstract, isInterface, isPublic);
  }

}
