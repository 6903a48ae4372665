package magic.classfile;

/**
 * The values read before the constant pool.
 */
public final class ClassHeader {

  private Integer magic;
  private Integer majorVersion;
  private Integer minorVersion;
  private Integer accessFlags;

  public ClassHeader(Integer magic, Integer majorVersion, Integer minorVersion,
                     Integer accessFlags) {
    this.magic = magic;
    this.majorVersion = majorVersion;
    this.minorVersion = minorVersion;
    this.accessFlags = accessFlags;
  }

  /**
   * Returns the fourth u2 of the file, which sizes the constant pool.
   */
  public final Integer getAccessFlags() {
    return accessFlags;
  }

}
