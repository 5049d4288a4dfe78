-- Workload statistics of the captured and the replayed workload: one value per report key and bucket
CREATE TABLE ${TABLE_FQN} (
  STATS_KEY   VARCHAR(65) NOT NULL,
  BUCKET_IDX  INTEGER NOT NULL,
  BUCKET_NAME VARCHAR(128),
  DIM_VALUE   DOUBLE PRECISION
)
