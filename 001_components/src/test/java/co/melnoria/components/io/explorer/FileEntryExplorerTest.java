/*
 * Checks FileEntryExplorer listings and the FileEntry values FileEntryFactory builds for one path.
 * A folder lists in natural order, with files and folders mixed, and can be filtered by a glob or
 * a predicate. null lists the file-system roots, and a file or a null filter is rejected. An entry
 * carries size, parent, attributes and a kind: file, folder, root, unknown for a path that doesn't
 * exist, or this-PC for null.
 */
package co.melnoria.components.io.explorer;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEntryExplorerTest {

	private final FileEntryExplorer explorer = new FileEntryExplorer();

	@TempDir
	Path dir;

	private static List<String> names(List<FileEntry> entries) {
		return entries.stream().map(FileEntry::getFileName).collect(Collectors.toList());
	}

	@Test
	void listsAFolderInNaturalOrderWithSizesAndFlags() throws IOException {
		Files.write(dir.resolve("a10.txt"), new byte[3]);
		Files.write(dir.resolve("a2.txt"), new byte[1]);
		Files.write(dir.resolve("B.log"), new byte[0]);
		Files.createDirectory(dir.resolve("a3"));

		List<FileEntry> all = explorer.explore(dir);
		// Digits compare as numbers, so a10.txt follows a3, and case is ignored, so B.log sorts
		// after the a names; folders are not grouped apart.
		assertThat(names(all)).containsExactly("a2.txt", "a3", "a10.txt", "B.log");
		FileEntry file = all.get(2);
		assertThat(file.isFile()).isTrue();
		assertThat(file.getSize()).isEqualTo(3);
		// The parent is the folder's absolute path.
		assertThat(file.getParent()).isEqualTo(dir.toAbsolutePath());
		assertThat(file.getAttr().isReadable() && file.getAttr().isWritable() && !file.getAttr().isHidden()).isTrue();
		assertThat(all.get(1).isDirectoy()).isTrue();
		// A folder reports size -1.
		assertThat(all.get(1).getSize()).isEqualTo(-1);

		assertThat(names(explorer.exploreOnlyDir(dir))).containsExactly("a3");
		assertThat(names(explorer.exploreOnlyFile(dir))).containsExactly("a2.txt", "a10.txt", "B.log");
		assertThat(names(explorer.explore(dir, "*.txt"))).containsExactly("a2.txt", "a10.txt");
		Predicate<Path> logs = p -> p.toString().endsWith(".log");
		assertThat(names(explorer.explore(dir, logs))).containsExactly("B.log");
	}

	@Test
	void listsTheRootsAndRelativeFolders() throws IOException {
		// null lists the roots; the test expects / as the first.
		FileEntry root = explorer.explore(null).get(0);
		assertThat(root.isRoot()).isTrue();
		assertThat(root.getFileName()).isEqualTo("/");
		assertThat(root.getParent()).isNull();

		FileEntry synced = FileEntryFactory.buildForPath(Paths.get("/"));
		// A root's size is its storage's total space.
		assertThat(synced.getSize()).isPositive().isEqualTo(synced.getStorage().getTotal());

		Files.write(dir.resolve("f"), new byte[2]);
		// A path relative to the working folder, which explore has to resolve before listing.
		Path relative = Paths.get("").toAbsolutePath().relativize(dir);
		FileEntry entry = explorer.explore(relative).get(0);
		assertThat(entry.isFile()).isTrue();
		assertThat(entry.getSize()).isEqualTo(2);

		// a bare relative name has no parent of its own: the parent comes from the absolute path
		Path workingFolder = Paths.get("").toAbsolutePath();
		assertThat(FileEntryFactory.buildForPath(Paths.get("pom.xml")).getParent()).isEqualTo(workingFolder);
		// The empty path is the working folder itself, so its parent is the working folder's
		// parent.
		assertThat(FileEntryFactory.buildForPath(Paths.get("")).getParent()).isEqualTo(workingFolder.getParent());
	}

	@Test
	void rejectsWhatIsNotAFolderAndFlagsMissingAndHiddenEntries() throws IOException {
		Path file = Files.createFile(dir.resolve(".hidden"));
		// A name starting with a dot counts as hidden.
		assertThat(explorer.explore(dir).get(0).getAttr().isHidden()).isTrue();
		// A file given where a folder is expected is rejected.
		assertThatThrownBy(() -> explorer.explore(file)).isInstanceOf(IllegalArgumentException.class);
		assertThatThrownBy(() -> explorer.explore(dir, (String) null)).isInstanceOf(NullPointerException.class);
		assertThatThrownBy(() -> explorer.explore(dir, (Predicate<Path>) null)).isInstanceOf(NullPointerException.class);

		FileEntry missing = FileEntryFactory.buildForPath(dir.resolve("missing"));
		// A path that doesn't exist is unknown, has size -1 and is not readable.
		assertThat(missing.isUnknown()).isTrue();
		assertThat(missing.getSize()).isEqualTo(-1);
		assertThat(missing.getAttr().isReadable()).isFalse();
		// A null path builds the this-PC entry.
		assertThat(FileEntryFactory.buildForPath(null).isThisPc()).isTrue();
	}
}
