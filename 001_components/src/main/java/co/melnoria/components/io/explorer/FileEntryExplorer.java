/*
 * Lists a directory as FileEntry objects, keeping only paths that pass a filter, or lists the file
 * system's root directories when the directory is null. Every public overload ends in
 * explore(Path, Predicate). That method streams the entries, builds each one through a new
 * FileEntryFactory, sorts them by file name in natural order and collects them into a list. The
 * factory is closed once the list is built.
 */
package co.melnoria.components.io.explorer;

import co.melnoria.components.string.StringComparators;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Spliterator;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class FileEntryExplorer {

    public static Predicate<Path> ONLY_DIR_FILTER = p -> Files.isDirectory(p);

    public static Predicate<Path> ONLY_FILE_FILTER = p -> Files.isRegularFile(p);

    public static Predicate<Path> ALL_FILTER = p -> true;

    /**
     * The glob is matched against the entry's file name, so "*.txt" lists the text files.
     */
    protected Predicate<Path> patternPredicate(String pattern) {
        // The glob is tested against the file name alone, not the full path.
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:".concat(pattern));
        return p -> matcher.matches(p.getFileName());
    }

    protected Comparator<FileEntry> byEntryPath = (a, b) -> a.getPath().compareTo(b.getPath());
    /**
     * File names are compared with the shared natural comparator from StringComparators, which
     * sorts the listing.
     */
    protected Comparator<FileEntry> byEntryFileName = (a, b) -> StringComparators.getNaturalComparator()
            .compare(a.getFileName(), b.getFileName());

    public List<FileEntry> explore(Path dir) {
        return explore(dir, ALL_FILTER);
    }

    public List<FileEntry> explore(Path dir, String pattern) {
        Objects.requireNonNull(pattern, "Pattern is required");
        return explore(dir, patternPredicate(pattern));
    }

    public List<FileEntry> exploreOnlyDir(Path dir) {
        return explore(dir, ONLY_DIR_FILTER);
    }

    public List<FileEntry> exploreOnlyFile(Path dir) {
        return explore(dir, ONLY_FILE_FILTER);
    }

    public List<FileEntry> explore(Path dir, Predicate<Path> filter) {
        // A null dir is allowed and means the roots. A non-null path that is not a directory is
        // rejected before the filter null-check runs.
        if (Objects.nonNull(dir) && !Files.isDirectory(dir)) {
            throw new IllegalArgumentException("'".concat(dir.toAbsolutePath().toString()).concat("' is not a directory"));
        }
        Objects.requireNonNull(filter, "File entry filter is required");

        if (Objects.isNull(dir)) {
            // Roots come straight from the default file system and skip the filter entirely.
            return iteratorToFileEntryList(FileSystems.getDefault().getRootDirectories().spliterator());
        }
        // Wraps the predicate in the filter type the directory stream expects.
        DirectoryStream.Filter<Path> streamFilter = p -> filter.test(p);
        // The list is fully collected inside the try, so every entry is read before the directory
        // stream closes.
        try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(dir, streamFilter)) {
            return iteratorToFileEntryList(dirStream.spliterator());
        } catch (IOException e) {
            throw new ExplorationException(e);
        }
    }

    private List<FileEntry> iteratorToFileEntryList(Spliterator<Path> spliterator) {
        // One factory serves each listing, and the try block closes it, and with it its task
        // adapter, after collection.
        try (FileEntryFactory entryFactory = new FileEntryFactory();) {
            return StreamSupport.stream(spliterator, false)
                    .map(entryFactory::build)
                    .sorted(byEntryFileName)
                    .collect(Collectors.toList());
        }
    }
}
