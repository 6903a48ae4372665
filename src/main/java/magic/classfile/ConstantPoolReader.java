package magic.classfile;

import java.io.DataInput;
import java.io.IOException;

/**
 * Class used to read the ClassFile ConstantPool.
 */
public final class ConstantPoolReader {

  /**
   * Reads constant pool entries.
   */
  private ConstantReader constantReader = new ConstantReader();

  /**
   * Reads the constant pool mapping the entries to an array.
   */
  public final ConstantPool readConstantPool(
      DataInput in,
      ClassHeader header) throws IOException {

    // The array length comes from the header value, and slot 0 is never filled.
    ConstantEntry[] entries =
      new ConstantEntry[header.getConstantPoolCount().intValue()];

    for (int i = 1; i < header.getConstantPoolCount().intValue(); i++) {
      ConstantEntry entry = constantReader.readConstant(in);
      entries[i] = entry;

      boolean isWide = ConstantReader.isWideConstant(entry);
      // The slot after a wide entry stays null. For example, with a length of 5 and a long in slot
      // 1, slot 2 stays null and slots 3 and 4 are read.
      if (isWide) {
        i++;
      }
    }
    return new ConstantPool(entries);
  }

}
