-- Users of a test: each captured session user, the user that replays its statements and its password
CREATE TABLE ${TABLE_FQN} (
  AUTH_ID      VARCHAR(128) NOT NULL,
  EXEC_AUTH_ID VARCHAR(128),
  PASSWORD     VARCHAR(256),
  PRIMARY KEY (AUTH_ID)
)
