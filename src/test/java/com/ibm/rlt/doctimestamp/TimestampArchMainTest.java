/*
 * Builds small executable timestamp archive jars in a temp folder and runs them with java -jar in
 * a child process to test the check and extract commands. The archive method writes a manifest
 * that names TimestampArchMain as the main class and copies that class's bytes from the test class
 * path. It then adds fixed request and response entries, a file_list_digests.txt of SHA-256 hex
 * and name lines, and the documents under files/. Naming a file as alteredFile appends "!" to that
 * document's stored content after its digest was taken. check must then report that file as FAIL,
 * report the others as PASS, and exit with code 1.
 */
package com.ibm.rlt.doctimestamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rlt.RltProcess;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The timestamp archive jar as a user runs it: java -jar archive.jar check|extract. */
class TimestampArchMainTest {

	@TempDir
	Path dir;

	/** Makes an archive in the layout TimestampArchMain reads, the digests written as the program writes them. */
	private Path archive(String name, Map<String, String> files, String alteredFile) throws Exception {
		Manifest m = new Manifest();
		Attributes a = m.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.put(Attributes.Name.MAIN_CLASS, TimestampArchMain.class.getName());
		// These attributes name the provider URL and the entries that hold the request and the
		// response, which the test fills with the words request and response.
		a.put(new Attributes.Name("Timestamp-provider"), "http://127.0.0.1/TSA");
		a.put(new Attributes.Name("TSR-bin"), "tsr.bin");
		a.put(new Attributes.Name("TS-bin"), "doctimestamp.p7s");
		Path jar = dir.resolve(name);
		try (JarOutputStream zs = new JarOutputStream(Files.newOutputStream(jar), m)) {
			// The class file goes into the jar under its package path so java -jar can run it with
			// nothing else on the class path.
			String cls = TimestampArchMain.class.getName().replace('.', '/') + ".class";
			zs.putNextEntry(new ZipEntry(cls));
			try (InputStream in = TimestampArchMain.class.getClassLoader().getResourceAsStream(cls)) {
				in.transferTo(zs);
			}
			put(zs, "tsr.bin", "request");
			put(zs, "doctimestamp.p7s", "response");
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, String> f : files.entrySet()) {
				// The digest is taken over the UTF-8 bytes of the unaltered text, and each line is
				// written as hex, a comma and the name, for example one line ending in
				// ",docs/b.txt".
				byte[] d = MessageDigest.getInstance("SHA-256").digest(f.getValue().getBytes(StandardCharsets.UTF_8));
				list.append(HexFormat.of().formatHex(d)).append(',').append(f.getKey()).append('\n');
			}
			put(zs, "file_list_digests.txt", list.toString());
			for (Map.Entry<String, String> f : files.entrySet()) {
				// Only the altered file gets "!" appended, so its stored bytes no longer match the
				// digest already listed for it.
				put(zs, "files/" + f.getKey(), f.getKey().equals(alteredFile) ? f.getValue() + "!" : f.getValue());
			}
		}
		return jar;
	}

	/**
	 * No entry is closed here: putNextEntry closes the previous entry, and closing the stream
	 * closes the last one.
	 */
	private static void put(JarOutputStream zs, String name, String content) throws Exception {
		zs.putNextEntry(new ZipEntry(name));
		zs.write(content.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> files() {
		// LinkedHashMap keeps a.txt before docs/b.txt, so the digest list and the entries come out
		// in a fixed order.
		Map<String, String> files = new LinkedHashMap<>();
		files.put("a.txt", "first document\n");
		files.put("docs/b.txt", "second document\n");
		return files;
	}

	@Test
	void checkPassesOnAGoodArchiveAndFailsOnAnAlteredFile() throws Exception {
		Path good = archive("good.jar", files(), null);
		RltProcess.Result r = RltProcess.exec(dir, null, Arrays.asList(RltProcess.JAVA, "-jar", good.toString(), "check"));
		assertEquals(0, r.code, r.toString());
		assertTrue(r.out.contains("PASS:files/a.txt") && r.out.contains("PASS:files/docs/b.txt"), r.out);

		Path bad = archive("bad.jar", files(), "docs/b.txt");
		r = RltProcess.exec(dir, null, Arrays.asList(RltProcess.JAVA, "-jar", bad.toString(), "check"));
		// Exit code 1 marks a failed check; the unaltered a.txt still passes.
		assertEquals(1, r.code, r.toString());
		assertTrue(r.out.contains("FAIL:files/docs/b.txt") && r.out.contains("PASS:files/a.txt"), r.out);
	}

	@Test
	void extractWritesTheFilesIntoTheCurrentFolder() throws Exception {
		Path jar = archive("arch.jar", files(), null);
		Path cwd = dir.resolve("out");
		// The child runs in the out folder, and extract writes relative to its working folder, so
		// the files land under out.
		RltProcess.Result r = RltProcess.exec(cwd, null, Arrays.asList(RltProcess.JAVA, "-jar", jar.toString(), "extract"));
		assertEquals(0, r.code, r.toString());
		assertEquals("first document\n", Files.readString(cwd.resolve("files/a.txt")));
		assertEquals("second document\n", Files.readString(cwd.resolve("files/docs/b.txt")));
		// The response entry named by TS-bin is extracted beside the files folder.
		assertEquals("response", Files.readString(cwd.resolve("doctimestamp.p7s")));
	}
}
