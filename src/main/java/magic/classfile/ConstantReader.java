/*
 * Decodes one constant-pool entry, where a tag byte picks the payload layout. Class and String
 * take one u2 index, the reference and NameAndType kinds take two u2 indexes, Integer, Float, Long
 * and Double take a typed number, and Utf8 takes modified UTF-8 text. The tag numbers are those of
 * the JVM class-file format, and isWideConstant tells ConstantPoolReader which entries take two
 * pool slots.
 */
package magic.classfile;

import java.io.DataInput;
import java.io.IOException;

/**
 * Class used to read constant pool elements.
 */
public final class ConstantReader {

  private static final int TAG_UTF8 = 1;
  private static final int TAG_INTEGER = 3;
  private static final int TAG_FLOAT = 4;
  private static final int TAG_LONG = 5;
  private static final int TAG_DOUBLE = 6;
  private static final int TAG_CLASS = 7;
  private static final int TAG_STRING = 8;
  private static final int TAG_FIELDREF = 9;
  private static final int TAG_METHODREF = 10;
  private static final int TAG_INTERFACE_METHODREF = 11;
  private static final int TAG_NAME_AND_TYPE = 12;



  /**
   * Checks if the constant entry is a wide constant.
   */
  public static boolean isWideConstant(ConstantEntry entry) {
    // Long and Double entries occupy two pool indexes, so the caller must skip the next index
    // after one; without that skip every later entry would be misnumbered.
    if (entry.getTag() == TAG_DOUBLE || entry.getTag() == TAG_LONG) {
      return true;
    }
    return false;
  }

  /**
   * Reads a constant.
   */
  public final ConstantEntry readConstant(DataInput in)
      throws IOException {
    byte tag;
    ConstantEntry entry;

    /* Read tag */
    tag = in.readByte();
    switch (tag) {
      case TAG_CLASS:
      case TAG_STRING: {
        entry = readIndexConstant(in, tag);
        break;
      }
      case TAG_FLOAT: {
        entry = new ConstantEntry(tag, Float.valueOf(in.readFloat()));
        break;
      }
      case TAG_INTEGER: {
        entry = new ConstantEntry(tag, Integer.valueOf(in.readInt()));
        break;
      }
      case TAG_LONG: {
        entry = new ConstantEntry(tag, Long.valueOf(in.readLong()));
        break;
      }
      case TAG_DOUBLE: {
        entry = new ConstantEntry(tag, Double.valueOf(in.readDouble()));
        break;
      }
      case TAG_UTF8: {
        // readUTF reads a u2 byte length followed by modified UTF-8, the same encoding the class
        // file uses.
        entry = new ConstantEntry(tag, in.readUTF());
        break;
      }
      case TAG_FIELDREF:
      case TAG_METHODREF:
      case TAG_INTERFACE_METHODREF:
      case TAG_NAME_AND_TYPE: {
        entry = readIndexPairConstant(in, tag);
        break;
      }

      // Any tag not listed throws, since without knowing the layout the reader cannot find where
      // the next entry begins.
      default: {
        throw new IllegalStateException("Unknown constant: " + tag);
      }
    }
    return entry;
  }

  /**
   * Reads pair index constant.
   */
  private static ConstantEntry readIndexPairConstant(
      DataInput in, byte tag) throws IOException {
    int index1 = in.readUnsignedShort();
    int index2 = in.readUnsignedShort();

    return new ConstantEntry(tag, index1, index2);
  }

  /**
   * Reads index constant.
   */
  private static ConstantEntry readIndexConstant(
      DataInput in, byte tag) throws IOException {
    int index = in.readUnsignedShort();

    return new ConstantEntry(tag, index);
  }

}
