/*
 * Reads an attribute table. It takes a u2 count, then for each entry a u2 name index resolved
 * through the constant pool, a u4 length and that many raw bytes, each wrapped as an Attribute in
 * read order.
 */
package magic.classfile;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AttributeReader {

  public final Collection readAttributes(
      DataInput in, ConstantPool constantPool) throws IOException {
    List attributes = new ArrayList();

    //Reads attribute count
    int count = in.readUnsignedShort();

    for (int i = 0; i < count; i++) {
      Attribute attribute = readAttribute(in, constantPool);
      attributes.add(attribute);
    }
    return attributes;
  }

  /**
   * Reads an attribute.
   */
  private static Attribute readAttribute(
      DataInput in,
      ConstantPool constantPool) throws IOException {
    //Reads nameIndex
    int nameIndex = in.readUnsignedShort();
    if (nameIndex != -1) {
      ConstantEntry entry = constantPool.getEntry(nameIndex);
      //Get attribute name from string constant
      String attributeName = entry.getValue();

      //Gets attribute
      int length = in.readInt();
      // readInt is signed, so a stored length above 2147483647 arrives negative and is rejected
      // here.
      if (length < 0) {
        throw new IOException("Invalid attribute length: " + length);
      }
      // Copies in chunks of at most 8192 bytes, so a large declared length is not allocated up
      // front. A length of 20000 is read as 8192, 8192 and 3616, and a stream that ends early
      // makes readFully throw EOFException.
      ByteArrayOutputStream buffer =
          new ByteArrayOutputStream(Math.min(length, 8192));
      byte[] chunk = new byte[Math.min(length, 8192)];
      int remaining = length;
      while (remaining > 0) {
        int count = Math.min(remaining, chunk.length);
        in.readFully(chunk, 0, count);
        buffer.write(chunk, 0, count);
        remaining -= count;
      }
      byte[] data = buffer.toByteArray();

      return new Attribute(attributeName, data);
    } else {
      throw new IllegalStateException("nameIdex is invalid for attribute");
    }
  }

}
