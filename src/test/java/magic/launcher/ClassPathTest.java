/*
 * Tests ClassPath and ZipArchive against jars built while the test runs. jar() writes each source
 * to a temporary folder, compiles them all with the system Java compiler and zips the class files,
 * plus any empty named entries, into one jar. The tests then check the parsed names, constant
 * pool, fields and methods of a class. They also check that lookups in a ClassPath go to archives
 * in the order they were added, and that a missing file, a non-zip file or a class using lambda
 * constants gives null or no entries. Every file lives in the TemporaryFolder rule, which JUnit
 * creates and deletes around each test.
 */
package magic.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import magic.classfile.ClassFile;
import magic.classfile.MemberInfo;
import magic.classfile.MemberSignature;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The class files and archives the Setup dialog's compatibility check reads, on jars built here
 * from compiled sources.
 */
public class ClassPathTest {

    /**
     * Compiled to pkg/Base.class, so the game class has a superclass inside the same jar.
     */
    private static final String BASE = "package pkg; public class Base { public void base() {} }";

    /**
     * The long constant, the double field, and the public and private members give the reader
     * two-slot pool entries, several member kinds and different access flags. The class has no
     * package, so its entry name is abc.class.
     */
    private static final String GAME_ABC = "public class abc extends pkg.Base {"
            + " public static final long BIG = 1234567890123L; public double ratio = 0.5;"
            + " public int count; public void run(int n) { count = n; } private void hidden() {} }";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Compiles name/source pairs and packs the classes, plus any extra entry names, into a jar. */
    private File jar(String jarName, String[] sources, String... extraEntries) throws IOException {
        // Sources and classes go to separate folders, so the jar gets only compiled output.
        File src = temp.newFolder();
        File classes = temp.newFolder();
        // --release 8 makes Java 8 class files; even so, a lambda adds constant pool tags that the
        // last test expects the reader to reject.
        List args = new ArrayList(Arrays.asList("--release", "8", "-nowarn", "-d", classes.getPath()));
        // sources alternates name and text, so the loop steps by two. A name with a slash, such as
        // pkg/Base, lands in a subfolder, which mkdirs creates.
        for (int i = 0; i < sources.length; i += 2) {
            File file = new File(src, sources[i] + ".java");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), sources[i + 1].getBytes(StandardCharsets.UTF_8));
            args.add(file.getPath());
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // The compiler returns 0 only on success, so a failed compile stops the test here instead
        // of leaving a jar with classes missing.
        assertEquals(0, compiler.run(null, null, null, (String[]) args.toArray(new String[0])));
        File jar = new File(temp.getRoot(), jarName);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            // Only regular files become entries, so directories get no entries of their own.
            Iterator files = Files.walk(classes.toPath()).filter(Files::isRegularFile).iterator();
            while (files.hasNext()) {
                Path path = (Path) files.next();
                // Entry names are relative to the classes folder and always use forward slashes,
                // as zip names do, so pkg/Base.class is written the same way on every platform.
                out.putNextEntry(new ZipEntry(classes.toPath().relativize(path).toString().replace('\\', '/')));
                out.write(Files.readAllBytes(path));
            }
            for (int i = 0; i < extraEntries.length; i++) {
                // Extra entries are written without data, because the tests only ask whether the
                // name exists.
                out.putNextEntry(new ZipEntry(extraEntries[i]));
            }
        }
        return jar;
    }

    /**
     * Overloads share a name, so a member must match both name and descriptor; gives null when
     * nothing matches.
     */
    private static MemberInfo find(List members, String name, String descriptor) {
        for (Object element : members) {
            MemberInfo member = (MemberInfo) element;
            if (member.getName().equals(name) && member.getDescriptor().equals(descriptor)) {
                return member;
            }
        }
        return null;
    }

    @Test
    public void readsGameClassMembersAndPackagedSuperClass() throws IOException {
        File game = jar("game.jar", new String[] {"abc", GAME_ABC, "pkg/Base", BASE});
        ClassPath cp = new ClassPath(new ZipArchive(game));
        try {
            ClassFile abc = cp.getClassFile("abc.class");
            assertEquals("abc", abc.getClassName());
            assertEquals("abc", abc.getSourceName());
            assertEquals("pkg.Base", abc.getSuperName());
            assertTrue(abc.getConstantPool().containsPrefix("pkg/"));

            // A long constant takes two pool slots, and every member's attributes must be
            // skipped for the methods to be read after the fields.
            assertEquals(3, abc.getFields().size());
            // J is the field descriptor for long.
            assertNotNull(find(abc.getFields(), "BIG", "J"));
            MemberInfo count = find(abc.getFields(), "count", "I");
            assertTrue(count.isPublic());
            assertFalse(count.isMethod());
            MemberInfo run = find(abc.getMethods(), "run", "(I)V");
            assertTrue(run.isPublic());
            assertTrue(run.isMethod());
            // A MemberSignature built from only the name and descriptor must tell a method from a
            // field the same way the parsed member does.
            assertTrue(new MemberSignature(1, run.getName(), run.getDescriptor()).isMethod());
            assertFalse(new MemberSignature(1, count.getName(), count.getDescriptor()).isMethod());
            assertFalse(find(abc.getMethods(), "hidden", "()V").isPublic());

            // The super-class lookup turns the dotted name into an entry name.
            ClassFile base = cp.getClassFile(abc.getSuperName().replace('.', '/') + ".class");
            assertNotNull(find(base.getMethods(), "base", "()V"));
            // Base's superclass is a JDK class that is not in the jar; only its name is read from
            // Base's own pool.
            assertEquals("java.lang.Object", base.getSuperName());
        } finally {
            cp.close();
        }
    }

    @Test
    public void firstArchiveWinsAndAnyEntryNameIsFound() throws IOException {
        File game = jar("game.jar", new String[] {"abc", GAME_ABC, "pkg/Base", BASE});
        // mod.jar has its own abc without run(), plus an empty properties entry.
        File mod = jar("mod.jar", new String[] {"abc", "public class abc { public int count; }"},
                "fmlversion.properties");
        ZipArchive modZip = new ZipArchive(mod);
        ClassPath cp = new ClassPath(new ZipArchive(game));
        cp.addArchive(modZip);
        try {
            // The game jar was added first, so its abc, which has run(), wins in the ClassPath,
            // while the mod archive on its own still gives its own class.
            assertNotNull(find(cp.getClassFile("abc.class").getMethods(), "run", "(I)V"));
            assertNull(find(modZip.getClassFile("abc.class").getMethods(), "run", "(I)V"));
            // containsEntry finds any entry name, including entries that are not classes.
            assertTrue(cp.containsEntry("fmlversion.properties"));
            assertFalse(cp.containsEntry("BaseMod.class"));
            // A class that no archive holds gives null, not an exception.
            assertNull(cp.getClassFile("BaseMod.class"));
        } finally {
            cp.close();
        }
    }

    @Test
    public void missingFileIsAnArchiveWithoutEntries() throws IOException {
        File game = jar("game.jar", new String[] {"abc", GAME_ABC, "pkg/Base", BASE});
        // A file that does not exist acts as an archive with null entries and no classes, and
        // never throws.
        ZipArchive missing = new ZipArchive(new File(temp.getRoot(), "none.jar"));
        assertNull(missing.getEntries());
        assertFalse(missing.containsEntry("abc.class"));
        assertNull(missing.getClassFile("abc.class"));

        ClassPath cp = new ClassPath(missing);
        cp.addArchive(new ZipArchive(game));
        assertNotNull(cp.getClassFile("abc.class"));
        cp.close();
        // Closing a second time must not throw.
        cp.close();
    }

    @Test
    public void nonArchiveFileFailsOnItsOwnButNotInTheClassPath() throws IOException {
        // A text file named like a jar.
        File text = temp.newFile("readme.jar");
        Files.write(text.toPath(), "not a zip".getBytes(StandardCharsets.US_ASCII));
        File game = jar("game.jar", new String[] {"abc", GAME_ABC, "pkg/Base", BASE});
        ZipArchive bad = new ZipArchive(text);
        try {
            bad.getEntries();
            fail("a non-archive must report IOException for its own check");
        } catch (IOException expected) {
        }
        // Inside a ClassPath the unreadable archive is passed over, and the archive added after it
        // still answers.
        ClassPath cp = new ClassPath(bad);
        cp.addArchive(new ZipArchive(game));
        try {
            assertTrue(cp.containsEntry("abc.class"));
            assertNotNull(cp.getClassFile("abc.class"));
        } finally {
            cp.close();
        }
    }

    @Test
    public void classWithNewerConstantTagsReadsAsNull() throws IOException {
        File mod = jar("lambda.jar", new String[] {"abc", GAME_ABC, "pkg/Base", BASE,
                "lam", "public class lam { Runnable r = () -> { }; }"});
        ZipArchive zip = new ZipArchive(mod);
        try {
            // A class the reader cannot parse gives null, while other classes in the same jar
            // still read.
            assertNull(zip.getClassFile("lam.class"));
            assertNotNull(zip.getClassFile("abc.class"));
        } finally {
            zip.close();
        }
    }
}
