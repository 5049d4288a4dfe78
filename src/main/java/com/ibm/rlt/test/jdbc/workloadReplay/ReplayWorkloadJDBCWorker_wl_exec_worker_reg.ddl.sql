-- Running replay workers: host, state and last ping time of each
CREATE TABLE ${TABLE_FQN} (
  WK_UUID      VARCHAR(64) NOT NULL,
  HOST         VARCHAR(255),
  STATE        VARCHAR(16),
  LAST_PING_TS TIMESTAMP,
  PRIMARY KEY (WK_UUID)
)
