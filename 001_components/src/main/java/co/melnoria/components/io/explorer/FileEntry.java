/*
 * Holds one listing entry: a path with its type, absolute and display names, parent, size, access
 * flags and file-store details. FileEntryFactory in the same package fills these fields directly,
 * and the public getters only read them.
 */
package co.melnoria.components.io.explorer;

import java.nio.file.Path;

public class FileEntry {

    /**
     * FileEntryFactory assigns THIS_PC to a null path, ROOT to a path equal to its own root,
     * DIRECTORY and FILE by probing the disk, and NOT_FOUND otherwise.
     */
    public enum Type {
        THIS_PC, ROOT, DIRECTORY, FILE, NOT_FOUND;
    }

    static class Attributes {

        boolean readable;

        boolean writable;

        boolean hidden;

        public boolean isReadable() {
            return readable;
        }

        public boolean isWritable() {
            return writable;
        }

        public boolean isHidden() {
            return hidden;
        }
    }

    Path path;
    String pathName;
    String fileName;
    Type type;
    long size;
    /**
     * Always a fresh copy built from the factory's read data, so its flags are false when reading
     * failed.
     */
    Attributes attr;
    Path parent;
    String parentPathName;
    FileStoreInfo storage;

    public Path getPath() {
        return path;
    }

    public String getPathName() {
        return pathName;
    }

    public String getFileName() {
        return fileName;
    }

    public Type getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public Attributes getAttr() {
        return attr;
    }

    public Path getParent() {
        return parent;
    }

    public String getParentPathName() {
        return parentPathName;
    }

    public FileStoreInfo getStorage() {
        return storage;
    }

    public boolean isThisPc() {
        return Type.THIS_PC.equals(type);
    }

    public boolean isRoot() {
        return Type.ROOT.equals(type);
    }

    public boolean isDirectoy() {
        return Type.DIRECTORY.equals(type);
    }

    public boolean isFile() {
        return Type.FILE.equals(type);
    }

    /**
     * True for NOT_FOUND entries, which keep size -1 and have no parent.
     */
    public boolean isUnknown() {
        return Type.NOT_FOUND.equals(type);
    }


    /**
     * The constructor is package-private, so only this package creates entries; path is null for
     * the THIS_PC entry.
     */
    FileEntry(Path path) {
        this.path = path;
    }
}
