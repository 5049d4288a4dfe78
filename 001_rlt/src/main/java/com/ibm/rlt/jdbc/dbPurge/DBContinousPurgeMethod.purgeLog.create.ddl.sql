-- Purge log: one row per purge of a table, the rows deleted and the limit used
CREATE TABLE ${PURGE_TABLE_NAME} (
  TS              TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  TABSCHEMA       VARCHAR(128) NOT NULL,
  TABNAME         VARCHAR(128) NOT NULL,
  ROWCOUNT        BIGINT,
  PURGED_LIMIT_TS TIMESTAMP
) ${TABLE_ATTRS}
