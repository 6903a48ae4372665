package magic.classfile;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Class used to read a java class from stream.
 */
public final class ClassFileReader {


    /**
     * Reads ClassHeader.
     */
    private ClassHeaderReader headerReader = new ClassHeaderReader();

    /**
     * Reads ConstantPool.
     */
    private ConstantPoolReader constantPoolReader =
            new ConstantPoolReader();

    /**
     * Reads the class's MemberInfo and its field and method lists.
     */
    private MemberInfoReader memberReader = new MemberInfoReader();
    private MemberReader tableReader = new MemberReader();

    /**
     * Reads attributes.
     */
    private AttributeReader attributeReader = new AttributeReader();

    private AccessFlags accessFlags =
            new AccessFlags();

    private DescriptorParser descriptorParser =
            new DescriptorParser();

    /**
     * Opens a class file in the system.
     */
    private ClassFile readFile(File file)
            throws IOException {
        return read(new FileInputStream(file));
    }

    /**
     * Reads a class file from an input stream.
     */
    public final ClassFile read(InputStream entryStream)
            throws IOException {
        DataInputStream in = new DataInputStream(entryStream);

        int magicNumber = in.readInt();
        int minorVersion = in.readUnsignedShort();
        int majorVersion = in.readUnsignedShort();
        // ConstantPoolReader sizes the pool from this header value, so it has to be read before
        // the pool.
        int constantPoolCount = in.readUnsignedShort();

        // ClassHeader takes major before minor, the reverse of the order in which they are read.
        ClassHeader header =
                new ClassHeader(
                        Integer.valueOf(magicNumber),
                        Integer.valueOf(majorVersion),
                        Integer.valueOf(minorVersion),
                        Integer.valueOf(constantPoolCount));

        ConstantPool constantPool =
                constantPoolReader.readConstantPool(in, header);

        // Reads the class's own record through MemberInfoReader: its name, super class and
        // interfaces resolve through the pool just read.
        MemberInfo classInfo =
                memberReader.readMember(in, constantPool);
        // Fields and then methods are read with identical arguments. Only their position in the
        // stream tells them apart.
        Collection fieldMembers =
                MemberReader.readMemberInfos(in, this.accessFlags,
                        attributeReader, constantPool);

        Collection methodMembers =
                MemberReader.readMemberInfos(in, this.accessFlags,
                        attributeReader, constantPool);

        return new ClassFile(header, classInfo, fieldMembers, methodMembers, constantPool);
    }

    /**
     * Opens a class file.
     */
    private static DataInput openInput(File file)
            throws FileNotFoundException {
        return new DataInputStream(new FileInputStream(file));
    }

}
