/*
 * Walks a small tree with DeleteFolderPath as the visitor and checks that the root and all its
 * contents are gone. It also checks that the visitor reports success and that the folder above the
 * root remains.
 */
package co.melnoria.components.io;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeleteFolderPathTest {

	@Test
	void removesATree(@TempDir Path tmp) throws IOException {
		// createDirectories returns the deepest folder, a/b, so f is written there before root is
		// reset to the top folder.
		Path root = Files.createDirectories(tmp.resolve("root/a/b"));
		Files.write(root.resolve("f"), new byte[1]);
		Files.write(tmp.resolve("root/g"), new byte[1]);
		root = tmp.resolve("root");

		DeleteFolderPath visitor = new DeleteFolderPath(root);
		Files.walkFileTree(root, visitor);

		assertThat(root).doesNotExist();
		assertThat(visitor.isDeleted()).isTrue();
		assertThat(tmp).exists();
	}
}
