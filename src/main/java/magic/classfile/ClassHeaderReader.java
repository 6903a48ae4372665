package magic.classfile;

/**
 * Reads ClassHeader. ClassFileReader reads the header values itself.
 */
public final class ClassHeaderReader {

}
