-- Data of the DB2 LOAD commands of a captured workload, by load (APPL_ID, START_TS)
CREATE TABLE ${TABLE_FQN} (
  APPL_ID   VARCHAR(256),
  START_TS  TIMESTAMP,
  LOAD_DATA BLOB(1G)
)
