-- Result report of each replayed query
CREATE TABLE ${TABLE_FQN} (
  APPL_ID       VARCHAR(64),
  UOW_ID        INTEGER,
  ACTIVITY_ID   BIGINT,
  RESULT_REPORT VARCHAR(4000)
)
