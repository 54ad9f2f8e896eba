package schema;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one table: its name and columns. build() gives the statement that creates the table
 * where it does not exist yet.
 */
public class TableBuilder {

    private final String tableName;
    private final List<String> columns = new ArrayList<>();

    public TableBuilder(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void addColumn(String name, ColumnType type) {
        columns.add(name + " " + type.name());
    }

    public void addColumnWithConstraints(String name, ColumnType type, ColumnConstraint... constraints) {
        StringBuilder column = new StringBuilder(name + " " + type.name());
        for (ColumnConstraint constraint : constraints) {
            column.append(' ').append(constraint.getSql());
        }
        columns.add(column.toString());
    }

    public String build() {
        return "CREATE TABLE IF NOT EXISTS " + tableName + " (" + String.join(", ", columns) + ")";
    }
}
