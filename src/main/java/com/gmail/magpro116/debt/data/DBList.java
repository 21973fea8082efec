package com.gmail.magpro116.debt.data;

/**
 * One backup file in the backup folder: its file name, shown in the list, and its full path.
 */
public class DBList {

    private String name, path;

    public DBList(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
