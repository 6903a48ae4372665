package magic.classfile;

/**
 * The values read before the constant pool.
 */
public final class ClassHeader {

  private Integer magic;
  private Integer majorVersion;
  private Integer minorVersion;
  private Integer constantPoolCount;

  public ClassHeader(Integer magic, Integer majorVersion, Integer minorVersion,
                     Integer constantPoolCount) {
    this.magic = magic;
    this.majorVersion = majorVersion;
    this.minorVersion = minorVersion;
    this.constantPoolCount = constantPoolCount;
  }

  /**
   * Returns the fourth u2 of the file, which sizes the constant pool.
   */
  public final Integer getConstantPoolCount() {
    return constantPoolCount;
  }

}
