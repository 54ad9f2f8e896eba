package schema;

/**
 * Column constraints, in the order given after the column type.
 */
public enum ColumnConstraint {
    PRIMARY_KEY("PRIMARY KEY"),
    AUTOINCREMENT("AUTOINCREMENT");

    private final String sql;

    ColumnConstraint(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
