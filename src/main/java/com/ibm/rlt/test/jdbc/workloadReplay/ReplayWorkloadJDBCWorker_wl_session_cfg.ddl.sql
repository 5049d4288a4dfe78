-- Sessions of a test (in the column order of ReplayWorkloadJDBCWorker_get_wl_test_sessions_query.sql,
-- which loads it): the captured application, its user, first and last activity times, activity count,
-- its SET SCHEMA statement and the replay process and thread that run it
CREATE TABLE ${TABLE_FQN} (
  APPL_ID         VARCHAR(64) NOT NULL,
  SESSION_AUTH_ID VARCHAR(128),
  TIME_CREATED    TIMESTAMP,
  TIME_COMPLETED  TIMESTAMP,
  ACT_COUNT       INTEGER,
  DEFAULT_SCHEMA  VARCHAR(3000),
  RPL_PROCESS_ID  INTEGER,
  RPL_THREAD_ID   INTEGER,
  PRIMARY KEY (APPL_ID)
)
