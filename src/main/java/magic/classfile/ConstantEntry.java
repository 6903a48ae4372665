package magic.classfile;

/**
 * One entry of the constant pool: a value (UTF-8 text or a number) or one or two pool indexes.
 */
public final class ConstantEntry {

  private static final int TAG_UTF8 = 1;

  private int tag;
  private Object value;
  private int index1;
  private int index2;

  public ConstantEntry(int tag, Object value) {
    this.tag = tag;
    this.value = value;
  }

  public ConstantEntry(int tag, int index) {
    this.tag = tag;
    this.index1 = index;
  }

  public ConstantEntry(int tag, int index1, int index2) {
    this.tag = tag;
    this.index1 = index1;
    this.index2 = index2;
  }

  public final int getTag() {
    return tag;
  }

  public final boolean isUtf8() {
    return tag == TAG_UTF8;
  }

  /**
   * Returns the text of a UTF-8 entry.
   */
  public final String getValue() {
    return (String) value;
  }

  /**
   * Returns the first index, e.g. the name index of a Class entry.
   */
  public final int getIndex() {
    return index1;
  }

}
