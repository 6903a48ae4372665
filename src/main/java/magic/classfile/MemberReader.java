package magic.classfile;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads the fields or the methods of a class file.
 */
public final class MemberReader {

  /**
   * Reads a u2 count and then that many members: u2 flags, u2 name index, u2 descriptor index
   * and the attributes.
   */
  public static Collection readMemberInfos(DataInput in, AccessFlags accessFlags,
      AttributeReader attributeReader, ConstantPool constantPool) throws IOException {
    int count = in.readUnsignedShort();
    List members = new ArrayList(count);

    for (int i = 0; i < count; i++) {
      int flags = in.readUnsignedShort();
      // Both indexes point straight at UTF-8 entries, e.g. "run" and "(I)V".
      String name = constantPool.getEntry(in.readUnsignedShort()).getValue();
      String descriptor = constantPool.getEntry(in.readUnsignedShort()).getValue();
      Collection attributes = attributeReader.readAttributes(in, constantPool);

      members.add(new MemberInfo(name, descriptor, (List) attributes,
          accessFlags.isAbstractOrInterface(flags), AccessFlags.isInterface(flags),
          AccessFlags.isPublic(flags)));
    }
    return members;
  }

}
