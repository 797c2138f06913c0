/*
 * Turns a path into a filled FileEntry in two steps. commonBuild works out the type, absolute path
 * name, display name and parent. A decoration step then copies the size, access flags and
 * file-store details that readFileData reads. Roots and paths whose absolute form starts with two
 * backslashes (UNC network paths) are read on the task adapter with a timeout; they get empty data
 * when the read is slow or fails. buildForPath always reads directly and needs no instance, while
 * an instance owns a task adapter and must be closed.
 */
package co.melnoria.components.io.explorer;

import co.melnoria.components.env.Environment;
import co.melnoria.components.system.thread.CompletableTaskAdapter;
import co.melnoria.components.system.thread.ThreadPoolFactory;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileEntryFactory implements Closeable {

	protected final static Logger logger = LoggerFactory.getLogger(FileEntryFactory.class);

	/**
	 * Carries read results to the entry; size -1 means no size was read, as for directories,
	 * missing paths and failed or timed-out reads.
	 */
	static class FileData {

		long size = -1;
		boolean readable;
		boolean writable;
		boolean hidden;
		FileStoreInfo fileStoreInfo;

		FileEntry.Attributes getAttributes() {
			FileEntry.Attributes attr = new FileEntry.Attributes();
			attr.readable = this.readable;
			attr.writable = this.writable;
			attr.hidden = this.hidden;
			return attr;
		}

		static FileData empty() {
			return new FileData();
		}
	}

	protected static Function<Path, String> absolutePathName = p -> p.toAbsolutePath().toString();

	/**
	 * Milliseconds, passed as the fallback with the net.disks.timeout key.
	 */
	protected static final long DEFAULT_NET_DISKS_TIMEOUT = 100L;

	protected final CompletableTaskAdapter completableTaskAdapter = new CompletableTaskAdapter(ThreadPoolFactory
			.buildExecutor(logger), ThreadPoolFactory.buildScheduler(logger));

	public FileEntry build(Path entryPath) {
		final FileEntry fileEntry = commonBuild(entryPath);

		// The type is decided first, so a null path (THIS_PC) takes the direct branch, where
		// readFileData returns empty data for null.
		if (FileEntry.Type.ROOT.equals(fileEntry.type)
				|| (entryPath != null && entryPath.toAbsolutePath().toString().startsWith("\\\\"))) {
			timeoutedDecorationWithAttributesAndFileStore(fileEntry, entryPath);
		} else {
			syncedDecorationWithAttributesAndFileStore(fileEntry, entryPath);
		}
		return fileEntry;
	}

	private void timeoutedDecorationWithAttributesAndFileStore(final FileEntry fileEntry, Path entryPath) {
		FileData fileData = null;
		try {
			// roots and network paths are read with a timeout, falling back to empty data
			fileData = completableTaskAdapter.completeOnTimeout(() -> readFileData(fileEntry.type, entryPath),
					Environment.getLong("net.disks.timeout", DEFAULT_NET_DISKS_TIMEOUT), TimeUnit.MILLISECONDS,
					FileData::new)
					.exceptionally(ex -> FileData.empty())
					.get();
		} catch (Exception e) {
			// The get call can throw interruption or execution errors; the entry then still gets
			// empty data, so build does not fail here.
			fileData = FileData.empty();
		}
		commonDecorationWithAttributesAndFileStore(fileEntry, fileData);
	}

	@Override
	public void close() {
		// Closes the task adapter created with this instance's executor and scheduler.
		completableTaskAdapter.close();
	}

	public static FileEntry buildForPath(Path entryPath) {
		final FileEntry fileEntry = commonBuild(entryPath);
		syncedDecorationWithAttributesAndFileStore(fileEntry, entryPath);
		return fileEntry;
	}

	private static FileEntry commonBuild(Path entryPath) {
		FileEntry fileEntry = new FileEntry(entryPath);
		fileEntry.type = decodeType(entryPath);
		fileEntry.pathName = Optional.ofNullable(entryPath).map(absolutePathName).orElse(null);
		fileEntry.fileName = decodeFileName(fileEntry.type, entryPath);
		fileEntry.parent = computeParent(fileEntry.type, entryPath);
		// Null whenever computeParent gives no parent, that is for roots, THIS_PC and NOT_FOUND.
		fileEntry.parentPathName = Optional.ofNullable(fileEntry.parent).map(absolutePathName).orElse(null);
		return fileEntry;
	}

	private static void syncedDecorationWithAttributesAndFileStore(FileEntry fileEntry, Path entryPath) {
		commonDecorationWithAttributesAndFileStore(fileEntry, readFileData(fileEntry.type, entryPath));
	}

	private static void commonDecorationWithAttributesAndFileStore(final FileEntry fileEntry,
			final FileData fileData) {
		fileEntry.size = fileData.size;
		fileEntry.attr = fileData.getAttributes();
		fileEntry.storage = fileData.fileStoreInfo;
	}

	/**
	 * An IOException is swallowed and leaves the fields set so far: size -1 and all flags false if
	 * it comes before them.
	 */
	private static FileData readFileData(FileEntry.Type type, Path entryPath) {
		final FileData fileData = FileData.empty();
		if (Objects.nonNull(entryPath)) {
			try {
				switch (type) {
					case ROOT:
						// A root's size is its store's total space; the store is looked up again
						// to fill the details.
						fileData.size = Files.getFileStore(entryPath).getTotalSpace();
						final FileStore fileStore = Files.getFileStore(entryPath);
						fileData.fileStoreInfo = new FileStoreInfo(
								fileStore.name(),
								fileStore.type(),
								fileStore.getTotalSpace(),
								fileStore.getUnallocatedSpace(),
								fileStore.getUsableSpace(),
								fileStore.isReadOnly());
						break;
					case FILE:
						fileData.size = Files.size(entryPath);
						break;
					default:
						break;
				}
				// Flags are read for every type, including directories and NOT_FOUND paths.
				fileData.readable = Files.isReadable(entryPath);
				fileData.writable = Files.isWritable(entryPath);
				fileData.hidden = Files.isHidden(entryPath);
			} catch (IOException e) {
				// do nothing
			}
		}
		return fileData;
	}

	private static Path computeParent(FileEntry.Type type, Path path) {
		switch (type) {
			case FILE:
			case DIRECTORY:
				// The path is made absolute first, so a relative name such as "a.txt" still gets
				// the working directory as its parent.
				return path.toAbsolutePath().getParent();
			default:
				return null;
		}
	}

	private static String decodeFileName(FileEntry.Type type, Path path) {
		String fileName;
		switch (type) {
			case ROOT:
				// Drops the last two characters of the root string, e.g. "C:\" gives "C"; "/" stays "/".
				fileName = path.toString().substring(0, Math.max(1, path.toString().length() - 2));
				break;
			case THIS_PC:
				fileName = null;
				break;
			default:
				// The last name element of the path is used for directories, files and NOT_FOUND
				// paths.
				fileName = path.getFileName().toString();
				break;
		}
		return fileName;
	}

	private static FileEntry.Type decodeType(Path path) {
		// The checks run in order: null, then root, then directory, then existence. A root is
		// therefore ROOT even though it is also a directory.
		FileEntry.Type type = path == null
				? FileEntry.Type.THIS_PC
				: path.equals(path.getRoot())
				? FileEntry.Type.ROOT
				: Files.isDirectory(path)
				? FileEntry.Type.DIRECTORY
				: Files.exists(path)
				? FileEntry.Type.FILE
				: FileEntry.Type.NOT_FOUND;
		return type;
	}

}
