-- Captured application id and the application id of its replay
CREATE TABLE ${TABLE_FQN} (
  APPL_ID        VARCHAR(64) NOT NULL,
  REPLAY_APPL_ID VARCHAR(64) NOT NULL,
  PRIMARY KEY (APPL_ID)
)
