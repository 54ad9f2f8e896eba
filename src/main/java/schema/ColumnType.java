package schema;

/**
 * SQLite storage classes of a column; the name is written into the CREATE TABLE statement.
 */
public enum ColumnType {
    INTEGER,
    REAL,
    TEXT
}
