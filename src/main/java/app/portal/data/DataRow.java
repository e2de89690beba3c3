package app.portal.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a parsed portal reply: its name, its fields (the XML attributes) and its child rows,
 * each in document order. A missing field or child gives null.
 */
public class DataRow {
    private final String name;
    private final List<DataField> fields = new ArrayList<DataField>();
    private final List<DataRow> childRows = new ArrayList<DataRow>();

    public DataRow(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<DataField> getFields() {
        return fields;
    }

    public List<DataRow> getChildRows() {
        return childRows;
    }

    /** The child rows of the given name. */
    public List<DataRow> getChildRows(String name) {
        List<DataRow> rows = new ArrayList<DataRow>();
        for (DataRow row : childRows) {
            if (row.getName().equals(name)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public List<DataRow> getChildren(String name) {
        return getChildRows(name);
    }

    public List<DataRow> getRows(String name) {
        return getChildRows(name);
    }

    public void addField(String key, String value) {
        fields.add(new DataField(key, value));
    }

    public void addChild(DataRow child) {
        childRows.add(child);
    }

    /** The first child row of the given name. */
    public DataRow getChild(String name) {
        for (DataRow row : childRows) {
            if (row.getName().equals(name)) {
                return row;
            }
        }
        return null;
    }

    public DataRow getRow(String name) {
        return getChild(name);
    }

    public DataRow getObject(String name) {
        return getChild(name);
    }

    public DataRow getNode(String name) {
        return getChild(name);
    }

    public String getField(String key) {
        for (DataField field : fields) {
            if (field.getKey().equals(key)) {
                return field.getValue();
            }
        }
        return null;
    }

    public String getValue(String key) {
        return getField(key);
    }

    public String getString(String key) {
        return getField(key);
    }

    public String get(String key) {
        return getField(key);
    }
}
