// Stand-in for LitePal (not served): names a database, its version and the model classes in it.
package org.litepal;

import java.util.ArrayList;
import java.util.List;

public class LitePalDB {

    final String dbName;
    final int version;
    final List<String> classNames = new ArrayList<>();

    public LitePalDB(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;
    }

    public void addClassName(String className) {
        classNames.add(className);
    }
}
