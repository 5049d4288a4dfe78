-- DB2 LOAD commands of a captured workload: the load, its target table, command and data
CREATE TABLE ${TABLE_FQN} (
  APPL_ID   VARCHAR(256),
  START_TS  TIMESTAMP,
  STOP_TS   TIMESTAMP,
  TABSCHEMA VARCHAR(128),
  TABNAME   VARCHAR(128),
  LOAD_CMD  VARCHAR(4000),
  LOAD_DATA BLOB(1G)
)
