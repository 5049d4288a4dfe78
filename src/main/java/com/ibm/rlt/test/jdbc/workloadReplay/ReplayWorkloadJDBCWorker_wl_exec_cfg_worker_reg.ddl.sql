-- Replay processes of a test: the process id given to each, the replay worker (WK_UUID) that took it,
-- its state and its statement counts
CREATE TABLE ${TABLE_FQN} (
  CFG_NAME         VARCHAR(128) NOT NULL,
  PROCESS_ID       INTEGER NOT NULL,
  AUTH_ID          VARCHAR(128),
  WK_UUID          VARCHAR(64),
  STATE            VARCHAR(16),
  STMT_TOTAL_COUNT BIGINT,
  STMT_EXEC_COUNT  BIGINT,
  STMT_FAIL_COUNT  BIGINT,
  STMT_SKIP_COUNT  BIGINT,
  STMT_FAST_COUNT  BIGINT,
  STMT_SLOW_COUNT  BIGINT,
  TEST_START_TS    TIMESTAMP,
  TEST_END_TS      TIMESTAMP,
  PRIMARY KEY (CFG_NAME, PROCESS_ID)
)
