package magic.classfile;

/**
 * Parses member descriptors. ClassFileReader keeps descriptors as read.
 */
public final class DescriptorParser {

}
