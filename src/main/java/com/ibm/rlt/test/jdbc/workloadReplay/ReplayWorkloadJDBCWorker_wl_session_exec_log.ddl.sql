-- Replay log: time, name (stmt.err, stmt.slow, stmt.skip, test.satus...) and value of each entry
CREATE TABLE ${TABLE_FQN} (
  TS         TIMESTAMP NOT NULL,
  NAME       VARCHAR(128),
  INT_VAL    BIGINT,
  DOUBLE_VAL DOUBLE PRECISION,
  STR_VAL    VARCHAR(20000),
  PRIMARY KEY (TS)
)
