/*
 * Checks the file service against the data shipped with the program: the list of applications, the
 * document types of one application, and the version read from the manifest. For the version, a
 * second JVM runs this class's main with target/classes ahead of the test classpath, and the test
 * compares that process's standard output and exit status.
 */
package hr.obderia.b24.ziisc.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The rules of the shipped data and of the program's manifest.
 */
class FileServiceImplTest {

	FileServiceImpl fileService = new FileServiceImpl();

	@Test
	void applicationsAndTheirDocumentTypesAreReadFromTheShippedCsv() {
		assertEquals(Arrays.asList("NCTS/NCTSHR (Tranzitni postupak)", "ECS/ECSHR (Izvozni postupak)",
				"ICS/ICSHR (Ulazna skra\u0107ena deklaracija)"), fileService.loadAppIdList());
		assertEquals(Arrays.asList("IE515 (Izvozna deklaracija)", "IE513 (Izmjena izvozne deklaracije)"),
				fileService.loadDocTypeList("ECS"));
		// Only ECS answers with types; ECSHR, though shown in the same entry, gets an empty list
		// rather than an error.
		assertEquals(Collections.emptyList(), fileService.loadDocTypeList("ECSHR"));
	}

	/**
	 * Started with the program's classes first, as from its jar, the version comes from its
	 * manifest.
	 */
	@Test
	void theVersionIsReadFromTheProgramsManifest() throws Exception {
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				"target/classes" + File.pathSeparator + System.getProperty("java.class.path"), getClass().getName())
				.redirectErrorStream(false).start();
		// main uses print, not println, so the output must equal the version exactly, without a
		// line separator.
		assertEquals("1.0.0", new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(0, process.waitFor());
	}

	public static void main(String[] args) {
		System.out.print(new FileServiceImpl().readVersionInfo());
	}
}
