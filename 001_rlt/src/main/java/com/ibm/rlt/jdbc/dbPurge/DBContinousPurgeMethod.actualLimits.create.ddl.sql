-- Purge limits: one row per purged table (added at its first purge) with its retention in minutes and
-- the column compared with it, a PURGELIMIT set here is used instead of the retention
CREATE TABLE ${PURGE_ACTUAL_LIMITS} (
  TABSCHEMA        VARCHAR(128) NOT NULL,
  TABNAME          VARCHAR(128) NOT NULL,
  RETENTIONMINUTES INTEGER,
  PURGECOLUMN      VARCHAR(128),
  PURGELIMIT       TIMESTAMP,
  FKCONSTR         VARCHAR(1024),
  PRIMARY KEY (TABSCHEMA, TABNAME)
) ${TABLE_ATTRS}
