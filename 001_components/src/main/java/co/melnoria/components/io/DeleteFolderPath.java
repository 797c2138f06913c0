/*
 * As a FileVisitor, deletes a tree bottom-up: each file is deleted when it is visited, and each
 * directory after its entries have been visited. isDeleted reports whether the root path itself
 * was removed. When Environment.isWindows() is true, each path's read-only attribute is cleared
 * first so that the delete is not refused.
 */
package co.melnoria.components.io;

import co.melnoria.components.env.Environment;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteFolderPath implements FileVisitor<Path> {

	protected final static Logger logger = LoggerFactory.getLogger(DeleteFolderPath.class);

	protected Path rootPath;
	/**
	 * Set only when the deleted path equals rootPath, so it stays false until the root is reached.
	 * It is also false if the root was already gone, since deleteIfExists then returns false.
	 */
	protected boolean deleted;

	public boolean isDeleted() {
		return deleted;
	}

	public DeleteFolderPath(Path rootPath) {
		this.rootPath = rootPath;
	}

	protected boolean deleteFileByFile(Path file) throws IOException {
		boolean deleted = Files.deleteIfExists(removeReadonlyIfNecessary(file));
		if (file.equals(rootPath)) {
			this.deleted = deleted;
		}
		return deleted;
	}

	/**
	 * Failures to read or write the attribute are only logged, and the path is returned anyway,
	 * leaving the delete itself to succeed or fail.
	 */
	protected Path removeReadonlyIfNecessary(Path file) {
		if (Environment.isWindows()) {
			DosFileAttributes attr = null;
			try {
				attr = Files.readAttributes(file, DosFileAttributes.class);
			} catch (IOException e) {
				logger.error("read dos attributes " + file, e);
			}
			if (attr != null && attr.isReadOnly()) {
				try {
					Files.setAttribute(file, "dos:readonly", false, LinkOption.NOFOLLOW_LINKS);
				} catch (IOException e) {
					logger.error("set dos:readonly " + file, e);
				}
			}
		}
		return file;
	}

	@Override
	public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
		if (exc == null) {
			if (logger.isTraceEnabled()) {
				logger.trace("visited: " + dir);
			}
			boolean success = deleteFileByFile(dir);
			if (logger.isTraceEnabled()) {
				if (success) {
					logger.trace("dir deleted: " + dir);
				} else {
					logger.trace("dir not deleted: " + dir);
				}
			}
			return FileVisitResult.CONTINUE;
		} else {
			// A directory whose listing failed is not deleted, and rethrowing the error ends the
			// walk.
			throw exc;
		}
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {

		boolean success = deleteFileByFile(file);
		if (logger.isTraceEnabled()) {
			if (success) {
				logger.trace("file deleted: " + file);
			} else {
				logger.trace("file not deleted: " + file);
			}
		}
		return FileVisitResult.CONTINUE;

	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
		// Entries that cannot be opened are skipped. If such an entry still exists, deleting its
		// parent then fails with DirectoryNotEmptyException.
		return FileVisitResult.CONTINUE;
	}
}
