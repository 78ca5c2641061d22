/*
 * Tests a converter from CSV to numbered transactions. One test runs its main in-process on a
 * small file, then checks the transaction lines and the id-to-column:value mapping. The other
 * starts it in a child JVM so that the exit status and the error text for bad input can be read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FromCsv2TrsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void convertsCsvToTransactionsAndMappings() throws Exception {
		File csv = tmp.newFile("in.csv");
		Files.write(csv.toPath(), Arrays.asList("colore,forma", "rosso,tondo", "blu,tondo", "rosso,rosso", ",tondo"));
		File trs = new File(tmp.getRoot(), "out.trs");
		File map = new File(tmp.getRoot(), "map.txt");

		FromCsv2Trs.main(new String[] { csv.getPath(), trs.getPath(), map.getPath() });

		// Ids are given in first-seen order. For example, forma:rosso gets id 4, apart from
		// colore:rosso, and the empty field in ",tondo" adds no item.
		assertEquals(Arrays.asList("1 2 ", "3 2 ", "1 4 ", "2 "), Files.readAllLines(trs.toPath()));
		// Set comparison, so the order of mapping lines is not checked.
		assertEquals(new HashSet<>(Arrays.asList("1->colore:rosso", "2->forma:tondo", "3->colore:blu", "4->forma:rosso")),
				new HashSet<>(Files.readAllLines(map.toPath())));
	}

	@Test
	public void wrongArgumentsAndEmptyFileExitWithOne() throws Exception {
		// Only the empty-file message is expected on standard output.
		assertExitsWithOne("Usage: FromCsv2Trs <input", true, "only-one-argument");
		File empty = tmp.newFile("empty.csv");
		assertExitsWithOne("File vuoto", false, empty.getPath(), new File(tmp.getRoot(), "o.trs").getPath(),
				new File(tmp.getRoot(), "m.txt").getPath());
		assertExitsWithOne("missing.csv", true, new File(tmp.getRoot(), "missing.csv").getPath(), "o", "m");
	}

	private static void assertExitsWithOne(String message, boolean onStderr, String... args) throws Exception {
		// The folder or jar this class was loaded from serves as the child's classpath.
		String classes = new File(FromCsv2Trs.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		List<String> command = new ArrayList<>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classes, "FromCsv2Trs"));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command);
		// The stream not being checked is discarded so the child cannot block writing to it.
		if (onStderr) {
			builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		} else {
			builder.redirectError(ProcessBuilder.Redirect.DISCARD);
		}
		Process process = builder.start();
		// Reading to the end before waitFor keeps a full pipe from stalling the child.
		String output = new String((onStderr ? process.getErrorStream() : process.getInputStream()).readAllBytes());
		assertEquals(1, process.waitFor());
		assertTrue(output, output.contains(message));
	}
}
